// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads); no ad network runs here.
package com.google.android.gms.ads;

public final class AdRequest {

  /** The ad request was successful, but no ad was returned (same value as the real SDK). */
  public static final int ERROR_CODE_NO_FILL = 3;

  private AdRequest() {
  }

  public static final class Builder {

    public Builder() {
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
