/*
 * Reads a multi-bit field from a packed int and maps the number found there to the matching
 * EnumEntry. The field width is derived from the number of entries, and the result is looked up by
 * each entry's getNumber.
 */
package app.flags;

import app.proto.EnumEntry;

public final class EnumFlagField extends FlagField {
  public final EnumEntry[] entries;
  public EnumFlagField(int offset, EnumEntry[] enumEntries) {
    // The width is just wide enough to hold the highest entry index.
    super(offset, bitWidthOf(enumEntries));
    this.entries = enumEntries;
  }

  public final Object getEnumValue(int flags) {
    int mask = (1 << this.bitWidth) - 1;
    // Masks the field in place, then shifts it down; with offset 2, width 3 and flags 0b10100, the
    // mask becomes 0b11100 and the value is 0b101, which is 5.
    int valueInt = (flags & (mask << this.offset)) >> this.offset;
    for (Object entry : this.entries) {
      if (((EnumEntry) entry).getNumber() == valueInt) {
        return entry;
      }
    }
    // A value that matches no entry number gives null.
    return null;
  }

  private static int bitWidthOf(EnumEntry[] enumEntries) {
    if (enumEntries == null) {
      throw new IllegalArgumentException(
          "Argument for @NotNull parameter 'enumEntries' of kotlin/reflect/jvm/internal/impl/metadata/deserialization/Flags$EnumLiteFlagField.bitWidth must not be null");
    }
    int count = enumEntries.length;
    // A single entry needs one bit, because an index of 0 has no set bit for the loop to find.
    if (count == 1) {
      return 1;
    }
    // Number of bits needed to hold the highest entry index.
    int maxIndex = count - 1;
    // Finds the highest set bit of maxIndex; 5 entries give maxIndex 4 (0b100), bit 2, width 3.
    for (int bit = 31; bit >= 0; bit--) {
      if (((1 << bit) & maxIndex) != 0) {
        return bit + 1;
      }
    }
    throw new IllegalStateException("Empty enum: " + String.valueOf(enumEntries.getClass()));
  }

}
