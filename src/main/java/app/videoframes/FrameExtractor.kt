/*
 * Extracts single bitmaps from a video file through one of two backends picked by mode: 0 drives a
 * FrameSession whose capture thread does seeks posted to its handler, and any other value uses
 * MediaMetadataRetriever. The constructor turns mode-0 setup failures into ClientSettings, so
 * decodeLoopJob can retry with mode 1. getFrame blocks its caller until the frame is ready, and
 * release2 ends whichever backend was made.
 */
package app.videoframes

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.codec.CodecSelector
import app.frames.FrameSeekTask
import app.frames.FrameSession
import app.frames.FrameSurfaceTask

class FrameExtractor (path: String, w: Int, h:Int, val mode: Int)  : CodecSelector() {

    /**
     * Holds the FrameSession in mode 0, else the retriever; getFrame and release2 cast it by the
     * same mode test.
     */
    val decoder:Any

    init {
        when (mode) {
            0-> {
                val session = FrameSession()
                decoder = session
                try {
                    session.path=path
                    session.width=w
                    session.height=h
                    if(!session.prepare()) throw ClientSettings("Couldn't initiate decoder", Throwable("Something is wrong !"))
                }catch (e: ClientSettings){
                    // The caller falls back to the retriever: the session's thread ends here, as release2 would end it.
                    session.captureThread.quit()
                    throw e
                }catch (e: IllegalStateException){
                    session.captureThread.quit()
                    throw ClientSettings(e.message,e.cause)
                }
            }
            else->{
                val retriever = MediaMetadataRetriever()
                decoder = retriever
                // A setDataSource failure is not caught here and leaves the constructor.
                retriever.setDataSource(path)
            }
        }
    }

    override fun getFrame(request: FrameRequest): Bitmap? = when (mode) {
        0 -> (decoder as FrameSession).run {
            val t = request.presentationTimeUs
            val duration = request.perFrameDuration
            // A session without a path fails before any lock is taken.
            if (path.isNullOrEmpty()) throw RuntimeException("Illegal State")

            // The lock is taken before posting, so the signal can only come once this thread
            // waits.
            frameLock.lock()
            // Hand the seek to the decoder thread and wait for its signal
            handler.post(FrameSeekTask(this, t, duration))
            try {
                frameReady.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } finally {
                frameLock.unlock()
            }
            // Returns a copy and recycles the session's bitmap, clearing frame so the next call
            // cannot hand back the same one; with no frame the result is null.
            frame?.let {
                val f = it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)
                frame?.recycle()
                System.gc()
                frame = null
                f
            }
        }
        else -> (decoder as MediaMetadataRetriever).getFrameAtTime(request.presentationTimeUs)
    }


    override fun release2(notifyOnFinish:Boolean){
        when (mode) {
            0 -> {
                val decoder1 = decoder as FrameSession
                // Teardown runs as a task on the capture thread.
                decoder1.handler.post(FrameSurfaceTask(decoder1,1))
            }
            else -> {
                (decoder as MediaMetadataRetriever).release()
            }
        }
    }

}
