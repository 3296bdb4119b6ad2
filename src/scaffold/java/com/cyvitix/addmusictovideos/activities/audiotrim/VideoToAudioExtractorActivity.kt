// SCAFFOLD: stands for the extract-audio / cut-video screen, a missing screen that a later job writes (app/audio/extract/*); the video picker opens it.
package com.cyvitix.addmusictovideos.activities.audiotrim

import androidx.appcompat.app.AppCompatActivity

class VideoToAudioExtractorActivity : AppCompatActivity() {
    // UiUpdateTask (kind 2) shows the export progress here.
    lateinit var binding: Binding

    class Binding(val progressLayout: ProgressLayout)

    class ProgressLayout(val progressView: Any, val progressText: Any)

    // BackPressedHandler (kind 7): back asks before the edit is discarded.
    fun confirmDiscard() {}
}
