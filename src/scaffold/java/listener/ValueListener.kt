// SCAFFOLD: stands for listener.ValueListener, missing (UiUpdateTask kind 11).
package listener

fun interface ValueListener {
    fun invoke(value: Int)
}
