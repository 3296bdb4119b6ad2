// SCAFFOLD: stands for the merge-audio screen (missing; written from app/mergeaudio/*) until the merge-audio job brings it in; the landing screen only starts it.
package com.cyvitix.custom.drag.list

import androidx.appcompat.app.AppCompatActivity

class MergeAudioDragableActivity : AppCompatActivity()
