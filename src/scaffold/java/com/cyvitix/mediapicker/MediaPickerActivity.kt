// SCAFFOLD: stands for src/main/java/com/cyvitix/mediapicker/MediaPickerActivity.kt until the de-noise job brings it in; the landing screen only starts it.
package com.cyvitix.mediapicker

import androidx.appcompat.app.AppCompatActivity

class MediaPickerActivity : AppCompatActivity()
