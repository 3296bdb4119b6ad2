// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/onbaording/OnboardingActivity.kt until it builds.
package com.cyvitix.addmusictovideos.onbaording

import androidx.appcompat.app.AppCompatActivity

class OnboardingActivity : AppCompatActivity()
