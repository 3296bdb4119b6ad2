// SCAFFOLD: stands for src/main/java/app/audio/extract/GlobalLayoutAction.kt while the AI editor and the other screens it
// serves stay out of the build; the member DispatchRunnable (kind 20) reads.
package app.audio.extract

class GlobalLayoutAction(@JvmField val target: Any?)
