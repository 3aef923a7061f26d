/*
 * Application class that runs once per process, before any activity, to set shared state that
 * other screens read through static fields. It gives remote config a default "api_pizza" base URL
 * so API calls have a URL before fetched values arrive, opens the private preferences file, resets
 * the permission flags and starts the Facebook SDK. Static helpers then return the fixed category
 * and dough names from string resources and the saved login details.
 */
package com.galrozo.receitaspizza;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceitasPizzas extends Application{

  /**
   * Static flags are set again in onCreate on every process start, so stored values are not kept
   * across restarts.
   */
  public static boolean mAtualizarDocs = false;
  public static boolean mPermissaoRead;
  public static boolean mPermissaoWrite;
  public static boolean mPermissaoCam;
  public static boolean mCronometroOn = false;
  //Firebase config

  private static FirebaseRemoteConfig mFirebaseRemoteConfig;
  private HashMap<String, Object> mapFirebase = new HashMap<>();

  public static SharedPreferences mSharedPreferences;
  public static SharedPreferences.Editor mEditorPreferences;
  public static GoogleApiClient mGoogleApiClient;



  @Override
  public void onCreate() {
    super.onCreate();

    //Inicio FireBaseRemoteConfig
    if (!FirebaseApp.getApps(this).isEmpty()) {
      //FIREBASE REMOTE CONFIG
      mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      //Adiciona a url base da api
      mapFirebase.put("api_pizza", "http://receitas.example/api/");
      //Coloca as configurações padrões passadas no hash
      mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      mFirebaseRemoteConfig.setDefaults(mapFirebase);
    }

    // Static getters below read this file, so they work only after onCreate has run.
    mSharedPreferences = getApplicationContext().getSharedPreferences("PIZZAS_PREFERENCES", MODE_PRIVATE);
    mEditorPreferences = mSharedPreferences.edit();
    mPermissaoRead = false;
    mPermissaoWrite = false;
    mPermissaoCam = false;
    mAtualizarDocs = true;

    //FACEBOOK
    FacebookSdk.sdkInitialize(getApplicationContext());

    AppEventsLogger.activateApp(this);


  }

  public static List<String> getCategorias(Context context) {
    // Names come from string resources, so they follow the device language, in this fixed order.
    List<String> list = new ArrayList<String>();
    list.add(context.getString(R.string.salgadas));
    list.add(context.getString(R.string.doces));
    list.add(context.getString(R.string.veganas));
    list.add(context.getString(R.string.geladas));
    return list;
  }

  public static List<String> getMassas(Context context) {
    List<String> list = new ArrayList<String>();
    list.add(context.getString(R.string.italiana));
    list.add(context.getString(R.string.caseira));
    list.add(context.getString(R.string.vegana));
    return list;
  }

  public static String getToken() {
    // Each getter returns an empty string when the key was never saved, for example before any
    // login.
    return mSharedPreferences.getString("AUTH_LOGIN_TOKEN", "");
  }

  public static String getId() {
    return mSharedPreferences.getString("USER_ID", "");
  }

  public static String getName() {
    return mSharedPreferences.getString("USER_NAME", "");
  }

  public static String getFirstName() {
    return mSharedPreferences.getString("USER_FIRST_NAME", "");
  }

  public static String getLastName() {
    return mSharedPreferences.getString("USER_LAST_NAME", "");
  }

  public static String getEmail() {
    return mSharedPreferences.getString("USER_EMAIL", "");
  }

  public static String getFoto() {
    return mSharedPreferences.getString("USER_IMAGE", "");
  }

  public static String getTipoLogin() {
    return mSharedPreferences.getString("TIPO_LOGIN", "");
  }

}
