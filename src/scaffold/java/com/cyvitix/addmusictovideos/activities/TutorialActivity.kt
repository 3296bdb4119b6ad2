// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/TutorialActivity.kt until the tutorial job brings it in; the landing screen only starts it.
package com.cyvitix.addmusictovideos.activities

import androidx.appcompat.app.AppCompatActivity

class TutorialActivity : AppCompatActivity()
