package app.ui

/** A feature that a rewarded ad or the purchase unlocks (the purpose of an unlock dialog). */
enum class UnlockFeature {
    WatermarkRemove,
    ThousandEightyUnlock,
    FilterUnlock,
    DenoiseUnlock,
    CanvasPatternUnlock,
}
