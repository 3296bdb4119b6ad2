/*
 * Mutable holder pairing an enabled flag with a count; no synchronization.
 */
package perf.trace;

public final class StateHolder {
    public boolean enabled;
    public int count;
}
