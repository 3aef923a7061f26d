// Stand-in for the Facebook SDK's FacebookCallback (com.facebook:facebook-core); no Facebook service runs here.
package com.facebook;

public interface FacebookCallback<RESULT> {

  void onSuccess(RESULT result);

  void onCancel();

  void onError(FacebookException error);
}
