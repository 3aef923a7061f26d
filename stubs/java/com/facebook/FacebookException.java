// Stand-in for the Facebook SDK's FacebookException (com.facebook:facebook-core); no Facebook service runs here.
package com.facebook;

public class FacebookException extends RuntimeException {

  public FacebookException(String message) {
    super(message);
  }
}
