package app.media2

import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import app.color.ColorTint
import app.gl.filter.EchoFilterProgram
import app.gl.filter.EffectBlendProgram
import app.gl.filter.OutlineEffectProgram
import app.gl2.BlankShaderSource
import app.gl2.DiscoEffectProgram
import app.gl2.EmptyShaderSource
import app.gl2.FrameListSource
import app.gl2.ListSource
import app.gl2.OrbEffectSource
import app.gl2.PathList
import app.gl2.RenderTargetMode
import app.gl2.SequenceList
import app.gl2.TextureSourceList
import app.media3.FileUtils2
import app.programs.GlowProgram
import app.programs.GrainProgram
import app.programs.HistoryEffectProgram
import app.programs.LayeredGlowProgram
import app.programs.OutlineSparkle
import app.tasks2.BlendParams
import app.tasks2.BlurParams
import app.tasks2.DrawTask
import app.tasks2.FloatPixelLatchEffect
import app.tasks2.InputOutputParams
import app.tasks2.MaskParams
import app.tasks2.OverlayParams
import app.tasks2.StarParams
import app.tasks2.TexturePair
import app.tasks2.TripleTextureParams
import app.video.editor.AppState
import app.watermark.GlContext
import app.watermark.GlTexture

/**
 * The AI-effect frame renderer, moved here from MathUtils.kt's companion unchanged (with the two
 * programs it keeps): it needs the GL effect programs, which are not in the build yet, so this file
 * stays out of it (excluded-sources.txt) while the rest of MathUtils builds. Its callers name it
 * MathUtils.renderWithMask / MathUtils.blend.
 */
object EffectFrames {
    @JvmField
    var sparkleEffect: OutlineSparkle? = null
    @JvmField
    var glowEffect: GlowProgram? = null

