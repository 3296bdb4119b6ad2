/*
 * Immutable holder of one object; EMPTY holds null.
 */
package app.holder2;

public final class OptionalValue {
  public static final OptionalValue EMPTY = new OptionalValue(null);
  public final Object value;

  public OptionalValue(Object value) {
    this.value = value;
  }
}
