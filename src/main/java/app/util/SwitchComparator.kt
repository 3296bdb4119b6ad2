/*
 * A single Comparator whose rule is chosen by an int mode, with twelve specific cases (0 to 11)
 * and natural ordering for any other value. Each case casts both arguments to the type it expects,
 * so a SwitchComparator must only sort elements of its mode's type. Most cases sort ascending by a
 * key, while modes 6 and 8 sort descending and mode 7 puts higher priority first.
 */
package app.util

import app.videoframes.FrameRequest
import com.google.android.gms.common.internal.t_2
import com.google.android.gms.location.ActivityTransition
import ordering.OrderedItem
import reflection.NamedCallable
import reflectionimpl.CallableOrdering
import reflectionimpl.NamedCallableImpl
import scoring.ScoredItem
import sorting.SortableEntry
import timing.TimedEntry
import java.io.File
import java.lang.reflect.Method
import java.util.Objects

/** Comparator whose ordering rule is picked by [mode]. */
class SwitchComparator(@JvmField val mode: Int): Comparator<Any?> {

    override fun compare(first: Any?, second: Any?): Int {
        when (mode) {
            0 -> {
                val left = first as Long
                val right = second as Long

                return left.compareTo(right)
            }
            1 -> {
                val item = first as OrderedItem
                val other = second as OrderedItem

                return item.compareWith(other)
            }
            // Orders methods by name only, so overloads with the same name compare as equal.
            2 -> {
                val name = (first as Method).name
                val otherName = (second as Method).name
                return compareValues(name, otherName)
            }
            3 -> {
                val method = (first as NamedCallable) as NamedCallableImpl
                val method1 = (second as NamedCallable) as NamedCallableImpl
                return compareValues(method.name, method1.name)
            }
            4 -> {
                return (CallableOrdering.comparison.invoke(first, second) as Number).toInt()
            }
            5 -> {
                val entry = first as SortableEntry
                val otherEntry = second as SortableEntry
                // Ascending by sortOrder: a negative result places the first entry earlier.
                return entry.sortOrder - otherEntry.sortOrder
            }
            6 -> {
                // Descending by score: for scores 5 and 3 the result is -1, so the higher score
                // comes first.
                return if (((first as ScoredItem).score()) > ((second as ScoredItem).score())) -1 else if (first.score() >= second.score()) 0 else 1
            }
            7 -> {
                val request = first as FrameRequest?
                val otherRequest = second as FrameRequest?

                Objects.toString(request)
                Objects.toString(otherRequest)
                // Higher priority comes first, because priorities 2 and 5 give 5 - 2 = 3, which
                // puts the second request ahead; ties fall back to the earlier presentation time,
                // and a null on either side compares as equal.
                return if (request != null && otherRequest != null) {
                    val priorityDiff = otherRequest.priority - request.priority
                    if (priorityDiff == 0) {
                        request.presentationTimeUs.compareTo(otherRequest.presentationTimeUs)
                    } else {
                        priorityDiff
                    }
                } else {
                    0
                }
            }
            8 -> {
                val secondEntry = second as Map.Entry<*, *>
                val secondText = secondEntry.value as String
                // Values that do not parse as Long count as 0.
                val secondNumber = secondText.toLongOrNull() ?: 0L

                val firstEntry = first as Map.Entry<*, *>
                val firstText = firstEntry.value as String

                val firstNumber = firstText.toLongOrNull() ?: 0L
                // The arguments are swapped to get descending order: for "10" against "abc" this
                // is compareValues(0, 10), which is negative, so "10" comes first.
                return compareValues(secondNumber, firstNumber)
            }
            9 -> {
                // Oldest file first; a file that does not exist reports lastModified 0 and
                // therefore sorts to the front.
                return compareValues((first as File).lastModified(), (second as File).lastModified())
            }
            10 -> {
                val transition = first as ActivityTransition
                val otherTransition = second as ActivityTransition
                t_2.h(transition)
                t_2.h(otherTransition)
                // Ascending by field b, with field c as the tiebreaker.
                val firstKey: Int = transition.b
                val secondKey: Int = otherTransition.b
                return if (firstKey != secondKey) {
                    if (firstKey < secondKey) -1 else 1
                } else {
                    val firstSubKey: Int = transition.c
                    val secondSubKey: Int = otherTransition.c
                    if (firstSubKey == secondSubKey) 0 else if (firstSubKey < secondSubKey) -1 else 1
                }
            }
            11 -> {
                // Ascending by timestamp, so earlier entries come first.
                val firstStamp: Long = (first as TimedEntry).timestamp
                val secondStamp: Long = (second as TimedEntry).timestamp
                return if (firstStamp < secondStamp) {
                    -1
                } else if (firstStamp == secondStamp) {
                    0
                } else 1
            }
            else -> return (first as Comparable<Any?>).compareTo(second)
        }
    }
}
