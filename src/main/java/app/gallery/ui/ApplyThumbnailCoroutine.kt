/*
 * Loads a decoded image into a grid cell's thumbnail, after DecodeBoundsCoroutine has checked the
 * file and launched this coroutine. It acts only if the cell still shows the same item and the
 * shared flag says the decode found a real image.
 */
package app.gallery.ui

import android.view.View
import com.makeramen.roundedimageview.RoundedImageView
import imaging.ScreenInfo
import kotlin.jvm.internal.Ref

internal class ApplyThumbnailCoroutine(
    private val decodeSucceeded: Ref.BooleanRef,
    private val item: ImageItem,
    private val view: View,
    completion: r8.e?,
) : t8.i_2(2, completion), A8.n_2 {
    override fun create(value: Any?, completion: r8.e?): r8.e {
        return ApplyThumbnailCoroutine(decodeSucceeded, item, view, completion)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val coroutine = create(scope, completion as r8.e) as ApplyThumbnailCoroutine
        coroutine.invokeSuspend(n8.B_2.a)
        return n8.B_2.a
    }

    override fun invokeSuspend(result: Any?): Any? {
        M7.b_2.K(result)
        // The cell was bound to another item while the decode ran.
        if (view.tag != item.path) return n8.B_2.a
        // DecodeBoundsCoroutine writes this flag before launching this coroutine. If the flag is
        // false, or the load throws, the cell keeps the empty thumbnail it was given at bind time.
        if (decodeSucceeded.element) {
            try {
                ScreenInfo.load(item.path, view.findViewById<RoundedImageView>(R.id.image_thumbnail))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return n8.B_2.a
    }
}
