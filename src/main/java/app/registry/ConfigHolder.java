/*
 * Holder whose constructor takes a raw key list; a null or empty list constructs normally, while a
 * non-empty one makes the constructor throw the value that v_2.b returns for its iterator.
 */
package app.registry;

import com.airbnb.lottie.v_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ConfigHolder {

  static {
    new HashMap<>();
    new HashMap<>();
  }

  public ConfigHolder(ArrayList keysList) {
    new HashMap<>();
    new HashMap<>();
    if (keysList != null) {
      Iterator it = keysList.iterator();
      if (it.hasNext()) {
        throw v_2.b(it);
      }
    }
  }
}
