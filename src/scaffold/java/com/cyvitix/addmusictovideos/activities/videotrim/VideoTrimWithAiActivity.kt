// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimWithAiActivity.kt until it builds.
package com.cyvitix.addmusictovideos.activities.videotrim

import androidx.appcompat.app.AppCompatActivity

class VideoTrimWithAiActivity : AppCompatActivity() {
    // UiUpdateTask (kind 6) shows the export progress here.
    lateinit var binding: Binding

    class Binding(val progressLayout: ProgressLayout)

    class ProgressLayout(val progressView: Any, val progressText: Any)
}
