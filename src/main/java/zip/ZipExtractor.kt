package zip

import progress.ProgressTracker
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Extracts the zip archive at [path]: [setup] reads its entries, [extractAll] writes each under a folder and tells
 * [progress] how far it is. [mode] is how the caller opens the archive; each mode extracts the same.
 */
class ZipExtractor {
    var path: String? = null
    var mode = 0
    var progress: ProgressTracker? = null
    private var entries: List<ZipEntry>? = null

    fun requiresSetup(): Boolean = entries == null

    fun setup() {
        entries = ZipFile(path).use { it.entries().toList() }
    }

    fun extractAll(folder: String) {
        val all = entries!!
        ZipFile(path).use { zip ->
            all.forEachIndexed { i, entry ->
                val target = File(folder, entry.name)
                if (!target.canonicalPath.startsWith(File(folder).canonicalPath + File.separator)) {
                    // Entries that resolve outside [folder] are not written.
                } else if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile!!.mkdirs()
                    zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
                progress?.percent = (i + 1) * 100 / all.size
            }
        }
    }
}
