/*
 * Runs one deferred action chosen by kind, casting target to the type that branch expects and
 * acting on it. A target that does not match its kind makes the cast throw a ClassCastException,
 * and any kind outside 0 to 28 falls to the last branch. Most branches forward to a single call.
 * The longer ones resume a picker listener, slide an image into view, move a filter pager, reset
 * video playback, or save a preview bitmap to the device gallery. The object keeps no state beyond
 * target and kind, so each call to run performs the same single branch.
 */
package app.adapter

import android.animation.ObjectAnimator
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import app.ads.AdLoadTask
import app.animation.ViewAnimatorListener
import app.audio.AudioGainController
import app.filter.ui.FilterSelectionFragment
import app.listeners.ImageRevealTask
import app.media.ScanResultListener
import app.state.HostState
import ui.editor.VideoToolsFragment

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.lantanor.kgspicker.ImagePicker.camera.activity.PreviewFragmentKot
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivVisibilityActionTracker
import com.yandex.div.core.view2.animations.DivTransitionHandler
import com.yandex.div.core.view2.errors.VariableMonitorView

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Calendar

import yads.ae
import yads.id2
import yads.iu1
import yads.jq1
import yads.k00
import yads.ka2
import yads.m43
import yads.m51
import yads.n43
import yads.oc2
import yads.ok0
import yads.sp2
import yads.vf0
import yads.vh3
import yads.vi
import yads.w62
import yads.wb0
import yads.y62
import yads.yb3

/**
 * kind selects the branch in run, and target must be the object that branch casts to; for example,
 * kind 3 needs an ImageRevealTask and kind 10 needs a PreviewFragmentKot.
 */
