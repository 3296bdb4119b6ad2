/*
 * A queue base built on AtomicInteger, so subclasses can keep their state in that integer.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractFusedQueue extends AtomicInteger implements Q7.c_2 {
    private static final long serialVersionUID = -1001730202384742097L;

    /**
     * Items reach this queue by other means, so offer always throws.
     */
    @Override
    public final boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
