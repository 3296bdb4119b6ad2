/*
 * Shared IntValue holding 1, available through the INSTANCE field.
 */
package app.codec2;

public final class OneIntValue extends IntValue {
    public static final OneIntValue INSTANCE = new OneIntValue(1);

    public OneIntValue(int i) {
        super(i);
    }
}
