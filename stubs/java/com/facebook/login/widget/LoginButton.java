// Stand-in for the Facebook SDK's LoginButton (com.facebook:facebook-login); no Facebook service runs here.
// A click starts the login screen (another app) for a result, from the Fragment set with setFragment, else
// from the Activity the button lives in.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

  private List<String> readPermissions = new ArrayList<String>();
  private Fragment fragment;

  public LoginButton(Context context) {
    super(context);
    init();
  }

  public LoginButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startLogin();
      }
    });
  }

  public void setReadPermissions(List<String> permissions) {
    readPermissions = new ArrayList<String>(permissions);
  }

  public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    LoginManager.getInstance().registerCallback(callbackManager, callback);
  }

  /**
   * Every click starts the login screen in this stub, even when a token is current, unlike the
   * SDK's button, which offers to log out when someone is already logged in.
   */
  private void startLogin() {
    Intent intent = new Intent(LoginManager.LOGIN_ACTION);
    intent.putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<String>(readPermissions));
    if (fragment != null) {
      fragment.startActivityForResult(intent, LoginManager.REQUEST_CODE);
      return;
    }
    Context context = getContext();
    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    if (!(context instanceof Activity)) {
      throw new FacebookException("Unable to get Activity.");
    }
    ((Activity) context).startActivityForResult(intent, LoginManager.REQUEST_CODE);
  }
}
