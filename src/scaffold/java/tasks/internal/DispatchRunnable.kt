// SCAFFOLD: stands for src/main/java/tasks/internal/DispatchRunnable.java until it builds (SaveActivity keeps its
// playback tick in one); kind 4 (the landing screen's double back press) copied from it.
package tasks.internal

class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> ((target as app.listeners.BackPressedHandler).activity as com.cyvitix.addmusictovideos.activities.MainActivity).isWaitingForResult = false
        }
    }
}
