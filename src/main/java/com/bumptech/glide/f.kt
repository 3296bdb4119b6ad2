/*
 * Collects unrelated static helpers in the companion object: text measurement, stream copying, an
 * alert dialog, time formatting, bitmap encoding and scaling, byte operations, AES-CBC decryption,
 * estimates built from speed segments, and storage and network checks. The abstract class itself
 * only has an open j that accepts any options and an abstract D that subclasses must supply.
 * Several helpers call one another: E copies through h, M validates with x, a and t pad with J, k
 * compares with g, l delegates to m, and r scales q. Both p and q read the shared speed segment
 * list on AppState.instance, and q may initialise that timeline first.
 */
package com.bumptech.glide

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Base64
import android.util.Base64OutputStream
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper

import androidx.fragment.app.FragmentActivity

import app.exposure.DismissDialogListener
import app.ui.videoplayer.DialogClickListener
import app.video.editor.AppState
import app.video.editor.SpeedSegment
import com.bumptech.glide.load.Options
import com.cyvitix.addmusictovideos.R

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.IOException
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.math.max

public abstract class f {

    /**
     * Default returns true for any options, so subclasses that do not override it accept
     * everything.
     */
    public open fun j(options: Options): Boolean {
        return true
    }

    public abstract fun D(msg: String)

