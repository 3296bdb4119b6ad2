// SCAFFOLD: stands for src/main/java/app/export/ui/MultiTaskRunnable.kt until it builds (kind 0 remuxes a de-noised video: de-noise job).
package app.export.ui

class MultiTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {}
}
