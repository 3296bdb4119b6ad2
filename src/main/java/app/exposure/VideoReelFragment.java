/*
 * Shows a trimming strip for the clip at slot 0 of AppState: a filmstrip of frame thumbnails, a
 * range seek bar, a three-thumb slider and start, end and duration labels. onCreateView finds
 * every required view and stores it in a ReelBinding. onViewCreated reads the clip duration,
 * configures the controls and registers global layout listeners. refreshThumbnails fills the
 * filmstrip with cells and asks the extractor for frames, which return through onFrameReady by
 * cell index. Other code must set the extractor before onViewCreated, or the host activity is
 * finished.
 */
package app.exposure;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.jaygoo.widget.RangeSeekBar;

import io.apptik.widget.MultiSlider;

import kgs.com.videoreel.view.ClippableLinearLayout;

import app.adapters.DelegateHolder;
import app.audio.extract.FrameCallback;
import app.media.AudioInfoProvider;
import app.reel.ReelController;
import app.screen.ScreenUtils;
import app.video.editor.AppState;
import app.session.MediaClip;
import app.thumbnail.FrameImageView;
import app.thumbnail.FrameType;
import app.ui.binding.ReelBinding;
import app.videoframes.CapturedFrame;
import app.videoframes.VideoFrameListener;

public class VideoReelFragment extends Fragment implements VideoFrameListener {

    /**
     * Assigned in onCreateView once all required views are found; every other method reads its
     * views through it.
     */
    public ReelBinding binding;
    /**
     * Set from outside this class; onViewCreated finishes the activity when it is null, and
     * otherwise makes this fragment its delegate.
     */
    public ReelController extractor;

    public MediaClip clip;
    public int durationSec;
    /**
     * Starts from the fragment argument, but onViewCreated replaces it with the same value as
     * durationSec; refreshThumbnails splits it across the cells.
     */
    public long durationMs = 0;

    /**
     * startSec and endSec default to zero and feed the seek bar range, the slider thumbs and all
     * three labels.
     */
    public int startSec;
    public int endSec;
    public int selectedStart;

    public FragmentHost loader;

    /**
     * Puts an extracted frame into the filmstrip child at the frame's index; an index outside the
     * current children is dropped instead of throwing.
     */
    @Override
    public final void onFrameReady(CapturedFrame frame) {
        int index = frame.index;

        if (index < 0 || index >= binding.filmstrip.getChildCount()) return;

        // The cast holds because refreshThumbnails adds nothing but FrameImageView cells to the
        // filmstrip.
        FrameImageView image =
                (FrameImageView) binding.filmstrip.getChildAt(index);

        // A cell that already shows an actual frame keeps it, so a repeated callback for the same
        // index does not replace it.
        if (image.getThumbState() != FrameType.ACTUAL_FRAME) {
            image.setFrame(
                    frame.bitmap,
                    FrameType.ACTUAL_FRAME
            );
        }
    }

