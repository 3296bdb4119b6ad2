/*
 * Writes a buffer of GIF bytes to a named file in the app-private "ai_gif" directory, running as a
 * suspend function. It does nothing without a repository; otherwise it takes a Context from the
 * activity the repository holds weakly.
 */
package app.ui

import android.content.Context
import android.content.ContextWrapper
import app.adapters.DelegateHolder
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

class GifFileWriter(
    private val viewModel: AppViewModel,
    private val gifBytes: ByteBuffer,
    private val fileName: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository?.let { repo ->
            val weakRef = repo.activityRef as DelegateHolder
            val activity = (weakRef.target as WeakReference<*>).get() as Context?
            val wrapper = ContextWrapper(activity)
            // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is absent.
            val dir = wrapper.getDir("ai_gif", 0)
            val file = File(dir, fileName)
            try {
                val fos = FileOutputStream(file)
                fos.write(gifBytes.array())
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                // Any failure during writing is swallowed, and a partly written file is deleted.
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
