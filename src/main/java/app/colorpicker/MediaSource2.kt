package app.colorpicker

/** Where a background pattern's image comes from: none (plain black), the gallery, a picked URI or the pattern server. */
enum class MediaSource2 {
    None,
    Gallery,
    FromUri,
    Server
}
