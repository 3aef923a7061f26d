// Stand-in for AdMob's InterstitialAd (com.google.android.gms:play-services-ads); no ad network runs here,
// so no ad ever loads: every loadAd ends with onAdFailedToLoad(ERROR_CODE_NO_FILL), on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

  private String adUnitId;
  private AdListener adListener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (adListener != null) {
          adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
      }
    });
  }

  public boolean isLoaded() {
    return false;
  }

  /** Shows the ad if one is loaded; none ever is here, so nothing is shown. */
  public void show() {
  }
}
