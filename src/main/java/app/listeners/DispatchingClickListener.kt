/*
 * Routes clicks from many unrelated views through one listener class. The integer id picks a
 * branch, and target and payload are cast to whatever that branch expects, so a listener built
 * with mismatched objects throws ClassCastException when clicked. Some branches pass the click on
 * to a static `a` method. Others handle it here: dismissing an in-app sponsor promo, confirming a
 * multi-image pick, refreshing an image grid cell, or toggling a video in a bucketed video picker.
 * The video branch reads and changes state held on VideoPickerFragment: per-bucket selection
 * lists, a pending item, the selected-items adapter and the done and button views.
 */
package app.listeners

import analytics.EventParameter2
import analytics.FeatureTracker
import android.animation.ObjectAnimator
import android.graphics.Color
import android.media.MediaExtractor
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.models.InAppSponsorModel
import com.lantanor.kgspicker.ImagePicker.ui.PickerFragment
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.json.expressions.Expression
import imageclick.ItemClickCallback
import imagegrid.ImageItemViewHolder
import imagegrid.ImageSelectionHandler
import kotlin.jvm.internal.Ref
import logging.ClickTracker
import numbers.NumberFormats
import store.StoreLauncher
import utils.EndAnimationLisner
import videoclick.VideoClickCallback
import videogrid.VideoGridAdapter
import videogrid.VideoItem
import videogrid.VideoItemViewHolder
import viewmodel.PickerActivityViewModel
import yads.ea0
import yads.ha0
import yads.k0_2
import yads.ka_2
import yads.s72

/**
 * The id fixes the branch for the listener's whole lifetime. Target and payload are untyped, so
 * each branch casts them, and the else branch takes every id outside 0 to 7.
 */
