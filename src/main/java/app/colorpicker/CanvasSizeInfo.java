/*
 * An immutable canvas aspect option: ratioX:ratioY gives the shape, id gives the option's position
 * in EditorPresets.canvasSizes, and canvasSize is a code that toString turns into a label.
 * Equality and hashing use all four fields, so two separately built options with the same values
 * are equal.
 */
package app.colorpicker;

public final class CanvasSizeInfo {
    public final int id;
    public final float ratioX;
    public final float ratioY;
    /**
     * Codes 1 to 9 have labels in toString; code 9 is ORIGINAL, which
     * EditorPresets.originalCanvasSize searches for.
     */
    public final int canvasSize;

    public CanvasSizeInfo(float ratioX_, float ratioY_, int id_, int canvasSize_) {
        id = id_;
        ratioX = ratioX_;
        ratioY = ratioY_;
        canvasSize = canvasSize_;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CanvasSizeInfo)) return false;
        CanvasSizeInfo wp = (CanvasSizeInfo) other;
        if (this.id != wp.id) return false;
        if (Float.compare(this.ratioX, wp.ratioX) != 0) return false;
        if (Float.compare(this.ratioY, wp.ratioY) != 0) return false;
        return this.canvasSize == wp.canvasSize;
    }

    @Override
    public int hashCode() {
        // Each field is folded into a running value that is multiplied by 31, so swapping the
        // values of two fields changes the hash.
        int result = Integer.hashCode(id) * 31;
        result = (Float.hashCode(ratioX) + result) * 31;
        result = (Float.hashCode(ratioY) + result) * 31;
        result = Integer.hashCode(canvasSize) + result;
        return result;
    }

    @Override
    public String toString() {
        String labelStr;
        switch (canvasSize) {
            case 1: labelStr = "SIXTEEN_NINE_16_9"; break;
            case 2: labelStr = "NINE_SIXTEEN_9_16"; break;
            case 3: labelStr = "ONE_ONE_1_1"; break;
            case 4: labelStr = "FOUR_THREE_4_3"; break;
            case 5: labelStr = "THREE_FOUR_3_4"; break;
            case 6: labelStr = "TWO_ONE_2_1"; break;
            case 7: labelStr = "TWO_POINT_THREE_FIVE_ONE_2_35_1"; break;
            case 8: labelStr = "ONE_POINT_EIGHT_FIVE_ONE_1_85_1"; break;
            case 9: labelStr = "ORIGINAL"; break;
            // A code outside 1 to 9 prints as the text null rather than throwing.
            default: labelStr = "null"; break;
        }
        return "CanvasSizeInfo(id=" + id + ", ratioX=" + ratioX + ", ratioY=" + ratioY + ", canvasSize=" + labelStr + ")";
    }
}
