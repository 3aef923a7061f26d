// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base);
// no Google Play services run here.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

  public interface ApiOptions {
  }

  public Api() {
  }
}
