// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services-base);
// no Google Play services run here, so the client never tries to connect and never reports a failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

  public interface OnConnectionFailedListener {
    void onConnectionFailed(@NonNull ConnectionResult result);
  }

  GoogleApiClient() {
  }

  public static final class Builder {

    public Builder(Context context) {
    }

    public Builder enableAutoManage(FragmentActivity fragmentActivity, OnConnectionFailedListener listener) {
      return this;
    }

    public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient() {
      };
    }
  }
}
