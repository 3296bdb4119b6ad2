/*
 * Shared IntValue holding 0, available through the INSTANCE field.
 */
package app.codec2;

public final class ZeroIntValue extends IntValue {
    public static final ZeroIntValue INSTANCE = new ZeroIntValue(0);

    public ZeroIntValue(int i) {
        super(i);
    }
}
