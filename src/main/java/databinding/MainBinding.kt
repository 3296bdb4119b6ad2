package databinding

import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/**
 * The views of layout `main` (the landing screen) that MainActivity binds, in the order of their ids.
 * The field names are the ones MainActivity uses; the ids (in brackets) name what each view does,
 * which is what LandingClickListener's kind for it does too: `tutorialButton` is the add-music tile,
 * `newProjectButton` slow motion, `extractAudioButton` cut audio, `cutAudioButton` merge audio,
 * `cutVideoButton` extract audio, `mergeAudioButton` cut video, `slowMotionButton` de-noise and
 * `proIcon` the cross-promotion icon (the PRO button itself calls onProButtonClicked from the layout).
 */
class MainBinding(
    private val rootView: ConstraintLayout,
    /** [cl_add_music] */
    @JvmField val tutorialButton: ConstraintLayout,
    /** [cross_promo_icon] */
    @JvmField val proIcon: ImageView,
    /** [cut_audio] */
    @JvmField val extractAudioButton: ConstraintLayout,
    /** [cut_video] */
    @JvmField val mergeAudioButton: ConstraintLayout,
    /** [de_noise] */
    @JvmField val slowMotionButton: ConstraintLayout,
    /** [edge_inset]: takes the height of the navigation bar. */
    @JvmField val mainLayout: View,
    /** [extract_audio] */
    @JvmField val cutVideoButton: ConstraintLayout,
    /** [frame_promotion_animation] */
    @JvmField val promotionAnimation: LottieAnimationView,
    /** [in_app_promo] */
    @JvmField val inAppPromoLayout: ConstraintLayout,
    /** [in_app_promo_close] */
    @JvmField val inAppPromoClose: ImageView,
    /** [in_app_promo_image] */
    @JvmField val inAppPromoImage: ImageView,
    /** [landing_content]: the tiles. */
    @JvmField val landingContent: LinearLayout,
    /** [landing_video] */
    @JvmField val videoTexture: TextureView,
    /** [menu_button] */
    @JvmField val menuButton: ImageView,
    /** [merge_audio] */
    @JvmField val cutAudioButton: ConstraintLayout,
    /** [promotion_image] */
    @JvmField val promotionImage: ImageView,
    /** [promotion_layout] */
    @JvmField val promotionLayout: ConstraintLayout,
    /** [slow_motion] */
    @JvmField val newProjectButton: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
