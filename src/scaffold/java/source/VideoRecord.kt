// SCAFFOLD: stands for source.VideoRecord, missing (a video the library picker lists; CodecSelector.groupVideosByFolder
// groups them by folder for the picker, which the app doesn't start).
package source

class VideoRecord(val path: String, val lastModified: String)
