// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config);
// no Remote Config service runs here, so only the in-app defaults are ever returned.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

  /** Value returned by getString for a key that has no default, as in the real SDK. */
  public static final String DEFAULT_VALUE_FOR_STRING = "";

  private static FirebaseRemoteConfig instance;

  private final Map<String, String> defaults = new HashMap<String, String>();

  private FirebaseRemoteConfig() {
  }

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig();
    }
    return instance;
  }

  /** Replaces the defaults with the given ones (values kept as their String form). */
  public synchronized void setDefaults(Map<String, Object> defaultsMap) {
    defaults.clear();
    for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
      defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
  }

  public synchronized String getString(String key) {
    String value = defaults.get(key);
    return value != null ? value : DEFAULT_VALUE_FOR_STRING;
  }
}
