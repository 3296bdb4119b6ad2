/*
 * Declares a final call handler that adds nothing to rpc.CallHandler.
 */
package app.adapter;

public final class BaseCallHandler extends rpc.CallHandler {
}