class DispatchingClickListener(val id: Int, val target: Any?, val payload: Any?): View.OnClickListener {
    override fun onClick(v: View) {
        when(id){
            0->{
                // The smart cast on target holds for the rest of this branch, and payload must be
                // an InAppSponsorModel.
                target as MainActivity
                // Get the ConstraintLayout and fade it out
                val layout = target.binding.inAppPromoLayout as ConstraintLayout

                // Create a smooth fade-out animation
                val fadeOut = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f)
                fadeOut.duration = 300
                fadeOut.start()
                // The fade runs for 300 ms from full alpha down to zero. The end listener is
                // attached after start() but still gets the end callback, because a 300 ms
                // animation finishes on a later frame.
                fadeOut.addListener(EndAnimationLisner(layout))

                // The promo is dismissed and the store launcher is called in the same click, using
                // the sponsor's package name.
                StoreLauncher.openPlayStore(target, (payload as InAppSponsorModel).packageName)

                // Two separate events are recorded: the click with click_measurement install_now,
                // then the placement with source inapp_homescreen.
                FeatureTracker.track(
                    "inapp_click",
                    java.util.List.of(EventParameter2("click_measurement","install_now"))
                )

                FeatureTracker.track(
                        "inapp_place",
                        java.util.List.of(EventParameter2("source","inapp_homescreen"))
                )
            }
            1->{
                // Passes the expression, the binding context and the clicked view on unchanged,
                // and does nothing else in this branch.
                DivActionBinder.a(target as Expression<*>, payload as BindingContext, v)
            }
            2->{
                target as PickerFragment
                payload as Ref.LongRef
                // Only multi-select pickers act here; in a single-select picker this branch does
                // nothing.
                if (target.multiple) {
                    // Debounces using the shared LongRef as the time of the last accepted click.
                    // With the last accepted click at 10000 ms and now at 11200 ms, the 1200 ms
                    // gap is under 1500 and the click is dropped.
                    if (SystemClock.elapsedRealtime() - payload.element < 1500) {
                        return
                    } else {
                        // The timestamp is refreshed as soon as the debounce passes, even if the
                        // minimum check below then rejects the click.
                        payload.element = SystemClock.elapsedRealtime()
                        // With too few images the click is refused. For example, with minImages 3
                        // and 1 selected, remainingImages is 2, the plural string for 2 is shown
                        // and nothing is published.
                        if (target.getSelectedPaths().size < target.minImages) {
                            val remainingImages = target.minImages - target.getSelectedPaths().size
                            val toastMessage = target.getResources().getQuantityString(
                                R.plurals.min_validation_text,
                                remainingImages,
                                NumberFormats.formatArg(remainingImages)
                            )
                            Toast.makeText(target.getActivity(), toastMessage, Toast.LENGTH_SHORT).show()
                            return
                        }
                        val pickerViewModel: PickerActivityViewModel = target.pickerActivityViewModel
                        // Publishing the selected paths to the shared view model hands the result
                        // to whatever observes selectedImagesMutable.
                        pickerViewModel.selectedImagesMutable.setValue(target.getSelectedPaths())
                    }
                }
            }
            3->{
                target as ImageItemViewHolder
                // A 1000 ms debounce stored on the holder itself, so each grid cell keeps its own
                // timer.
                if (SystemClock.elapsedRealtime() - target.lastClick < 1000) {
                    return;
                }
                target.lastClick = SystemClock.elapsedRealtime();
                // The callback is optional. When it is present, its owner must be an
                // ImageSelectionHandler or the cast throws, and the click is counted through
                // ClickTracker.
                if(payload!=null) {
                    payload as ItemClickCallback;
                    target.getAdapterPosition()
                    ClickTracker.record()
                    payload.owner as ImageSelectionHandler
                }
                // The adapter is reached through a reference that may be null or hold nothing, and
                // then the cell is not redrawn. Otherwise only this holder's position is
                // refreshed.
                val adapterRef = target.adapterReference
                val adapter = adapterRef?.get()
                adapter?.notifyItemChanged(target.getAdapterPosition())
            }
            4->{
                // Branches 4 to 6 pass the target, the typed payload and the clicked view to the
                // static `a` of the target's type. The casts fix which pair of types each id
                // accepts.
                k0_2.a(target as k0_2, payload as ha0, v)
            }
            5->{
                ka_2.a(target as ka_2, payload as ea0, v)
            }
            6->{
                s72.a(target as s72, payload as CheckBox, v)
            }
            7->{
                // The video grid branch. Target is the clicked cell, and payload is an optional
                // VideoClickCallback whose owner must be a VideoGridAdapter.
                target as VideoItemViewHolder
                if (SystemClock.elapsedRealtime() - target.lastClick < 0 ) {
                    return;
                }
                target.lastClick = SystemClock.elapsedRealtime();
                val callback = payload as VideoClickCallback?
                if (callback != null) {
                    val pos = target.getAdapterPosition()
                    ClickTracker.record()
                    val gridAdapter = callback.owner as VideoGridAdapter
                    // The adapter's listener leads to the VideoPickerFragment; without a listener
                    // the click stops here.
                    val bucketPosition = gridAdapter.listener
                    if (bucketPosition != null) {
                        // folderIndex picks the current bucket in videoList and falls back to -1
                        // when unset. The bucket id found there keys both videoMap and
                        // videoListFromBucket.
                        val videoPosition = gridAdapter.folderIndex ?: -1
                        val bucketVal = bucketPosition.fragment as VideoPickerFragment
                        val bucketId =
                            (bucketVal.videoList[videoPosition]).bucketId
                        // videoMap must be non-null, and getValue throws NoSuchElementException
                        // unless bucketId is one of its keys.
                        val videos: List<VideoItem> =
                            bucketVal.videoMap!!.getValue(bucketId) as List<VideoItem>
                        // A position past the end of the bucket's videos shows a long toast from a
                        // resource id and ends the click. A negative position fails the next check
                        // and skips the rest without a message.
                        if (pos >= videos.size) {
                            Toast.makeText(
                                bucketVal.context,
                                2132017834,
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        if (pos < videos.size && pos >= 0) {
                            val currentVideo = videos[pos]

                            // When the picker requires audio, the video is opened with
                            // MediaExtractor and its tracks are scanned until one has a MIME type
                            // starting with audio/.
                            if(bucketVal.requireAudio == true) {
                                val context = bucketVal.context
                                val videoPath = currentVideo
                                    .path

                                val extractor = MediaExtractor()
                                val uri = Uri.parse(videoPath)
                                var containsAudio = false
                                try {
                                    // Any failure in the scan lands in the catch and leaves
                                    // containsAudio false, so the video is refused. Failures
                                    // include a null context, a source that cannot be read, or a
                                    // track with no MIME entry.
                                    extractor.setDataSource(context!!, uri, null)
                                    for (i in 0 until extractor.trackCount) {
                                        val format = extractor.getTrackFormat(i)
                                        val mime = format.getString(android.media.MediaFormat.KEY_MIME)
                                        if (mime!!.startsWith("audio/")) {
                                            containsAudio = true
                                            break
                                        }
                                    }
                                } catch (e: Exception) {
                                    // If any error occurs, treat as no audio track
                                } finally {
                                    // Released in finally, so the extractor is freed whether the
                                    // scan succeeds or fails.
                                    extractor.release()
                                }
                                // Videos with no audio track get a toast and never reach the
                                // selection logic.
                                if (!containsAudio) {
                                    Toast.makeText(
                                        bucketVal.context,
                                        R.string.video_without_audio,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }
                            }

                            // At position 0 the camera opens when the picker info enables it, and
                            // the selection logic below still runs for that position.
                            if (pos == 0) {
                                // open the camera
                                if (bucketVal.pickerInfo?.isCameraEnabled == true) {
                                    bucketVal.openCamera()
                                }
                            }

                            // The per-bucket list of picked videos, or null when nothing in this
                            // bucket has been picked yet.
                            val videoListFromBucket =
                                bucketVal.videoListFromBucket[bucketId] as ArrayList<VideoItem>?
                            val path = currentVideo.path

                            // Check the current state of the item, whether it is selected or not
                            val isSelected = bucketVal.isItemSelected(videoPosition, pos)

                            // Deselect path. In extract-audio mode the click leaves the item
                            // selected. Otherwise the path is removed, and in multi-select mode
                            // the done views are updated against the minimum count.
                            if (isSelected) {
                                // If the item is already selected, remove it from the list
                                if (bucketVal.extractAudioClicked == true) {
                                    // If audio extraction is enabled, do not remove the item from the list
                                } else {
                                    bucketVal.removeSelectedPath(currentVideo.path)


                                    if(bucketVal.isMultiple){
                                        // Below the minimum, the done text is cleared and hidden;
                                        // with minNoOfImage 2 and one item left after removal, it
                                        // is hidden. At or above the minimum, it reads done in the
                                        // accent colour with no transformation method, so it shows
                                        // exactly as written.
                                        if (bucketVal.selectedCount() < bucketVal.minNoOfImage) {
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .text = ""
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .visibility = View.INVISIBLE
                                            if (bucketVal.extractAudioClicked == true) {
                                                (bucketVal
                                                    .findCachedView(R.id.rl_button) as RelativeLayout).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .setText(R.string.done)
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .transformationMethod = null
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .setTextColor(
                                                    Color.parseColor("#FD6802")
                                                )
                                            (bucketVal
                                                .findCachedView(R.id.tv_done) as TextView)
                                                .visibility = View.VISIBLE
                                            if (bucketVal.extractAudioClicked == true) {
                                                (bucketVal
                                                    .findCachedView(R.id.rl_button) as RelativeLayout).visibility =
                                                    View.VISIBLE
                                            }
                                        }
                                    }
                                    // The counter is refreshed after every deselection outside
                                    // extract-audio mode, in both single and multi-select pickers.
                                    bucketVal.updateSelectionCounter()
                                }
                            } else {
                                // If the item is not selected, add it to the list
                                if (bucketVal.extractAudioClicked!!) {
                                    // If audio extraction is enabled, add only one item to the list

                                    if (videoListFromBucket != null) {
                                        // If there is another list of videos from the bucket, clear it and add only one item
                                        videoListFromBucket.clear()
                                        // Extract-audio mode allows one video at a time, so the
                                        // bucket list is reset to hold only the clicked video;
                                        // clicking c turns [a, b] into [c].
                                        videoListFromBucket.add(currentVideo)
                                    } else {
                                        // If there is no other list of videos from the bucket, create a new list containing only one item
                                        bucketVal.videoListFromBucket[bucketId] =
                                            arrayListOf(currentVideo)
                                    }

                                    // Update the UI to reflect the selection
                                    (bucketVal.findCachedView(R.id.tv_done) as TextView)
                                        .setText(R.string.done)
                                    (bucketVal.findCachedView(R.id.tv_done) as TextView).transformationMethod =
                                        null
                                    (bucketVal.findCachedView(R.id.tv_done) as TextView).setTextColor(
                                        Color.parseColor("#FD6802")
                                    )
                                    (bucketVal
                                        .findCachedView(R.id.tv_done) as TextView).visibility = View.VISIBLE
                                    if (bucketVal.extractAudioClicked == true) {
                                        (bucketVal
                                            .findCachedView(R.id.rl_button) as RelativeLayout).visibility =
                                            View.VISIBLE
                                    }

                                    // Remove the previous item (if any) and add only the currently clicked item
                                    bucketVal.pendingItem = currentVideo.let {
                                        // The let swaps the pending item. It first deselects the
                                        // previous pending video's path, then returns the clicked
                                        // video, so pendingItem becomes the clicked video.
                                        bucketVal.pendingItem?.let { prev ->
                                            bucketVal.removeSelectedPath(prev.path)
                                        }
                                        it
                                    }

                                    // The clicked video is added to the selected-items strip, and
                                    // the whole adapter is redrawn with notifyDataSetChanged.
                                    bucketVal.selectedItemsAdapter.let { adapter ->
                                        adapter.items.add(currentVideo)
                                        adapter.notifyDataSetChanged()
                                    }
                                    bucketVal.updateSelectionCounter()
                                } else {
                                    // If audio extraction is not enabled, add the item to the list
                                    if (videoListFromBucket != null) {
                                        // If there is another list of videos from the bucket, check the selected count and maximum number of allowed items
                                        val selectedCount = bucketVal.selectedCount()
                                        // The cap is checked before adding. With maxNoOfImage 5
                                        // and 5 already selected, the click is ignored and no view
                                        // changes.
                                        if (bucketVal.selectedCount() >= bucketVal.maxNoOfImage) {
                                            return // Don't add the item if the selected count >= maximum number of items allowed
                                        }
                                        // Add the current video item to the existing video list from the bucket

                                        videoListFromBucket.add(currentVideo)
                                        videoListFromBucket.toString()
                                        bucketVal.selectedPaths().toString()
                                        bucketVal.selectedItems().toString()

                                        // Update the UI to reflect the selection
                                        (bucketVal
                                            .findCachedView(
                                                R.id.tv_done
                                            ) as TextView).setText(R.string.done)
                                        (bucketVal
                                            .findCachedView(
                                                R.id.tv_done
                                            ) as TextView).transformationMethod = null
                                        (bucketVal
                                            .findCachedView(
                                                R.id.tv_done
                                            ) as TextView).setTextColor(
                                                Color.parseColor("#FD6802")
                                            )
                                        (bucketVal
                                            .findCachedView(
                                                R.id.tv_done
                                            ) as TextView).visibility = View.VISIBLE
                                        if (bucketVal.extractAudioClicked == true) {
                                            (bucketVal
                                                .findCachedView(
                                                    R.id.rl_button
                                                ) as RelativeLayout).visibility = View.VISIBLE
                                        }
                                    } else {
                                        // If there is no other list of videos from the bucket, check the selected count and maximum number of allowed items
                                        val maxNumberOfItems = bucketVal.maxNoOfImage
                                        // The same cap applies before the bucket's first list is
                                        // created. When the cap is 1, the done view below is only
                                        // made visible; its text and colour stay as they are.
                                        if (bucketVal.selectedCount() >= bucketVal.maxNoOfImage) {
                                            return // Don't create a new list if the selected count >= maximum number of items allowed
                                        }
                                        val selectedCount = bucketVal.selectedCount()
                                        // Create a new video list with only the current video item

                                        bucketVal.videoListFromBucket[bucketId] =
                                            arrayListOf(currentVideo)
                                        bucketVal.videoListFromBucket.toString()

                                        // Update the UI to reflect the selection
                                        if (maxNumberOfItems == 1) {
                                            // Do not change the text
                                        } else {
                                            (bucketVal
                                                .findCachedView(
                                                    R.id.tv_done
                                                ) as TextView).setText(R.string.done)
                                            (bucketVal
                                                .findCachedView(R.id.tv_done)
                                                    as TextView).transformationMethod = null
                                            (bucketVal
                                                .findCachedView(
                                                    R.id.tv_done
                                                ) as TextView).setTextColor(
                                                    Color.parseColor("#FD6802")
                                                )
                                        }
                                        (bucketVal
                                            .findCachedView(
                                                R.id.tv_done
                                            ) as TextView).visibility = View.VISIBLE
                                        if (bucketVal.extractAudioClicked == true) {
                                            (bucketVal
                                                .findCachedView(R.id.rl_button) as RelativeLayout).visibility =
                                                    View.VISIBLE
                                        }
                                    }
                                    // Single-pick mode: with a cap of 1 and exactly one selected,
                                    // a non-multiple picker finishes at once, and the strip and
                                    // counter are left alone. In every other case the video joins
                                    // the strip and the counter is refreshed.
                                    if (bucketVal.maxNoOfImage == 1
                                        && bucketVal.selectedCount() == 1
                                    ) {
                                        if (!bucketVal.isMultiple) {
                                            bucketVal.finishSelection()
                                        }
                                    } else {
                                        bucketVal.selectedItemsAdapter.let { adapter ->
                                            adapter.items.add(currentVideo)
                                            adapter.notifyDataSetChanged()
                                        }
                                        bucketVal.updateSelectionCounter()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Every id outside 0 to 7 lands here, passing the Snackbar target, its listener
                // payload and the view to Snackbar's static `a`.
                Snackbar.a(target as Snackbar, payload as View.OnClickListener, v)
            }
        }
    }
}
