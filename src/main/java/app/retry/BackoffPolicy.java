/*
 * Holds retry backoff settings and state: initialDelayMillis 1000, maxDelayMillis 30000,
 * multiplier 1.3 and jitter 0.7, together with the scheduler, clock and Random they are used with.
 */
package app.retry;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;

import app.threads.Scheduler;
import survey.store.SurveyStore;

public final class BackoffPolicy {
    public final double multiplier;
    public final double jitter;
    public final long maxDelayMillis;
    public final long initialDelayMillis;
    public final SurveyStore clock;
    public final Scheduler scheduler;
    public final Random random;
    /**
     * lastDelay, retryTask and enabled are the only mutable fields; enabled starts true.
     */
    public long lastDelay;
    public ScheduledFuture retryTask;
    public boolean enabled;

    public BackoffPolicy(Scheduler scheduler, SurveyStore clock) {
        this.random = new Random();
        this.enabled = true;
        this.scheduler = scheduler;
        this.clock = clock;
        this.initialDelayMillis = 1000L;
        this.maxDelayMillis = 30000L;
        this.multiplier = 1.3;
        this.jitter = 0.7;
    }
}
