package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

/** The views of layout `activity_purchase` (the paywall) that PurchaseActivity binds. */
class ActivityPurchaseBinding(
    private val rootView: FrameLayout,
    /** [purchase_video]: the background clip, shown once it plays. */
    @JvmField val playerView: PlayerView,
    /** [purchase_placeholder]: stands for the clip until then. */
    @JvmField val placeholderImage: ImageView,
    /** [purchase_close] */
    @JvmField val closeButton: ImageView,
    /** [purchase_content]: the plans, their prices and the buttons. */
    @JvmField val content: PurchaseContentBinding,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPurchaseBinding {
            val root = inflater.inflate(R.layout.activity_purchase, null, false) as FrameLayout
            return ActivityPurchaseBinding(
                root,
                root.findViewById(R.id.purchase_video),
                root.findViewById(R.id.purchase_placeholder),
                root.findViewById(R.id.purchase_close),
                PurchaseContentBinding.bind(root.findViewById(R.id.purchase_content)),
            )
        }
    }
}
