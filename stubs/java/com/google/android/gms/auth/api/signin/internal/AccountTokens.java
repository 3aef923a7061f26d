// Part of the stand-in for Google Play services' sign-in (com.google.android.gms:play-services-auth): remembers,
// per account e-mail, the OAuth token the sign-in screen handed back, for GoogleAuthUtil.getToken.
package com.google.android.gms.auth.api.signin.internal;

import java.util.HashMap;
import java.util.Map;

public final class AccountTokens {

  private static final Map<String, String> TOKENS = new HashMap<String, String>();

  private AccountTokens() {
  }

  public static synchronized void put(String email, String token) {
    TOKENS.put(email, token);
  }

  public static synchronized String get(String email) {
    return TOKENS.get(email);
  }
}
