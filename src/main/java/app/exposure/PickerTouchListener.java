package app.exposure;

/** The host of the AI effect strip's adapter, which hands it the holds on its effects (VideoTrimAiFragment). */
public interface PickerTouchListener {
}
