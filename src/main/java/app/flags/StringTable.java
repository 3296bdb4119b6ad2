/*
 * Answers flag, name and string lookups by an integer index.
 */
package app.flags;

public interface StringTable {
  boolean hasFlag(int index);
  String nameOf(int index);
  String getString(int index);
}
