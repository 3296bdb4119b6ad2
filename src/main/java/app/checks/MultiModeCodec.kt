/*
 * Bundles unrelated interface implementations in one class, where a constructor-supplied mode
 * changes the behavior of a few methods, together with static helpers that find native libraries
 * inside the app's base and split APKs. The largest path, o, encodes text as a Data Matrix symbol.
 * It converts the message to ISO-8859-1 and runs it through an array of encoders that share one
 * U3.d context and pass control to each other by setting context.b. It then pads the codewords,
 * adds error-correction codewords, places the bits along the diagonal path and wraps each region
 * in border patterns before copying the set modules into an R3.b_2. This class's own t,
 * encodeChar, handleEOD and writeTriplet act as the encoder at index 1 of that array, packing
 * groups of three values into pairs of codewords. Other members trim repeated stack-trace
 * sequences, compare two version numbers, build a Profile from JSON and run a one-time setup on
 * the shared j6.k_2.R instance while holding its lock.
 */
package app.checks

import A2.l_2
import C2.g_2
import F9.H_2
import F9.T_2
import F9.c0_2
import F9.f0_2
import F9.y_2
import H1.k_2
import H5.L
import W.f
import android.content.Context
import android.net.Uri
import b2.e
import com.facebook.Profile
import com.facebook.x_2
import com.google.android.gms.internal.measurement.M1_2
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.brimelio.internal.replay.BrimeLioSessionReplayHandler
import e0.t_2
import app.survey.m_2
import app.survey.u_2
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Arrays
import java.util.Date
import java.util.EnumMap
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipFile
import org.json.JSONObject
import q6.B0_2
import q6.D_2
import q6.E_2
import q6.K_2
import q6.M_2
import q6.P
import q6.j0_2
import q6.k0_2
import q6.l0_2
import q6.s0_2
import q6.u0_2
import x2.s_2
import z.h

/**
 * mode is read only by m and toString; g, getAmount, getType, isEmpty, p and getEncodingMode
 * return the same value for every mode. The secondary constructors fix mode at 21 or 22, and o
 * builds an instance with mode 3 as its encoder at index 1.
 */
