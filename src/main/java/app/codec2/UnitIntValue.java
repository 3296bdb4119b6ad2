/*
 * Shared IntValue holding 1, available through the INSTANCE field.
 */
package app.codec2;

public final class UnitIntValue extends IntValue {
    public static final UnitIntValue INSTANCE = new UnitIntValue(1);

    public UnitIntValue(int i) {
        super(i);
    }
}
