/*
 * Writes numbers as unsigned decimal strings. Each value goes through writeText when quoted is set
 * and through writeString otherwise. Bytes, shorts and ints are masked so that negative inputs
 * come out as their unsigned value. Negative longs go through a digit-by-digit unsigned
 * conversion.
 */
package app.codec2;

import app.editor.ValueWriter;

public final class QuotedNumberWriter extends ValueWriter {
    public final boolean quoted;

    public QuotedNumberWriter(ValueSink sink, boolean quoted) {
        super(sink, 7);
        this.quoted = quoted;
    }

    @Override // app.editor.ValueWriter
    public final void writeByte(byte value) {
        if (this.quoted) {
            // Masking with 255 turns a byte of -1 into 255.
            writeText(String.valueOf(value & 255));
        } else {
            writeString(String.valueOf(value & 255));
        }
    }

    @Override // app.editor.ValueWriter
    public final void writeInt(int value) {
        if (this.quoted) {
            // Masking with 0xFFFFFFFF as a long gives the unsigned int value, so -1 is written as
            // 4294967295.
            writeText(Long.toString(4294967295L & value, 10));
        } else {
            writeString(Long.toString(4294967295L & value, 10));
        }
    }

    @Override // app.editor.ValueWriter
    public final void writeLong2(long value) {
        String string;
        boolean quoted = this.quoted;
        int radix = 10;
        if (!quoted) {
            if (value == 0) {
                string = "0";
            } else if (value > 0) {
                string = Long.toString(value, 10);
            } else {
                // Negative values are written as unsigned decimals
                int pos = 63;
                char[] digits = new char[64];
                // Read as unsigned, a negative long is larger than Long.MAX_VALUE. Shifting it
                // right by one without sign and then dividing by 5 equals unsigned division by 10,
                // and value minus 10 times the quotient is the last digit. Example: -1 is
                // 18446744073709551615 unsigned, the quotient is 1844674407370955161, and 10 times
                // that wraps to -6, so the last digit is -1 - (-6) = 5.
                long quotient = (value >>> 1) / 5;
                digits[63] = Character.forDigit((int) (value - (10 * quotient)), 10);
                // The remaining quotient is positive, so ordinary signed division produces the
                // higher digits, filled right to left from pos.
                while (quotient > 0) {
                    pos--;
                    digits[pos] = Character.forDigit((int) (quotient % radix), radix);
                    quotient /= radix;
                    radix = 10;
                }
                // The digits sit in slots pos through 63, and 64 slots are more than the 20 digits
                // an unsigned long can need.
                string = new String(digits, pos, 64 - pos);
            }
            writeString(string);
            return;
        }
        // The quoted branch repeats the same conversion and emits the result through writeText.
        if (value == 0) {
            string = "0";
        } else if (value > 0) {
            string = Long.toString(value, 10);
        } else {
            // Negative values are written as unsigned decimals
            int pos2 = 63;
            char[] digits2 = new char[64];
            long quotient2 = (value >>> 1) / 5;
            digits2[63] = Character.forDigit((int) (value - (10 * quotient2)), 10);
            while (quotient2 > 0) {
                pos2--;
                digits2[pos2] = Character.forDigit((int) (quotient2 % radix), radix);
                quotient2 /= radix;
                radix = 10;
            }
            string = new String(digits2, pos2, 64 - pos2);
        }
        writeText(string);
    }

    @Override // app.editor.ValueWriter
    public final void writeShort(short value) {
        if (this.quoted) {
            // Masking with 65535 turns a short of -1 into 65535.
            writeText(String.valueOf(value & 65535));
        } else {
            writeString(String.valueOf(value & 65535));
        }
    }
}
