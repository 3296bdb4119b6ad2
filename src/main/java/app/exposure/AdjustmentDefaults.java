/*
 * Static tables of per-adjustment float values, with one slot per AdjustmentType constant, filled
 * once when the class initializes.
 */
package app.exposure;

public abstract class AdjustmentDefaults {
    public static final float[] identityValues;
    public static final float[] currentValues;
    public static final float[] resetValues;
    public static final float[] zeroValues;
    public static AdjustmentType selectedCurve;

    /**
     * Writes identity values into slots 0 to 8, so AdjustmentType needs at least nine constants or
     * class initialization fails with ArrayIndexOutOfBoundsException; currentValues and
     * resetValues then copy every slot.
     */
    public static void initDefaults() {
        AdjustmentType exposureType = AdjustmentType.Exposure;
        identityValues[0] = 0.0F;
        identityValues[1] = 1.0F;
        identityValues[2] = 1.0F;
        identityValues[3] = 1.0F;
        identityValues[4] = 0.0F;
        identityValues[5] = 0.0F;
        identityValues[6] = 0.0F;
        identityValues[7] = 0.0F;
        identityValues[8] = 0.0F;

        for (int i = 0; i < currentValues.length; ++i) {
            currentValues[i] = identityValues[i];
            resetValues[i] = identityValues[i];
        }

    }

    static {
        // All arrays are allocated before initDefaults runs, because it writes into them;
        // zeroValues keeps Java's default zeros.
        identityValues = new float[AdjustmentType.values().length];
        currentValues = new float[AdjustmentType.values().length];
        resetValues = new float[AdjustmentType.values().length];
        zeroValues = new float[AdjustmentType.values().length];
        selectedCurve = AdjustmentType.Exposure;
        initDefaults();
    }

}
