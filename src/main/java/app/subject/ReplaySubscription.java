/*
 * Per-observer handle of MulticastSubject that delivers values to one observer and orders the
 * replay of the latest value against live emissions. While the replay is running (hasValue true),
 * emitNext appends incoming values to a chunked queue that the subject drains afterwards. Once
 * direct delivery has begun, fastPath lets later values skip the lock. test turns stored signals
 * back into onNext, onError or onComplete calls, and dispose removes the handle from the subject.
 */
package app.subject;

import app.functions.ValuePredicate;
import app.handles.StreamHandle;
import app.http.VariantHolder;
import app.signals.ErrorSignal;
import app.signals.Signal;
import app.streams.StreamObserver;

public final class ReplaySubscription implements StreamHandle, ValuePredicate {
    public final StreamObserver actual;
    public final MulticastSubject parent;

    public VariantHolder queue;
    public long index;

    public boolean fastPath;
    public boolean emitting;
    public boolean hasValue;

    public volatile boolean cancelled;

    public ReplaySubscription(StreamObserver observer, MulticastSubject parent) {
        this.actual = observer;
        this.parent = parent;
    }

    public final void emitNext(long version, Object next) {
        if (cancelled) {
            return;
        }
        if (!fastPath) {
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                // This version was already delivered by the subscribe-time replay.
                if (index == version) {
                    return;
                }
                // Replay still running: queue the value so it follows the replayed one.
                if (hasValue) {
                    VariantHolder q = queue;
                    if (q == null) {
                        q = new VariantHolder(2);
                        queue = q;
                    }
                    // Chunks hold four values; slot 4 links to the next chunk
                    int s = q.number;
                    // Full chunk: a new five-slot array is linked in and filling restarts at slot
                    // 0. Example: the fifth queued value goes to slot 0 of the new chunk and
                    // number becomes 1.
                    if (s == 4) {
                        Object[] next2 = new Object[5];
                        ((Object[]) q.extra)[4] = next2;
                        q.extra = next2;
                        s = 0;
                    }
                    ((Object[]) q.extra)[s] = next;
                    q.number = s + 1;
                    return;
                }
                emitting = true;
            }
            // Set after leaving the lock; from then on calls skip the lock and deliver directly.
            fastPath = true;
        }
        test(next);
    }

    @Override
    public final void dispose() {
        if (!cancelled) {
            // cancelled is volatile and set before removal, so delivery paths that check it stop
            // even while removal is still retrying.
            cancelled = true;

            parent.removeSubscription(this);
        }
    }

    @Override
    public final boolean test(Object o) {
        // Returns true to stop delivery, either when cancelled or after forwarding a terminal
        // signal, and false after an ordinary value.
        if (cancelled) {
            return true;
        }
        if (o == Signal.COMPLETE) {
            actual.onComplete();
            return true;
        }
        if (o instanceof ErrorSignal) {
            actual.onError(((ErrorSignal) o).error);
            return true;
        }
        actual.onNext(o);
        return false;
    }

}
