package com.cyvitix.addmusictovideos.activities.videotrim;

import app.adapter.TrimResultTask;

import app.screen.ScreenUtils;

import app.callbacks.AdLoadCallback;

import app.listeners.BackPressedHandler;

import app.export.ui.UiTaskRunnable;

import app.audio.extract.GlobalLayoutAction;
import app.audio.extract.PreparedListener;
import app.audio.extract.PlaybackTimerThread;

import app.exposure.AppComponent;

import app.ui.binding.MixerPanelBinding;

import app.audio.gain.AudioGainController;

import app.text.DigitPadder;

import app.insets.InsetsListener;

import app.mediainfo.AudioInfoProvider;

import app.video.editor.AppState;
import app.project.ClipSegment;
import app.project.MediaClip;

import app.files.FileUtils2;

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
import androidx.compose.material3.b_2;
import androidx.core.view.ViewCompat;

import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.addmusictovideos.widget.CustomVideoView;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;

public class VideoTrimActivity extends AppCompatActivity implements View.OnClickListener, VideoCompletionListener,
        View.OnTouchListener {

    public static final int INITIAL_OFFSET = 0;
    public AudioGainController backgroundTask;
    public CustomVideoView videoView;
    public TextView startTimeText;
    public TextView endTimeText;
    public long startTimeSec;
    public long endTimeSec;
    public long totalDurationSec;
    public RelativeLayout videoContainer;
    public RelativeLayout leftGroup;
    public ImageView playIcon;
    public int startPosition;
    public int endPosition;
    public LinearLayout timelineLayout;

    public MultiSlider thumbSlider;
    public RelativeLayout touchArea;
    public int videoDuration = 100000;
    public Uri videoUri;

    public int seekPosition;
    public int seekBarOffset = 0;
    public MediaClip mediaClip;
    public ClipSegment clipSettings;

    public MixerPanelBinding binding;
    public Handler handler;
    public MediaPlayer mediaPlayer;
    public boolean pendingSeek;
    public final int precision = 100;
    public boolean isPlaying = false;
    public ArrayList tempList = new ArrayList();

    @Override
    public final void attachBaseContext(Context context) {
        // The configuration is copied and its font scale pinned to 1.0 so the system font size
        // setting cannot enlarge the time labels and panels. It must be applied before
        // super.attachBaseContext.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
        super.attachBaseContext(context);
    }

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

        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new BackPressedHandler(11, this));
        binding = MixerPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A non-null saved state finishes the activity instead of rebuilding it. The screen is
        // only ever built fresh from AppState.
        if (ScreenUtils.shouldClose(this) || savedInstanceState != null) {
            finish();
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.secondView, new InsetsListener(18));
        ViewCompat.setOnApplyWindowInsetsListener(binding.leadingView, new InsetsListener(19));
        this.handler = new Handler();
        mediaClip = AppState.INSTANCE.getClip(0);
        // Without a segment, clipSettings stays null and the volume slider keeps seekBarOffset 0.
        if (AppState.INSTANCE.segmentCount > 0) {
            clipSettings = AppState.INSTANCE.getSegment(0);
        }
        try {

            videoUri = mediaClip.uri;
            if (!FileUtils2.exists(videoUri.getPath())) {
                Toast.makeText(this, getString(R.string.file_not_exist),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception exception) {
            finish();
        }
        this.tempList = null;
        // The probed duration is in microseconds and is divided down to milliseconds, so
        // 12,500,000 µs becomes 12,500. The *Sec fields, startPosition and endPosition all hold
        // milliseconds despite their names. The int cast limits a clip to about 24.8 days.
        this.videoDuration = (int) (
                (AudioInfoProvider.INSTANCE.getInfo(mediaClip.uri.getPath()))
                        .durationUs
                        /
                        1000L
        );
        this.totalDurationSec = this.videoDuration;
        // The clip's stored trim bounds, in microseconds, become millisecond start and end values
        // for the range slider and labels.
        this.startTimeSec = mediaClip.startUs / 1000;
        this.endTimeSec = mediaClip.endUs / 1000;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (clipSettings != null) {
            // Segment volume is scaled by precision (100) into the slider's integer range. A
            // volume of 0.75 gives 75, and the slider max of 200 allows up to 2.0.
            this.seekBarOffset = Math.round((clipSettings.volume) * precision);
        }
        // One click handler routes all taps by view id.
        binding.trailingView.setOnClickListener(this);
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
        timelineLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        timelineLayout.setClipToOutline(true);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new PreparedListener(this, 1));
        timelineLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAction(this, 4));
        startTimeText = binding.labelTwo;
        endTimeText = binding.labelThree;
        thumbSlider = (MultiSlider) binding.fifthView;
        com.bumptech.glide.b_2.c(this).c(this).k(R.drawable.ic_play_black).x(playIcon);
        int j = 0;
        startPosition = j;
        endPosition = videoDuration;
        ((RelativeLayout) binding.leadingView).setOnTouchListener(this);
        binding.labelFour.setOnTouchListener(this);
        binding.thirdView.setOnTouchListener(this);
        binding.thirdRow.setOnTouchListener(this);
        // The max of 200 matches the ×100 volume scale, giving 0.00 to 2.00.
        thumbSlider.setMax(200);
        thumbSlider.b(0).c(seekBarOffset);
        thumbSlider.b(0).f = new ColorDrawable(0);
        thumbSlider.b(0).e =
                getResources().getDrawable(R.drawable.first_noise_fifth_thumb);
        thumbSlider.setOnThumbValueChangeListener(new AdLoadCallback(this, 29));
        binding.rangeSlider.getLeftSeekBar().m(2131231653);
        binding.rangeSlider.getRightSeekBar().m(2131231654);

        try {
            // The range runs from 0 to the video length in ms, with a minimum gap of min(length,
            // 5000). A 3000 ms video gets a 3000 ms minimum gap, so the gap never exceeds the
            // range.
            binding.rangeSlider.h(0,
                    videoDuration, Math.min(videoDuration, 5000));
            // Setting the stored bounds can throw if they fall outside the range just set. In that
            // case the slider keeps its defaults, while the fields below still take the stored
            // values.
            binding.rangeSlider.g(this.startTimeSec, this.endTimeSec);
        } catch (Exception ignored) {

        }
        // startPosition, endPosition and seekPosition are re-derived from the stored bounds after
        // the earlier 0 and videoDuration defaults.
        int a = (int) startTimeSec;
        startPosition = a;
        endPosition = (int) endTimeSec;
        this.seekPosition = a;
        updateDurationLabel();
        ((MultiSlider) binding.sixthView).setMax(videoDuration);
        ((MultiSlider) binding.sixthView).b(0).f = new ColorDrawable(0);
        ((MultiSlider) binding.sixthView).b(1).f = new ColorDrawable(-1);
        ((MultiSlider) binding.sixthView).b(2).f = new ColorDrawable(0);
        ((MultiSlider) binding.sixthView).b(0).h = true;
        ((MultiSlider) binding.sixthView).b(1).h = true;
        ((MultiSlider) binding.sixthView).b(2).h = true;
        ((MultiSlider) binding.sixthView).b(2).c(videoDuration);
        ((MultiSlider) binding.sixthView).b(1).c(startPosition);
        ((MultiSlider) binding.sixthView).b(0).c(startPosition);
        binding.rangeSlider.setOnRangeChangedListener(new AppComponent(this, 0));
        startTimeText.setText(formatTime((int) startTimeSec));
        endTimeText.setText(formatTime((int) endTimeSec));
        // Makes the first play jump to startPosition instead of playing from 0.
        pendingSeek = true;

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The source file is checked again on every resume. It can be deleted while the screen is
        // in the background.
        if (videoUri == null ||
                !FileUtils2.exists(videoUri.getPath())) {
            Toast.makeText(this, getString(R.string.file_not_exist),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The gain controller is released and nulled so a repeat destroy cannot release it twice.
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

        // The view's own player is paused, stopped and released before stopPlayback so no decoder
        // stays alive after the screen goes away.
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
        pausePlayback();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Same check when returning from stopped, before onResume runs.
        if (videoUri == null ||
                !FileUtils2.exists(videoUri.getPath())) {
            Toast.makeText(this, getString(R.string.file_not_exist),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void stopAndRelease(boolean finishActivity) {
        // Playback is torn down before the result task runs. That task is posted 100 ms later,
        // with finishActivity deciding whether the screen closes.
        videoView.pause();
        CustomVideoView video = videoView;
        MediaPlayer mediaPlayer = video.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            video.mediaPlayer.stop();
            video.mediaPlayer.release();
        }
        video.stopPlayback();
        handler.postDelayed(new TrimResultTask(5, this, finishActivity), 100L);
    }

    public final void updateDurationLabel() {
        // Label shows the selected span in ms. For example, 2000 to 9500 shows "00:08", since 7500
        // rounds up.
        int duration = endPosition - startPosition;
        binding.labelOne.setText(formatTime(duration));
    }

    @Override
    public final void onVideoCompleted() {
        isPlaying = true;
        // On completion, playback restarts from the trim start instead of 0, and the start label
        // and UI task are reset to that position.
        videoView.seekTo(startPosition);
        this.seekPosition = startPosition;
        startTimeText.setText(formatTime(seekPosition));
        handler.post(new UiTaskRunnable(this, this.seekPosition, 6));
        togglePlayback();
    }

    public final void pausePlayback() {
        // Only acts while playing, so calling it from onPause when already paused does nothing.
        if (isPlaying) {
            isPlaying = false;
            playIcon.setVisibility(View.VISIBLE);
            videoView.pause();
        }
    }

    /**
     * Starts playback and a timer thread each time, or pauses if already playing.
     */
    public final void togglePlayback() {
        if (isPlaying) {
            pausePlayback();
        } else {
            isPlaying = true;
            playIcon.setVisibility(View.INVISIBLE);
            videoView.start();
            // The pending seek is cleared after its first use, so later resumes continue from the
            // paused position.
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
        // Returning true consumes every touch on the views registered here, so touches are not
        // passed to views behind them.
        return true;
    }

    /**
     * Rounds milliseconds to the nearest second, then formats as mm:ss, or hh:mm:ss from one hour
     * on. For example, 3,725,600 ms has remainder 600, which is at least 500, so it becomes 3726 s
     * and is shown as "01:02:06". 65,400 ms becomes 65 s, shown as "01:05".
     */
    public static String formatTime(int time) {
        // Milliseconds are rounded to the nearest whole second
        int roundedSeconds = time % 1000 >= 500 ? 1 : 0;
        int totalSeconds = time / 1000 + roundedSeconds;
        int hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        String result = "";
        if (hours > 0) {
            result = b_2.p(formatTwoDigits(hours), ":");
        }
        int minutes = totalSeconds / 60;
        result = b_2.p(b_2.x(result).append(
                formatTwoDigits(minutes)).toString(), ":");
        int seconds = totalSeconds % 60;
        return b_2.x(result).append(formatTwoDigits(seconds)).toString();
    }

    public static String formatTwoDigits(int number) {
        // Values above 9 are used as they are. Smaller values go to DigitPadder with "0" as the
        // pad character.
        return number > 9 ? "" + number : DigitPadder.pad(number, "0");
    }
}
