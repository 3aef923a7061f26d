// Stand-in for the Facebook SDK's LoginManager (com.facebook:facebook-login); no Facebook service runs here.
// The login screen is another app: it is started for a result with LOGIN_ACTION and REQUEST_CODE, and answers
// RESULT_OK with the String extra EXTRA_ACCESS_TOKEN, or RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

public class LoginManager {

  /** Request code of the login screen (the real SDK's CallbackManagerImpl.RequestCodeOffset.Login, 0xface). */
  public static final int REQUEST_CODE = 0xface;
  /** Action of the Intent that starts the login screen. */
  public static final String LOGIN_ACTION = "com.facebook.FacebookActivity";
  /** String-list extra of that Intent: the read permissions asked for. */
  public static final String EXTRA_PERMISSIONS = "permissions";
  /** String extra of the login screen's answer: the access token it returns. */
  public static final String EXTRA_ACCESS_TOKEN = "access_token";

  private static LoginManager instance;

  private LoginManager() {
  }

  public static synchronized LoginManager getInstance() {
    if (instance == null) {
      instance = new LoginManager();
    }
    return instance;
  }

  public void logOut() {
    AccessToken.setCurrentAccessToken(null);
  }

  /** Makes callbackManager hand the login screen's answer (REQUEST_CODE) to callback. */
  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
    ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
      @Override
      public boolean onActivityResult(int resultCode, Intent data) {
        return LoginManager.this.onActivityResult(resultCode, data, callback);
      }
    });
  }

  boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
    if (resultCode == Activity.RESULT_CANCELED) {
      if (callback != null) {
        callback.onCancel();
      }
      return true;
    }
    String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
    if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty()) {
      if (callback != null) {
        callback.onError(new FacebookException("The login screen returned no access token (result code "
            + resultCode + ")"));
      }
      return true;
    }
    AccessToken accessToken = new AccessToken(token);
    AccessToken.setCurrentAccessToken(accessToken);
    if (callback != null) {
      callback.onSuccess(new LoginResult(accessToken));
    }
    return true;
  }
}
