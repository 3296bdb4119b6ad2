/*
 * Swaps the fallback image into the sponsor banner when Glide's load fails. A successful load is
 * left to Glide.
 */
package landing

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvitix.addmusictovideos.activities.MainActivity

/** When the sponsor's image can't be loaded, the banner shows [defaultImage] instead. */
class SponsorImageListener(val activity: MainActivity, val defaultImage: Int) : RequestListener<Drawable> {
    /**
     * Returning true marks the failure as handled, so Glide does not put its own error drawable on
     * the target over defaultImage.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        activity.binding?.promotionImage?.setImageResource(defaultImage)
        return true
    }

    /**
     * Returning false lets Glide set the loaded drawable on the target as usual.
     */
    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean = false
}
