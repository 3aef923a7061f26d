// Stand-in for the Facebook SDK's FacebookSdk (com.facebook:facebook-core); no Facebook service runs here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

  private static Context applicationContext;

  private FacebookSdk() {
  }

  public static synchronized void sdkInitialize(Context context) {
    applicationContext = context.getApplicationContext();
  }
}
