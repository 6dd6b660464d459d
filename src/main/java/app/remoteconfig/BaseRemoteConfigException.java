/*
 * Extends FirebaseException and passes a message, or a message and a cause, straight to its
 * superclass constructors.
 */
package app.remoteconfig;

import com.google.firebase.FirebaseException;

/**
 * Base exception for remote config errors.
 */
public class BaseRemoteConfigException extends FirebaseException {
  public BaseRemoteConfigException(String message) {
    super(message);
  }

  public BaseRemoteConfigException(String message, Throwable th) {
    super(message, th);
  }
}
