/*
 * At process start, registers Firebase Remote Config defaults if a Firebase app already exists for
 * this context. This gives the "api_pizza" key a fallback base address until fetched values are
 * activated. If no Firebase app exists, the config field stays null.
 */
package com.galrozo.receitaspizza;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

public class ReceitasApplication extends Application {

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private HashMap<String, Object> mapFirebase = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();

        if (!FirebaseApp.getApps(this).isEmpty()) {

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            mapFirebase.put("api_pizza", "http://content.example/api/");

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            mFirebaseRemoteConfig.setDefaults(mapFirebase);

        }

    }
}
