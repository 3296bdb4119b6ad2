// SCAFFOLD: stands for the missing app.slowmotion.SlowMotionListener while the slow-motion screen stays out of the build;
// the member DispatchRunnable (kind 14) reads.
package app.slowmotion

import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

class SlowMotionListener(@JvmField val activity: SlowMotionActivity)
