package app.filter.ui

/** How a filter is drawn: through a lookup table (LUT image) or its own GLSL shader. Filters name it in filters.json. */
enum class RenderMode {
    LOOKUP,
    GLSL
}
