// Stand-in for Google Play services' PendingResult (com.google.android.gms:play-services-base);
// no Google Play services run here.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

  /** The callback gets the result on the main thread once it is ready. */
  public abstract void setResultCallback(ResultCallback<? super R> callback);
}
