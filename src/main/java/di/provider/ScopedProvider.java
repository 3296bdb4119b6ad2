package di.provider;

import inject.BaseListener;

/**
 * Wraps a {@link FactoryProvider} and caches the first value it supplies, so that every later
 * call to {@link #get()} returns the same instance.
 */
public final class ScopedProvider implements BaseListener {
  /**
   * Sentinel marking "not yet computed", so a null result from the delegate can still be cached
   * and returned.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Volatile so threads that skip the lock still see the assignments. It is set to null once value
   * is stored, so only read it while value is still UNINITIALIZED.
   */
  public volatile FactoryProvider delegate;

  /**
   * Volatile so the unlocked first read in get() sees a fully published result.
   */
  public volatile Object value;

  /** Returns {@code delegate} itself if it is already scoped, else a new scoped wrapper around it. */
  public static BaseListener of(FactoryProvider delegate) {
    if ((Object) delegate instanceof ScopedProvider) {
      // Already scoped, so it is returned as is rather than wrapped a second time.
      return delegate;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.value = UNINITIALIZED;
    provider.delegate = delegate;
    return provider;
  }

  @Override
  public final Object get() {
    // Double-checked locking: the delegate is invoked at most once.
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        if (result == UNINITIALIZED) {
          result = delegate.get();

          // Re-read after delegate.get(): the lock is reentrant, so a recursive get() on the same
          // thread may already have stored a value.
          Object currentInstance = value;

          // A recursive call that produced the same instance is accepted.
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a "
                    + "circular dependency.");
          }

          value = result;

          // Null out the reference to the provider. It is never needed again, so it
          // becomes eligible for GC.
          delegate = null;
        }
      }
    }
    return result;
  }
}
