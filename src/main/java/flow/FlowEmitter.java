/*
 * emit takes one value with a continuation and returns an Object; ThrowingEmitter throws instead.
 */
package flow;

public interface FlowEmitter {
    Object emit(Object obj, tasks.internal.Continuation continuation);
}
