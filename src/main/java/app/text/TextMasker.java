/*
 * Helpers that return early on null or empty strings and otherwise run the alternate-character
 * mask; every method is void and stores nothing.
 */
package app.text;

import android.text.TextUtils;

import java.util.regex.Pattern;

public abstract class TextMasker
{
    /**
     * Matched against one character at a time, it accepts a digit, an ASCII letter, '|', or a
     * character from U+4E00 to U+9FA5.
     */
    public static final Pattern WORD_CHAR_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[" + "一-龥" + "]*");
    
    public static void logException(final String str, final Exception ex) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ex.getMessage();
    }
    
    public static void maskText(final String s, final String s2) {
        if (TextUtils.isEmpty(s2)) {
            return;
        }
        maskAlternateChars(s2, true);
    }
    
    // Replaces every second digit, Latin letter or CJK character with '*'; the result is not kept.
    public static void maskAlternateChars(String s, final boolean b) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (!b) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final int length = s.length();
        int n = 1;
        // A one-character string becomes a lone '*' without any pattern check.
        if (1 == length) {
            String.valueOf('*');
        }
        else {
            final StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; ++i) {
                char c = s.charAt(i);
                if (TextMasker.WORD_CHAR_PATTERN.matcher(String.valueOf(c)).matches()) {
                    // n counts only matching characters, so in "a-b-c" the letters are counted 1,
                    // 2, 3 and only b becomes '*', giving "a-*-c".
                    if (n % 2 == 0) {
                        c = '*';
                    }
                    ++n;
                }
                sb.append(c);
            }
        }
    }
    
    public static void unmaskText(final String s, final String s2) {
        if (!TextUtils.isEmpty(s2)) {
            maskAlternateChars(s2, false);
        }
    }
}