    public companion object {
        @JvmStatic
        public fun C(text: String, textSize: Float): Rect {
            val paint = Paint()
            val rect = Rect()
            paint.setTextSize(textSize)
            paint.getTextBounds(text, 0, text.length, rect)
            paint.reset()
            return rect
        }

        @JvmStatic
        public fun E(`in`: InputStream): ByteArray {
            // The starting capacity is the larger of the default buffer size and the stream's
            // available() hint, so small streams do not start with a tiny array. The input stream
            // is read to its end but is not closed here.
            val out = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, `in`.available()))
            h(`in`, out, DEFAULT_BUFFER_SIZE)
            return out.toByteArray()
        }

        /**
         * Create a title/message/button dialog with generic theme
         *
         * @param ctx activity context
         * @param message dialog message
         * @param theme theme style
         */
        @JvmStatic
        public fun G(ctx: FragmentActivity, message: String, theme: Int) {
            val builder = AlertDialog.Builder(
                ContextThemeWrapper(ctx, theme))
            builder.setTitle(R.string.alert)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.OK,
                DialogClickListener(ctx, 1)
            )
            builder.setNegativeButton(R.string.cancel,
                DismissDialogListener())
            builder.create().show()
        }

        @JvmStatic
        public fun J(i: Int): String =
            if (i > 9) i.toString() else "0$i"

        @JvmStatic
        public fun L(packageInfo: PackageInfo): Long =
            if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode
            else packageInfo.versionCode.toLong()

        @JvmStatic
        @Throws(IOException::class)
        public fun M(quality: Int, bitmap: Bitmap): String? {
            // Recycled or zero-sized bitmaps return null before any stream is opened.
            if (!x(bitmap)) return null
            // On API 30 and up this is WEBP_LOSSY, otherwise WEBP. Both map to "webp" below, so
            // the URI prefix is always data:image/webp;base64,.
            val compressFormat: Bitmap.CompressFormat = if (Build.VERSION.SDK_INT >= 30)
                Bitmap.CompressFormat.WEBP_LOSSY
            else
                Bitmap.CompressFormat.WEBP
            var varietyName: String? = null
            if (x(bitmap)) {
                val webpLossy: Bitmap.CompressFormat = if (Build.VERSION.SDK_INT >= 30)
                    Bitmap.CompressFormat.WEBP_LOSSY
                else
                    Bitmap.CompressFormat.WEBP

                val webpLossless: Bitmap.CompressFormat = if (Build.VERSION.SDK_INT >= 30)
                    Bitmap.CompressFormat.WEBP_LOSSLESS
                else
                    Bitmap.CompressFormat.WEBP

                // Find mime subtype to use
                val mimeSubType = when (compressFormat) {
                    Bitmap.CompressFormat.JPEG -> "jpeg"
                    Bitmap.CompressFormat.PNG -> "png"
                    Bitmap.CompressFormat.WEBP, webpLossy, webpLossless -> "webp"
                    else -> "jpeg"
                }
                val width = bitmap.width
                val height = bitmap.height
                // Sizes the buffer at one twelfth of the pixel count and at least 4096 bytes,
                // computed in Long to avoid int overflow. For example, 1920×1080 gives 2,073,600 /
                // 12 = 172,800.
                val initSize = (width.toLong() * height / 12).coerceAtLeast(4096L).toInt()
                ByteArrayOutputStream(initSize).use { outStream ->
                    val dataUriMimeType = "data:image/$mimeSubType;base64,"
                    val mimeBytes = dataUriMimeType.toByteArray(Charsets.US_ASCII)
                    outStream.write(mimeBytes)

                    // NO_CLOSE lets use{} close the encoder, which flushes the final Base64 block
                    // and padding, while outStream stays open to be read. NO_WRAP is not set, so
                    // the encoded text contains line breaks.
                    Base64OutputStream(outStream, Base64.NO_CLOSE).use { writeStream ->
                        bitmap.compress(compressFormat, quality, writeStream)
                    }
                    varietyName = outStream.toString("US-ASCII")
                }
            }
            return varietyName
        }

        @JvmStatic
        public fun O(b: Byte): Boolean = b > -65

        @JvmStatic
        public fun a(seconds: Long): String {
            val minutes = seconds / 60
            // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
            return "${J(minutes.toInt())}:${J((seconds % 60).toInt())}"
        }

        @JvmStatic
        public fun c(bs: ByteArray, shiftRight: Int) {
            for (i in bs.indices) {
                if (shiftRight < 0) {
                    // A negative argument shifts left by its magnitude. The result is truncated
                    // back to a byte, so high bits are lost.
                    bs[i] = (bs[i].toInt() shl -shiftRight).toByte()
                } else {
                    // shr is an arithmetic shift on the sign-extended int, so negative bytes stay
                    // negative.
                    bs[i] = (bs[i].toInt() shr shiftRight).toByte()
                }
            }
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
            BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
        )
        public fun d(key: SecretKeySpec?, cipherText: ByteArray): ByteArray {
            if (key == null) {
                throw NullPointerException("key or cipherText must not be null.")
            }
            // The input layout is one leading byte that is skipped, a 16-byte IV in bytes 1–16,
            // and then the ciphertext from offset 17. The input therefore needs at least 17 bytes.
            val iv = Arrays.copyOfRange(cipherText, 1, 17)
            val decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            decryptCipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            // For example, a 49-byte input decrypts bytes 17 to 48, which is 32 bytes. PKCS5
            // padding is stripped, and a wrong key or corrupt data throws BadPaddingException.
            return decryptCipher.doFinal(cipherText, iv.size + 1, cipherText.size - iv.size - 1)
        }

        @JvmStatic
        public fun e(left: ByteArray, right: ByteArray): ByteArray {
            // XOR needs a partner byte for every index, so mismatched lengths fail fast.
            if (left.size != right.size) {
                throw IllegalArgumentException("left and right must be the same length.")
            }
            val result = ByteArray(left.size)
            for (i in left.indices) {
                result[i] = (left[i].toInt() xor right[i].toInt()).toByte()
            }
            return result
        }

        @JvmStatic
        public fun g(f1: Float, f2: Float): Int {
            // Compares to six decimal places. For example, 0.1000001 and 0.1000004 both round to
            // 100000 and count as equal.
            val rounded1 = Math.round(f1 * 1_000_000f)
            val rounded2 = Math.round(f2 * 1_000_000f)
            return when {
                rounded1 > rounded2 -> 1
                rounded1 < rounded2 -> -1
                else -> 0
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        public fun h(input: InputStream, output: OutputStream, bufferSize: Int): Long {
            val buffer = ByteArray(bufferSize)
            var bytesRead = input.read(buffer)
            var bytesTransferred = 0L
            // read returns -1 only at end of stream. A zero-length read writes nothing and the
            // loop keeps going.
            while (bytesRead >= 0) {
                output.write(buffer, 0, bytesRead)
                bytesTransferred += bytesRead
                bytesRead = input.read(buffer)
            }
            return bytesTransferred
        }

        @JvmStatic
        public fun i(ctx: Context): DisplayMetrics = ctx.resources.displayMetrics

        @JvmStatic
        public fun k(ctx: Context?, dp: Float): Int {
            // Any dp within about half a millionth of zero counts as zero via g. Otherwise adding
            // 0.5 before truncation rounds to the nearest pixel, so 8dp at density 2.625 gives
            // 21.5 and then 21.
            return if (ctx == null || g(0f, dp) == 0) 0
            else (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        public fun l(ctx: Context?, width: Int, height: Int, backGroundResourceId: Int): Bitmap? {
            // A null context, a non-positive size or a resource id of 0 returns null without
            // touching resources.
            return if (ctx == null || width <= 0 || height <= 0 || backGroundResourceId == 0) null
            else
                m(ctx.resources.getDrawable(backGroundResourceId, null), width, height)
        }

        @JvmStatic
        public fun m(drawable: Drawable?, tWidth: Int, tHeight: Int): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                if (drawable is BitmapDrawable) {
                    bitmap = drawable.bitmap
                    // A BitmapDrawable whose bitmap has height above zero is scaled by a matrix to
                    // exactly tWidth×tHeight with filtering. Other drawables are drawn onto a
                    // fresh ARGB_8888 canvas instead.
                    if (bitmap != null && bitmap.height > 0) {
                        val bmp = bitmap
                        val matrx = Matrix()
                        matrx.postScale(tWidth * 1.0f / bmp.width, tHeight * 1.0f / bmp.height)
                        bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrx, true)
                        return bitmap
                    }
                }

                bitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable!!.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        @JvmStatic
        public fun p(): Double {
            var totalWeightedSpeed = 0.0
            var totalDuration = 0.0

            var i = 0
            while (i < AppState.instance.speedRanges.size) {
                val segment = AppState.instance.speedRanges[i] as SpeedSegment
                val segmentDuration = (segment.endUs - segment.startUs).toDouble()
                // Dividing by speed turns a segment's source span into its played span. For
                // example, a 2,000,000 span at speed 2 plays for 1,000,000.
                val segmentTime = segmentDuration / segment.speed
                totalDuration += segmentTime
                totalWeightedSpeed += segment.speed * 30.0 * segmentTime
                i += 1
            }

            // The result is speed times 30, weighted by played time. With no segments, 0.0/0.0
            // yields NaN.
            return totalWeightedSpeed / totalDuration
        }

        @JvmStatic
        public fun q(width: Int, height: Int, durationMs: Long): Long {
            if (AppState.instance.speedRanges == null) {
                // initTimeline receives durationMs multiplied by 1,000,000 when the segment list
                // does not exist yet.
                AppState.instance.initTimeline(1000000L * durationMs)
            }
            var totalBytesBits = 0.0
            var i = 0

            while (i < AppState.instance.speedRanges.size) {
                val segment = AppState.instance.speedRanges[i] as SpeedSegment
                val speed = segment.speed.toDouble()
                // Each segment adds its played span times width×height×30×speed×0.17, truncated to
                // Long and then to Int. For 1280×720 at speed 1, the per-unit factor is 4,700,160.
                totalBytesBits += (segment.endUs - segment.startUs) / speed *
                    (width * height * (30.0 * speed) * 0.17).toLong().toInt()
                i++
            }

            // Scales the summed total down by 8 and by 1e6, then adds durationMs × 16384. For
            // example, a 10,000 ms duration adds 163,840,000.
            return (totalBytesBits / 8.0 / 1e6).toLong() + durationMs * 131072L / 8L
        }

        @JvmStatic
        public fun r(width: Int, height: Int, durationMs: Long): Long =
            (q(width, height, durationMs) * 1.125f).toLong()

        @JvmStatic
        public fun t(currentPosition: Int): String {
            // Negative positions clamp to zero, and the milliseconds are truncated to whole
            // seconds.
            var totalSeconds = if (currentPosition < 0) 0 else currentPosition / 1000

            var formatted = ""

            val hours = totalSeconds / (60 * 60)
            // The hours field appears only when at least one hour is present, so 3,725,000 gives
            // "01:02:05" and 125,000 gives "02:05".
            if (hours > 0) {
                formatted += J(hours) + ":"
                totalSeconds %= 3600
            }
            formatted += J(totalSeconds / 60)
            formatted += ":"
            formatted += J(totalSeconds % 60)

            return formatted
        }

        @JvmStatic
        public fun u(bytes: Long): Boolean {
            // Free space counts only the blocks available to the app on primary external storage.
            // When that storage is not mounted, free space is 0.
            val freeSpace = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                Environment.getExternalStorageDirectory().let { externalStorageDirectory ->
                    val stat = StatFs(externalStorageDirectory.path)
                    val blockSize = stat.blockSizeLong
                    val availableBlocks = stat.availableBlocksLong
                    availableBlocks * blockSize
                }
            } else {
                0L
            }

            // The comparison is strict, so exactly matching free space returns false.
            return freeSpace > bytes
        }

        @JvmStatic
        public fun v(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var wifi = false
            var mobile = false
            // True when any network reported with type name WIFI or MOBILE, in any letter case, is
            // connected. Other network types are ignored.
            for (networkInfo in connectivityManager.getAllNetworkInfo()) {
                if (networkInfo.getTypeName().equals("WIFI", ignoreCase = true)) {
                    if (networkInfo.isConnected()) wifi = true
                }
                if (networkInfo.getTypeName().equals("MOBILE", ignoreCase = true)) {
                    if (networkInfo.isConnected()) mobile = true
                }
            }
            return wifi || mobile
        }

        @JvmStatic
        public fun x(bitmap: Bitmap): Boolean {
            // A bitmap is usable only when it is not recycled and both dimensions are positive. M
            // relies on this check.
            return !bitmap.isRecycled
                    && bitmap.width > 0 && bitmap.height > 0
        }
    }
}
