// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base);
// no Google Play services run here.
package com.google.android.gms.common;

public final class ConnectionResult {

  private final int errorCode;

  public ConnectionResult(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    return "ConnectionResult{statusCode=" + errorCode + "}";
  }
}
