// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimWithAiActivity.kt until it builds.
package com.cyvitix.addmusictovideos.activities.videotrim

import androidx.appcompat.app.AppCompatActivity

class VideoTrimWithAiActivity : AppCompatActivity()
