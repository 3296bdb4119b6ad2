/*
 * Lets the user trim the first track of the shared editing session to a time range and set the
 * volume of its own sound, then writes the choice back into AppState. onCreate reads track 0 (and
 * clip 0 when the session has clips) and probes the video's length in milliseconds. It then seeds
 * three controls: the range slider, a 0..200 volume slider, and a three-thumb progress slider.
 * Playback is toggled from the play icon or the video container, and when the video completes it
 * returns to the range start. The two end-screen ids call stopAndRelease, which tears down the
 * player and, 100 ms later, has finishTrim convert the range to microseconds and set the result.
 * The position, volume and playback fields are public and are handed, through `this`, to helper
 * listener and thread objects, so those objects share this state.
 */
package com.cyvitix.addmusictovideos.activities.videotrim;

import utils.EditorUtils;

import app.ads.AdLoadCallback;

import app.listeners.BackPressedHandler;

import app.export.ui.UiTaskRunnable;

import app.audio.extract.GlobalLayoutAction;
import app.audio.extract.PreparedListener;
import app.audio.extract.PlaybackTimerThread;

import app.exposure.AppComponent;

import app.ui.binding.MixerPanelBinding;

import app.audio.AudioGainController;

import app.text.DigitPadder;

import app.insets.InsetsListener;

import app.probe.AudioInfoProvider;

import app.video.editor.AppState;
import app.video.editor.ClipSegment;
import app.video.editor.MediaClip;

import files.FileUtils2;

import com.cyvitix.addmusictovideos.R;
import com.cyvitix.addmusictovideos.widget.VideoCompletionListener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.addmusictovideos.widget.CustomVideoView;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;

