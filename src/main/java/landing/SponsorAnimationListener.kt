package landing

import com.airbnb.lottie.LottieListener
import com.cyvitix.addmusictovideos.activities.MainActivity

/** When the sponsor's animation can't be loaded, the banner shows [defaultImage] instead. */
class SponsorAnimationListener(val activity: MainActivity, val defaultImage: Int) : LottieListener<Throwable> {
    override fun onResult(result: Throwable) {
        activity.binding?.promotionAnimation?.setImageResource(defaultImage)
    }
}
