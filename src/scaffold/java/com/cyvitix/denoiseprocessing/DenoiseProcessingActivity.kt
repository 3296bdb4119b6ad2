// SCAFFOLD: stands for src/main/java/com/cyvitix/denoiseprocessing/DenoiseProcessingActivity.kt until it builds; the members app/onboarding/ContentLambda.kt (variant 1) reads.
package com.cyvitix.denoiseprocessing

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf

class DenoiseProcessingActivity : AppCompatActivity() {
    var isVideo = false
    val progress = mutableStateOf(0)
    val isFailed = mutableStateOf(false)
    val outputPath = mutableStateOf<String?>(null)
}
