// Stand-in for AdMob's AdListener (com.google.android.gms:play-services-ads); no ad network runs here.
package com.google.android.gms.ads;

public abstract class AdListener {

  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdLoaded() {
  }
}
