// SCAFFOLD: stands for src/main/java/app/ui/DownloadProgress.kt (its toBillingPayload builds an obfuscated billing
// internal) until the editor job brings it in; the members ScreenLaunchRunnable kinds 3 and 4 and TypedHolder use.
package app.ui

class DownloadProgress(var fileName: String = "", var percent: Int = 0, var status: Int = 0)
