/*
 * Handles one-argument UI events on a SaveActivity, chosen by `kind`: loading the top and bottom
 * banner ads, seeking the player, sending the result to a share target, or reopening an editing
 * feature. `invoke` casts the argument to the type that `kind` expects, and `invoke_impl` casts it
 * again to use it. Like the action handler, it changes screen state by assigning a `copy` of
 * `activity.uiState` and always returns Unit.
 */
package app.export.ui

import ads.AdHelper
import ads.AdLoader
import com.google.android.gms.ads.AdView
import com.cyvitix.save.SaveActivity
import actions.EditAction
import app.ui.ShareHelper
import kgs.com.addmusictovideos.R

class SaveEventHandler(
    val activity: SaveActivity,
    val kind: Int
) : (Any) -> Any {
    /**
     * An argument of the wrong type for `kind` throws ClassCastException here, before anything
     * happens.
     */
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                invoke_impl(p1 as AdView)
            }
            1 -> {
                invoke_impl(p1 as AdView)
            }
            2 -> {
                invoke_impl(p1 as Int)
            }
            3 -> {
                invoke_impl(p1 as ShareTarget)
            }
            4 -> {
                invoke_impl(p1 as EditMode)
            }
            5 -> {
                invoke_impl(p1 as String)
            }
            else -> {
                invoke_impl(p1 as String)
            }
        }
        return kotlin.Unit
    }

    private fun invoke_impl(args: Any) {
        when (kind) {
            0 -> {
                val nativeAdView = args as AdView
                // Ads show only when `isSupported()` is false and AdHelper allows ads.
                val showAds = !activity.purchaseViewModel.isSupported() && AdHelper.canShowAds()
                // The old top banner is destroyed before its replacement is stored, so the
                // activity holds only one.
                activity.topAdView?.destroy()
                activity.topAdView = AdLoader.loadBannerAd(
                    activity,
                    nativeAdView,
                    showAds
                )
            }
            1 -> {
                val nativeAdView = args as AdView
                val bottomAdView = activity.bottomAdView
                // The bottom banner loads once; later calls return while one is held.
                if (bottomAdView != null) return
                // The width is the screen width in dp less 32; for example a 360 dp screen gives
                // 328. The show flag here checks only `isSupported()`, not AdHelper.
                val widthDp = activity.resources.configuration.screenWidthDp - 32
                activity.bottomAdView = AdLoader.loadBannerAd(
                    activity,
                    nativeAdView,
                    !activity.purchaseViewModel.isSupported(),
                    widthDp
                )
            }
            2 -> {
                val pos = args as Int
                val player = activity.mediaPlayer ?: return
                try {
                    // The position is stored only after `seekTo` succeeds; if it throws
                    // IllegalStateException, uiState keeps the old position.
                    player.seekTo(pos)
                    activity.uiState = activity.uiState.copy(audioPositionMs = pos)
                } catch (e: IllegalStateException) {
                    e.toString()
                }
            }
            3 -> {
                val target = args as ShareTarget
                // Audio exports only go to the targets that accept audio; the rest show a message
                if (activity.isAudioExport()) {
                    // The branches depend on the declaration order of ShareTarget, so reordering
                    // that enum changes where each target goes; an ordinal above 10 throws
                    // NoWhenBranchMatchedException.
                    when (target.ordinal) {
                        0 -> activity.shareToMore()
                        1, 2, 5, 6, 7, 9 -> ShareHelper.showToast(
                            activity,
                            activity.getString(R.string.save_audio_share_unavailable_message)
                        )
                        3 -> activity.shareToYouTube()
                        4 -> activity.shareToWhatsApp()
                        8 -> activity.shareToTelegram()
                        10 -> activity.shareToSignal()
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    // For video, each ordinal from 0 to 10 calls its own share method on the
                    // activity.
                    when (target.ordinal) {
                        0 -> activity.shareToMore()
                        1 -> activity.shareToInstagram()
                        2 -> activity.shareToYouTubeShorts()
                        3 -> activity.shareToYouTube()
                        4 -> activity.shareToWhatsApp()
                        5 -> activity.shareToTikTok()
                        6 -> activity.shareToSnapchat()
                        7 -> activity.shareToFacebook()
                        8 -> activity.shareToTelegram()
                        9 -> activity.shareToMessenger()
                        10 -> activity.shareToSignal()
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            4 -> {
                val feature = args as EditMode
                // Ordinals 0 to 4 map in order to CUT_VIDEO, CUT_AUDIO, SLOW_MOTION, MERGE_AUDIO
                // and EXTRACT_AUDIO, so this depends on EditMode's order; any other ordinal
                // throws.
                when (feature.ordinal) {
                    0 -> activity.openMainWithResult(EditAction.CUT_VIDEO)
                    1 -> activity.openMainWithResult(EditAction.CUT_AUDIO)
                    2 -> activity.openMainWithResult(EditAction.SLOW_MOTION)
                    3 -> activity.openMainWithResult(EditAction.MERGE_AUDIO)
                    4 -> activity.openMainWithResult(EditAction.EXTRACT_AUDIO)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            5 -> {
                args as String
            }
            else -> {
                args as String
            }
        }
    }
}
