// SCAFFOLD: stands for format.ProgressFormat, missing (the progress text of the extract and AI screens, UiUpdateTask kinds 2 and 6).
package format

object ProgressFormat {
    fun percentText(value: Int): String = "$value%"
}
