/*
 * Holds a List of values; EMPTY is one shared holder over EmptyList.INSTANCE.
 */
package app.flags;

import java.util.List;

import app.collections.EmptyList;

public final class ListValueHolder {
  public static final ListValueHolder EMPTY = new ListValueHolder(EmptyList.INSTANCE);
  public final List values;
  public ListValueHolder(List values) {
    this.values = values;
  }
}
