// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/audiotrim/VideoToAudioInternalExtractorActivity.kt until it builds;
// the member BackPressedHandler (kind 8) uses.
package com.cyvitix.addmusictovideos.activities.audiotrim

import androidx.appcompat.app.AppCompatActivity
import app.export.AudioExporter

class VideoToAudioInternalExtractorActivity : AppCompatActivity() {
    var extractionTask: AudioExporter? = null
}
