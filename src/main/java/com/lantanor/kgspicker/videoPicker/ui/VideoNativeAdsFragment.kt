/*
 * Shows a single native ad inside the video picker. Once the view exists, the fragment hides the
 * placeholder and observes nativeAds on the activity-scoped PickerActivityViewModel, so it gets
 * whatever ad the activity's other users publish. Each non-null ad goes to bindNativeAd, which
 * copies its assets into the NativeAdView. nativeAdsManager is assigned from outside; when it is
 * set, the ads in its tertiary list are destroyed together with the fragment.
 */
package com.lantanor.kgspicker.videoPicker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.holder.MultiRoleHolder
import viewmodel.PickerActivityViewModel
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lantanor.kgspicker.R
import com.makeramen.roundedimageview.RoundedImageView

class VideoNativeAdsFragment : Fragment() {
    private var viewDestroyed = false
    private var adBound = false
    /**
     * Can stay unassigned; onDestroy checks isInitialized before touching it.
     */
    lateinit var nativeAdsManager: MultiRoleHolder
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_native_video, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::nativeAdsManager.isInitialized) {
            (nativeAdsManager.tertiary as ArrayList<NativeAd>).forEach {
                it.destroy()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.placeholderLayout).visibility = View.GONE
        val pickerActivityViewModel =
            ViewModelProvider(requireActivity())[PickerActivityViewModel::class.java]

        // The observer is bound to viewLifecycleOwner, so it stops at onDestroyView and
        // bindNativeAd's requireView() calls always find a view. A rebuilt view is handed the
        // latest ad again by LiveData.
        pickerActivityViewModel.nativeAds.observe(viewLifecycleOwner) { nativeAd ->
            nativeAd?.let {
                bindNativeAd(nativeAd)
            }
        }
        viewDestroyed = false
    }

    private fun bindNativeAd(nativeAd: NativeAd) {
        requireView().findViewById<TextView>(R.id.titleTextView).text = nativeAd.headline

        // The media and call-to-action views are registered with the NativeAdView before the ad is
        // attached at the end, so the SDK can track media and clicks on the button frame.
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).mediaView =
            requireView().findViewById(R.id.mediaView)
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).callToActionView =
            requireView().findViewById(R.id.bottomButtonRootFrameLayout)
        val mediaContent = nativeAd.mediaContent
        // Without media content, the MediaView keeps whatever it showed before.
        if (mediaContent != null) {
            requireView().findViewById<MediaView>(R.id.mediaView).mediaContent = mediaContent
        }

        // Set other ad assets.

        val icon = nativeAd.icon
        // Each optional asset (icon, body, call to action) is filled in when present; when it is
        // missing, its view is hidden instead.
        if (icon != null) {
            requireView().findViewById<RoundedImageView>(R.id.interstitialImageView)
                .setImageDrawable(icon.drawable)
        } else {
            requireView().findViewById<RoundedImageView>(R.id.interstitialImageView).visibility =
                View.GONE
        }

        // Body might be null
        val body = nativeAd.body
        if (body != null) {
            requireView().findViewById<TextView>(R.id.bodyTextView).text = body
        } else {
            requireView().findViewById<TextView>(R.id.bodyTextView).visibility = View.GONE
        }

        // Call to action might be null
        val callToAction = nativeAd.callToAction
        if (callToAction != null) {
            requireView().findViewById<Button>(R.id.bottomButton).text = callToAction
        } else {
            requireView().findViewById<Button>(R.id.bottomButton).visibility = View.GONE
        }


        // This method tells the SDK that you're done populating your native ad view with ad assets.
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).nativeAd = nativeAd

        if (!adBound) {
            adBound = true
        }
    }


}
