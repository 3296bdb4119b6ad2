/*
 * Reads one bit of a packed int flags value as a Boolean.
 */
package app.flags;

public final class BooleanFlagField extends FlagField {
  /**
   * Tests only the bit at offset and ignores bitWidth; with offset 3, flags 0b1000 gives true.
   */
  public final Boolean getBooleanFlag(int flags) {
    return (flags & (1 << this.offset)) != 0;
  }
  public BooleanFlagField(int offset, int bitWidth) {
    super(offset, bitWidth);
  }
}
