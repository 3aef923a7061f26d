// Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

  private final Intent intent;

  public UserRecoverableAuthException(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }

  /** The Intent of the screen where the user can recover (e.g. grant access); a copy, as in the real SDK. */
  public Intent getIntent() {
    return intent == null ? null : new Intent(intent);
  }
}
