/*
 * Adds a getValue accessor, returning an Object, to the SharedFlowSource contract.
 */
package flow;

public interface ValueHolder extends SharedFlowSource {
    Object getValue();
}
