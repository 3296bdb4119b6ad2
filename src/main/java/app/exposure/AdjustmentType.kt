package app.exposure

/** The picture adjustments of the editors' adjust panel, in the order of AdjustmentDefaults' value arrays. */
enum class AdjustmentType {
    Exposure, Contrast, Saturation, Gamma, Highlights, Shadows, Warmth, Tint, Sharpness
}
