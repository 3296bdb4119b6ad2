// Stand-in for Yalantis' uCrop (no registry serves it): the crop of an image to an aspect ratio. Its UCropActivity
// crops the middle of the image to the asked ratio at once (no crop frame to move), scales it down to the largest
// result size and writes it as JPEG to the output uri. Called members only.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /** The crop screen's options; only the largest result size changes this crop, the others set its controls. */
    class Options {
        internal val extras = Bundle()

        fun setHideBottomControls(hide: Boolean) {}

        fun setShowCropGrid(show: Boolean) {}

        fun setCropFrameStrokeWidth(width: Int) {}

        fun withMaxResultSize(width: Int, height: Int) {
            extras.putInt(EXTRA_MAX_SIZE_X, width)
            extras.putInt(EXTRA_MAX_SIZE_Y, height)
        }
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.extras) }

    fun withAspectRatio(x: Float, y: Float): UCrop = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    /** Starts the crop screen; its result (RESULT_OK with the output uri) comes to [launcher]. */
    fun start(context: Context, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(context, UCropActivity::class.java).putExtras(extras))
    }

    companion object {
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        const val EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        const val RESULT_ERROR = 96

        @JvmStatic
        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
