/*
 * One class plays several roles, picked by type and by the constructor used: a growable char
 * buffer that writes JSON text, a Bitmap-to-bytes transcoder, a bit set backed by an IntArray, a
 * state check against a string set, and a dispatcher for billing calls. buffer and count are
 * shared by every role and mean something different in each, so a role's methods only work on an
 * instance built for that role. For JSON text, write, writeChar, writeQuoted and writeLong each
 * append at count after ensureCapacity has made room. toString reads the text back when type is 9.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import app.ui.binding.FragmentTutorialBinding
import app.util.StateEvent
import bytes.ByteArrayHandle
import com.google.android.gms.internal.play_billing.I1_2
import json.JsonEscapes
import json.JsonOutput
import model.Entry
import options.TranscodeOptions
import progress.ProgressTracker
import resource.ResourceHandle
import storage.StorageUtils
import transcode.Transcoder
import zip.ZipExtractor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class JsonStringWriter : ResultCallback<Any>, Transcoder, JsonOutput {
    /**
     * Depends on the role: a CharArray for the writers, a CompressFormat for transcode, an
     * IntArray for the flags, a string set for checkState, or the client object used by dispatch.
     */
    public var buffer: Any? = null
    /**
     * Depends on the role: the written length for the writers, the compression quality for
     * transcode, a bit mask for the flags, or the call code for dispatch.
     */
    public var count: Int = 0

    // Selects which of the roles below this instance serves
    val type: Int

    public constructor(size: Int) {
        this.type = 2
        this.buffer = null
        this.count = size
    }

    public constructor(capacity: Int, maxTokenCount: Array<Entry>) {
        this.type = 5
        this.count = capacity
        this.buffer = maxTokenCount
    }

    /**
     * Only records the type. buffer stays null and count stays 0, so any method that casts buffer
     * fails until buffer is assigned.
     */
    public constructor(type: Int, format: Char) {
        this.type = type
    }

    /**
     * Type 3 prepares transcode to produce JPEG at quality 100. Any other type gets a ten-slot
     * IntArray, so setFlag accepts flags 0 to 9.
     */
    public constructor(param: Int, quality: Byte) {
        this.type = param
        if (param == 3) {
            this.buffer = Bitmap.CompressFormat.JPEG
            this.count = 100
        } else {
            this.buffer = IntArray(10)
        }
    }

    constructor(buffer: Any?, count: Int, type: Int) {
        this.type = type
        this.buffer = buffer
        this.count = count
    }

    /**
     * Expects a Bitmap resource. It is compressed with the format in buffer at the quality in
     * count, and the resource is recycled once its pixels are written. The bytes are returned in a
     * new handle.
     */
    override fun transcode(resource: ResourceHandle?, options: TranscodeOptions?): ResourceHandle? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val bitmap = resource?.get() as Bitmap
        val compressFormat = buffer as Bitmap.CompressFormat
        val quality = count
        bitmap.compress(compressFormat, quality, byteArrayOutputStream)
        resource?.recycle()
        return ByteArrayHandle(byteArrayOutputStream.toByteArray())
    }

    override fun writeChar(c: Char) {
        // Room is made first, because count may already equal the array size.
        ensureCapacity(count, 1)
        buffer.let { (it as CharArray)[count++] = c }
    }

    // Copies the text in quotes; from the first character that needs escaping on, it is escaped char by char
    override fun writeQuoted(value: String) {
        val len = value.length
        ensureCapacity(this.count, len + 2)
        val chars = buffer as CharArray
        var start = count
        // sq is the buffer index of the first copied char, so i - sq later turns a buffer index
        // back into an index in value.
        val sq = ++start
        chars.set(start - 1, '"')
        val start11 = start + len
        // The text is copied unchanged first, so when nothing needs escaping, only the closing
        // quote remains to be written.
        value.let { value.toCharArray(chars, start, 0, len) }
        for (i in start until start11) {
            val c = chars[i]
            val table = JsonEscapes.escapeMarkers
            if (c.code < table.size) {
                // A nonzero marker means escaping starts here. The inner loop rewrites from this
                // char on, reading from value, because escapes widen the text and overwrite the
                // copied chars that follow.
                if (table[c.code].toInt() != 0) {
                    var last = i
                    for (j in i - sq until len) {
                        // Two chars are reserved per step, enough for a two-char escape. buffer is
                        // read again on every write because this call may replace the array.
                        ensureCapacity(last, 2)
                        val char = value[j]
                        var code = char.code
                        val newTable = JsonEscapes.escapeMarkers
                        if (code < newTable.size) {
                            code = newTable[code].toInt()
                            // Marker 0 copies the char. Marker 1 takes the full escape string from
                            // escapeStrings. Any other marker is written as a backslash followed
                            // by the marker as a char, e.g. a marker of 110 gives backslash n.
                            if (code == 0) {
                                val ch = buffer as CharArray?
                                ch!!.set(last++, char)
                                continue
                            }
                            if (code == 1) {
                                val esc = JsonEscapes.escapeStrings[char.code]!!
                                ensureCapacity(last, esc.length)
                                var length = esc.length
                                esc.let {
                                    esc.toCharArray(
                                        buffer as CharArray,
                                        last,
                                        0,
                                        length
                                    )
                                }
                                this.count = esc.length + last
                                last = this.count
                            } else {
                                val ch = buffer as CharArray?
                                ch!!.set(last, '\\')
                                val ch2 = buffer as CharArray?
                                ch2!!.set(last + 1, code.toChar())
                                last += 2
                                this.count = last
                            }
                        } else {
                            // Chars whose code lies past the end of the marker table are copied
                            // without escaping.
                            val ch = buffer as CharArray?
                            ch!!.set(last++, char)
                        }
                    }
                    // count follows last only after an escape, so the closing quote sets the final
                    // length here.
                    ensureCapacity(last, 1)
                    val b2 = buffer as CharArray?
                    b2!!.set(last, '"')
                    this.count = last + 1
                    return
                }
            }
        }
        // No char needed escaping, so the quote closes the copied text. E.g. with count 0, "ab"
        // fills slots 0 to 3 with quote, a, b, quote and leaves count at 4.
        chars.set(start11, '"')
        this.count = start11 + 1
    }

    override fun write(value: String) {
        val length = value.length
        if (length == 0) return
        ensureCapacity(count, length)
        value.let { value.toCharArray(buffer as CharArray, count, 0, length) }
        this.count += length
    }

    /**
     * Grows when size <= index + additional, to the larger of that need and twice index. E.g. size
     * 16, index 10, additional 8 needs 18 and doubling gives 20, so the new array holds 20 chars.
     * With index 0 doubling gives 0, so the exact need is used. The old chars are copied, and
     * callers must re-read buffer afterwards.
     */
    fun ensureCapacity(index: Int, additional: Int) {
        val required = additional + index
        val chars = buffer as CharArray
        if (chars.size <= required) {
            val doubled = index * 2
            this.buffer = chars.copyOf(if (required < doubled) doubled else required)
        }
    }

    /**
     * Tests bit flag of count, the mask that setFlag fills.
     */
    public fun isFlagSet(flag: Int): Boolean = (count and (1 shl flag)) != 0

    /**
     * Returns quietly in three cases: c of appLockState is below c of count; a set exists, c of
     * appLockState is 0 or less and Pin is missing from the set; or c of appLockState is 0 to 3.
     * Any other value throws.
     */
    public fun checkState(appLockState: Int, Pin: String) {
        val decodedState: Int = com.airbnb.lottie.v_2.c(appLockState)
        if (decodedState < com.airbnb.lottie.v_2.c(this.count)) return
        val pinSet = this.buffer as HashSet<String?>?
        if (pinSet != null && com.airbnb.lottie.v_2.c(appLockState) <= 0 && !pinSet.contains(
                Pin
            )
        ) return
        if (decodedState == 0 || decodedState == 1 || decodedState == 2 || decodedState == 3) return
        throw RuntimeException("Should not reach here!")
    }

    /**
     * Flags at or past the IntArray length are ignored. Otherwise the bit is set in count and
     * isPro is stored in that slot, e.g. flag 3 adds 8 to count.
     */
    fun setFlag(flag: Int, isPro: Int) {
        val match = (buffer as IntArray).size

        if (flag >= match) return
        count = count or (1 shl flag);
        (buffer as IntArray)[flag] = isPro
    }

    /**
     * Type 6 sends one call over the binder held in G. Every other type passes count, and this
     * listener wrapped with buffer in a FragmentTutorialBinding, to q. The returned string names
     * the branch taken, not whether the call succeeded.
     */
    fun dispatch(docTypeConstants: I1_2): String {
        when (type) {
            6 -> {
                val billingClientTesting: com.android.billingclient.api.L = buffer as com.android.billingclient.api.L
                val launchedService: Int = count
                try {
                    if (billingClientTesting.G == null) throw NullPointerException()
                    // count selects the method name that is sent, e.g. 4 gives CONSUME_ASYNC. Any
                    // value outside 2 to 6 falls back to QUERY_PRODUCT_DETAILS_ASYNC.
                    val launchedMethod = when (launchedService) {
                        2 -> "LAUNCH_BILLING_FLOW"
                        3 -> "ACKNOWLEDGE_PURCHASE"
                        4 -> "CONSUME_ASYNC"
                        5 -> "IS_FEATURE_SUPPORTED"
                        6 -> "START_CONNECTION"
                        else -> "QUERY_PRODUCT_DETAILS_ASYNC"
                    }

                    val packageName: String = billingClientTesting.E.packageName
                    val listener = com.android.billingclient.api.K_2(docTypeConstants)

                    val billinginternal: com.google.android.gms.internal.measurement.F_2 =
                        billingClientTesting.G as com.google.android.gms.internal.play_billing.e
                    // The parcel is filled in a fixed order: package name, then method name, then
                    // listener binder.
                    val data = billinginternal.O()
                    data.writeString(packageName)
                    data.writeString(launchedMethod)
                    com.google.android.gms.internal.play_billing.d.a
                    data.writeStrongBinder(listener)
                    val obtain = data

                    try {
                        // Transaction code 1 is sent with flags 1, which is IBinder.FLAG_ONEWAY,
                        // so no reply parcel is passed. The finally block recycles the parcel even
                        // if transact throws.
                        obtain.let { billinginternal.c.transact(1, it, null, 1) }
                    } finally {
                        obtain.recycle()
                    }

                } catch (e: Exception) {
                    // Any failure, including a null G, is reported through L, and the listener's a
                    // is then called with 0.
                    billingClientTesting.L(95, 28, com.android.billingclient.api.O_2.r)
                    com.google.android.gms.internal.play_billing.v_2.h("BillingClientTesting")
                    docTypeConstants.a(0)
                }
                return "billingOverrideService.getBillingOverride"
            }
            else -> {
                val binding = buffer as com.android.billingclient.api.e
                (buffer as com.android.billingclient.api.e).q(FragmentTutorialBinding(binding, docTypeConstants), count)
                return "reconnectIfNeeded"
            }

        }
    }

    override fun toString(): String {
        return when (type) {
            // Only type 9 turns the first count chars of buffer into text. Other types keep the
            // default object string.
            9 -> String(buffer as CharArray, 0, count)
            else -> super.toString()
        }
    }


    /**
     * Writes the decimal form, e.g. -42 becomes the three chars -42.
     */
    override fun writeLong(longNumber: Long) {
        write(longNumber.toString())
    }

}
