package outline

/** Which corners of a list item are rounded (RoundedOutlineProvider). */
enum class OutlineType {
    ALL
}
