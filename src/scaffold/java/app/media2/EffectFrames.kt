// SCAFFOLD: stands for src/main/java/app/media2/EffectFrames.kt (the AI-effect frame renderer) while the
// AI-effect GL programs are not in the build; the member the video exporter calls (its AI-effect mode).
package app.media2

import androidx.appcompat.app.AppCompatActivity
import app.gl.GlTexture

object EffectFrames {
    @JvmStatic
    fun drawEffectFrame(inputTexture: GlTexture, outputTexture: GlTexture, timeUs: Long, context: AppCompatActivity, drawCounter: Int) {
    }
}