    @JvmStatic
    fun drawEffectFrame(inputTexture: GlTexture, outputTexture: GlTexture, timeUs: Long, context: AppCompatActivity, drawCounter: Int) {
        val state = AppState.instance
        val effectType = state.effectType
        BitmapFactory.Options().inScaled = false

        when (com.airbnb.lottie.v_2.c(effectType)) {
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
                    MathUtils.decodeBitmapFile(FileUtils2.getEffectsPath(context) + polygonConfig.sequence[index.toInt()])
                }
                com.bumptech.glide.e.E(bitmap, polygonShader.frameTextureIds[0], 2)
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
                val backPath = FileUtils2.getEffectsPath(context) + starAeData.backFrames[frameIndex] + ".png"
                val outlineData_star = state.effectProgram as LayeredGlowProgram
                
                val backBitmap = MathUtils.decodeBitmapFile(backPath)
                com.bumptech.glide.e.E(backBitmap, outlineData_star.backTextureIds[0], 2)
                if (!outlineData_star.isSized) outlineData_star.setSize(backBitmap!!.width, backBitmap.height)
                backBitmap!!.recycle()

                val frontBitmap = MathUtils.decodeBitmapFile(context.filesDir.absolutePath + starAeData.frontFrames[frameIndex] + ".png")
                com.bumptech.glide.e.E(frontBitmap, outlineData_star.frontTextureIds[0], 3)
                frontBitmap!!.recycle()
                outlineData_star.draw(TexturePair(inputTexture, outputTexture), drawCounter)
            }
            6 -> {
                synchronized(GlContext.current.lock) {
                    val shootingStarData = state.effectSource as ListSource
                    val outlineData = state.effectProgram as OutlineEffectProgram
                    System.currentTimeMillis()
                    // Fixed 7,000 ms loop, so the index runs from 0 to 209 and items needs at
                    // least 210 entries.
                    val frameIndex = timeUs / 1000L % 7000L * 30L / 1000L

                    // Pass 1: mask
                    val sparkleMode = RenderTargetMode(2)
                    val maskParams = MaskParams(outlineData.maskTarget.framebufferIds[0], outputTexture, state.outputWidth, state.outputHeight)
                    // Created and set up on the first frame of this effect, then kept in the
                    // companion and reused for every later frame.
                    if (sparkleEffect == null) {
                        val created = OutlineSparkle(state.glVersion)
                        sparkleEffect = created
                        created.setup(sparkleMode)
                    }
                    sparkleEffect!!.draw(maskParams, drawCounter)

                    // Pass 2: glow
                    val glowMode = RenderTargetMode(1)
                    // The glow pass samples maskTarget's texture, so it must run after pass 1
                    // has written it.
                    val blurParams = BlurParams(
                        outlineData.maskTarget.textureIds[0],
                        outlineData.glowTarget.framebufferIds[0],
                        state.outputWidth.toFloat(),
                        state.outputHeight.toFloat(),
                        6,
                        ColorTint(1f, 1f, 1f, 1f, 0)
                    )
                    if (glowEffect == null) {
                        val created = GlowProgram(state.glVersion)
                        glowEffect = created
                        created.setup(glowMode)
                    }
                    glowEffect!!.draw(blurParams, drawCounter)

                    // Pass 3: star frame overlay
                    val bitmap = MathUtils.decodeAssetBitmap(context, "effect_resources/stars/" + shootingStarData.items[frameIndex.toInt()] + ".png")
                    com.bumptech.glide.e.E(bitmap, outlineData.starTextureIds[0], 2)
                    bitmap!!.recycle()
                    val starParams = StarParams(4)
                    starParams.sourceTexture = inputTexture
                    starParams.width = state.outputWidth
                    starParams.height = state.outputHeight
                    outlineData.draw(starParams, drawCounter)
                }
            }
            7 -> {
                val goldGrainData = state.effectSource as TextureSourceList
                // Fixed 3,000 ms loop, so the index runs from 0 to 89 and textures needs at
                // least 90 entries.
                val targetGrainFrame = timeUs / 1000L % 3000L * 30L / 1000L
                val goldGrainShader = state.effectProgram as GrainProgram
                
                val bitmap = MathUtils.decodeAssetBitmap(context, "effect_resources/goldgrain/" + goldGrainData.textures[targetGrainFrame.toInt()] + ".png")
                com.bumptech.glide.e.E(bitmap, goldGrainShader.grainTextureIds[0], 0)
                bitmap!!.recycle()
                
                synchronized(GlContext.current.lock) {
                    goldGrainShader.blurPipeline.render(outputTexture, goldGrainShader.blurTarget.framebufferIds[0], goldGrainShader.blurWidth, goldGrainShader.blurHeight)
                }

                // The composite samples blurTarget, which the previous block has just rendered
                // into.
                synchronized(GlContext.current.lock) {
                    val blurComposite = goldGrainShader.blurTarget
                    goldGrainShader.draw(TexturePair(inputTexture, blurComposite), drawCounter)
                }
            }
            8 -> {
                val discoTimeoutData = state.effectSource as FrameListSource
                // Fixed 2,500 ms loop, so the index runs from 0 to 74 and frames needs at
                // least 75 entries.
                val targetDiscoFrame = timeUs / 1000L % 2500L * 30L / 1000L
                val discoShader = state.effectProgram as DiscoEffectProgram

                val bitmap = MathUtils.decodeAssetBitmap(context, "effect_resources/disco/" + discoTimeoutData.frames[targetDiscoFrame.toInt()] + ".png")
                com.bumptech.glide.e.E(bitmap, discoShader.lightTextureIds[0], 0)
                bitmap!!.recycle()
                
                synchronized(GlContext.current.lock) {
                    // 1. Mask of the output frame
                    val maskPass = discoShader.maskPass
                    val maskFramebuffer = discoShader.maskTarget.framebufferIds[0]
                    val maskParams = MaskParams(maskFramebuffer, outputTexture, discoShader.frameWidth, discoShader.frameHeight)
                    maskPass.draw(maskParams, discoShader.maskTarget.framebufferIds[0])
                }

                synchronized(GlContext.current.lock) {
                    // 2. Soft blur of the mask
                    val blurPass = discoShader.blurPass
                    val softFramebuffer = discoShader.softBlurTarget.framebufferIds[0]
                    val blurParams = BlurParams(discoShader.maskTarget.textureIds[0], softFramebuffer, discoShader.frameWidth.toFloat(), discoShader.frameHeight.toFloat(), 20, ColorTint(0.5f, 0.5f, 0.5f, 0.5f, 0))
                    blurPass.draw(blurParams, softFramebuffer)
                }

                // Both blurs read the same mask and write separate targets, differing only in
                // tint strength. The composite below needs both targets filled.
                synchronized(GlContext.current.lock) {
                    // 3. Full-strength blur of the mask
                    val blurPass = discoShader.blurPass
                    val sharpFramebuffer = discoShader.sharpBlurTarget.framebufferIds[0]
                    val blurParams = BlurParams(discoShader.maskTarget.textureIds[0], sharpFramebuffer, discoShader.frameWidth.toFloat(), discoShader.frameHeight.toFloat(), 20, ColorTint(1f, 1f, 1f, 1f, 0))
                    blurPass.draw(blurParams, sharpFramebuffer)
                }

                synchronized(GlContext.current.lock) {
                    // 4. Composite
                    val softTexture = discoShader.softBlurTarget
                    val sharpTexture = discoShader.sharpBlurTarget
                    val compositeParams = TripleTextureParams(4)
                    compositeParams.sourceTexture = inputTexture
                    compositeParams.softTexture = softTexture
                    compositeParams.sharpTexture = sharpTexture
                    discoShader.draw(compositeParams, drawCounter)
                }
            }
            9 -> {
                val customPinktestEffectData = state.effectSource as PathList
                // Fixed 2,000 ms loop, so the index runs from 0 to 59 and paths needs at least
                // 60 entries.
                val targetPinkFrame = timeUs / 1000L % 2000L * 30L / 1000L
                val customPinktestShader = state.effectProgram as FloatPixelLatchEffect
                
                val bitmap = MathUtils.decodeAssetBitmap(context, "effect_resources/pinkglow/" + customPinktestEffectData.paths[targetPinkFrame.toInt()] + ".png")
                com.bumptech.glide.e.E(bitmap, customPinktestShader.glowTextureIds[0], 0)
                bitmap!!.recycle()

                synchronized(GlContext.current.lock) {
                    // 1. Mask of the output frame
                    val maskPass = customPinktestShader.maskPass
                    val maskFramebuffer = customPinktestShader.maskTarget.framebufferIds[0]
                    val maskParams = MaskParams(maskFramebuffer, outputTexture, customPinktestShader.frameWidth, customPinktestShader.frameHeight)
                    maskPass.draw(maskParams, customPinktestShader.maskTarget.framebufferIds[0])
                }

                synchronized(GlContext.current.lock) {
                    // 2. Blur of the mask
                    val blurPass = customPinktestShader.blurPass
                    val blurFramebuffer = customPinktestShader.blurTarget.framebufferIds[0]
                    val blurParams = BlurParams(customPinktestShader.maskTarget.textureIds[0], blurFramebuffer, customPinktestShader.frameWidth.toFloat(), customPinktestShader.frameHeight.toFloat(), 22, ColorTint(0.5f, 0.5f, 0.5f, 0.5f, 0))
                    blurPass.draw(blurParams, blurFramebuffer)
                }

                synchronized(GlContext.current.lock) {
                    // 3. Composite
                    val blurTexture = customPinktestShader.blurTarget
                    val overlayParams = OverlayParams(4)
                    overlayParams.sourceTexture = inputTexture
                    overlayParams.glowTexture = blurTexture
                    customPinktestShader.draw(overlayParams, drawCounter)
                }
            }
            10 -> {
                val historyEffectData = state.effectSource as BlankShaderSource
                val historyEffectShader = state.effectProgram as HistoryEffectProgram

                // Once 12 frames are stored, the delayed layer reads index 5 and the oldest
                // reads index 11. Because the newest copy is added at the front after drawing,
                // at frame n these are frames n-6 and n-12. Before that, both layers fall back
                // to the current frame.
                synchronized(GlContext.current.lock) {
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
                synchronized(GlContext.current.lock) {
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
