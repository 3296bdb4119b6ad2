// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/MainActivity.kt until it builds.
package com.cyvitix.addmusictovideos.activities

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
