/*
 * Orders Map.Entry objects by ascending Integer value; for example, values 3 and 5 give -2, so the
 * first entry sorts earlier, and non-Integer values raise ClassCastException.
 */
package app.registry;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Serializable, Comparator {
  @Override
  public int compare(Object object, Object object2) {
    return ((Integer) ((Map.Entry) object).getValue()).intValue()
        - ((Integer) ((Map.Entry) object2).getValue()).intValue();
  }
}
