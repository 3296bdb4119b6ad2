/*
 * Builds a retention offer dialog on a dimmed, transparent window for a PurchaseActivity. It shows
 * a title with part of it colored, a description that names the product, a purchase button and an
 * underlined link. Two rows of feature items are filled from the ICONS table. Each row gets a
 * layout listener that slides it, one with fromStart true and one with it false. Clicks go to
 * PurchaseClickListener, which reaches the activity through host, and dismissal goes to
 * DismissDispatcher.
 */
package ui.dialog

import purchase.FragmentRef
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.DismissDispatcher
import com.cyvitix.addmusictovideos.R
import com.cyvitix.billings.PurchaseActivity

class PurchaseDialog(activity: PurchaseActivity, val productId: String, val host: FragmentRef) :
    Dialog(activity) {

    val itemViews = ArrayList<View>()

    companion object {
        // Each pair holds a drawable and a string resource and becomes one item with that icon and
        // label.
        val ICONS: List<Pair<Int, Int>> = listOf(
            Pair(R.drawable.ic_no_ads, R.string.purchase_feature_no_ads),
            Pair(R.drawable.ic_premium_tools, R.string.premium_effect_tools),
            Pair(R.drawable.ic_atr, R.string.all_tools),
            Pair(R.drawable.ic_filters, R.string.premium_filters),
            Pair(R.drawable.ic_animation_uv, R.string.animation),
            Pair(R.drawable.ic_mask, R.string.mask_filter),
            Pair(R.drawable.ic_overlay_uv, R.string.all_overlays),
            Pair(R.drawable.ic_ratio, R.string.extra_stickers_elements),
            Pair(R.drawable.ic_chroma_key, R.string.all_texts_fonts)
        )
    }
    fun populateIcons(container: LinearLayout, fromStart: Boolean) {
        // The parent is set up only when it really is a HorizontalScrollView: nested scrolling is
        // turned off and its touches go to NoScrollTouchListener.
        val scrollView = container.parent as? HorizontalScrollView
        scrollView?.let {
            it.isNestedScrollingEnabled = false
            it.setOnTouchListener(NoScrollTouchListener())
        }
        // Converts dp to pixels with truncation, so density 2 gives pad 20, mar 5 (from 5.3) and
        // marT 7.
        val d = context.resources.displayMetrics.density
        val pad = (10f * d).toInt()
        val mar = (2.65f * d).toInt()
        val marT = (3.5f * d).toInt()
        val inflater = LayoutInflater.from(context)
        // Adds the whole table twice in order, so an empty container ends up with 18 items.
        repeat(2) {
            for (feature in ICONS) {
                val itemView = inflater.inflate(R.layout.item_purchase_options, container, false)
                val iconView = itemView.findViewById<ImageView>(R.id.ivOption)
                val descView = itemView.findViewById<TextView>(R.id.tvOption)
                iconView.setImageResource(feature.first)
                descView.setText(feature.second)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Each item gets mar on the left, mar plus pad on the right and marT above and
                // below. At density 2 that is 5, 25 and 7 pixels.
                params.setMargins(mar, marT, mar + pad, marT)
                itemView.layoutParams = params
                container.addView(itemView)
            }
        }
        // The slide listener is registered after every item is added, and it gets the density, the
        // direction and this dialog.
        container.viewTreeObserver.addOnGlobalLayoutListener(
            SlideInLayoutListener(container, d, fromStart, this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_purchase)
        // The transparent background and wrap-content size let the layout's own shape show, with
        // the area behind it dimmed to 70 percent.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0.7f)
        }
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        val highlight = context.getString(R.string.three_days_product_highlight)
        // Puts the highlight text into the three_days format, then finds it again with indexOf so
        // only that span is colored.
        val fullText = context.getString(R.string.three_days, highlight)
        val spannable = android.text.SpannableString(fullText)
        val startIndex = fullText.indexOf(highlight)
        val endIndex = startIndex + highlight.length
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF4138")),
            startIndex,
            endIndex,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txtTitle.text = spannable
        findViewById<TextView>(R.id.txtDescription).text =
            context.getString(R.string.purchase_dialog_description, productId)
        val purchaseLink = findViewById<TextView>(R.id.purchase_link)
        val purchaseLinkText = purchaseLink.text
        val spannableSubtitle = SpannableString(purchaseLinkText)
        spannableSubtitle.setSpan(UnderlineSpan(), 0, purchaseLinkText.length, 0)
        purchaseLink.text = spannableSubtitle
        findViewById<View>(R.id.btnPurchase).setOnClickListener(PurchaseClickListener(this, 0))
        purchaseLink.setOnClickListener(PurchaseClickListener(this, 1))
        val leftContainer = findViewById<LinearLayout>(R.id.left)
        populateIcons(leftContainer, true)
        val rightContainer = findViewById<LinearLayout>(R.id.right)
        populateIcons(rightContainer, false)
        setOnDismissListener(DismissDispatcher(this, 1))
    }
}
