/*
 * Hot stream that is both an observer and a source: it keeps the most recent value, hands it to
 * each new subscriber ahead of live values, and passes every onNext to all current subscribers.
 * Subscribers live in a copy-on-write array replaced by compare-and-set, and TERMINATED marks that
 * an error or completion has arrived. A read-write lock keeps version and value consistent, so a
 * joining subscriber records which version it replayed and ReplaySubscription can drop that
 * version if it arrives again. Only the first terminal event is delivered.
 */
package app.subject;

import app.checks.Checks;
import app.handles.StreamHandle;
import app.http.VariantHolder;
import app.signals.ErrorSignal;
import app.signals.Signal;
import app.signals.Terminal;
import app.streams.StreamObserver;
import app.streams.StreamSource;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MulticastSubject extends StreamSource implements StreamObserver {

    public static final Object[] EMPTY = new Object[0];

    /**
     * Two distinct empty arrays: identity, not length, tells the open no-subscriber state from the
     * terminated one, which is why they are compared with ==.
     */
    public static final ReplaySubscription[] EMPTY_SUBSCRIPTIONS = new ReplaySubscription[0];
    public static final ReplaySubscription[] TERMINATED = new ReplaySubscription[0];

    /**
     * Read side lets a joining subscriber read version and value as one consistent pair; writers
     * change both under the write lock.
     */
    public final Lock readLock;
    public final Lock writeLock;

    /**
     * Holds the current ReplaySubscription[]; the array is never changed in place, only replaced
     * by compare-and-set.
     */
    public final AtomicReference subscribers;

    /**
     * Latest item, or an ErrorSignal or Signal.COMPLETE once terminated; null until the first
     * value.
     */
    public final AtomicReference value;
    /**
     * Null while active; set once to the error or Terminal.COMPLETED, and that first
     * compare-and-set decides which terminal event wins.
     */
    public final AtomicReference terminalError;

    /**
     * Incremented with each stored value; subscribers compare it against their replay index.
     */
    public long version;

    public MulticastSubject() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
        this.subscribers = new AtomicReference(EMPTY_SUBSCRIPTIONS);

        this.value = new AtomicReference();
        this.terminalError = new AtomicReference();
    }

    @Override
    public final void subscribeObserver(StreamObserver observer) {
        ReplaySubscription rs = new ReplaySubscription(observer, this);
        // onSubscribe comes first so the observer can dispose before anything is delivered; that
        // sets cancelled, which is checked after the add.
        observer.onSubscribe(rs);

        for (; ; ) {

            AtomicReference ref = this.subscribers;
            ReplaySubscription[] array = (ReplaySubscription[]) ref.get();

            // Already terminated: the observer gets the terminal event directly, with no replay.
            if (array == TERMINATED) {
                Throwable ex = (Throwable) terminalError.get();
                if (ex == Terminal.COMPLETED) {
                    observer.onComplete();
                } else {
                    observer.onError(ex);
                }
                return;
            }

            int len = array.length;
            // A new array one longer with rs appended, so threads still iterating the old array
            // are unaffected.
            ReplaySubscription[] next = new ReplaySubscription[len + 1];
            System.arraycopy(array, 0, next, 0, len);
            next[len] = rs;

            // Retries while the reference still holds the array just read; if another thread
            // replaced it, the outer loop rereads and rebuilds.
            do {
                if (ref.compareAndSet(array, next)) {
                    // Disposed while being added: dispose's removal may have run before rs was
                    // published, so it is removed again here.
                    if (rs.cancelled) {
                        removeSubscription(rs);
                        return;
                    }
                    if (rs.cancelled) {
                        return;
                    }
                    Object o;
                    synchronized (rs) {
                        if (rs.cancelled) {
                            return;
                        }
                        // emitting already set means emitNext has delivered directly to this
                        // subscriber, so there is nothing left to replay.
                        if (rs.emitting) {
                            return;
                        }

                        MulticastSubject ps = rs.parent;
                        Lock lock = ps.readLock;
                        lock.lock();
                        // index records the replayed version, so an emitNext carrying the same
                        // version is dropped rather than delivered twice.
                        rs.index = ps.version;
                        o = ps.value.get();
                        lock.unlock();

                        // hasValue true makes concurrent emitNext calls queue instead of
                        // delivering, so they stay behind the replayed value.
                        rs.hasValue = o != null;
                        rs.emitting = true;
                    }
                    // With nothing stored, emitting stays set and hasValue false, so later
                    // emitNext calls deliver directly.
                    if (o != null) {
                        // test returns true after a terminal signal or a cancel, which ends
                        // delivery to this observer.
                        if (rs.test(o)) {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Drains values queued during the replay, repeating until the queue is found
                    // empty under the lock, then clears hasValue so emitNext switches to direct
                    // delivery.
                    drain:
                    while (!rs.cancelled) {
                        VariantHolder q;
                        synchronized (rs) {
                            q = rs.queue;
                            if (q == null) {
                                rs.hasValue = false;
                                return;
                            }
                            rs.queue = null;
                        }
                        Object[] values = (Object[]) q.value;

                        // A null slot marks the unfilled end of the last chunk, and a null link
                        // ends the walk.
                        while (values != null) {
                            for (int i = 0; i < 4; i++) {
                                Object u = values[i];
                                if (u == null) {
                                    break;
                                }
                                if (rs.test(u)) {
                                    // test returning true abandons the rest of this batch and
                                    // rechecks cancellation and the queue.
                                    continue drain;
                                }
                            }
                            values = (Object[]) values[4];
                        }
                    }

                    return;
                }
            } while (ref.get() == array);
        }
    }

    /**
     * Lock-free removal mirroring the add: finds rs by identity, builds a copy without it and
     * swaps it in, retrying on a concurrent change. Returns with no change when the array is empty
     * or TERMINATED, both of length zero, or when rs is absent.
     */
    public final void removeSubscription(ReplaySubscription rs) {
        for (; ; ) {
            AtomicReference ref = this.subscribers;
            ReplaySubscription[] array = (ReplaySubscription[]) ref.get();
            int len = array.length;
            if (len == 0) {
                return;
            }

            int j = -1;
            for (int i = 0; i < len; i++) {
                if (array[i] == rs) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            ReplaySubscription[] next;
            // Removing the last subscriber reuses the shared empty array.
            if (len == 1) {
                next = EMPTY_SUBSCRIPTIONS;
            } else {
                next = new ReplaySubscription[len - 1];

                // Example: len 4 and j 1 copy index 0, then indices 2 and 3 into slots 1 and 2.
                System.arraycopy(array, 0, next, 0, j);
                System.arraycopy(array, j + 1, next, j, len - j - 1);

            }
            do {
                if (ref.compareAndSet(array, next)) {
                    return;
                }
            } while (ref.get() == array);
        }
    }

    @Override
    public final void onSubscribe(StreamHandle d) {
        // Once terminated, the upstream handle is disposed at once; otherwise it is not kept.
        if (null != terminalError.get()) {
            d.dispose();
        }
    }

    @Override
    public final void onNext(Object t) {
        Checks.checkNotNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Values after a terminal event are ignored.
        if (terminalError.get() != null) {
            return;
        }

        Lock lock = writeLock;
        lock.lock();
        version++;
        value.lazySet(t);
        lock.unlock();

        // Iterates a snapshot of the array; subscribers added later get this value through their
        // replay instead.
        for (ReplaySubscription rs : (ReplaySubscription[]) subscribers.get()) {
            rs.emitNext(version, t);
        }

    }

    @Override
    public final void onError(Throwable t) {
        Checks.checkNotNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Only the first terminal event proceeds; a later error is passed to
        // com.bumptech.glide.d.F instead.
        if (this.terminalError.compareAndSet(null, t)) {

            Object e = new ErrorSignal(t);

            AtomicReference ref = subscribers;
            // Swapping in TERMINATED both captures the subscribers to notify and sends new
            // subscribers down the terminated branch.
            ReplaySubscription[] array = (ReplaySubscription[]) ref.getAndSet(TERMINATED);

            if (array != TERMINATED) {
                Lock lock = writeLock;
                lock.lock();
                version++;
                value.lazySet(e);
                lock.unlock();
            }

            for (ReplaySubscription rs : array) {
                rs.emitNext(version, e);
            }

        } else {
            com.bumptech.glide.d.F(t);
        }
    }

    @Override
    public final void onComplete() {
        // Completion claims terminalError with the Terminal.COMPLETED marker that
        // subscribeObserver checks; a completion after any terminal event is dropped.
        if (terminalError.compareAndSet(null, Terminal.COMPLETED)) {

            Object e = Signal.COMPLETE;

            AtomicReference ref = subscribers;
            ReplaySubscription[] array = (ReplaySubscription[]) ref.getAndSet(TERMINATED);

            if (array != TERMINATED) {
                Lock lock = writeLock;
                lock.lock();
                version++;
                value.lazySet(e);
                lock.unlock();
            }

            for (ReplaySubscription rs : array) {
                rs.emitNext(version, e);
            }

        }
    }
}
