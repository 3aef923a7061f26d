// Stand-in for Google Play services' GoogleSignInOptions (com.google.android.gms:play-services-auth);
// no Google sign-in service runs here, so the options ask nothing of anyone.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions {

  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

  private GoogleSignInOptions() {
  }

  public static final class Builder {

    public Builder(GoogleSignInOptions options) {
    }

    public Builder requestEmail() {
      return this;
    }

    public GoogleSignInOptions build() {
      return new GoogleSignInOptions();
    }
  }
}
