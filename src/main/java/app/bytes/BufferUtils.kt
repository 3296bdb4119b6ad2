/*
 * Provides byte-level helpers over an okio Buffer's chain of segments. They compare a byte run
 * that may cross segment boundaries, read a UTF-8 line up to a known newline index and consume its
 * terminator, and walk an Options trie to find which option begins the buffered data. Segments
 * form a ring, so reaching the head segment again means every buffered byte has been read.
 */
package app.bytes

import okio.Buffer
import okio.Options
import okio.Segment
import kotlin.text.Charsets.UTF_8

object BufferUtils {

    /**
     * Maps a nibble value 0 to 15 to the ASCII byte of its lowercase hex digit.
     */
    val HEX_DIGITS = "0123456789abcdef".toByteArray()

    val EMPTY_LONG_ARRAY = longArrayOf()

    // Compares bytes from index 1 up to bytesOffset with the data starting at i, following segment links.
    fun segmentRangeEquals(segment: Segment, i: Int, bytes: ByteArray, bytesOffset: Int): Boolean {
        var i = i
        var segment = segment
        var limit = segment.limit
        var data = segment.data
        var j = 1
        while (j < bytesOffset) {
            // When i runs off the current segment, comparison continues at the next segment's pos,
            // so a run split across segments still compares as one contiguous sequence.
            if (i == limit) {
                segment = segment.next!!
                data = segment.data
                i = segment.pos
                limit = segment.limit
            }

            if (data[i] != bytes[j]) {
                return false
            }

            i++
            j++
        }

        return true
    }


    /**
     * The newline argument is the index of the '\n' byte. For "ab\r\n" it is 3: the line is the 2
     * bytes "ab", and 2 terminator bytes are skipped. For "ab\n" it is 2: "ab" is read and 1 byte
     * is skipped. The newline > 0 test keeps a line that starts with '\n' from reading index -1.
     */
    fun readUtf8Line(source: Buffer, newline: Long): String {
        when {
            newline > 0 && source[newline - 1] == '\r'.code.toByte() -> {
                val result = source.readString(
                    newline - 1,
                    UTF_8
                )
                source.skip(2)
                return result
            }
            else -> {
                val result = source.readString(newline, UTF_8)
                source.skip(1)
                return result
            }
        }
    }

    /**
     * Returns the index of the option that matches the buffer's start, or -1 if none matches. When
     * selectTruncated is set, it returns -2 if the data ran out before the trie could decide. Each
     * trie node starts with two ints: scanOrSelect, and the index of an option ending there (-1 if
     * none). A next step of zero or more is a final option index, and a negative one is the
     * negated trie position of the next node.
     */
    fun selectOption(
        source: Buffer,
        options: Options,
        selectTruncated: Boolean
    ): Int {
        // An empty buffer holds no head, so nothing can match.
        val head = source.head ?: return if (selectTruncated) -2 else -1

        var segment: Segment? = head
        var pos = head.pos
        var limit = head.limit
        var data = head.data

        var triePos = 0
        var result = -1

        navigateTrie@ while (true) {
            val scanOrSelect = options.trie[triePos++]
            val possiblePrefixIndex = options.trie[triePos++]
            // The option ending here is kept as a fallback in case a longer option fails further
            // on.
            if (possiblePrefixIndex != -1) {
                result = possiblePrefixIndex
            }

            // A null segment means all data was consumed, so the loop leaves with the best prefix
            // found so far.
            if (segment == null) break@navigateTrie

            if (scanOrSelect < 0) {
                // Scan node: every byte of the run has to match.
                val trieLimit = triePos + -1 * scanOrSelect

                while (true) {
                    val byte = data[pos++].toInt() and 0xff

                    if (byte != options.trie[triePos++]) return result

                    val scanComplete = triePos == trieLimit

                    if (pos == limit) {
                        segment = segment!!.next!!
                        pos = segment.pos
                        limit = segment.limit
                        data = segment.data

                        // Coming back to head means the buffer is exhausted. If the run is still
                        // unfinished, the data was truncated mid-option.
                        if (segment === head) {
                            if (!scanComplete) break@navigateTrie
                            segment = null
                        }
                    }

                    if (scanComplete) {
                        // The next step sits directly after the run's last byte.
                        val nextStep = options.trie[triePos]
                        if (nextStep >= 0) return nextStep
                        triePos = -nextStep
                        break
                    }
                }
            } else {
                // Select node: pick the branch whose byte matches.
                val byte = data[pos++].toInt() and 0xff

                // With scanOrSelect 2 and triePos 2, the candidate bytes are trie[2..3] and their
                // next steps are trie[4..5]. A match at trie[3] therefore uses trie[5].
                val selectLimit = triePos + scanOrSelect

                while (true) {
                    // No branch byte matched, so the longest option already passed is the answer.
                    if (triePos == selectLimit) return result

                    if (byte == options.trie[triePos]) {
                        val nextStep = options.trie[triePos + scanOrSelect]

                        if (pos == limit) {
                            segment = segment!!.next!!
                            pos = segment.pos
                            limit = segment.limit
                            data = segment.data

                            if (segment === head) {
                                segment = null
                            }
                        }

                        if (nextStep >= 0) return nextStep
                        triePos = -nextStep
                        break
                    }

                    triePos++
                }
            }
        }

        // This point is reached only when the data ran out inside the trie.
        return if (selectTruncated) -2 else result
    }
}
