/*
 * Describes fields packed into an int by their starting bit offset and width in bits. firstFlag
 * and flagAfter chain one-bit fields one after another.
 */
package app.flags;

public abstract class FlagField {
  public final int offset;
  public final int bitWidth;

  public FlagField(int offset, int bitWidth) {
    this.offset = offset;
    this.bitWidth = bitWidth;
  }

  public static BooleanFlagField firstFlag() {
    return new BooleanFlagField(0, 1);
  }

  public static BooleanFlagField flagAfter(FlagField previous) {
    // The new field starts where the previous one ends; offset 2 with width 3 gives offset 5.
    int offset = previous.offset + previous.bitWidth;
    return new BooleanFlagField(offset, 1);
  }
}
