package app.remoteconfig;

/**
 * Settings for Remote Config instance.
 */
public class RemoteConfigSettings {

  private final long fetchTimeout;

  private final long minimumFetchInterval;

  /** Get the timeout for fetch operations. */
  public long getFetchTimeout() {
    return fetchTimeout;
  }

  /**
   * Get the minimum interval between fetches.
   */
  public long getMinimumFetchInterval() {
    return minimumFetchInterval;
  }

  /**
   * Copies the builder's primitive values, so later builder changes don't affect this instance.
   */
  private RemoteConfigSettings(Builder builder) {
    fetchTimeout = builder.fetchTimeout;
    minimumFetchInterval = builder.minimumFetchInterval;
  }

  /**
   * Builder for {@link RemoteConfigSettings}.
   */
  public static class Builder {
    // Default fetch timeout.
    private long fetchTimeout = 60L;

    // Default minimum fetch interval.
    private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.k_2.j;

    /** Construct the RemoteConfigSettings. */
    public RemoteConfigSettings build() {
      // Each call creates a new, independent settings object from the builder's current values.
      return new RemoteConfigSettings(this);
    }

    /**
     * Set the minimum interval between fetches.
     *
     * @param minimumFetchInterval Minimum time interval between fetches. Must be a
     * nonnegative number.
     */
    public Builder setMinimumFetchInterval(long minimumFetchInterval) {
      // Zero is accepted; only negative intervals are rejected.
      if (minimumFetchInterval < 0) {
        throw new IllegalArgumentException(
            "Minimum interval between fetches has to be a non-negative number. "
                + minimumFetchInterval
                + " is an invalid argument");
      }
      // Returns the builder so setter calls can be chained.
      this.minimumFetchInterval = minimumFetchInterval;
      return this;
    }
  }
}
