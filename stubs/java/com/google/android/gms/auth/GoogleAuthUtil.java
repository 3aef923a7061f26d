// Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here: the only OAuth tokens known are the ones the sign-in screen handed back
// (see GoogleSignInApi.EXTRA_TOKEN).
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.AccountTokens;

import java.io.IOException;

public final class GoogleAuthUtil {

  private GoogleAuthUtil() {
  }

  public static String getToken(Context context, String accountName, String scope)
      throws IOException, UserRecoverableAuthException, GoogleAuthException {
    String token = AccountTokens.get(accountName);
    if (token == null) {
      throw new GoogleAuthException("No OAuth token was handed back for account " + accountName);
    }
    return token;
  }
}
