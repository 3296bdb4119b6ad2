package app.media2

import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import app.gl.filter.BlurProgram
import app.gl.filter.EchoFilterProgram
import app.gl.filter.EffectBlendProgram
import app.gl.filter.TrailProgram
import app.gl2.BlankShaderSource
import app.gl2.EmptyShaderSource
import app.gl2.OrbEffectSource
import app.gl2.SequenceList
import app.tasks2.BlendParams
import app.draw.DrawTask
import app.tasks2.InputOutputParams
import app.tasks2.TexturePair
import app.video.editor.AppState
import app.gl.GlContext
import app.gl.GlTexture

/**
 * The AI-effect frame renderer, moved here from MathUtils.kt's companion (its callers name it
 * MathUtils.renderWithMask / MathUtils.blend): it draws the current range's effect with the program
 * and source AppState.initRenderer made for its type. Types 7 to 10, which no effect of the strip
 * has, drew with programs of another version (sparkle, grain, disco, pink glow) and are gone.
 */
object EffectFrames {
    @JvmStatic
    fun drawEffectFrame(inputTexture: GlTexture, outputTexture: GlTexture, timeUs: Long, context: AppCompatActivity, drawCounter: Int) {
        val state = AppState.instance
        val effectType = state.effectType
        BitmapFactory.Options().inScaled = false

        when (effectType - 1) {
            1, 12, 13, 14, 15 -> {
                // Image sequence looped at 30 fps
                val polygonConfig = state.effectSource as SequenceList
                // Loop length at 30 fps is size * 1000 / 30 ms. For example, 45 images give
                // 1,500 ms, and timeUs 2,100,000 gives 2,100 % 1,500 = 600 ms, so index 600 *
                // 30 / 1000 = 18. Integer truncation keeps the index below size. An empty
                // sequence makes the % throw ArithmeticException.
                val totalDurationMs = polygonConfig.sequence.size * 1000 / 30
                val index = timeUs / 1000L % totalDurationMs * 30L / 1000L
                val polygonShader = state.effectProgram as EffectBlendProgram
                // Frames are read from assets only when effectType is 2; otherwise they come
                // from the effects directory.
                val bitmap = if (effectType == 2) {
                    MathUtils.decodeAssetBitmap(context, "effect_resources/polygon/" + polygonConfig.sequence[index.toInt()])
                } else {
                    MathUtils.decodeBitmapFile(context.filesDir.absolutePath + polygonConfig.sequence[index.toInt()])
                }
                com.bumptech.glide.e.E(bitmap, polygonShader.textureIds[0], 2)
                // The program is sized once, from the first decoded frame; later frames do not
                // resize it.
                if (!polygonShader.isSized) polygonShader.setSize(bitmap!!.width, bitmap.height)
                bitmap!!.recycle()
                val blendParams = BlendParams(4)
                blendParams.targetTexture = outputTexture
                blendParams.sourceTexture = inputTexture
                polygonShader.draw(blendParams, drawCounter)
            }

            2, 3, 4, 5 -> {
                val starAeData = state.effectSource as OrbEffectSource
                // Same 30 fps math over backFrames. frontFrames is read at the same index, so
                // it needs at least as many entries.
                val totalAeGlowAnimDurationMs = starAeData.backFrames.size * 1000 / 30
                val glowFrameIndex = timeUs / 1000L % totalAeGlowAnimDurationMs * 30L / 1000L
                val frameIndex = glowFrameIndex.toInt()
                val backPath = context.filesDir.absolutePath + starAeData.backFrames[frameIndex] + ".png"
                val outlineData_star = state.effectProgram as BlurProgram
                
                val backBitmap = MathUtils.decodeBitmapFile(backPath)
                com.bumptech.glide.e.E(backBitmap, outlineData_star.backTextureIds[0], 2)
                if (!outlineData_star.isSized) outlineData_star.setSize(backBitmap!!.width, backBitmap.height)
                backBitmap!!.recycle()

                val frontBitmap = MathUtils.decodeBitmapFile(context.filesDir.absolutePath + starAeData.frontFrames[frameIndex] + ".png")
                com.bumptech.glide.e.E(frontBitmap, outlineData_star.frontTextureIds[0], 3)
                frontBitmap!!.recycle()
                outlineData_star.draw(TexturePair(inputTexture, outputTexture), drawCounter)
            }
            10 -> {
                val historyEffectData = state.effectSource as BlankShaderSource
                val historyEffectShader = state.effectProgram as TrailProgram

                // Once 12 frames are stored, the delayed layer reads index 5 and the oldest
                // reads index 11. Because the newest copy is added at the front after drawing,
                // at frame n these are frames n-6 and n-12. Before that, both layers fall back
                // to the current frame.
                synchronized(GlContext.instance.lock) {
                    if (historyEffectShader.outputHistory.size < 12) {
                        historyEffectShader.oldestOutput = outputTexture
                        historyEffectShader.delayedOutput = outputTexture
                        historyEffectShader.oldestInput = inputTexture
                        historyEffectShader.delayedInput = inputTexture
                    } else {
                        historyEffectShader.delayedOutput = historyEffectShader.outputHistory[5]
                        historyEffectShader.oldestOutput = historyEffectShader.outputHistory[11]
                        historyEffectShader.delayedInput = historyEffectShader.inputHistory[5]
                        historyEffectShader.oldestInput = historyEffectShader.inputHistory[11]
                    }
                    historyEffectShader.draw(InputOutputParams(inputTexture, outputTexture), drawCounter)
                    System.currentTimeMillis()
                    System.currentTimeMillis()
                    // Keep copies of this frame for the delayed layers
                    val inputCopy = GlTexture.create(historyEffectShader.frameWidth, historyEffectShader.frameHeight)
                    val outputCopy = GlTexture.create(historyEffectShader.frameWidth, historyEffectShader.frameHeight)
                    historyEffectShader.copyPass.draw(DrawTask(inputTexture), inputCopy.framebufferIds[0])
                    historyEffectShader.copyPass.draw(DrawTask(outputTexture), outputCopy.framebufferIds[0])
                    if (historyEffectShader.inputHistory.size >= 12) historyEffectShader.inputHistory.pollLast().release()
                    if (historyEffectShader.outputHistory.size >= 12) historyEffectShader.outputHistory.pollLast().release()
                    historyEffectShader.inputHistory.addFirst(inputCopy)
                    historyEffectShader.outputHistory.addFirst(outputCopy)
                    historyEffectShader.inputHistory.size
                    historyEffectShader.outputHistory.size
                }
            }
            11 -> {
                val echoEffectData = state.effectSource as EmptyShaderSource
                val echoEffectShader = state.effectProgram as EchoFilterProgram

                // Same scheme with a depth of 6: index 5 is the frame from six frames earlier,
                // and evicted copies are released.
                if (echoEffectShader.inputHistory.size < 6) {
                    echoEffectShader.echoInput = inputTexture
                    echoEffectShader.echoOutput = outputTexture
                } else {
                    echoEffectShader.echoInput = echoEffectShader.inputHistory[5]
                    echoEffectShader.echoOutput = echoEffectShader.outputHistory[5]
                }
                synchronized(GlContext.instance.lock) {
                    echoEffectShader.draw(InputOutputParams(inputTexture, outputTexture), drawCounter)
                    System.currentTimeMillis()
                    val inputCopy = GlTexture.create(echoEffectShader.frameWidth, echoEffectShader.frameHeight)
                    val outputCopy = GlTexture.create(echoEffectShader.frameWidth, echoEffectShader.frameHeight)
                    echoEffectShader.copyPass.draw(DrawTask(inputTexture), inputCopy.framebufferIds[0])
                    echoEffectShader.copyPass.draw(DrawTask(outputTexture), outputCopy.framebufferIds[0])
                    if (echoEffectShader.inputHistory.size >= 6) echoEffectShader.inputHistory.pollLast().release()
                    if (echoEffectShader.outputHistory.size >= 6) echoEffectShader.outputHistory.pollLast().release()
                    echoEffectShader.inputHistory.addFirst(inputCopy)
                    echoEffectShader.outputHistory.addFirst(outputCopy)
                    System.currentTimeMillis()
                }
            }
            else -> {
            }
        }
    }
}
