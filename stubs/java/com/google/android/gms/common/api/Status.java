// Stand-in for Google Play services' Status (com.google.android.gms:play-services-base);
// no Google Play services run here.
package com.google.android.gms.common.api;

public final class Status implements Result {

  /** CommonStatusCodes.SUCCESS (0). */
  public static final Status RESULT_SUCCESS = new Status(0);
  /** CommonStatusCodes.INTERNAL_ERROR (8). */
  public static final Status RESULT_INTERNAL_ERROR = new Status(8);

  private final int statusCode;

  public Status(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public boolean isSuccess() {
    return statusCode <= 0;
  }

  @Override
  public Status getStatus() {
    return this;
  }
}
