/*
 * Checks whether an image file decodes by reading only its size. Files that fail are recorded in
 * ImageCache, so later binds skip them. The result goes into the shared flag, and then
 * ApplyThumbnailCoroutine is launched in the holder's backgroundScope to show the image.
 */
package app.gallery.ui

import android.graphics.BitmapFactory
import android.view.View
import com.lantanor.kgspicker.ImagePicker.util.ImageCache
import kotlin.jvm.internal.Ref
import T9.F_2

internal class DecodeBoundsCoroutine(
    private val decodeSucceeded: Ref.BooleanRef,
    private val item: ImageItem,
    private val holder: GridViewHolder,
    private val view: View,
    completion: r8.e?,
) : t8.i_2(2, completion), A8.n_2 {
    override fun create(value: Any?, completion: r8.e?): r8.e {
        return DecodeBoundsCoroutine(decodeSucceeded, item, holder, view, completion)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val coroutine = create(scope, completion as r8.e) as DecodeBoundsCoroutine
        coroutine.invokeSuspend(n8.B_2.a)
        return n8.B_2.a
    }

    override fun invokeSuspend(result: Any?): Any? {
        M7.b_2.K(result)
        var decodeSucceeded = false
        val path: String = this.item.path
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
        // filled, so success is judged by the sizes rather than the returned bitmap.
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeFile(path, options)
            // For example, a 4000x3000 photo gives true, while a missing or non-image file leaves
            // no positive size and gives false.
            decodeSucceeded = options.outWidth > 0 && options.outHeight > 0
        } catch (e: Exception) {
        }
        // A path stored as true makes ImageGridAdapter skip the decode on every later bind, so a
        // bad file is probed only once.
        if (!decodeSucceeded) {
            ImageCache.cache[path] = true
        }
        // This must be set before the launch below, because ApplyThumbnailCoroutine reads it to
        // decide whether to load.
        this.decodeSucceeded.element = decodeSucceeded
        F_2.z(
            this.holder.backgroundScope,
            null,
            null,
            ApplyThumbnailCoroutine(this.decodeSucceeded, this.item, this.view, null),
            3
        )
        return n8.B_2.a
    }
}
