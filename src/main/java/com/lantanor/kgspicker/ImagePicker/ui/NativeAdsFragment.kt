/*
 * Displays a native ad inside a container that is hidden when the view is created. Each view
 * creation registers a TaggedObserver, tagged 2, on the shared view model's defaultState.
 * bindNativeAd fills the headline, media, icon, body and call-to-action views from an f object,
 * sets each optional view to GONE when its value is null, and passes the ad to the NativeAdView
 * last. The ads held in nativeAdsManager.tertiary live until the fragment itself is destroyed, not
 * just its view.
 */
package com.lantanor.kgspicker.ImagePicker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lantanor.kgspicker.R
import app.audio.extract.TaggedObserver
import app.viewmodel.ReelViewModel
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.makeramen.roundedimageview.RoundedImageView
import N0.f
import N0.c_2
import app.holder.MultiRoleHolder
import z0.m_2

class NativeAdsFragment : Fragment() {
    /**
     * Never assigned in this class, so onDestroy checks isInitialized to avoid throwing when it
     * was never set.
     */
    lateinit var nativeAdsManager: MultiRoleHolder
    /**
     * Set to true in onDestroyView and reset in onViewCreated, because a fragment can get a new
     * view after losing its old one.
     */
    var isViewDestroyed = false
    /**
     * Never reset, so the slide-up plays at most once per fragment instance, even across view
     * rebuilds.
     */
    var isAnimationPlayed=false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.native_ads_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (::nativeAdsManager.isInitialized) {
            // Each ad is destroyed here rather than in onDestroyView, so the ads survive a view
            // rebuild.
            nativeAdsManager.tertiary.let { ads ->
                ads.forEach { ad ->
                    ad.destroy()
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewDestroyed = true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.nativeAdContainer).visibility = View.GONE
        val pickerActivityViewModel = ViewModelProvider(requireActivity())[ReelViewModel::class.java]
        // Registered on each new view; the observer stops with the view lifecycle.
        pickerActivityViewModel.defaultState.observe(viewLifecycleOwner, TaggedObserver(this, 2))
        isViewDestroyed = false
    }


    /**
     * Every lookup goes through requireView(), which throws IllegalStateException if this is
     * called while no view exists.
     */
    fun bindNativeAd(nativeAd: f) {

        requireView().findViewById<TextView>(R.id.ad_headline).setText(nativeAd.getHeadline())

        // The asset views are registered on the NativeAdView before setNativeAd is called at the
        // end, the order the Google Mobile Ads native API expects.
        requireView().findViewById<NativeAdView>(R.id.native_ad_view).setMediaView(requireView().findViewById<MediaView>(R.id.ad_mediaView))
        val mediaView: MediaView = requireView().findViewById<MediaView>(R.id.ad_mediaView)
        requireView().findViewById<NativeAdView>(R.id.native_ad_view).setCallToActionView(requireView().findViewById<Button>(R.id.ad_call_to_action))

        val mediaContent: m_2? = nativeAd.getMediaContent()
        mediaContent?.let {
            mediaView.setMediaContent(it)

        }
        val icon: c_2? = nativeAd.getIcon()
        icon?.let {
            requireView().findViewById<RoundedImageView>(R.id.ad_icon).setImageDrawable(it.drawable);
        } ?: run {
            requireView().findViewById<RoundedImageView>(R.id.ad_icon).visibility = View.GONE;
        }
        // App Body (Check for null)
        val adBodyTextView: String? = nativeAd.getBody()
        if (adBodyTextView != null) {
            requireView().findViewById<TextView>(R.id.ad_body).setText(adBodyTextView);
        } else {
            requireView().findViewById<TextView>(R.id.ad_body).visibility = View.GONE;
        }
// Call to Action (Check for null)
        val callToAction = nativeAd.getCallToAction()
        if (callToAction != null) {
            requireView().findViewById<Button>(R.id.ad_call_to_action).setText(callToAction);
        } else {
            requireView().findViewById<Button>(R.id.ad_call_to_action).visibility = View.GONE;
        }

        // Called only after every asset view has been filled or hidden.
        requireView().findViewById<NativeAdView>(R.id.native_ad_view).setNativeAd(nativeAd)
        // Start the animation
        if(!isAnimationPlayed) {
            // Uses activity, which is nullable, as the context for loading the animation.
            requireView().findViewById<View>(R.id.nativeAdContainer)
                .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_up))
            isAnimationPlayed=true
        }

    }

}
