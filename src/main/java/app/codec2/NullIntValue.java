/*
 * Shared IntValue holding 0, available through the INSTANCE field.
 */
package app.codec2;

public final class NullIntValue extends IntValue {
    public static final NullIntValue INSTANCE = new NullIntValue(0);

    public NullIntValue(int i) {
        super(i);
    }
}