public class VideoTrimActivity extends AppCompatActivity implements View.OnClickListener, VideoCompletionListener,
        View.OnTouchListener {

    public static final int INITIAL_OFFSET = 0;
    /**
     * Released and cleared in onDestroy whenever it is non-null.
     */
    public AudioGainController backgroundTask;
    public CustomVideoView videoView;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Despite the Sec suffix, this and endTimeSec hold milliseconds, taken from the track's
     * microsecond bounds divided by 1000.
     */
    public long startTimeSec;
    public long endTimeSec;
    public long totalDurationSec;
    public RelativeLayout videoContainer;
    public RelativeLayout leftGroup;
    public ImageView playIcon;
    /**
     * Current trimmed range in milliseconds; finishTrim multiplies both by 1000 to get
     * microseconds.
     */
    public int startPosition;
    public int endPosition;
    public LinearLayout timelineLayout;

    public MultiSlider thumbSlider;
    public RelativeLayout touchArea;
    public RelativeLayout bottomLayout;
    /**
     * Placeholder length; onCreate replaces it with the probed duration in milliseconds before any
     * slider uses it.
     */
    public int videoDuration = 100000;
    public Uri videoUri;

    /**
     * Playback position in milliseconds; it is reset to startPosition on completion and on the
     * first play.
     */
    public int seekPosition;
    /**
     * Volume scaled by precision, so a volume of 1.0 is 100 and the slider's maximum of 200 allows
     * up to 2.0.
     */
    public int seekBarOffset = 0;
    public MediaClip mediaClip;
    public ClipSegment clipSettings;

    public MixerPanelBinding binding;
    public Handler handler;
    public MediaPlayer mediaPlayer;
    /**
     * Set at the end of onCreate so the first togglePlayback seeks to the trim start once and then
     * clears it.
     */
    public boolean pendingSeek;
    public final int precision = 100;
    public boolean isPlaying = false;
    /**
     * Set to null in onCreate; onDestroy clears it only if something assigned a list again.
     */
    public ArrayList<android.graphics.Bitmap> tempList = new ArrayList<>();

    /**
     * Copies the incoming configuration and forces font scale 1.0, so the system text-size setting
     * does not resize this screen's text; the context's own configuration is left unchanged.
     */
    @Override
    public final void attachBaseContext(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
        super.attachBaseContext(context);
    }

    /**
     * Dispatches on view id. The first two numeric ids end the screen, false cancelling and true
     * keeping the trim. The last two switch panels: one shows thirdRow and hides bottomGroup, the
     * other does the reverse, and each swaps which tab is selected.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == 2131361978) {
            stopAndRelease(false);
        } else if (view.getId() == 2131361979) {
            stopAndRelease(true);
        } else if (view.getId() == playIcon.getId() || view.getId() == videoContainer.getId()) {
            togglePlayback();
        } else if (view.getId() == playIcon.getId()) {
            togglePlayback();
        } else if (view.getId() == 2131363206) {
            // The selected tab gets purple_500 text and the other gets purple.
            binding.iconOne.setSelected(true);
            binding.iconTwo.setSelected(false);
            ((TextView) binding.dividerOne).setTextColor(this.getResources().getColor(R.color.purple_500));
            ((TextView) binding.dividerTwo).setTextColor(this.getResources().getColor(R.color.purple));
            ((RelativeLayout) binding.bottomGroup).setVisibility(View.GONE);
            binding.thirdRow.setVisibility(View.VISIBLE);
        } else if (view.getId() == 2131363306) {
            binding.thirdRow.setVisibility(View.GONE);
            ((RelativeLayout) binding.bottomGroup).setVisibility(View.VISIBLE);
            binding.iconTwo.setSelected(true);
            binding.iconOne.setSelected(false);
            ((TextView) binding.dividerTwo).setTextColor(this.getResources().getColor(R.color.purple_500));
            ((TextView) binding.dividerOne).setTextColor(this.getResources().getColor(R.color.purple));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate, and the two inset listeners below pad the
        // views to match.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(11, this));
        binding = MixerPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A restored instance finishes at once instead of rebuilding, as does a blocked launch;
        // the layout is already set by then.
        if (EditorUtils.isLaunchBlocked(this) || savedInstanceState != null) {
            finish();
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.secondView, new InsetsListener(18));
        ViewCompat.setOnApplyWindowInsetsListener((View) binding.leadingView, new InsetsListener(19));
        this.handler = new Handler();
        // Track 0 is required; clip 0 is read only when the session has at least one clip,
        // otherwise clipSettings stays null and seekBarOffset stays 0.
        mediaClip = AppState.INSTANCE.getTrack(0);
        if (AppState.INSTANCE.getClipCount() > 0) {
            clipSettings = AppState.INSTANCE.getClip(0);
        }
        try {

            // A null track or URI throws inside this try and reaches finish(); a path that fails
            // the file check shows a toast and returns.
            videoUri = mediaClip.uri;
            if (!FileUtils2.isValidFile(videoUri.getPath())) {
                Toast.makeText(this, getString(R.string.file_not_exist),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception exception) {
            finish();
        }
        this.tempList = null;
        // Microseconds to milliseconds, e.g. 12,345,678 µs becomes 12345 ms.
        this.videoDuration = (int) (
                (AudioInfoProvider.instance.getInfo(mediaClip.uri.getPath()))
                        .durationUs
                        /
                        1000L
        );
        this.totalDurationSec = this.videoDuration;
        // The stored range is also converted to ms, e.g. startUs 2,500,000 gives 2500.
        this.startTimeSec = mediaClip.startUs / 1000;
        this.endTimeSec = mediaClip.endUs / 1000;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (clipSettings != null) {
            // Rounds the stored volume to slider units, e.g. 0.756 × 100 = 75.6 becomes 76.
            this.seekBarOffset = Math.round((clipSettings.volume) * precision);
        }
        ((View) binding.trailingView).setOnClickListener(this);
        leftGroup = (RelativeLayout) binding.leftGroup;
        leftGroup.setOnClickListener(this);
        videoView = (CustomVideoView) binding.firstView;
        videoView.setPlayPauseListener(this);
        playIcon = binding.iconThree;
        playIcon.setOnClickListener(this);
        videoContainer = (RelativeLayout) binding.rightGroup;
        videoContainer.setOnClickListener(this);
        videoView.setZOrderOnTop(false);
        binding.secondRow.setOnClickListener(this);
        binding.waveHolder.setOnClickListener(this);
        timelineLayout = (LinearLayout) binding.firstRow;
        touchArea = (RelativeLayout) binding.topGroup;
        bottomLayout = (RelativeLayout) binding.bottomGroup;
        timelineLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        timelineLayout.setClipToOutline(true);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new PreparedListener(this, 1));
        timelineLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAction(this, 4));
        startTimeText = binding.labelTwo;
        endTimeText = binding.labelThree;
        thumbSlider = (MultiSlider) binding.fifthView;
        Glide.with(this).load(R.drawable.ic_play_black).into(playIcon);
        int j = 0;
        // These full-length values are only provisional; after the range slider is set they are
        // overwritten from the track's stored range.
        startPosition = j;
        endPosition = videoDuration;
        ((RelativeLayout) binding.leadingView).setOnTouchListener(this);
        binding.labelFour.setOnTouchListener(this);
        binding.thirdView.setOnTouchListener(this);
        binding.thirdRow.setOnTouchListener(this);
        // Volume slider: 0..200 with its thumb at seekBarOffset and a transparent range drawable.
        thumbSlider.setMax(200);
        thumbSlider.getThumb(0).setValue(seekBarOffset);
        thumbSlider.getThumb(0).setRange(new ColorDrawable(0));
        thumbSlider.getThumb(0).setThumb(
                getResources().getDrawable(R.drawable.first_noise_fifth_thumb));
        thumbSlider.setOnThumbValueChangeListener(new AdLoadCallback(this, 29));
        binding.rangeSlider.getLeftSeekBar().setThumbDrawableId(R.drawable.trimer_left);
        binding.rangeSlider.getRightSeekBar().setThumbDrawableId(R.drawable.trimer_right);

        try {
            // The third argument is the slider's minimum gap, 5000 ms or the whole length if
            // shorter; a 3000 ms video therefore cannot be narrowed at all. Any exception from
            // setting range or progress is ignored.
            binding.rangeSlider.setRange(0,
                    videoDuration, Math.min(videoDuration, 5000));
            binding.rangeSlider.setProgress(this.startTimeSec, this.endTimeSec);
        } catch (Exception ignored) {

        }
        // Milliseconds fit in an int for any video shorter than about 24 days.
        int a = (int) startTimeSec;
        startPosition = a;
        endPosition = (int) endTimeSec;
        this.seekPosition = a;
        // The label shows end minus start. The progress slider set up next spans 0..videoDuration
        // with three hidden thumbs: thumb 2 sits at the end and thumbs 0 and 1 at the start. As
        // ARGB colours, the range drawables are 0 (transparent) for thumbs 0 and 2 and -1 (opaque
        // white) for thumb 1.
        updateDurationLabel();
        ((MultiSlider) binding.sixthView).setMax(videoDuration);
        ((MultiSlider) binding.sixthView).getThumb(0).setRange(new ColorDrawable(0));
        ((MultiSlider) binding.sixthView).getThumb(1).setRange(new ColorDrawable(-1));
        ((MultiSlider) binding.sixthView).getThumb(2).setRange(new ColorDrawable(0));
        ((MultiSlider) binding.sixthView).getThumb(0).setInvisibleThumb(true);
        ((MultiSlider) binding.sixthView).getThumb(1).setInvisibleThumb(true);
        ((MultiSlider) binding.sixthView).getThumb(2).setInvisibleThumb(true);
        ((MultiSlider) binding.sixthView).getThumb(2).setValue(videoDuration);
        ((MultiSlider) binding.sixthView).getThumb(1).setValue(startPosition);
        ((MultiSlider) binding.sixthView).getThumb(0).setValue(startPosition);
        // Range changes go to an AppComponent built with this activity, which can update the
        // public position fields.
        binding.rangeSlider.setOnRangeChangedListener(new AppComponent(this, 0));
        startTimeText.setText(formatTime((int) startTimeSec));
        endTimeText.setText(formatTime((int) endTimeSec));
        pendingSeek = true;

    }

    /**
     * The file is checked again on every resume; if it is missing, the screen ends with a toast.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (videoUri == null ||
                !FileUtils2.isValidFile(videoUri.getPath())) {
            Toast.makeText(this, getString(R.string.file_not_exist),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The video view's own player is paused, stopped and released before stopPlayback.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (backgroundTask != null) {
            backgroundTask.release();
            backgroundTask = null;
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }

        ArrayList arrayList = this.tempList;
        if (arrayList != null) {
            arrayList.clear();
        }

        if (videoView != null) {
            CustomVideoView customVideoView = videoView;
            MediaPlayer mediaPlayer = customVideoView.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                videoView.mediaPlayer.stop();
                videoView.mediaPlayer.release();
            }
            customVideoView.stopPlayback();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Has no effect unless playback is running.
        pausePlayback();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (videoUri == null ||
                !FileUtils2.isValidFile(videoUri.getPath())) {
            Toast.makeText(this, getString(R.string.file_not_exist),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Both exits tear down the player first; finishTrim is posted 100 ms later on the handler
     * created in onCreate.
     */
    public final void stopAndRelease(boolean finishActivity) {
        videoView.pause();
        CustomVideoView video = videoView;
        MediaPlayer mediaPlayer = video.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            video.mediaPlayer.stop();
            video.mediaPlayer.release();
        }
        video.stopPlayback();
        handler.postDelayed(() -> finishTrim(finishActivity), 100L);
    }

    // TrimResultTask kind 5, run here (that class stays out of the build: its other kinds need classes that aren't in
    // the tree). Kept: the video track and the video's own sound (clip 0 when it has one) take the range, ms to µs, the
    // sound its volume, seekBarOffset / precision, and music starting past the new end moves to 1 s before it. The
    // session's composition needs no update: the editor released it before opening this screen and builds it anew.
    private void finishTrim(boolean keep) {
        // On cancel, AppState is left exactly as it was.
        if (!keep) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The long multiplication avoids int overflow, e.g. 2500 ms becomes 2,500,000 µs.
        long startUs = startPosition * 1000L;
        long endUs = endPosition * 1000L;
        AppState session = AppState.INSTANCE;
        session.getTrack(0).startUs = startUs;
        session.getTrack(0).endUs = endUs;
        if (session.audioMode > 0 && session.getClip(0) != null) {
            ClipSegment sound = session.getClip(0);
            sound.startUs = startUs;
            sound.endUs = endUs;
            sound.volume = (float) seekBarOffset / precision;
            // getFirstTrackDuration is read after track 0's range is written. With a result of
            // 8,000,000 µs, the limit is 7,000,000, so music starting at 9,000,000 moves to
            // 7,000,000.
            long videoEndUs = session.getFirstTrackDuration() - 1000000L;
            // The loop starts at audioMode, so clips below that index are never clamped.
            for (int i = session.audioMode; i < session.getClipCount(); i++) {
                ClipSegment music = session.getClip(i);
                if (music.timelineStartUs > videoEndUs) music.timelineStartUs = videoEndUs;
            }
        } else {
            // Without the video's sound only the video track takes the range; the result is set before finishing.
            setResult(RESULT_OK);
            finish();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * For example, a range of 2500..14200 gives 11700 ms, shown as "00:12".
     */
    public final void updateDurationLabel() {
        int duration = endPosition - startPosition;
        binding.labelOne.setText(formatTime(duration));
    }

    @Override
    public final void onVideoCompleted() {
        // isPlaying is forced true so the togglePlayback below takes the pause branch: the video
        // ends up paused at the range start with the play icon shown.
        isPlaying = true;
        videoView.seekTo(startPosition);
        this.seekPosition = startPosition;
        startTimeText.setText(formatTime(seekPosition));
        handler.post(new UiTaskRunnable(this, this.seekPosition, 6));
        togglePlayback();
    }

    public final void pausePlayback() {
        if (isPlaying) {
            isPlaying = false;
            playIcon.setVisibility(View.VISIBLE);
            videoView.pause();
        }
    }

    /**
     * Starts playback before the one-time seek, and starts a new PlaybackTimerThread on every
     * start.
     */
    public final void togglePlayback() {
        if (isPlaying) {
            pausePlayback();
        } else {
            isPlaying = true;
            playIcon.setVisibility(View.INVISIBLE);
            videoView.start();
            if (pendingSeek) {
                seekPosition = startPosition;
                videoView.seekTo(seekPosition);
                pendingSeek = false;
            }
            new PlaybackTimerThread(this, 1).start();
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Worked example: 3,725,600 ms has a remainder of 600, so it rounds up to 3726 s; that is 1 h
     * with 126 s left, giving "01:02:06". The hours part is omitted when zero, so 65,400 ms gives
     * "01:05".
     */
    public static String formatTime(int time) {
        // Milliseconds are rounded to the nearest whole second
        int roundedSeconds = time % 1000 >= 500 ? 1 : 0;
        int totalSeconds = time / 1000 + roundedSeconds;
        int hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        String result = "";
        if (hours > 0) {
            result = formatTwoDigits(hours) + ":";
        }
        int minutes = totalSeconds / 60;
        result = result + formatTwoDigits(minutes) + ":";
        int seconds = totalSeconds % 60;
        return result + formatTwoDigits(seconds);
    }

    /**
     * Values above 9 print as they are, including hours of three or more digits; 0..9 go through
     * DigitPadder.pad with "0".
     */
    public static String formatTwoDigits(int number) {
        return number > 9 ? "" + number : DigitPadder.pad(number, "0");
    }
}