class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
override fun run() {
when (kind) {
0 -> {
                val controller = target as PickerTouchListener
                val listener = controller.delegate

                // The delegate is resumed only while its HostState is neither released nor closed,
                // so a resume that arrives after teardown does nothing.
                if (listener != null) {
                    val ds = (listener.state as HostState)

                    if (!ds.isReleased && !ds.isClosed) {
                        listener.resume()
                    }
                }

                // pendingRunnable is cleared whether or not the resume ran, so the controller no
                // longer refers to this runnable afterwards.
                controller.pendingRunnable = null
            }
1 -> {
                val target = target as PendingUpdate
                target.perform()
            }
2 -> {
                val controller = (target as SyncRequest).controller
// The work is not done inline here; it is handed to the controller's executor as a SyncLambdaOff
// of kind 13.
controller.executor.execute(SyncLambdaOff(controller, 13))
            }
3 -> {
                val target = (target as ImageRevealTask).host
                val animationViews = target.binding
                val anim1 = animationViews.revealImage as ImageView
                val anim2 = animationViews.companionImage as ImageView
                // The image starts one full height below its resting place and animates
                // translationY to 0, so it slides up over 600 ms; a 300 px tall image starts at
                // translationY 300.
                anim1.translationY = anim1.height.toFloat()
                anim1.visibility = View.VISIBLE
                val animation = ObjectAnimator.ofFloat(anim1, "translationY", 0f)
                animation.duration = 600L
                // The ViewAnimatorListener of kind 1 is given the companion image to act on when
                // this animation reports its events.
                animation.addListener(ViewAnimatorListener(anim2, 1))
                animation.start()
            }
4 -> {
                // The pager moves to the second component of selectedFilterPosition, which
                // setCurrentItem takes as a page index.
                val target = target as FilterSelectionFragment
                (target.binding.filterPager as ViewPager2).setCurrentItem(target.selectedFilterPosition.second)
            }
5 -> {
                // player may be null, and the safe call then skips the seek.
                val fragment = target as VideoToolsFragment
(fragment.player as VideoPlayerActivity?)?.seekTo(0L)
}
6 -> {
                Div2View.a(target as Div2View)
            }
7 -> {
                DivVisibilityActionTracker.a(target as DivVisibilityActionTracker)
            }
8 -> {
                val target = target as VideoTrimWithAiActivity
// The loading view is hidden, then playback is rewound to the start before it stops, which leaves
// the trimmer at position zero.
target.binding.loadingView.visibility = View.GONE
target.seekTo(0L)
target.stopPlayback()
            }
9 -> {
                DivTransitionHandler.a(target as DivTransitionHandler)
            }
10 -> {
                val fragment = target as PreviewFragmentKot
val bitmap = fragment.previewBitmap
// activity!! throws if the fragment is detached, which ends the save before anything is written.
val context = fragment.activity!!

// Determine Android version
val sdkVersion = Build.VERSION.SDK_INT

            // On API 29 and below, dir is the external storage root. On newer versions it stays
            // null and the MediaStore branch below is used instead.
            val dir = if (sdkVersion <= Build.VERSION_CODES.Q) {
                // ---------------- Android 10 and below ----------------
                @Suppress("DEPRECATION")
                val root = Environment.getExternalStorageDirectory()

                // The app label is resolved but not used
                val applicationInfo = context.applicationInfo
                val stringId = applicationInfo.labelRes
                if (stringId == 0) {
                    applicationInfo.nonLocalizedLabel.toString()
                } else {
                    context.getString(stringId)
                }

                root
            } else {
                // ---------------- Android 11+ ----------------
                null
            }

            if (sdkVersion <= Build.VERSION_CODES.Q) {
                // ---------------- Legacy Storage ----------------
                val path = File("$dir${File.separator}Camera")
                // The Camera folder under the storage root is created when it does not exist yet.
                if (!path.exists()) path.mkdirs()

                val cal = Calendar.getInstance()
                // The name joins year, zero-based month index and day with the current millis;
                // year 2024, month index 2 and day 5 give IMG_202425_<millis>.jpg, and the millis
                // keep names distinct within a day.
                val filename =
                    File("/IMG_${cal[Calendar.YEAR]}${cal[Calendar.MONTH]}${cal[Calendar.DAY_OF_MONTH]}_${System.currentTimeMillis()}.jpg")

                val finalImageFile = File(path, filename.toString())
                if (finalImageFile.exists()) finalImageFile.delete()

                try {
                    FileOutputStream(finalImageFile).apply {
                        // The legacy branch writes JPEG at quality 90, while the MediaStore branch
                        // writes at quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, this)
                        flush()
                        close()
                    }
                } catch (e: Exception) {
                    // A failed write is only logged, and imagePath is still set to the target file
                    // below.
                    e.printStackTrace()
                }

                fragment.imagePath = finalImageFile.absolutePath

            } else {
                // ---------------- Modern Storage (MediaStore API) ----------------
                val cal = Calendar.getInstance()
                // The name is month index, day, year, hour, minute and second with no separators;
                // month index 2, day 5, 2024 at 14:07:09 gives 2520241479.
                val cal_name =
                    "${cal[Calendar.MONTH]}${cal[Calendar.DAY_OF_MONTH]}${cal[Calendar.YEAR]}${cal[Calendar.HOUR_OF_DAY]}${cal[Calendar.MINUTE]}${cal[Calendar.SECOND]}"
                val filename = "IMG_$cal_name"

                val imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

                val imageDetails = ContentValues()
                val mime = MimeTypeMap.getSingleton()
                val ext = "jpg"
                val type = mime.getMimeTypeFromExtension(ext)

                imageDetails.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename)
                imageDetails.put(MediaStore.Images.ImageColumns.MIME_TYPE, type)
                imageDetails.put(MediaStore.Images.ImageColumns.DATE_ADDED, cal_name)
                imageDetails.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, cal_name)
                imageDetails.put(MediaStore.Images.ImageColumns.SIZE, bitmap.byteCount)
                imageDetails.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.width)
                imageDetails.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.height)

                val dirName = "${Environment.DIRECTORY_DCIM}/${"Camera"}"
                val isPending = 1
                imageDetails.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dirName)
                // IS_PENDING set to 1 keeps the new row hidden from other apps until it is reset
                // to 0 after the bytes are written.
                imageDetails.put(MediaStore.Images.ImageColumns.IS_PENDING, isPending)

                val imageUri = context.contentResolver.insert(imageCollection, imageDetails)
                val stream: OutputStream

                try {
                    File(imageUri.toString())
                    stream = context.contentResolver.openOutputStream(imageUri!!, "w")!!
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.close()
                    imageDetails.clear()

                    val isPendingComplete = 0


                    // The values are cleared so that the update changes only IS_PENDING, which
                    // publishes the finished image.
                    imageDetails.put(MediaStore.Images.ImageColumns.IS_PENDING, isPendingComplete)
                    context.contentResolver.update(imageUri, imageDetails, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                var cursor: Cursor? = null
                val pathResult = try {
                    // The file path is read back from the DATA column of the inserted row, so both
                    // branches leave a filesystem path in imagePath for the scan below.
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    cursor = context.contentResolver.query(imageUri!!, proj, null, null, null)
                    val columnIndex: Int = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor.moveToFirst()
                    cursor.getString(columnIndex)
                } finally {
                    // finally closes the cursor even when the query or the read throws.
                    cursor?.close()
                }

                fragment.imagePath = pathResult
            }

            // ---------------- Scan File ----------------
            MediaScannerConnection.scanFile(fragment.activity, arrayOf(fragment.imagePath), null, ScanResultListener(3))
}
11 -> {
                VariableMonitorView.a(target as VariableMonitorView)
            }
12 -> {
                (target as AudioGainController).applyGain()
            }
13 -> {
                ae.a(target as AdLoadTask)
            }
14 -> {
                id2.a(target as id2)
            }
15 -> {
                iu1.a(target as k00)
            }
16 -> {
                iu1.a(target as iu1)
            }
17 -> {
                jq1.a(target as jq1)
            }
18 -> {
                ka2.a(target as ka2)
            }
19 -> {
                m43.a(target as n43)
            }
20 -> {
                m51.a(target as m51)
            }
21 -> {
                oc2.a(target as oc2)
            }
22 -> {
                ok0.a(target as ok0)
            }
23 -> {
                val tracker = target as sp2
tracker.b()
            }
24 -> {
                vf0.a(target as vf0)
            }
25 -> {
                vh3.a(target as vh3)
            }
26 -> {
                val tracker = target as vi
tracker.b()
            }
27 -> {
                w62.a(target as y62)
            }
28 -> {
                val target = target as wb0
target.d()
            }
else -> {
// Every kind not matched above, including negative values and values over 28, lands here, and its
// target must be a yb3.
yb3.a(target as yb3)
            }
}
}
}
