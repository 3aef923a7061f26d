// Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here. The sign-in screen is another app: it is started with ACTION_SIGN_IN and
// answers with the String extras EXTRA_EMAIL (required for a success), EXTRA_ID_TOKEN, EXTRA_SERVER_AUTH_CODE
// and EXTRA_TOKEN (the account's OAuth token, later returned by GoogleAuthUtil.getToken).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

  String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
  String EXTRA_EMAIL = "email";
  String EXTRA_ID_TOKEN = "id_token";
  String EXTRA_SERVER_AUTH_CODE = "server_auth_code";
  String EXTRA_TOKEN = "token";

  Intent getSignInIntent(GoogleApiClient client);

  GoogleSignInResult getSignInResultFromIntent(Intent data);

  PendingResult<Status> signOut(GoogleApiClient client);
}
