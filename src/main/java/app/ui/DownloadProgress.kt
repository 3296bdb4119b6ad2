/*
 * Mutable progress report: file name, percent complete and a status number.
 */
package app.ui

class DownloadProgress(
    var fileName: String = "",
    var percent: Int = 0,
    var status: Int = 0,
)
