/*
 * For each item, finds every case-insensitive occurrence of term in its displayName and keeps only
 * items with at least one hit, pairing each with a flat array of start and end offsets.
 */
package app.media

class MatchFinder(private val items: List<MediaItem2>, private val term: String) {
    fun find(): List<PageItem> {
        if (term.isEmpty()) return emptyList() // early exit for empty
        val out = mutableListOf<PageItem>()
        for (cand in items) {
            val text = cand.displayName
            var ranges: IntArray? = null
            var pos = text.indexOf(term, startIndex = 0, ignoreCase = true)
            if (pos >= 0) {
                var rangesArray = IntArray(2)
                var size = 0
                while (pos >= 0) {
                    if (size == rangesArray.size) rangesArray = rangesArray.copyOf(size * 2)
                    rangesArray[size++] = pos
                    rangesArray[size++] = pos + term.length
                    // The next search starts at the end of the last hit, so hits never overlap:
                    // term "ab" in "xAbab" gives [1, 3, 3, 5].
                    pos = text.indexOf(term, pos + term.length, ignoreCase = true)
                }
                // Trim to actual size
                if (size != rangesArray.size) rangesArray = rangesArray.copyOf(size)
                ranges = rangesArray
            }
            if (ranges != null) {
                out += PageItem(cand, ranges)
            }
        }
        return out
    }
}
