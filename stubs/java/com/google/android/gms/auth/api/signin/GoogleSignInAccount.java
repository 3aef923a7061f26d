// Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here: an account is what the sign-in screen handed back.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

  private final String email;
  private final String idToken;
  private final String serverAuthCode;

  public GoogleSignInAccount(String email, String idToken, String serverAuthCode) {
    this.email = email;
    this.idToken = idToken;
    this.serverAuthCode = serverAuthCode;
  }

  public String getEmail() {
    return email;
  }

  public String getIdToken() {
    return idToken;
  }

  public String getServerAuthCode() {
    return serverAuthCode;
  }
}
