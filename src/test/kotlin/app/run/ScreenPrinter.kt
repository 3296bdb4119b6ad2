/*
 * Turns an activity's screen into text and finds and taps Compose nodes by their text, for the
 * tests and the app runner. print, tap and layout first measure and lay out the decor view at a
 * fixed 1080x1920, so bounds and semantics exist without a real window. The walks go depth-first
 * through the View tree and switch to the Compose semantics tree at each View that is a
 * RootForTest. composeTexts reads the unmerged semantics tree, while composeNode searches the
 * merged one, where a button's inner text belongs to the clickable node.
 */
package app.run

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull

/** A screen as text: its view tree (class, id, bounds, text) and the texts of its Compose roots. */
object ScreenPrinter {
    fun print(activity: Activity): String {
        val root = layout(activity)
        val out = StringBuilder("=== ${activity.javaClass.name}\n")
        dump(root, "", out)
        return out.toString()
    }

    /** Texts of every Compose root below [view]. */
    fun composeTexts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walkNode(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach(::walkNode)
        }
        fun walk(v: View) {
            // The unmerged tree lists every Text node on its own, so composeTexts reports each
            // string separately.
            if (v is RootForTest) walkNode(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The screen's root, measured and laid out at 1080x1920. */
    fun layout(activity: Activity): View {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        return root
    }

    /** Taps the clickable Compose node that shows [text]. */
    fun tap(activity: Activity, text: String) {
        val root = layout(activity)
        val node = composeNode(root, text, SemanticsActions.OnClick)
            ?: throw AssertionError("no tappable \"$text\" in ${composeTexts(root)}")
        // The !! throws if the OnClick entry carries no action lambda.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * The first Compose node below [view] that shows or is described by [label] (any node when null)
     * and offers [action] (a tap, a slider's set-progress, ...).
     */
    fun <T> composeNode(view: View, label: String?, action: SemanticsPropertyKey<T>): SemanticsNode? {
        fun find(n: SemanticsNode): SemanticsNode? {
            val labels = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            // A null label matches any node that offers the action; otherwise the label may equal
            // one of the texts or the content descriptions.
            if ((label == null || label in labels) && action in n.config) return n
            // Preorder search: a node is tested before its children, and the first match in child
            // order wins.
            return n.children.firstNotNullOfOrNull(::find)
        }
        fun walk(v: View): SemanticsNode? =
            (v as? RootForTest)?.let { find(it.semanticsOwner.rootSemanticsNode) }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return walk(view)
    }

    private fun dump(v: View, indent: String, out: StringBuilder) {
        // A GONE view is left out together with its whole subtree.
        if (v.visibility == View.GONE) return
        // Only positive ids are named, and runCatching turns an id with no resource entry into no
        // name instead of an exception.
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " text=\"$it\"" } ?: ""
        // left and top are relative to the parent view, while width and height come from the last
        // layout pass.
        out.append("$indent${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""} [${v.left},${v.top} ${v.width}x${v.height}]$text\n")
        if (v is RootForTest) out.append("$indent  compose: ${composeTexts(v)}\n")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ", out)
    }
}
