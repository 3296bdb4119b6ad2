/*
 * Adapts a ym1 to the qm1 interface by passing both arguments of a straight through, unchanged and
 * in the same order.
 */
package app.callbacks2;

import yads.ao;
import yads.g73;
import yads.qm1;
import yads.ym1;

/** Delegates callbacks to the listener. */
public final class DelegatingListener implements qm1 {
  public final ym1 listener;

  public DelegatingListener(ym1 listener) {
    this.listener = listener;
  }

  @Override
  public final void a(ao source, g73 payload) {
    listener.a(source, payload);
  }
}
