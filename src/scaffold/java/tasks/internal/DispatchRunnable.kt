// SCAFFOLD: stands for src/main/java/tasks/internal/DispatchRunnable.java until it builds (SaveActivity keeps its playback tick in one).
package tasks.internal

class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
