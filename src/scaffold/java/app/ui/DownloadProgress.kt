// SCAFFOLD: stands for src/main/java/app/ui/DownloadProgress.kt (its toBillingPayload builds an obfuscated billing
// internal) until the editor job brings it in; only the member ScreenLaunchRunnable kinds 3 and 4 use.
package app.ui

class DownloadProgress(var status: Int = 0)
