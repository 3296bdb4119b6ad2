// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/audiotrim/VideoToAudioInternalExtractorActivity.kt until it builds.
package com.cyvitix.addmusictovideos.activities.audiotrim

import androidx.appcompat.app.AppCompatActivity

class VideoToAudioInternalExtractorActivity : AppCompatActivity()
