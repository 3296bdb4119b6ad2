/*
 * collect receives a FlowEmitter and a continuation and returns an Object result.
 */
package flow;

public interface FlowCollector {
    Object collect(FlowEmitter flowEmitter, tasks.internal.Continuation continuation);
}
