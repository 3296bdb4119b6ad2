/*
 * Supplies wall-clock time from the platform's network time clock when there is one, and falls
 * back to System.currentTimeMillis when there is not. currentTimeMillis asks the network clock at
 * most once per 60000 ms resync interval. It caches a TimeSample pairing the network millis with a
 * timeSource reading, and between queries it adds the timeSource time elapsed since that sample.
 * getDate and dateAfterSeconds both build on currentTimeMillis. cachedSample and lastSyncTime are
 * volatile because they are read and written without a lock.
 */
package app.network;

import android.os.SystemClock;

import java.time.Clock;
import java.util.Date;

import app.util.Results;
import app.functions.ClickCallback;
import app.time.TimeSample;
import app.common.FailureValue;
import app.core.TimeProvider;

public final class NetworkTimeProvider implements TimeProvider {
  public final long resyncIntervalMs;
  public final Clock clock;
  public final ClickCallback timeSource;

  public volatile TimeSample cachedSample;
  public volatile Long lastSyncTime;

  public NetworkTimeProvider() {
    Object clockOrFailure;
    try {
      clockOrFailure = SystemClock.currentNetworkTimeClock();
    } catch (Throwable exc) {
      clockOrFailure = Results.failure(exc);
    }
    // If getting the clock failed, the clock is null, and every read then uses
    // System.currentTimeMillis.
    this.clock = (Clock) (clockOrFailure instanceof FailureValue ? null : clockOrFailure);
    this.timeSource = MonotonicTimeSource.INSTANCE;
    this.resyncIntervalMs = 60000L;
  }

  @Override
  public Date getDate() {
    return new Date(currentTimeMillis());
  }

  @Override
  public Date dateAfterSeconds(int seconds) {
    // The multiplication is done in long, so 90 seconds adds 90000 ms without any risk of int
    // overflow.
    long afterTimeMs = currentTimeMillis() + (seconds * 1000L);
    return new Date(afterTimeMs);
  }

  @Override
  public long currentTimeMillis() {
    if (clock == null) {
      return System.currentTimeMillis();
    }

    long sysNow = ((Number) timeSource.invoke()).longValue();
    TimeSample sample = cachedSample;
    // The sample is fresh while fewer than resyncIntervalMs of timeSource time have passed since
    // it was taken.
    boolean isTsFresh = sample != null && sysNow - sample.elapsedTime < resyncIntervalMs;
    Long lastSync = lastSyncTime;
    boolean isSlotFree = lastSync == null || sysNow - lastSync >= resyncIntervalMs;

    // Query the network clock at most once per resync interval.
    if (!isTsFresh && isSlotFree) {
      // The attempt time is recorded before the query, so a failed query is also not retried until
      // the interval has passed.
      lastSyncTime = sysNow;

      Object millisOrFailure;
      try {
        millisOrFailure = clock.millis();
      } catch (Throwable exc) {
        millisOrFailure = Results.failure(exc);
      }
      Long netMs = (Long) (millisOrFailure instanceof FailureValue ? null : millisOrFailure);
      if (netMs != null) {
        // The elapsed reading is taken after millis() returns, which pairs it with the network
        // value just obtained.
        cachedSample = new TimeSample(netMs, ((Number) timeSource.invoke()).longValue());
        return netMs;
      }
    }

    TimeSample ts = cachedSample;
    // Extrapolates from the sample: networkTime 1000000 and elapsedTime 5000, read at sysNow
    // 20000, gives 1015000. With no sample, system time is used.
    return ts != null ? ts.networkTime + (sysNow - ts.elapsedTime) : System.currentTimeMillis();
  }

  @Override
  public long nanoTime() {
    return System.nanoTime();
  }
}
