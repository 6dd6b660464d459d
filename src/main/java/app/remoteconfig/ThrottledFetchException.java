package app.remoteconfig;

/**
 * The Exception to be thrown when Fetch is throttled.
 */
public class ThrottledFetchException extends BaseRemoteConfigException {

  /**
   * Delegates to the two-argument constructor with the fixed default message.
   */
  public ThrottledFetchException(long throttleEndTime) {
    this("Fetch was throttled.", throttleEndTime);
  }

  public ThrottledFetchException(String message, long throttleEndTime) {
    super(message);
  }
}
