// Stand-in for the Facebook SDK's AccessToken (com.facebook:facebook-core); no Facebook service runs here:
// a token is only what the login screen handed back.
package com.facebook;

public final class AccessToken {

  private static AccessToken currentAccessToken;

  private final String token;

  public AccessToken(String token) {
    this.token = token;
  }

  public static synchronized AccessToken getCurrentAccessToken() {
    return currentAccessToken;
  }

  public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
    currentAccessToken = accessToken;
  }

  public String getToken() {
    return token;
  }
}
