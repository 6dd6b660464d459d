package app.remoteconfig;

/**
 * Remote config exception that includes a code.
 */
public class CodedRemoteConfigException extends BaseRemoteConfigException {

  /**
   * Set once by each constructor; there is no setter, so it can't change after construction.
   */
  private final int code;

  /**
   * Creates a CodedRemoteConfigException with the given code and a message.
   *
   * @param code the error code
   * @param message The detail message string.
   */
  public CodedRemoteConfigException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * Same as the two-argument form, but also keeps the underlying cause.
   */
  public CodedRemoteConfigException(int code, String message, Throwable th) {
    super(message, th);
    this.code = code;
  }
}
