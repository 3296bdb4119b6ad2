package app.colorpicker

/** Where a downloadable item (filter, background pattern) stands; shown on its thumbnail. */
enum class DownloadState {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_COMPLETED,
    DOWNLOAD_FAILED
}
