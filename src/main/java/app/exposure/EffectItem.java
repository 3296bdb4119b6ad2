/*
 * Immutable pair of a row's label and its GIF file name.
 */
package app.exposure;

public final class EffectItem {
    public final String label;
    public final String fileName;

    public EffectItem(String label, String fileName) {
        this.label = label;
        this.fileName = fileName;
    }
}
