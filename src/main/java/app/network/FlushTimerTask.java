/*
 * Timer task whose run is chosen by kind. With kind 0 it ticks the SessionHolder's flush
 * scheduler, if one is set. Any other kind flushes an EventQueue, or only logs if it is already
 * flushing.
 */
package app.network;

import java.util.TimerTask;

import app.survey.FlushScheduler;
import app.core.EventQueue;

public final class FlushTimerTask extends TimerTask {
  public final Object target;
  public final int kind;

  public FlushTimerTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    if (kind == 0) {
      // With kind 0 the target must be a SessionHolder, or the cast throws.
      FlushScheduler scheduler = ((SessionHolder) target).flushScheduler;
      if (scheduler != null) scheduler.tick();
    } else {
      EventQueue queue = (EventQueue) target;
      // The queue is not flushed while an earlier flush is still marked as running.
      if (queue.isFlushing.get()) queue.config.logger.log("Queue is flushing.");
      else queue.flush();
    }
  }
}
