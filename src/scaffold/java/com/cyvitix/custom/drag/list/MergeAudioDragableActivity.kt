// SCAFFOLD: stands for the merge-audio screen (missing; written from app/mergeaudio/*) until the merge-audio job brings it in; the landing screen only starts it.
// The members below are those that AudioPickerListener (kind 2, the screen as the music picker's host), AppComponent (kind 21,
// its picked video) and BackPressedHandler (kind 14) use.
package com.cyvitix.custom.drag.list

import androidx.appcompat.app.AppCompatActivity
import app.ui.BillingViewModel

class MergeAudioDragableActivity : AppCompatActivity() {
    var subscriptionViewModel: BillingViewModel? = null
    var pickerLaunched = false
    var isNavigating = false
    var fromMain = false
    val pendingAudioPaths = ArrayList<String>()

    companion object {
        fun showPlayerDialog(activity: MergeAudioDragableActivity) {}
    }
}
