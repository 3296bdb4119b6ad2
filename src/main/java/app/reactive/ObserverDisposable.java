/*
 * An observer that keeps its subscription in an AtomicReference. On completion or error it
 * overwrites that reference with O7.a_2.DISPOSED by lazySet, and on error it also wraps the
 * throwable in M7.e and hands it to d.F.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.d;

public final class ObserverDisposable extends AtomicReference implements J7.b_2, L7.b_2 {
    private static final long serialVersionUID = -7545121636549663526L;

    @Override
    public final void dispose() {
        O7.a_2.a(this);
    }

    @Override
    public final void onError(Throwable throwable) {
        lazySet(O7.a_2.DISPOSED);
        M7.e wrapped = new M7.e(throwable);
        d.F(wrapped);
    }

    @Override
    public final void a(L7.b_2 disposable) {
        O7.a_2.g(this, disposable);
    }

    @Override
    public final void onComplete() {
        lazySet(O7.a_2.DISPOSED);
    }
}
