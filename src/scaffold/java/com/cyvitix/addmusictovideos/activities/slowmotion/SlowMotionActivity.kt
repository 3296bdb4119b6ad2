// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/slowmotion/SlowMotionActivity.kt until it builds.
package com.cyvitix.addmusictovideos.activities.slowmotion

import androidx.appcompat.app.AppCompatActivity

class SlowMotionActivity : AppCompatActivity()
