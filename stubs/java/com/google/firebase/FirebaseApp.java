// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common); no Firebase service runs here.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

  private static FirebaseApp defaultApp;

  private final Context applicationContext;

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  /** The apps made so far: here only the default app, made on first use from the application context. */
  public static List<FirebaseApp> getApps(Context context) {
    synchronized (FirebaseApp.class) {
      if (defaultApp == null) {
        defaultApp = new FirebaseApp(context.getApplicationContext());
      }
      List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
      apps.add(defaultApp);
      return apps;
    }
  }
}
