// Stand-in for uCrop's crop screen (see UCrop.kt): crops the middle of the input image to the asked aspect ratio,
// scales it to fit the largest result size, writes it as JPEG to the output uri and answers RESULT_OK with that uri;
// an image it can't read or write answers UCrop.RESULT_ERROR.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.IOException

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = UCrop.getOutput(intent)
        try {
            val input: Uri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)!!
            val image = contentResolver.openInputStream(input)!!.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("not an image: $input")
            val cropped = crop(image, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
            val result = fit(cropped, intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0))
            contentResolver.openOutputStream(output!!)!!.use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    /** The largest middle part of [image] at the ratio [x]:[y] (the whole image without a ratio). */
    private fun crop(image: Bitmap, x: Float, y: Float): Bitmap {
        if (x <= 0f || y <= 0f) return image
        var width = image.width
        var height = Math.round(width * y / x)
        if (height > image.height) {
            height = image.height
            width = Math.round(height * x / y)
        }
        return Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
    }

    /** [image] scaled down, keeping its ratio, to at most [maxWidth] x [maxHeight] (0: no bound). */
    private fun fit(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var scale = 1f
        if (maxWidth > 0) scale = minOf(scale, maxWidth.toFloat() / image.width)
        if (maxHeight > 0) scale = minOf(scale, maxHeight.toFloat() / image.height)
        if (scale >= 1f) return image
        return Bitmap.createScaledBitmap(image, maxOf(1, Math.round(image.width * scale)), maxOf(1, Math.round(image.height * scale)), true)
    }
}