class MultiModeCodec(@JvmField val mode: Int) :
    N7.c_2,
    Q0.b_2,
    O3.d,
    U3.c_2,
    f,
    e,
    t_2,
    u_2,
    l.b_2,
    o1.b_2,
    o1.c_2,
    q2.a_2,
    s_2,
    l_2,
    h {

    constructor(value: u1.g_2) : this(21)
    constructor() : this(22) { CopyOnWriteArrayList<Any>() }

    companion object {

        /**
         * Returns the base APK path first, followed by each split APK path in the order the
         * platform lists them. With no splits the array holds only the base path. Every slot of
         * the copy is filled, so the unchecked cast never exposes a null element.
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val ai = context.getApplicationInfo()
            val split = ai.splitSourceDirs
            if (split == null || split.size == 0) return arrayOf(ai.sourceDir)

            val splitLength = split.size
            val apkPaths = arrayOfNulls<String>(splitLength + 1)
            apkPaths[0] = ai.sourceDir
            System.arraycopy(split, 0, apkPaths, 1, splitLength)

            @Suppress("UNCHECKED_CAST")
            return apkPaths as Array<String>
        }

        // Packs three C40 values into two codewords
        @JvmStatic
        fun writeTriplet(context: U3.d, builder: StringBuilder) {
            val c1 = builder[0]
            val c2 = builder[1]
            val c3 = builder[2]
            // Each value is below 40, so the three form a base-40 number plus one that fits in two
            // bytes. For 1, 2, 3 this is 1684, written as 6 and 148. The largest triplet, 39, 39,
            // 39, gives 64000, written as 250 and 0. The builder must hold at least three values.
            val tmp = c1.code.toInt() * 1600 + c2.code.toInt() * 40 + c3.code.toInt() + 1
            val sb = StringBuilder()
            sb.append((tmp / 256).toChar())
            sb.append((tmp % 256).toChar())
            (context.f_3 as StringBuilder).append(sb.toString())
            // Dropping the consumed values lets callers loop for as long as the builder still
            // holds three or more.
            builder.delete(0, 3)
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // A null argument does nothing. Only IOException is swallowed, so any other exception
            // thrown by close still propagates.
            try {
                closeable?.close()
            } catch (ioe: IOException) {
                // ignore
            }
        }

        @JvmStatic
        fun computeProjectedType(
            t: Q8.T_2,
            typeAttr0: e9.a_2,
            typeParameterUpperBoundEraser: M1_2,
            erasedUpperBound: y_2,
        ): T_2 {
            var typeAttr = typeAttr0
            // When the attribute's d flag is unset, it is replaced with a copy marked INFLEXIBLE
            // before the projection is chosen.
            if (!typeAttr.d) {
                typeAttr = e9.a_2.a(typeAttr, e9.b_2.INFLEXIBLE, false, null, null, 61)
            }

            // The projection depends on the ordinal of typeAttr.c. Ordinals 0 and 1 choose between
            // an invariant projection of v9.d.e(t).m(), c0_2.k, or an out-variance projection of
            // the erased bound. Ordinal 2 always gives an invariant projection of the erased
            // bound. Any other ordinal throws k_2.
            return when (typeAttr.c.ordinal) {
                0, 1 -> {
                    if (!t.u().c) {
                        H_2(v9.d.e(t).m(), f0_2.INVARIANT)
                    } else {
                        val typeParameters = erasedUpperBound.e0().getParameters()
                        // An erased bound with no type parameters gets c0_2.k instead of an
                        // out-projection.
                        if (typeParameters.isEmpty()) {
                            c0_2.k(t, typeAttr)
                        } else {
                            H_2(erasedUpperBound, f0_2.OUT_VARIANCE)
                        }
                    }
                }
                2 -> H_2(erasedUpperBound, f0_2.INVARIANT)
                else -> throw k_2(0)
            }
        }

        @JvmStatic
        fun findNativeLibrary(context: Context, supportedABIs: Array<String>, libraryName: String, log: q1.e): Qa.l_2? {
            // APKs are searched in getApkPaths order, so when the base APK and a split both
            // contain the library, the base APK wins.
            for (APK in getApkPaths(context)) {
                // Try opening the APK up to five times
                var apk: ZipFile? = null

                // A failed open leaves apk null and tries again. If all five attempts fail, this
                // APK is skipped.
                for (tries in 0..4) {
                    try {
                        apk = ZipFile(File(APK), ZipFile.OPEN_READ)
                    } catch (ignored: IOException) {
                        continue
                    }

                    break
                }

                if (apk != null) {
                    for (pass in 0..4) {
                        // Within one APK, the first ABI in supportedABIs that has an entry wins,
                        // so callers should list their preferred ABIs first.
                        for (ABI in supportedABIs) {
                            val entryName = "lib" + File.separatorChar + ABI + File.separatorChar + libraryName

                            q1.e.m("Looking for %s in APK %s...", entryName, APK)

                            val entry = apk.getEntry(entryName)
                            if (entry != null) {
                                // The returned object holds the ZipFile, still open, together with
                                // the matching entry, so closing it becomes the caller's job.
                                val result = Qa.l_2(23, false)
                                result.c = apk
                                result.d_2 = entry
                                return result
                            }
                        }
                    }

                    // The library was not found in this APK
                    closeQuietly(apk)
                }
            }

            // Null means that no APK could be opened or that no opened APK had the library under
            // any listed ABI.
            return null
        }

        @JvmStatic
        fun findLibEntries(context: Context, libraryName: String): Array<String> {
            val regex = ("lib" + java.io.File.separatorChar + "" + java.io.File.separatorChar + "]*)" + java.io.File.separatorChar + libraryName).toRegex()

            // The HashSet drops names that appear in more than one APK, so the order of the
            // returned array is unspecified.
            val entries = java.util.HashSet<String>()
            for (APK in getApkPaths(context)) {
                val apk: java.util.zip.ZipFile = try {
                    java.util.zip.ZipFile(
                        java.io.File(APK),
                        java.util.zip.ZipFile.OPEN_READ,
                    )
                } catch (ignored: java.io.IOException) {
                    // An APK that cannot be opened is skipped after a single attempt, unlike the
                    // five attempts in findNativeLibrary.
                    continue
                }

                val apkEntries = apk.entries()
                val e = apkEntries.iterator()

                while (e.hasNext()) {
                    val zipEntry = e.next()

                    val m = regex.matchEntire(zipEntry.name)
                    if (m != null) {
                        // Only the first capture group of a full-name match is kept.
                        entries.add(m.groupValues.drop(1)[0])
                    }
                }
            }

            return entries.toTypedArray()
        }
    }

    /**
     * Removes repeated frame sequences from a stack trace. A sequence that repeats the one
     * just before it is copied at most nine times in a row; further repeats are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun M(array: Array<StackTraceElement>?): Array<StackTraceElement?>? {
        // Maximum number of consecutive repeats that are still copied
        val maxPatternCount = 10
        // Maps each frame to the index where it was last seen. When the frame at i repeats, i
        // minus that index gives the length of the candidate pattern.
        val seen: MutableMap<StackTraceElement?, Int> = HashMap()
        var newIndex = 0
        // patternCount counts consecutive copied repeats and is reset to 1 whenever a frame is
        // copied in the normal way.
        var patternCount = 1
        // A null array fails at the !! with NullPointerException.
        val newArray = arrayOfNulls<StackTraceElement>(array!!.size)

        run {
            var i = 0
            while (i < array.size) {
                var skipStep = 0
                val currentFrame = array[i]
                val lastSeenIndex: Int? = seen[currentFrame]
                if (lastSeenIndex != null) {
                    // Worked example for frames a,b,a,b,a,b,c: at index 2, a was last seen at 0,
                    // so the pattern length is 2. Frames 0–1 equal frames 2–3, so both are copied,
                    // patternCount becomes 2 and i jumps to 4, where the same thing happens again.
                    // c is then copied normally.
                    val repeatCount = i - lastSeenIndex
                    // The candidate is compared only when a full copy of it still fits before the
                    // end of the array.
                    if (i + repeatCount <= array.size) {
                        var match = true
                        var j = 0
                        while (j < repeatCount) {
                            if (array[lastSeenIndex + j] != array[i + j]) {
                                match = false
                                break
                            }
                            j++
                        }

                        if (!match) {
                            // We have found a previously-seen element, but it
                            // does not match with the current one.
                            // Fallback: continue as normal.
                        } else {
                            // A stacktrace pattern is found.
                            // Skip over the repeated stacktrace pattern.
                            skipStep = repeatCount - 1
                            if (patternCount < maxPatternCount) {
                                System.arraycopy(array, i, newArray, newIndex, repeatCount)
                                newIndex += repeatCount
                                patternCount += 1
                            }

                            // Only the first frame of the pattern has its last-seen index moved
                            // forward. Frames skipped inside the pattern keep their older indexes.
                            seen[currentFrame] = i
                            i += skipStep
                            ++i
                            continue
                        }
                    }
                }
                newArray[newIndex++] = array[i]
                patternCount = 1
                seen[currentFrame] = i
                i += skipStep
                ++i
            }
        }
        val copy = arrayOfNulls<StackTraceElement>(newIndex)
        System.arraycopy(newArray, 0, copy, 0, newIndex)

        // When nothing was dropped, as in the example where seven frames stay seven, the original
        // input array is returned instead of the copy.
        return if (newIndex < array.size) copy else array as Array<StackTraceElement?>
    }

    override fun a(context: Context?, str: String?, flag: Boolean): Int = o1.d.d(context, str, flag)

    override fun apply(obj: Any?): Any? = obj

    override fun b(bytes: ByteArray?, obj: Any?, messageDigest: MessageDigest?) {}

    override fun c(f: Float): Boolean = throw IllegalStateException("not implemented")

    override fun d(): v.a_2 = throw IllegalStateException("not implemented")

    override fun e(f: Float): Boolean = false

    override fun f(obj: Any?) {}

    override fun g(): Float = when (mode) {
        0 -> 0.0f
        else -> 0.0f
    }

    override fun getAmount(): Int = when (mode) {
        0 -> 1
        else -> 1
    }

    override fun getType(): String = when (mode) {
        0 -> ""
        else -> ""
    }

    override fun i(context: Context?, str: String?): Int = o1.d.a(context, str)

    override fun isEmpty(): Boolean = when (mode) {
        0 -> true
        else -> true
    }

    override fun j(json: JSONObject) {
        // Each field is read with optString, which gives a default for a missing key instead of
        // throwing.
        val string: String? = json.optString("")
        if (string == null) {
            return
        }
        // When a link is present, it is parsed into a Uri for the Profile.
        val link: String? = json.optString("link")
        val profile = Profile(
            string,
            json.optString("first_name"), json.optString("middle_name"),
            json.optString("last_name"), json.optString("name"),
            link?.let { Uri.parse(it) }
        )
        x_2.h().r(profile, true)
    }

    override fun k(container: n2.c_2): Any? = AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)

    override fun l(
        str: String,
        versionString: String,
        extraMap: Map<String?, String?>?,
        map: Map<String?, String?>,
        initMap: Map<String?, String?>,
        map2: Map<String?, String?>,
        date: Date,
    ) {
        j6.k_2.R.l(str, versionString, extraMap, map, initMap, map2, date)
    }

    /**
     * Mode 24 only checks that the value casts to x2.u_2 and then answers true, throwing
     * ClassCastException otherwise. Mode 26 negates a Boolean. Every other mode looks up g_2.i in
     * a map and answers true only when that entry exists and its e is true, so a missing key gives
     * false.
     */
    override fun m(value: Any?): Boolean = when (mode) {
        24 -> { value as x2.u_2; true }
        26 -> !(value as Boolean)
        else -> ((value as Map<*, *>)[g_2.i] as z2.c_2?)?.e == true
    }

    override fun n(value: com.facebook.h?) {
        Objects.toString(value)
    }

    override fun o(contents: String, format: Int, hints: EnumMap<*, *>): R3.b_2 {
        val defaultShape = U3.g_2.FORCE_NONE

        // Empty contents and any format other than 6 are rejected before any encoding state is
        // built.
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        if (format != 6) {
            throw IllegalArgumentException("" + A3.a_2.s(format))
        }

        // A missing shape hint falls back to FORCE_NONE.
        var shape = hints[O3.a_2.DATA_MATRIX_SHAPE] as U3.g_2?
        if (shape == null) {
            shape = defaultShape
        }
        // Size hints are rejected
        if (hints[O3.a_2.MIN_SIZE] != null) {
            throw ClassCastException()
        }
        if (hints[O3.a_2.MAX_SIZE] != null) {
            throw ClassCastException()
        }

        // The index into this array is the encoding mode number, and context.b carries a requested
        // index. This class, with mode 3, sits at index 1, which matches its getEncodingMode.
        val encoders: Array<U3.c_2> = arrayOf(
            MultiModeEncoder(2),
            MultiModeCodec(3),
            U3.h(0),
            U3.h(1),
            MultiModeEncoder(3),
            MultiModeAdapter(3),
        )

        val charSet: String = "ISO-8859-1"
        val context = U3.d()
        // The charset conversion turns characters that ISO-8859-1 cannot represent into '?', so a
        // '?' byte whose source character is not '?' reveals such a character. Indexing contents
        // by sb.length works because this charset maps each char to exactly one byte.
        val bytes = contents.toByteArray(Charset.forName(charSet))
        val sb = StringBuilder(bytes.size)

        for (b in bytes) {
            val cc = (b.toInt() and 0xff).toChar()
            if (cc == '?' && contents[sb.length] != '?') {
                throw IllegalArgumentException("Message contains characters outside " + charSet + " encoding.")
            }
            sb.append(cc)
        }
        context.d = sb.toString()
        context.e = defaultShape
        context.f_3 = StringBuilder(contents.length)
        // A b of -1 means that no mode switch is pending. The shape hint then replaces the default
        // shape that was set just before.
        context.b = -1
        context.e = shape

        if (contents.startsWith("") && contents.endsWith("")) {
            context.o('\u00ec')
            context.c = 2
            context.a += 7
        } else if (contents.startsWith("") && contents.endsWith("")) {
            context.o('\u00ed')
            context.c = 2
            context.a += 7
        }

        // Encoding always starts with the encoder at index 0.
        var encodingMode = 0 // Default mode

        // Each encoder takes input from the shared context and may set context.b to ask for a
        // switch. The loop clears that request and dispatches to the new index until context.k()
        // returns false.
        while (context.k()) {
            encoders[encodingMode].t(context)
            val newMode = context.b
            if (newMode >= 0) {
                context.b = -1
                encodingMode = newMode
            }
        }

        val codewords = context.f_3 as StringBuilder
        val codeWordCount = codewords.length
        // context.n is given the final codeword count before the data capacity is read from the b
        // of context.g.
        context.n(codewords.length)
        val dataCapacity = (context.g as U3.f).b

        // Codeword 254 is appended only when room remains and the last encoder used is neither
        // index 0 nor index 5.
        if (codeWordCount < dataCapacity && encodingMode != 0 && encodingMode != 5) {
            context.o('\u00fe')
        }
        // When space remains, 129 is appended before the computed padding.
        if (codewords.length < dataCapacity) {
            codewords.append('\u0081')
        }

        // Fill the remaining capacity with pseudo-random padding
        while (codewords.length < dataCapacity) {
            // Worked example: with 10 codewords, (11 * 149) % 253 = 121, and 121 + 130 = 251 is
            // appended. With a code of 125 the sum 255 is above 254, so 125 - 124 = 1 is used
            // instead. Padding values therefore stay between 1 and 254.
            val code = (codewords.length + 1) * 149 % 253
            var codeToAdd = code + 130
            if (codeToAdd > 254) {
                codeToAdd = code - 124
            }
            codewords.append(codeToAdd.toChar())
        }

        val finalCodewords = codewords.toString()
        // symbolInfo is fetched again for the padded length and the shape, and the require insists
        // that its b equals that length.
        val symbolInfo = U3.f.e(finalCodewords.length, shape)
        val dataCount = symbolInfo.b

        require(finalCodewords.length == dataCount) { "The number of codewords does not match the selected symbol" }

        val errorCount = symbolInfo.c
        val sb2 = StringBuilder(dataCount + errorCount)
        sb2.append(finalCodewords)

        val blockCount = symbolInfo.c()
        // With a single block, all error-correction codewords follow directly after the data.
        if (blockCount == 1) {
            sb2.append(U3.e.a(errorCount, finalCodewords))
        } else {
            // The builder was created with capacity dataCount + errorCount, and the data fits in
            // it, so this extends it to exactly that length. The tail is then filled in slot by
            // slot.
            sb2.setLength(sb2.capacity())

            val dataSizes = IntArray(blockCount)
            val errSizes = IntArray(blockCount)
            val startPos = IntArray(blockCount)

            for (i in 0 until blockCount) {
                dataSizes[i] = symbolInfo.a(i + 1)
                errSizes[i] = symbolInfo.h
                startPos[i] = 0
                if (i > 0) {
                    startPos[i] = startPos[i - 1] + dataSizes[i]
                }
            }

            // Interleaved blocks: error correction is computed per block
            for (blockId in 0 until blockCount) {
                // Block blockId takes every blockCount-th data codeword, starting at its own
                // index. With 2 blocks and 10 data codewords, block 0 takes indexes 0, 2, 4, 6, 8
                // and block 1 takes 1, 3, 5, 7, 9.
                val temp = StringBuilder(dataSizes[blockId])
                var j = blockId
                while (j < dataCount) {
                    temp.append(finalCodewords[j])
                    j += blockCount
                }

                val word = temp.toString()
                val ecWord = U3.e.a(errSizes[blockId], word)

                var k = 0
                var pos = blockId
                // Error-correction codewords are interleaved the same way, so the codewords of
                // block 0 go to dataCount + 0, dataCount + 2, dataCount + 4 and so on.
                while (pos < errSizes[blockId] * blockCount) {
                    sb2.setCharAt(dataCount + pos, ecWord[k])
                    pos += blockCount
                    k++
                }
            }
        }

        val encoded = sb2.toString()
        val regionWidth = symbolInfo.d
        val regionHeight = symbolInfo.e
        // The placement grid covers only the data regions, without their borders.
        val symbolWidth = symbolInfo.b() * regionWidth
        val symbolHeight = symbolInfo.d() * regionHeight

        val placement = U3.b_2(0)
        placement.d = encoded
        placement.c = symbolWidth
        placement.b = symbolHeight
        val placementBits = ByteArray(symbolWidth * symbolHeight)
        placement.a = placementBits
        // A value of -1 marks a module that has not been assigned yet. The sweeps below look for a
        // negative value to find free modules.
        Arrays.fill(placementBits, (-1).toByte())

        // Place the codewords along the diagonal zig-zag path
        var col = 0
        var pos = 0
        // The zig-zag starts at row 4, column 0, and pos is the index of the next codeword to
        // place.
        var row = 4
        var numCols: Int
        var numRows: Int
        var secondLastRow: Int
        var bits = placementBits
        do {
            numCols = placement.c
            numRows = placement.b
            // Corner cases
            if (row == numRows && col == 0) {
                val lastRow = numRows - 1
                placement.z(lastRow, 0, pos, 1)
                placement.z(lastRow, 1, pos, 2)
                placement.z(lastRow, 2, pos, 3)
                placement.z(0, numCols - 2, pos, 4)
                val lastCol = numCols - 1
                placement.z(0, lastCol, pos, 5)
                placement.z(1, lastCol, pos, 6)
                placement.z(2, lastCol, pos, 7)
                placement.z(3, lastCol, pos, 8)
                pos++
            }
            secondLastRow = numRows - 2
            // The two cases at row numRows - 2 never both apply. The first needs numCols not
            // divisible by 4, while the second needs numCols % 8 == 4, which is divisible by 4.
            if (row == secondLastRow && col == 0 && numCols % 4 != 0) {
                placement.z(numRows - 3, 0, pos, 1)
                placement.z(secondLastRow, 0, pos, 2)
                placement.z(numRows - 1, 0, pos, 3)
                placement.z(0, numCols - 4, pos, 4)
                placement.z(0, numCols - 3, pos, 5)
                placement.z(0, numCols - 2, pos, 6)
                val lastCol = numCols - 1
                placement.z(0, lastCol, pos, 7)
                placement.z(1, lastCol, pos, 8)
                pos++
            }
            if (row == secondLastRow && col == 0 && numCols % 8 == 4) {
                placement.z(numRows - 3, 0, pos, 1)
                placement.z(secondLastRow, 0, pos, 2)
                placement.z(numRows - 1, 0, pos, 3)
                placement.z(0, numCols - 2, pos, 4)
                val lastCol = numCols - 1
                placement.z(0, lastCol, pos, 5)
                placement.z(1, lastCol, pos, 6)
                placement.z(2, lastCol, pos, 7)
                placement.z(3, lastCol, pos, 8)
                pos++
            }
            // This case is reached only once the row has run past the grid, at row numRows + 4 and
            // column 2, and only when numCols is a multiple of 8.
            if (row == numRows + 4 && col == 2 && numCols % 8 == 0) {
                val lastRow = numRows - 1
                placement.z(lastRow, 0, pos, 1)
                val lastCol = numCols - 1
                placement.z(lastRow, lastCol, pos, 2)
                placement.z(0, numCols - 3, pos, 3)
                placement.z(0, numCols - 2, pos, 4)
                placement.z(0, lastCol, pos, 5)
                placement.z(1, numCols - 3, pos, 6)
                placement.z(1, numCols - 2, pos, 7)
                placement.z(1, lastCol, pos, 8)
                pos++
            }
            // Sweep upward diagonally
            while (true) {
                bits = placement.a as ByteArray
                // A position that is off the grid or already filled, for example by a corner case,
                // is skipped without using up a codeword index.
                if (row < numRows && col >= 0 && bits[row * numCols + col] < 0) {
                    placement.P(row, col, pos)
                    pos++
                }
                val nextRow = row - 2
                val nextCol = col + 2
                if (nextRow < 0 || nextCol >= numCols) {
                    break
                }
                col = nextCol
                row = nextRow
            }
            var downRow = row - 1
            var downCol = col + 5
            // Sweep downward diagonally
            while (true) {
                if (downRow >= 0 && downCol < numCols && bits[downRow * numCols + downCol] < 0) {
                    placement.P(downRow, downCol, pos)
                    pos++
                }
                val nextRow = downRow + 2
                val nextCol = downCol - 2
                if (nextRow >= numRows || nextCol < 0) {
                    break
                }
                downCol = nextCol
                downRow = nextRow
            }
            // Each new upward sweep starts five rows below and one column left of where the
            // downward sweep stopped. The outer loop ends once both row and column lie past the
            // grid.
            row = downRow + 5
            col = downCol - 1
        } while (row < numRows || col < numCols)

        val lastCol = numCols - 1
        val lastRow = numRows - 1
        // If the bottom-right module was never reached, it and the module diagonally above and to
        // its left are both set to 1.
        if (bits[lastRow * numCols + lastCol] < 0) {
            bits[lastRow * numCols + lastCol] = 1
            bits[secondLastRow * numCols + (numCols - 2)] = 1
        }

        // Build the symbol with its finder and timing patterns
        val dataRegionSizeX = symbolInfo.b() * regionWidth
        val dataRegionSizeY = symbolInfo.d() * regionHeight
        // Each region adds two modules in each direction for its borders, so a single 10 by 10
        // data region gives a 12 by 12 matrix.
        val matrixX = symbolInfo.b() * regionWidth + (symbolInfo.b() shl 1)
        val matrixY = symbolInfo.d() * regionHeight + (symbolInfo.d() shl 1)

        val matrix = D7.k_2(matrixX, matrixY, 2)

        var y = 0
        for (dataRow in 0 until dataRegionSizeY) {
            // Above each row of regions comes a full row whose values alternate true and false by
            // column.
            if (dataRow % regionHeight == 0) {
                var borderX = 0
                for (x in 0 until matrixX) {
                    matrix.c(borderX, y, x % 2 == 0)
                    borderX++
                }
                y++
            }
            var columnBorder = 0
            for (x in 0 until dataRegionSizeX) {
                // Each region has an all-true column on its left and, on its right, a column whose
                // values alternate by data row.
                if (x % regionWidth == 0) {
                    matrix.c(columnBorder, y, true)
                    columnBorder++
                }
                // A data module is true where its placement byte is 1.
                matrix.c(columnBorder, y, bits[dataRow * numCols + x] == 1.toByte())
                columnBorder++
                if (x % regionWidth == regionWidth - 1) {
                    matrix.c(columnBorder, y, dataRow % 2 == 0)
                    columnBorder++
                }
            }
            // y advances once per data row. After the last data row of each region, an all-true
            // row closes the region.
            y++
            if (dataRow % regionHeight == regionHeight - 1) {
                var borderX = 0
                for (x in 0 until matrixX) {
                    matrix.c(borderX, y, true)
                    borderX++
                }
                y++
            }
        }

        val width = matrix.b
        val height = matrix.c
        val out = R3.b_2(width, height)

        val bitArray = out.e
        // The backing array of the output is cleared first, so only the modules that equal 1 in
        // the matrix end up set.
        for (i in bitArray.indices) {
            bitArray[i] = 0
        }
        for (x in 0 until width) {
            for (yy in 0 until height) {
                if (matrix.a(x, yy) == 1.toByte()) {
                    out.b(x, yy)
                }
            }
        }

        return out
    }

    override fun p(): Float = when (mode) {
        0 -> 1.0f
        else -> 1.0f
    }

    /**
     * The first value comes from versions.i and the second from versions.a, which gets true only
     * when the first value is 0.
     */
    override fun q(context: Context?, name: String?, versions: o1.b_2): D.g_2 {
        val result = D.g_2(2)
        val localVersion = versions.i(context, name)
        result.a = localVersion

        val presentVersion: Int
        if (localVersion != 0) {
            presentVersion = versions.a(context, name, false)
            result.b = presentVersion
        } else {
            presentVersion = versions.a(context, name, true)
            result.b = presentVersion
        }

        // c is 0 when both values are 0, -1 when the first is at least the second, and 1
        // otherwise. For example, 3 and 5 give 1, and 5 and 5 give -1.
        if (result.a == 0 && presentVersion == 0) {
            result.c = 0
        } else if (result.a >= presentVersion) {
            result.c = -1
        } else {
            result.c = 1
        }
        return result
    }

    override fun t(context: U3.d) {
        val buffer = StringBuilder()

        // Every character of this run is added to buffer as values. Codewords are written only
        // later, by handleEOD, once the run stops.
        while (context.k()) {
            val c = context.i()
            // context.a moves forward by one for each character read and back by one for each
            // character backed out below.
            context.a += 1

            var n = encodeChar(c, buffer)

            // Because shl binds more loosely than /, this is (buffer.length / 3) * 2 plus the
            // codewords already written. Seven buffered values count as 4 codewords, since the
            // partial triplet is left out.
            val newMode: Int = (buffer.length / 3 shl 1) + (context.f_3 as StringBuilder).length
            context.n(newMode)
            val available = (context.g as U3.f).b - newMode

            // At the end of input, each backing-out step deletes that character's n values, moves
            // context.a back and clears context.g. The second loop stops on a remainder of 1 only
            // when available is 1 and the last character used at most three values, which is the
            // remainder-1 case that handleEOD accepts.
            if (!context.k()) {
                // Back out characters that do not fit the remaining capacity
                val removed = StringBuilder()
                if (buffer.length % 3 == 2 && (available < 2 || available > 2)) {
                    val lastChar = buffer.length
                    buffer.delete(lastChar - n, lastChar)
                    context.a--
                    n = encodeChar(context.i(), removed)
                    context.g = null
                }
                while (buffer.length % 3 == 1 && (n <= 3 && available != 1 || n > 3)) {
                    val lastChar = buffer.length
                    buffer.delete(lastChar - n, lastChar)
                    context.a--
                    n = encodeChar(context.i(), removed)
                    context.g = null
                }
                break
            } else if (buffer.length % 3 == 0) {
                val newMode = w.a_2.B(context.d as String, context.a, getEncodingMode())
                if (newMode != getEncodingMode()) {
                    context.b = newMode
                    break
                }
            }
        }
        // handleEOD writes the buffered triplets and finishes by setting context.b to 0.
        handleEOD(context, buffer)
    }

    /**
     * Only mode 0 overrides the name; every other mode uses the default Object string.
     */
    override fun toString(): String = when (mode) {
        0 -> "IdentityFunction"
        else -> super.toString()
    }

    fun encodeChar(c: Char, builder: StringBuilder): Int {
        // The return value is the number of values appended. Space, digits and capital letters
        // take one value. Every other character takes a shift value followed by its value within
        // that set.
        if (c == ' ') {
            builder.append(3.toChar())
            return 1
        }

        // [0-9]
        if (c in '0'..'9') {
            // '0' (48) becomes 4 and '9' becomes 13.
            builder.append((c.code - 44).toChar())
            return 1
        }

        // [A-Z]
        if (c in 'A'..'Z') {
            // 'A' (65) becomes 14 and 'Z' becomes 39, the largest single value.
            builder.append((c.code - 51).toChar())
            return 1
        }

        // A control character is written as shift 0 followed by its own code.
        if (c in '\u0000'..'\u001F') {
            builder.append(0.toChar())
            builder.append(c)
            return 2
        }

        // [!"#$%&'()*+,-./]
        if (c in '!'..'/') {
            builder.append(1.toChar())
            // Shift 1 values run from 0 to 14 here, from 15 to 21 for ':' to '@', and from 22 to
            // 26 for '[' to '_'.
            builder.append((c - '!').toChar())
            return 2
        }

        // [:;<=>?@]
        if (c in ':'..'@') {
            builder.append(1.toChar())
            builder.append((c - ':' + 15).toChar())
            return 2
        }

        // [[\]^_]
        if (c in '['..'_') {
            builder.append(1.toChar())
            builder.append((c - '[' + 22).toChar())
            return 2
        }

        // [`a-z{|}~] and DEL
        if (c in '`'..'\u007F') {
            builder.append(2.toChar())
            // Shift 2 values run from 0 for '`' to 31 for DEL.
            builder.append((c - '`').toChar())
            return 2
        }

        if (c < '\u0080') {
            throw IllegalArgumentException("Illegal character: " + c)
        }

        // Characters above 127 are encoded as their value minus 128
        builder.append("")
        // A character above 127 is encoded through the character 128 below it, so code 193 is
        // encoded like 'A' (65), giving value 14.
        return encodeChar((c.code - 128).toChar(), builder) + 2
    }

    fun getEncodingMode(): Int = when (mode) {
        0 -> 1
        else -> 1
    }

    fun handleEOD(context: U3.d, buffer: StringBuilder) {
        // n is the codeword count of the complete triplets, worked out the same way as in t, and
        // rest is the number of leftover values, from 0 to 2.
        val n = (buffer.length / 3 shl 1)
        val rest = buffer.length % 3
        val newMode: Int = n + (context.f_3 as StringBuilder).length
        context.n(newMode)

        // available is the data capacity left over after those codewords.
        val available = (context.g as U3.f).b - newMode

        // Two leftover values are completed with a 0 value to make one more codeword pair. For
        // example, 5 values become 6, which gives 4 codewords.
        if (rest == 2) {
            buffer.append(0.toChar())
            while (buffer.length >= 3) {
                writeTriplet(context, buffer)
            }
            // Here and in the next branch, 254 is written only while context.k() still returns
            // true.
            if (context.k()) {
                context.o(254.toChar())
            }
        } else if (available == 1 && rest == 1) {
            // With one leftover value and exactly one codeword of room, only the full triplets are
            // written, and context.a steps back one so that the last character is not packed here.
            while (buffer.length >= 3) {
                writeTriplet(context, buffer)
            }
            if (context.k()) {
                context.o(254.toChar())
            }
            context.a--
        } else {
            if (rest == 0) {
                while (buffer.length >= 3) {
                    writeTriplet(context, buffer)
                }
                // When no values are left over, 254 is written if capacity remains or if
                // context.k() is true.
                if (available > 0 || context.k()) {
                    context.o(254.toChar())
                }
            } else {
                // A single leftover value without exactly one codeword of room is not handled and
                // throws.
                throw IllegalStateException("Unexpected case. Please report!")
            }
        }
        // Setting b to 0 makes the loop in o switch to the encoder at index 0.
        context.b = 0
    }

    @Suppress("UNCHECKED_CAST")
    fun setup(config: m_2) {
        val brimeLio = j6.k_2.R
        synchronized(brimeLio.e) {
            try {
                // A repeat call after a successful setup only logs. d is set to true late in the
                // sequence, so a call that failed before that point leaves it false.
                if (brimeLio.d) {
                    config.G.a("Setup called despite already being setup!")
                } else {
                    var logger: K_2 = config.G
                    // A logger of type M_2 is replaced with one built by l6.f from the config
                    // before any message is logged.
                    if (logger is M_2) {
                        logger = l6.f(config as k6.c_2, 1)
                    }
                    config.G = logger
                    // An empty config.E stops setup here, after only the logger has been set.
                    if (config.E.length == 0) {
                        config.G.a("BrimeLio SDK is disabled because the project token is required and was empty after trimming whitespace.")
                    } else {
                        // A token that is already in j6.k_2.S only produces a warning, and setup
                        // still continues for it.
                        if (!j6.k_2.S.add(config.E)) {
                            config.G.a("Project token: " + config.E + " already has a BrimeLio instance.")
                        }
                        // config.P keeps its own value when it is set and otherwise takes the
                        // shared instance's i.
                        config.P = config.P ?: brimeLio.i
                        val androidConfig = config as k6.c_2
                        val api = D_2(androidConfig)
                        // Both queues come from the same factory, config.x, told apart by
                        // E_2.BATCH or E_2.SNAPSHOT and by their settings from config.M and
                        // config.N.
                        val eventQueue = config.x.invoke(config, api, E_2.BATCH, config.M, brimeLio.l) as k0_2
                        val snapshotQueue = config.x.invoke(config, api, E_2.SNAPSHOT, config.N, brimeLio.m) as k0_2
                        val cachedData = com.bumptech.glide.f.B(androidConfig, api, config.O)
                        val poller = j0_2(config, cachedData, brimeLio.n)
                        val configCallback = j6.d(brimeLio, androidConfig)
                        val startCallback = j6.e(brimeLio)
                        val finishCallback = j6.f(brimeLio)
                        // The remote-config factory receives three callbacks bound to the shared
                        // instance. Its result may be null, in which case config.T keeps its
                        // current value.
                        val remoteConfig = config.w.invoke(config, api, brimeLio.o, startCallback, configCallback, finishCallback) as s0_2?
                        brimeLio.O = false
                        val apiIntegration = u0_2(androidConfig, api, brimeLio.p)
                        brimeLio.g = androidConfig
                        brimeLio.h = eventQueue
                        brimeLio.y = snapshotQueue
                        brimeLio.z = poller
                        brimeLio.A = q6.f0_2(androidConfig, api, brimeLio.q, j6.g_2(brimeLio, 0), j6.g_2(brimeLio, 1))
                        val exceptionSettings = config.y.c as p6.c_2
                        // Exception steps are created only when enabled and when maxBytes is
                        // positive. A zero or negative limit is logged and skipped.
                        if (exceptionSettings.a) {
                            val maxBytes = exceptionSettings.b
                            if (maxBytes > 0) {
                                brimeLio.I = r6.b_2(config.b(), config.G)
                            } else {
                                config.G.a("Exception steps disabled: maxBytes (" + maxBytes + ") must be greater than 0.")
                            }
                        }
                        if (remoteConfig != null) {
                            config.T = remoteConfig
                        }
                        config.a(apiIntegration)
                        config.a(p6.b_2(androidConfig))
                        brimeLio.D(androidConfig, config.b())
                        // d is set before the queue and the poller start, so from this point on a
                        // repeat call is refused.
                        brimeLio.d = true
                        brimeLio.s()
                        eventQueue.start()
                        poller.start()
                        brimeLio.B()
                        val flags = brimeLio.A
                        if (flags != null) {
                            k2.u0_2.k(P(flags, 1), flags.c)
                        }
                        B0_2.i = L(4, androidConfig, brimeLio)
                        brimeLio.M()
                        // The integration list is copied while holding config.W, so the install
                        // loop runs without that lock.
                        val integrations = synchronized(config.W) {
                            o8.t_2.h1(config.V)
                        }
                        // Each integration is installed inside its own try, so one failure is
                        // logged and the remaining integrations still install.
                        for (integration in integrations as List<j6.t_2>) {
                            try {
                                integration.b(brimeLio)
                                // A session replay handler is stored as G, and N is called right
                                // away when the config's o flag is set.
                                if (integration is BrimeLioSessionReplayHandler) {
                                    brimeLio.G = integration
                                    val current = brimeLio.g
                                    if (current != null && current.o) {
                                        brimeLio.N()
                                    }
                                    continue
                                }
                                // An integration that is neither the replay handler nor a t6.a_2
                                // gets only the b call.
                                if (integration !is t6.a_2) {
                                    continue
                                }
                                brimeLio.H = integration
                                try {
                                    // For a t6.a_2 integration, surveys that the cached config
                                    // already holds are pushed to it. A failure at this step is
                                    // logged separately and does not undo the install.
                                    val cachedConfig = brimeLio.w()
                                    if (cachedConfig != null) {
                                        val surveys = synchronized(cachedConfig.m) {
                                            cachedConfig.B
                                        }
                                        if (surveys != null) {
                                            (integration as o6.g_2).r(surveys)
                                        }
                                    }
                                } catch (e: Throwable) {
                                    config.G.a("Pushing cached surveys to integration failed: " + e + ".")
                                }
                            } catch (e: Throwable) {
                                config.G.a("Integration " + integration.javaClass.name + " failed to install: " + e + ".")
                            }
                        }
                        // These steps run only when the shared instance's r flag is set. With
                        // config.g, a job built from the current properties, ids and groups goes
                        // to the loaded config. Otherwise, when config.d is set, G is called with
                        // config.n.
                        if (brimeLio.r) {
                            val cachedConfig = brimeLio.w()
                            if (cachedConfig != null && !(cachedConfig.t as Map<*, *>).isEmpty()) {
                                brimeLio.E(brimeLio.L)
                                brimeLio.E(config.n)
                            }
                            if (config.g) {
                                val properties = brimeLio.L
                                val values = config.n
                                val groups = brimeLio.e().c(null, "groups")
                                val groupMap = groups as? Map<String, Any>
                                val currentId = brimeLio.t()
                                val current = brimeLio.g
                                // The fallback id is left null when the config's q flag is set.
                                val fallbackId = if (current != null && current.q) null else brimeLio.r()
                                val loadedConfig = brimeLio.w()
                                if (loadedConfig != null) {
                                    k2.u0_2.k(l0_2(loadedConfig, properties, values, currentId, fallbackId, groupMap, 0), loadedConfig.c)
                                }
                            } else if (config.d) {
                                brimeLio.G(config.n)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                config.G.a("Setup failed: " + e + ".")
            }
        }
    }
}
