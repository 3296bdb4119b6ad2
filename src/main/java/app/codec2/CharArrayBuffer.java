/*
 * Exposes a char array as a CharSequence whose length is the public count field, which starts at
 * the full array length. charAt reads the array directly, while subSequence and toString build
 * their results through R9.u_2.w0.
 */
package app.codec2;

public final class CharArrayBuffer implements CharSequence {
    public final char[] chars;
    public int count;

    public CharArrayBuffer(char[] chars) {
        this.chars = chars;
        this.count = chars.length;
    }

    @Override // java.lang.CharSequence
    public final char charAt(int index) {
        return this.chars[index];
    }

    @Override // java.lang.CharSequence
    public final int length() {
        return this.count;
    }

    @Override // java.lang.CharSequence
    public final CharSequence subSequence(int startIndex, int endIndex) {
        // An endIndex past count is clamped to count, and startIndex is passed on unchanged.
        int min = Math.min(endIndex, this.count);
        return R9.u_2.w0(this.chars, startIndex, min);
    }

    @Override // java.lang.CharSequence
    public final String toString() {
        int i = this.count;
        int min = Math.min(i, i);
        return R9.u_2.w0(this.chars, 0, min);
    }
}
