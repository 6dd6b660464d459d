package app.remoteconfig;

/**
 * Remote config exception with a message and an optional cause.
 */
public class RemoteConfigException extends BaseRemoteConfigException {
  public RemoteConfigException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause, alongside the message.
   */
  public RemoteConfigException(String message, Throwable th) {
    super(message, th);
  }
}
