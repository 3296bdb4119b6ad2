// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/audiotrim/AndroidCutterAudioTrimActivity.kt until the cut-audio job brings it in; the landing screen only starts it.
package com.cyvitix.addmusictovideos.activities.audiotrim

import androidx.appcompat.app.AppCompatActivity

class AndroidCutterAudioTrimActivity : AppCompatActivity()
