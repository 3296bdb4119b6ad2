// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/MenuActivity.kt until the settings-menu job brings it in; the landing screen only starts it.
package com.cyvitix.addmusictovideos.activities

import androidx.appcompat.app.AppCompatActivity

class MenuActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_ID: Int = 0
    }
}
