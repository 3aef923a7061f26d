// Stand-in for Google Play services' Result (com.google.android.gms:play-services-base);
// no Google Play services run here.
package com.google.android.gms.common.api;

public interface Result {

  Status getStatus();
}
