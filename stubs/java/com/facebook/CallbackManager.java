// Stand-in for the Facebook SDK's CallbackManager (com.facebook:facebook-core); no Facebook service runs here.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

  /** Hands an activity result to the callback registered for its request code; false if none is. */
  boolean onActivityResult(int requestCode, int resultCode, Intent data);

  class Factory {

    public static CallbackManager create() {
      return new CallbackManagerImpl();
    }
  }
}