    /**
     * Reads the total duration from the arguments when they exist; the key must match the caller's
     * key character for character.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            durationMs = getArguments().getLong("videoTotalDuraationMs");
        }
    }

    /**
     * Each lookup first records its id in missingId, so when a lookup returns null the nested ifs
     * fall through to the throw, which names that id's resource. Three lookups only check that the
     * view exists and keep no reference to it.
     */
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        final var content = inflater.inflate(R.layout.reel, container, false);
        // Tracks the id of the view being looked up, for the error message
        int missingId = 2131362869;
        RangeSeekBar rangeSeekBar = ViewBindings.findChildViewById(content, 2131362869);
        if (rangeSeekBar != null) {
            missingId = 2131362894;
            if (ViewBindings.findChildViewById(content, 2131362894) != null) {
                missingId = 2131362912;
                ImageView previewImage = ViewBindings.findChildViewById(content, 2131362912);
                if (previewImage != null) {
                    missingId = 2131362920;
                    MultiSlider positionSlider = ViewBindings.findChildViewById(content, 2131362920);
                    if (positionSlider != null) {
                        missingId = 2131363113;
                        TextView durationLabel = ViewBindings.findChildViewById(content, 2131363113);
                        if (durationLabel != null) {
                            missingId = 2131363114;
                            TextView startLabel = ViewBindings.findChildViewById(content, 2131363114);
                            if (startLabel != null) {
                                missingId = 2131363122;
                                TextView endLabel = ViewBindings.findChildViewById(content, 2131363122);
                                if (endLabel != null) {
                                    missingId = 2131363154;
                                    RelativeLayout thumbnailContainer = ViewBindings.findChildViewById(content,
                                            2131363154);
                                    if (thumbnailContainer != null) {
                                        missingId = 2131363155;
                                        ClippableLinearLayout filmstrip = ViewBindings.findChildViewById(content,
                                                2131363155);
                                        if (filmstrip != null) {
                                            missingId = 2131363207;
                                            if (ViewBindings.findChildViewById(content, 2131363207) != null) {
                                                missingId = 2131363222;
                                                if (ViewBindings.findChildViewById(content, 2131363222) != null) {
                                                    missingId = 2131363270;
                                                    View markerView = ViewBindings.findChildViewById(content, 2131363270);
                                                    if (markerView != null) {
                                                        missingId = 2131363287;
                                                        MultiSlider trimSlider = ViewBindings.findChildViewById(content,
                                                                2131363287);
                                                        if (trimSlider != null) {
                                                            // Assumes the layout root is a ConstraintLayout; any
                                                            // other root type would throw ClassCastException.
                                                            ConstraintLayout root = (ConstraintLayout) content;
                                                            ReelBinding reelBinding = new ReelBinding();
                                                            reelBinding.root = root;
                                                            reelBinding.rangeSeekBar = rangeSeekBar;
                                                            reelBinding.previewImage = previewImage;
                                                            reelBinding.positionSlider = positionSlider;
                                                            reelBinding.durationLabel = durationLabel;
                                                            reelBinding.startLabel = startLabel;
                                                            reelBinding.endLabel = endLabel;
                                                            reelBinding.thumbnailContainer = thumbnailContainer;
                                                            reelBinding.filmstrip = filmstrip;
                                                            reelBinding.markerView = markerView;
                                                            reelBinding.trimSlider = trimSlider;
                                                            binding = reelBinding;
                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed, and missingId still holds the id that returned null.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(content.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no clip at slot 0 there is nothing to trim, so the host activity is closed and
        // setup stops before the clip is read.
        clip = AppState.INSTANCE.getClip(0);


        if(clip == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
            return;
        }


        String mMetadataRetriever_p = clip.uri.getPath();

        // durationUs is divided by 1000: 12,000,000 gives 12000, which goes into durationSec and
        // is copied into durationMs, replacing any argument value.
        durationSec = (int) (AudioInfoProvider.INSTANCE.getInfo(mMetadataRetriever_p).durationUs / 1000L);
        durationMs = durationSec;

        clip.uri.getPath();
        ScreenUtils.compare(requireActivity());
        ScreenUtils.compare(requireActivity());

        // Frame requests need the extractor, so without it the activity is finished, as for a
        // missing clip.
        if(extractor == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // The fragment implements VideoFrameListener, so as delegate it receives frames through
        // onFrameReady.
        extractor.delegate = this;
        ViewTreeObserver observer = binding.filmstrip.getViewTreeObserver();

        // Clipping the filmstrip to its background outline trims the thumbnails to the
        // background's shape; the listener built with 0 runs on global layout passes, after the
        // strip has real dimensions.
        binding.filmstrip.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        binding.filmstrip.setClipToOutline(true);


        observer.addOnGlobalLayoutListener(new SliderLayoutListener(
                this, 0));


        binding.rangeSeekBar.getLeftSeekBar().m(R.drawable.trimmer_button_active);
        binding.rangeSeekBar.getRightSeekBar().m(2131231654);

        // Any exception from setting the range is ignored and setup continues. h receives 0,
        // durationSec and min(durationSec, 5000), so a durationSec of 12000 gives 5000 and 3000
        // gives 3000.
        try {
            binding.rangeSeekBar.h(
                    0,
                    durationSec,
                    Math.min(
                            durationSec,
                            5000
                    )
            );
            binding.rangeSeekBar.g(startSec, endSec);
        } catch (Exception e) {

        }
        // selectedStart begins at the current start bound.
        selectedStart = startSec;

        updateDurationLabel();


        // The slider spans 0 to durationSec, with thumbs 0 to 2 drawn transparent, white and
        // transparent and all flagged h; c is then called with durationSec on thumb 2 and with
        // startSec on thumbs 1 and 0, in that order.
        binding.trimSlider.setMax(durationSec);
        binding.trimSlider.b(0).f = new ColorDrawable(
                Color.TRANSPARENT);
        binding.trimSlider.b(1).f = new ColorDrawable(
                Color.WHITE);
        binding.trimSlider.b(2).f = new ColorDrawable(
                Color.TRANSPARENT);
        binding.trimSlider.b(0).h = true;
        binding.trimSlider.b(1).h = true;
        binding.trimSlider.b(2).h = true;
        binding.trimSlider.b(2).c(durationSec);
        binding.trimSlider.b(1).c(startSec);
        binding.trimSlider.b(0).c(startSec);

        // Range changes go to a DelegateHolder that wraps this fragment.
        binding.rangeSeekBar.setOnRangeChangedListener(new DelegateHolder(this, 23));
        // The start and end labels use the same formatter as updateDurationLabel.
        binding.startLabel.setText(com.bumptech.glide.f.t(startSec));
        binding.endLabel.setText(com.bumptech.glide.f.t(endSec));

        // A second layout listener, built with 1, is attached to trimSlider rather than the
        // filmstrip.
        binding.trimSlider
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new SliderLayoutListener(
                        this, 1));


        // playMode 1 hides the preview image and any other mode shows it; the same flag makes
        // refreshThumbnails run frame times forward instead of from the end.
        if(
                AppState.INSTANCE.playMode == 1
        ) {
            binding.previewImage.setVisibility(View.GONE);
        } else {
            binding.previewImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows endSec minus startSec, so start 2000 and end 7000 give 5000; binding must already be
     * set.
     */
    public final void updateDurationLabel() {
        int duration = endSec - startSec;
        binding.durationLabel.setText(com.bumptech.glide.f.t(duration));
    }


    /**
     * Rebuilds the filmstrip as a row of square cells, one per slice of durationMs, and requests
     * one frame per cell.
     */
    public final void refreshThumbnails() {
        binding.filmstrip.removeAllViews();

        binding.thumbnailContainer.getWidth();
        binding.thumbnailContainer.getHeight();

        int w = binding.filmstrip.getWidth();
        int h = binding.filmstrip.getHeight();

        // The cell count is width over height rounded up: w 1000 and h 150 give 6 with remainder
        // 100, so 7 cells. A zero height throws ArithmeticException and falls back to one cell.
        int max;
        try {
            max = w / h;
            if ((w % h) != 0) max += 1;
        } catch (Exception e) {
            e.printStackTrace();
            max = 1;
        }

        // Each cell covers an equal share: durationMs 7000 over 7 cells gives 1000.
        long ms = durationMs / max;

        // With durationMs 7000 and ms 1000, cell 2 targets 7,000,000 - 2,000,000 = 5,000,000 when
        // playMode is not 1, and 2,000,000 when it is.
        for (int i = 0; i < max; i++) {
            // Frame time in microseconds, counted from the end unless playMode is 1
            long target = ((AppState.INSTANCE.playMode == 1) ? (ms * 1000L) * i : (durationMs * 1000L) - ((ms * 1000L) * i));

            // The last cell shrinks to the leftover width: with w 1000 and h 150, cell 6 gets
            // min(1000 - 900, 150) = 100 pixels.
            final int wR = Math.min(w - (i * h), h);

            FrameImageView img = new FrameImageView(requireContext());
            img.setLayoutParams(new LinearLayout.LayoutParams(wR, h));

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The request carries the cell index i, which comes back as the frame index in
            // onFrameReady.
            extractor.exportClip(
                    i,
                    target,
                    ms,
                    new FrameCallback(img, 1));

            // Cells are added in loop order after removeAllViews, so child i is the cell for
            // request i, as onFrameReady expects.
            binding.filmstrip.addView(img);
        }
    }

}
