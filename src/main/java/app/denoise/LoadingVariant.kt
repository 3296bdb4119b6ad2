package app.denoise

/** What the de-noise preview plays: the picked file or its de-noised rendering. */
enum class LoadingVariant {
    ORIGINAL,
    DENOISED,
}
