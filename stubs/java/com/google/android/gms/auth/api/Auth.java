// Stand-in for Google Play services' Auth (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here (see GoogleSignInApi for what the sign-in screen is asked and answers).
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.AccountTokens;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

  public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

  public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

  private Auth() {
  }

  private static final class SignInApi implements GoogleSignInApi {

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
      if (client == null) {
        throw new NullPointerException("GoogleApiClient is null");
      }
      return new Intent(ACTION_SIGN_IN);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
      String email = data != null ? data.getStringExtra(EXTRA_EMAIL) : null;
      if (email == null) {
        return new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
      }
      String token = data.getStringExtra(EXTRA_TOKEN);
      if (token != null) {
        // Keeps the screen's OAuth token for GoogleAuthUtil.getToken, whereas the real SDK gets
        // such tokens from Google Play services, not from the sign-in result.
        AccountTokens.put(email, token);
      }
      GoogleSignInAccount account = new GoogleSignInAccount(email, data.getStringExtra(EXTRA_ID_TOKEN),
          data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
      return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
      if (client == null) {
        throw new NullPointerException("GoogleApiClient is null");
      }
      return new PendingResult<Status>() {
        @Override
        public void setResultCallback(final ResultCallback<? super Status> callback) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              // Always reports success here, with no sign-out done anywhere, unlike the real API,
              // which signs out through Google Play services.
              callback.onResult(Status.RESULT_SUCCESS);
            }
          });
        }
      };
    }
  }
}
