/*
 * Adapts a success/failure callback pair onto the wrapped emitter. A success value reaches the
 * emitter's observer only if the emitter does not already hold DISPOSED, and DISPOSED is swapped
 * in first, so a result is delivered at most once. A failure goes to the emitter's b method
 * instead.
 */
package app.dispatch;

public final class EmitterObserver implements G1.f, G1.e {
    public final U7.c_2 emitter;

    public EmitterObserver(U7.c_2 emitterValue) {
        this.emitter = emitterValue;
    }

    @Override
    public void onSuccess(Object obj) {
        U7.c_2 emitterV = this.emitter;
        Object current = emitterV.get();
        O7.a_2 disposed = O7.a_2.DISPOSED;
        if (current != disposed) {
            // Only a call whose swap returns something other than DISPOSED delivers, so a repeated
            // onSuccess finds DISPOSED and skips straight to a().
            L7.b_2 previous = (L7.b_2) emitterV.getAndSet(disposed);
            if (previous != disposed) {
                J7.h observer = emitterV.b;
                try {
                    // A null result is turned into an onError with a NullPointerException rather
                    // than passed on.
                    if (obj == null) {
                        observer.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                    } else {
                        observer.onSuccess(obj);
                    }
                } finally {
                    // Being in finally, this runs even if the observer throws; a null previous
                    // means there is nothing to dispose.
                    if (previous != null) {
                        previous.dispose();
                    }
                }
            }
        }
        emitterV.a();
    }

    @Override
    public void onFailure(Exception err) {
        U7.c_2 emitterV = this.emitter;
        emitterV.b(err);
        emitterV.a();
    }
}
