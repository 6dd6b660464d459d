package app.remoteconfig;

/**
 * The Exception to be thrown when Fetch is throttled.
 */
public class ThrottledFetchException extends BaseRemoteConfigException {

  private final long throttleEndTime;

  /**
   * Delegates to the two-argument constructor with the fixed default message.
   */
  public ThrottledFetchException(long throttleEndTime) {
    this("Fetch was throttled.", throttleEndTime);
  }

  public ThrottledFetchException(String message, long throttleEndTime) {
    super(message);
    this.throttleEndTime = throttleEndTime;
  }

  /**
   * Returns the time at which the fetch throttle ends.
   */
  public long getThrottleEndTime() {
    return throttleEndTime;
  }
}
