// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook:facebook-core); no Facebook service runs
// here, so no app event is sent anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

  private static Application application;

  private AppEventsLogger() {
  }

  public static synchronized void activateApp(Application app) {
    application = app;
  }
}
