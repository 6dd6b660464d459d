package app.remoteconfig;

import w6.g_2;

/**
 * Base exception for remote config errors.
 */
public class BaseRemoteConfigException extends g_2 {
  /**
   * RemoteConfigException, ThrottledFetchException and CodedRemoteConfigException all extend this
   * class.
   */
  public BaseRemoteConfigException(String message) {
    super(message);
  }

  public BaseRemoteConfigException(String message, Throwable th) {
    super(message, th);
  }
}
