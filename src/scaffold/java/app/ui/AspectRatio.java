// SCAFFOLD: stands for src/main/java/app/ui/AspectRatio.java (the canvas ratio) until the editor's canvas
// job brings it in; the members the video exporter uses, on its filters path only.
package app.ui;

public final class AspectRatio {
    public static final AspectRatio INSTANCE = new AspectRatio();

    public double getAspectRatio() {
        return 1.0;
    }
}
