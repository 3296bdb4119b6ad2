package app.exposure

import com.cyvitix.addmusictovideos.R

/** The picture adjustments of the editors' adjust panel, in the order of AdjustmentDefaults' value arrays. */
enum class AdjustmentType(val labelRes: Int) {
    Exposure(R.string.adjust_exposure), Contrast(R.string.adjust_contrast), Saturation(R.string.adjust_saturation),
    Gamma(R.string.adjust_gamma), Highlights(R.string.adjust_highlights), Shadows(R.string.adjust_shadows),
    Warmth(R.string.adjust_warmth), Tint(R.string.adjust_tint), Sharpness(R.string.adjust_sharpness)
}
