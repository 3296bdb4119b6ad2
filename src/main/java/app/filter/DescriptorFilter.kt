package app.filter

import app.builtins.VisibilityLevel
import app.builtins.VisibilityLists
import app.descriptors.ClassDescriptor
import app.descriptors.MemberDescriptor
import app.signatures.SignatureBuilder
import java.io.Serializable
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Visitor whose meaning of state and extra depends on kind; result() reads back whatever accept or
 * test recorded, so one instance serves a single traversal.
 */
class DescriptorFilter(
    val state: Any?,
    val extra: Serializable?,
    val kind: Int
) : CategoryAdapter() {

    // kind 0: state is a predicate, extra is a one-element BooleanArray flag
    // kind 1: state is a JVM descriptor string, extra holds the found VisibilityLevel
    // kind 2: state holds the first matching member, extra is the predicate

    constructor(predicate: (Any?) -> Any?, holder: Ref.ObjectRef<Any?>) : this(holder, predicate as Lambda<*>, 2)

    override fun accept(element: Any?) {
        when (kind) {
            2 -> {
                // Remember the first member the predicate accepts
                val current = element as MemberDescriptor
                val holder = state as Ref.ObjectRef<Any?>
                // Once a member is held, later elements are not passed to the predicate, so the
                // first match wins.
                if (holder.element == null) {
                    val filterResult = (extra as (Any?) -> Any?)(current) as Boolean
                    if (filterResult) {
                        holder.element = current
                    }
                }
            }
        }
    }

    /**
     * Returning false tells the caller to stop visiting.
     */
    override fun test(element: Any?): Boolean {
        when (kind) {
            0 -> {
                // Once the predicate matched, stop visiting further elements
                val matched = (state as (Any?) -> Any?)(element) as Boolean
                val flag = extra as BooleanArray
                if (matched) {
                    // The flag stays set, so every call after the first match returns false even
                    // if the predicate rejects later elements.
                    flag[0] = true
                }
                return !flag[0]
            }
            1 -> {
                val fullName = SignatureBuilder.signature(element as ClassDescriptor, state as String)
                val holder = extra as Ref.ObjectRef<Any?>
                // Check the signature lists and record the level
                if (VisibilityLists.hiddenSignatures.contains(fullName)) {
                    holder.element = VisibilityLevel.HIDDEN
                } else if (VisibilityLists.visibleSignatures.contains(fullName)) {
                    holder.element = VisibilityLevel.VISIBLE
                } else if (VisibilityLists.deprecatedListSignatures.contains(fullName)) {
                    holder.element = VisibilityLevel.DEPRECATED_LIST_METHODS
                } else if (VisibilityLists.droppedSignatures.contains(fullName)) {
                    holder.element = VisibilityLevel.DROP
                }
                // Continue only while no level was assigned
                return holder.element == null
            }
            else -> {
                // Continue only while no member has matched
                val holder = state as Ref.ObjectRef<*>
                // Any kind other than 0 or 1 lands here and is read as kind 2.
                return holder.element == null
            }
        }
    }

    override fun result(): Any? {
        when (kind) {
            0 -> {
                val flag = extra as BooleanArray
                return flag[0]
            }
            1 -> {
                val holder = extra as Ref.ObjectRef<*>
                // A null holder, meaning no list contained the signature, reports NOT_CONSIDERED.
                return holder.element as VisibilityLevel? ?: VisibilityLevel.NOT_CONSIDERED
            }
            else -> {
                val holder = state as Ref.ObjectRef<*>
                return holder.element as MemberDescriptor?
            }
        }
    }
}
