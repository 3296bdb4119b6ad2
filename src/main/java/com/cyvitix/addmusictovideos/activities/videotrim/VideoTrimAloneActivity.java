/*
 * Screen that trims the first video segment of the ProjectManager.instance project and sets its
 * audio volume, using a thumbnail reel, a range bar and a preview player. onCreate binds the views
 * and builds the reel at once, then posts the rest of the setup to run 500 ms later: player,
 * buttons, sliders, range bar, and trim bounds read from segment 0. Trim positions are kept as
 * milliseconds in startPosition and endPosition, and volume is kept as 0..volumeMax. applyTrim
 * writes them back to the project and, when present, its transcoding info, as microseconds and a
 * 0..1 volume. Done applies the trim and opens SaveActivity; cancel and back release the player
 * and finish with a result, and onDestroy clears and resets the project.
 */
package com.cyvitix.addmusictovideos.activities.videotrim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.addmusictovideos.widget.CustomVideoView;
import com.cyvitix.save.SaveActivity;

import app.common.util.display.DisplayUtils;
import app.core.editor.audio.AudioExtractInfo;
import app.core.editor.media.MediaInfo;
import app.core.editor.media.MediaInfoReader;
import app.core.editor.project.AudioSegment;
import app.core.editor.project.ProjectManager;
import app.core.editor.project.TranscodingInfo;
import app.core.editor.project.VideoSegment;
import app.core.editor.video.VideoTranscodeInfo;
import app.core.ui.activities.videotrim.PreparedListener;
import app.core.ui.activities.videotrim.ProgressUpdater;
import app.core.ui.activities.videotrim.RangeChangeListener;
import app.core.ui.activities.videotrim.SeekRunnable;
import app.core.ui.activities.videotrim.TrimLayoutListener;
import app.core.ui.activities.videotrim.VolumeChangeListener;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kgs.com.addmusictovideos.R;
import kgs.com.videoreel.models.ReelVideoInfo;
import kgs.com.videoreel.models.TrimmingInfo;
import kgs.com.videoreel.thumbnail.VideoInfo;

import reel.view.adapter.ReelRecyclerAdapter;

public class VideoTrimAloneActivity extends AppCompatActivity
    implements View.OnClickListener,
    CustomVideoView.PlayPauseListener,
    View.OnTouchListener {
  private static final String TAG = "VideoTrimActivity";
  /**
   * These positions and durations are in milliseconds; applyTrim multiplies startPosition and
   * endPosition by 1000 to get microseconds. totalDuration keeps its 100000 default only until the
   * deferred setup in onCreate replaces it with the video's length.
   */
  public int startPosition, endPosition, totalDuration = 100000, trimDuration;
  public int currentPosition;
  public Handler handler;
  public RelativeLayout cancelButton;
  public View doneButton;
  public View playerLayout;
  public String videoPath;
  public CustomVideoView videoView;
  public ImageView playButton;
  /**
   * needsSeek is set at the end of the deferred setup so that the first play seeks to
   * startPosition, and togglePlayback then clears it. isPlaying decides what both togglePlayback
   * and pausePlayback do.
   */
  public boolean needsSeek, isPlaying = false;
  public Context context;
  public Uri videoUri;
  /**
   * volumeLevel runs from 0 to volumeMax; applyTrim turns it into a 0..1 volume, so 80 becomes
   * 0.8.
   */
  public int volumeLevel = 0;
  public int volumeMax = 100;
  public TextView currentTimeView;
  public TextView totalTimeView;
  public LinearLayout timeLineView;
  public MultiSlider volumeSlider;
  public RelativeLayout timeLineContainer;

  @BindView(R.id.range_seekbar)
  public RangeSeekBar range_seekbar;

  @BindView(R.id.upper_view_of_guide_view)
  public View upper_view_of_guide_view;

  @BindView(R.id.tv_guide)
  public TextView tv_guide;

  @BindView(R.id.bottom_container)
  public View bottom_container;

  @BindView(R.id.textView_currentTime)
  public TextView textView_currentTime;

  @BindView(R.id.video_progress_slider)
  public MultiSlider videoProgressSlider;

  @BindView(R.id.right_range_slider)
  public MultiSlider rightRangeSlider;

  @BindView(R.id.ivTrim)
  public ImageView ivTrim;
  @BindView(R.id.ivVolume)
  public ImageView ivVolume;

  @BindView(R.id.tvTrim)
  public TextView tvTrim;
  @BindView(R.id.tvVolume)
  public TextView tvVolume;

  @BindView(R.id.trim_layout)
  public View trimLayout;

  @BindView(R.id.volume_layout)
  public View volumeLayout;

  @BindView(R.id.volume_slider_layout)
  public View volumeSliderLayout;

  @BindView(R.id.trim_slider_layout)
  public View trimSliderLayout;

  public ReelRecyclerAdapter reelAdapter;

  /**
   * Each width is half the screen, and both are passed to the reel adapter. The right side takes
   * the odd pixel, so a 1081 px screen gives 540 and 541.
   */
  public int leftWidth;
  public int rightWidth;

  public List<Bitmap> thumbnails = new ArrayList<>();

  /**
   * videoDuration, startTimeSec and endTimeSec hold milliseconds, set in the deferred setup from
   * microsecond values divided by 1000.
   */
  public long videoDuration;
  public long startTimeSec;
  public long endTimeSec;
  public int currentGap;
  public MediaPlayer mediaPlayer;

  @BindView(R.id.dummyview)
  public View dummyview;

  /**
   * Segment 0 of the project, read in onCreate. volumeInfo stays null when the project counts no
   * video audio, and the deferred setup then leaves volumeLevel at 0.
   */
  public VideoSegment trimSegment;
  public AudioSegment volumeInfo;

  @Override
  public void onPlayStarted() {

  }

  @Override
  public void onPlayPaused() {

  }

  // Playback reached the end: jump back to the trim start and pause.
  @Override
  public void onPlayCompleted() {
    // isPlaying is forced to true so the togglePlayback call below takes its pause branch: the
    // play button reappears and the player is paused at the trim start.
    isPlaying = true;
    videoView.seekTo(startPosition);
    currentPosition = startPosition;
    currentTimeView.setText(formatTime(currentPosition));
    handler.post(new SeekRunnable(this, currentPosition));
    togglePlayback();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Returning true consumes every touch on the views that register this listener (the bottom
    // container, the guide text and its upper view, and the trim slider layout), so their own
    // touch handling does not run.
    return true;
  }

  /**
   * Builds the reel model for a video file: one trimming range over its full length, square
   * thumbnails as tall as the reel_height dimension, and a millis-per-pixel scale. Errors from
   * MediaInfoReader propagate to the caller, and onCreate catches them.
   */
  public ReelVideoInfo createReelVideoInfo(Context context, String videoPath) {

    Log.d("LOGANPA","createReelVideoInfo");
    MediaInfo mediaInfo = MediaInfoReader.instance.read(videoPath);

    long videoLength = mediaInfo.durationUs;
    // durationSeconds holds milliseconds: 12,345,678 µs gives 12345. It is passed as both the
    // length and the trim end.
    int durationSeconds = (int) (videoLength / 1000);
    int videoWidth = mediaInfo.width;
    int videoHeight = mediaInfo.height;
    String uuid = UUID.randomUUID().toString();
    int rotation = mediaInfo.rotation;
    long createdOn = System.currentTimeMillis();

    ReelVideoInfo reelVideoInfo = new ReelVideoInfo(videoPath, durationSeconds, 0, durationSeconds,
        uuid, createdOn);

    // init the trimming info
    TrimmingInfo trimmingInfo = new TrimmingInfo(0, durationSeconds);
    reelVideoInfo.trimmingInfos.add(trimmingInfo);

    // width and height of the thumbnail
    int reelHeight = (int) context.getResources().getDimension(R.dimen.reel_height);
    reelVideoInfo.thumbnailHeight = reelHeight;

    // how many millis per pixel
    ReelVideoInfo.millisPerPixel = 3000 / reelHeight;
    // 3000 / reelHeight above is integer division, so a 160 px reel gives 18 ms per pixel, not
    // 18.75, and a reel taller than 3000 px gives 0. The field is static, so it sets the scale for
    // every ReelVideoInfo and VideoInfo.
    VideoInfo.millisPerPixel = (int) ReelVideoInfo.millisPerPixel;
    Log.d(TAG, "Reel height: " + reelHeight + ", millis per pixeL: " + ReelVideoInfo.millisPerPixel);

    reelVideoInfo.videoWidth = videoWidth;
    reelVideoInfo.videoHeight = videoHeight;
    reelVideoInfo.rotation = rotation;

    long durMilis = videoLength / 1000;
    // Thumbnails are square: their width equals the thumbnail height.
    int trimmingInfoWidth = reelVideoInfo.thumbnailHeight;
    reelVideoInfo.durationMs = durMilis;
    reelVideoInfo.thumbnailWidth = trimmingInfoWidth;

    reelVideoInfo.trimmedDurationMs = durMilis;
    // Each thumbnail then spans width × ms-per-pixel, for example 160 × 18 = 2880 ms.
    reelVideoInfo.setMillisPerThumbnail(trimmingInfoWidth * ReelVideoInfo.millisPerPixel);
    reelVideoInfo.metadata = mediaInfo.metadata;

    return reelVideoInfo;
  }

  @Override
  public void onBackPressed() {
    exitWithResult(false);
  }

  /**
   * Stops the player before the result is set; the result is applied 100 ms later on the handler,
   * and the activity then finishes.
   */
  public final void exitWithResult(final boolean isResultOk) {
    // A back press before onCreate's deferred setup has bound the player is ignored: that setup
    // still has to run, and it needs the screen.
    if (videoView == null) {
      return;
    }
    videoView.pause();
    // The CustomVideoView's own MediaPlayer is paused, stopped and released in that order before
    // stopPlayback runs; if it is null, that step is skipped.
    MediaPlayer mPlayer = videoView.mediaPlayer;
    if (mPlayer != null) {
      mPlayer.pause();
      mPlayer.stop();
      mPlayer.release();
    }

    videoView.stopPlayback();

    // handler is set whenever videoView is, because onCreate creates it before posting the
    // deferred setup that assigns videoView.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        // On an OK result, applyTrim runs before setResult, so the project already holds the new
        // bounds when the result is set.
        if (isResultOk) {
          applyTrim();
          setResult(RESULT_OK);
        } else {
          setResult(RESULT_CANCELED);
        }
        finish();
      }
    }, 100);
  }

  /**
   * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up, rounding to the nearest
   * second. For example, 59,500 ms becomes 60 s and "01:00", and 3,725,400 ms becomes "01:02:05".
   */
  public final String formatTime(int timeMs) {

    String result = "";
    int rem = timeMs % 1000;
    int sec = timeMs / 1000;
    if (rem >= 500) sec++;
    int hours = sec / 3600;
    Log.d(TAG, "getTimeString: " + hours + "   " + (sec % 3600));
    if (hours > 0) {
      result += twoDigits(hours) + ":";
      sec = sec % 3600;
    }
    int min = sec / 60;
    result += twoDigits(min) + ":";
    sec = sec % 60;
    result += twoDigits(sec);

    return result;
  }

  /**
   * Pads 0 to 9 with a leading zero; larger values keep all their digits, so 120 hours prints as
   * "120".
   */
  public final String twoDigits(int value) {
    if (value > 9) {
      return "" + value;
    } else {
      return "0" + value;
    }
  }

  /**
   * Writes the trim and volume back into the ProjectManager project and its transcoding info; only
   * segment 0 and video audio 0 are changed. onClick calls it before opening SaveActivity, and the
   * delayed exit calls it on an OK result.
   */
  public void applyTrim() {

    // Setup trim information
    long startTime = startPosition * 1000L;
    // Milliseconds become microseconds here, so a 1500 ms start becomes 1,500,000 µs. The 1000L
    // literal makes the product a long.
    long endTime = endPosition * 1000L;
    // The cast comes before the division, so this is not integer division: 50 / 100 gives 0.5, not
    // 0.
    float audioVolume = (float) volumeLevel / volumeMax;

    Log.e(TAG, "Start time: " + startTime + ", endTime: " + endTime + ", volume: " + audioVolume);

    // update video info
    ProjectManager videoSegs = ProjectManager.instance;
    int videoIdx = 0;
    VideoSegment trimInfo = videoSegs.getVideoSegment(videoIdx);
    trimInfo.startUs = startTime;
    trimInfo.endUs = endTime;

    // update volume info
    int volIdx = 0;
    // The volume is stored only when the project counts at least one video audio; otherwise the
    // slider value is not written anywhere.
    if (videoSegs.videoAudioCount > 0) {
      AudioSegment volumeInfo = videoSegs.getVideoAudio(volIdx);
      volumeInfo.startUs = startTime;
      volumeInfo.endUs = endTime;
      volumeInfo.volume = audioVolume;
    }

    // Keep the remaining audio segments within one second before the end of the video
    long vLen = ProjectManager.instance.getTotalDuration() - 1000000L;
    // count is getAudioCount minus videoAudioCount, and each of those entries is fetched with
    // videoAudioCount as the second argument. An entry positioned later than the total duration
    // minus one second is pulled back: with a 10,000,000 µs total, an entry at 9,500,000 moves to
    // 9,000,000.
    int count = videoSegs.getAudioCount() - videoSegs.videoAudioCount;
    for (int vCount = 0; vCount < count; vCount++) {
      AudioSegment volInfo = videoSegs.getAudio(vCount, videoSegs.videoAudioCount);
      if (volInfo.positionUs > vLen) {
        volInfo.positionUs = vLen;
      }
    }

    // Update transcoding info so the changes apply immediately
    TranscodingInfo transcodingInfo = videoSegs.getTranscodingInfo(this, false);
    // A null transcoding info leaves only the project updated. Otherwise its first video and, when
    // there is video audio, its first audio get the same bounds and volume.
    if (transcodingInfo != null) {

      VideoTranscodeInfo outVideo = transcodingInfo.getVideo(0);
      outVideo.setStartUs(startTime);
      outVideo.setEndUs(endTime);

      if (videoSegs.videoAudioCount > 0) {
        AudioExtractInfo inAudio = transcodingInfo.getAudio(0);
        inAudio.setStartUs(startTime);
        inAudio.setEndUs(endTime);
        inAudio.volume = audioVolume;
      }

      // Copy the audio segment positions into the transcoder info
      for (int vCnt = 0; vCnt < count; vCnt++) {
        AudioSegment volume = videoSegs.getAudio(vCnt, videoSegs.videoAudioCount);
        // The matching transcoder entry is read at index videoCount + vCnt, and only positionUs is
        // copied.
        AudioExtractInfo audio = transcodingInfo.getAudio(transcodingInfo.videoCount + vCnt);
        audio.positionUs = volume.positionUs;
      }
    }
  }

  /**
   * Does nothing unless playing, so a repeated call, such as onPause after a play has completed,
   * has no effect.
   */
  public final void pausePlayback() {
    if (isPlaying) {
      isPlaying = false;
      playButton.setVisibility(View.VISIBLE);
      videoView.pause();
    }
  }

  public void togglePlayback() {
    if (isPlaying) {
      pausePlayback();
    } else {
      isPlaying = true;
      playButton.setVisibility(View.INVISIBLE);
      videoView.start();
      // The first play after setup starts at startPosition; later plays resume where the player
      // paused. The seek is issued after start.
      if (needsSeek) {
        currentPosition = startPosition;
        videoView.seekTo(currentPosition);
        needsSeek = false;
      }
      Log.d(TAG, "updateProgress: came here");
      // A new ProgressUpdater is started on every play.
      new ProgressUpdater(this).start();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    Log.e(TAG, "ON ACTIVITY RESULT CALLED!");
    super.onActivityResult(requestCode, resultCode, data);

    // Only the save screen's result is handled here. On RESULT_OK the home flag is read from data,
    // and only a home press finishes this screen; otherwise the trim screen stays open.
    if (requestCode == SAVE_RESULT) {
      if (resultCode == RESULT_OK) {

        Log.v(TAG, "SAVE # RESULT WITH OK!");
        boolean isHomeButtonPressed = data.getBooleanExtra("is_home_button_pressed", false);
        if (isHomeButtonPressed) {
          Log.v(TAG, "SAVE # HOME BUTTON PRESSED!");
          finish();
        } else {
          Log.v(TAG, "SAVE # BACK PRESSED!");
        }
      } else {
        Log.v(TAG, "SAVE # RESULT WITH CANCEL!");
      }
    }
  }

  @Override
  public void onClick(View view) {

    // These click listeners are attached only in the deferred setup, so playButton and
    // playerLayout are already set when the third check reads their ids. Cancel and Done are
    // tested before them.
    if (view.getId() == R.id.btnCancel) {

      exitWithResult(false);
    } else if (view.getId() == R.id.btnDone) {

      // applyTrim runs before SaveActivity is started; that screen's result comes back to
      // onActivityResult under SAVE_RESULT.
      applyTrim();
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

      Intent saveOptionIntent = new Intent(context, SaveActivity.class);
      saveOptionIntent.putExtra("OutputQuality", "ThousandEighty");
      startActivityForResult(saveOptionIntent, SAVE_RESULT);
    } else if (view.getId() == playButton.getId() || view.getId() == playerLayout.getId()) {
      togglePlayback();
    } else if (view.getId() == R.id.trim_layout) {

      // The trim and volume tabs each show their own slider layout, hide the other, and swap the
      // active icon and text colour.
      ivTrim.setImageDrawable(getResources().getDrawable(R.drawable.trim));
      ivVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_inactive));

      tvTrim.setTextColor(getResources().getColor(R.color.selected_text));
      tvVolume.setTextColor(getResources().getColor(R.color.white_opacity_80));

      volumeSliderLayout.setVisibility(View.GONE);
      trimSliderLayout.setVisibility(View.VISIBLE);
    } else if (view.getId() == R.id.volume_layout) {
      trimSliderLayout.setVisibility(View.GONE);
      volumeSliderLayout.setVisibility(View.VISIBLE);

      ivVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume));
      ivTrim.setImageDrawable(getResources().getDrawable(R.drawable.trim_inactive));

      tvVolume.setTextColor(getResources().getColor(R.color.selected_text));
      tvTrim.setTextColor(getResources().getColor(R.color.white_opacity_80));
    }
  }

  /**
   * Request code for SaveActivity, matched in onActivityResult.
   */
  private static final int SAVE_RESULT = 15;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_video_trim);

    // This check follows setContentView. When it closes the screen, the method returns before
    // binding or any setup, which leaves reelAdapter null for onDestroy.
    if (DisplayUtils.shouldCloseActivity(this)) {
      finish();
      return;
    }

    Log.e(TAG, "On create called!");
    ButterKnife.bind(this);

    int statusBarHeight = 0;
    // The height comes from the platform's status_bar_height dimen; if that id is not found, it
    // stays 0 and dummyview is left as laid out.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }

    // dummyview is shown only when the status bar is taller than 24 dp.
    if (statusBarHeight > DisplayUtils.dpToPx(24.0f)) {
      dummyview.setVisibility(View.VISIBLE);
      Log.d("statusBarHeight","->"+statusBarHeight);
    }

    // Created before the deferred runnable is posted, so exitWithResult and onPlayCompleted can
    // post to it.
    handler = new Handler();

    ProjectManager projectManager = ProjectManager.instance;
    trimSegment = projectManager.getVideoSegment(0);
    if (projectManager.videoAudioCount > 0) {
      volumeInfo = projectManager.getVideoAudio(0);
    }

    // The reel is built from the intent's path extra, while playback and the duration use segment
    // 0's URI.
    videoPath = getIntent().getStringExtra("path");
    videoUri = trimSegment.uri;

    Log.d("LOGANPA","setupReelRecyclerView");

    leftWidth = DisplayUtils.getScreenWidth(this)/2;
    rightWidth = DisplayUtils.getScreenWidth(this) - leftWidth;

    // init the reel recycler view
    reelAdapter = new ReelRecyclerAdapter(new RecyclerView(this), leftWidth, rightWidth, this,false);

    // create reel video info instance and load it into the reel
    ReelVideoInfo reelVideoInfo = null;
    // If reading the media info throws, the stack trace is printed and setVideo gets a null reel
    // info.
    try {
      reelVideoInfo = createReelVideoInfo(this, videoPath);
    } catch (Exception e) {
      e.printStackTrace();
    }

    reelAdapter.setVideo(videoPath, reelVideoInfo);

    // The rest of setup waits 500 ms. Until it runs, videoView is null, so back presses are
    // ignored and the buttons have no click listeners. The thumbnails are copied from the adapter
    // at that moment.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        for (int i = 0; i<reelAdapter.getThumbnails(0).size();i++) {
          thumbnails.add(reelAdapter.getThumbnails(0).get(i));
        }

        // The length comes from the segment's file and is stored in ms: 12,345,678 µs gives 12345.
        videoDuration = totalDuration = (int) (MediaInfoReader.instance.read(trimSegment.uri.getPath()).durationUs / 1000);
        startTimeSec = trimSegment.startUs / 1000;
        endTimeSec = trimSegment.endUs / 1000;
        Log.d(TAG, "durationUrl: " + totalDuration + "totalTime: " + endTimeSec);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider position comes from the stored 0..1 volume, truncated: 0.755 gives 75.
        if (volumeInfo != null) {
          volumeLevel = (int) (volumeInfo.volume * volumeMax);
        }

        cancelButton = (RelativeLayout) findViewById(R.id.btnCancel);
        doneButton = findViewById(R.id.btnDone);

        cancelButton.setOnClickListener(VideoTrimAloneActivity.this);
        doneButton.setOnClickListener(VideoTrimAloneActivity.this);

        videoView = (CustomVideoView) findViewById(R.id.customVideoView);
        videoView.setPlayPauseListener(VideoTrimAloneActivity.this);

        playButton = (ImageView) findViewById(R.id.playVideo);
        playButton.setOnClickListener(VideoTrimAloneActivity.this);
        playerLayout = findViewById(R.id.player_layout);
        playerLayout.setOnClickListener(VideoTrimAloneActivity.this);

        videoView.setZOrderOnTop(false);

        trimLayout.setOnClickListener(VideoTrimAloneActivity.this);
        volumeLayout.setOnClickListener(VideoTrimAloneActivity.this);

        timeLineView = (LinearLayout) findViewById(R.id.timeLineView);
        timeLineContainer = (RelativeLayout) findViewById(R.id.timeLineContainer);

        Log.e(TAG, "INIT VIDEO VIEW CALLED!");
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new PreparedListener(VideoTrimAloneActivity.this));

        timeLineView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new TrimLayoutListener(VideoTrimAloneActivity.this));

        currentTimeView = (TextView) findViewById(R.id.textView_currentTime_VideoTrim);

        totalTimeView = (TextView) findViewById(R.id.textView_totalTime_VideoTrim);

        volumeSlider = (MultiSlider) findViewById(R.id.seekbar_VidoeTrimvolume);

        i.c.a.b.f(VideoTrimAloneActivity.this)
            .k(R.drawable.play)
            .v(playButton);

        endPosition = totalDuration;

        startPosition = 0;

        bottom_container.setOnTouchListener(VideoTrimAloneActivity.this);
        tv_guide.setOnTouchListener(VideoTrimAloneActivity.this);
        upper_view_of_guide_view.setOnTouchListener(VideoTrimAloneActivity.this);
        trimSliderLayout.setOnTouchListener(VideoTrimAloneActivity.this);

        volumeSlider.setMax(volumeMax);
        volumeSlider.b(0).e(volumeLevel);
        volumeSlider.b(0).f = new ColorDrawable(0);

        volumeSlider.b(0).e = getResources().getDrawable(R.drawable.volume_thumb);
        volumeSlider.setOnThumbValueChangeListener(new VolumeChangeListener(VideoTrimAloneActivity.this));

        range_seekbar.getLeftSeekBar().o(R.drawable.trim_handle_left);
        range_seekbar.getRightSeekBar().o(R.drawable.trim_handle_right);

        try {
          Log.d(TAG, " total_time:1 " + totalDuration);

          // The third argument is capped at 5000 ms, or at the whole length if that is shorter.
          // Any exception from these range calls is only logged, so setup continues.
          range_seekbar.h(0f, totalDuration, Math.min(totalDuration, 5000.0f));
          range_seekbar.g(startTimeSec, endTimeSec);
        } catch (Exception e) {

          Log.d(TAG, "Exception:  total_time: " + totalDuration);
        }

        // The working bounds come from segment 0. For example, 2000 to 9000 ms gives a
        // trimDuration of 7000, shown as "00:07".
        startPosition = (int) startTimeSec;
        endPosition = (int) endTimeSec;

        currentPosition = startPosition;
        trimDuration = (endPosition - startPosition);
        textView_currentTime.setText(formatTime(trimDuration));

        videoProgressSlider.setMax(totalDuration);
        videoProgressSlider.b(0).f = new ColorDrawable(0);
        videoProgressSlider.b(1).f = new ColorDrawable(Color.WHITE);
        videoProgressSlider.b(2).f = new ColorDrawable(0);

        videoProgressSlider.b(0).h = true;
        videoProgressSlider.b(1).h = true;
        videoProgressSlider.b(2).h = true;

        videoProgressSlider.b(2).e(totalDuration);
        videoProgressSlider.b(1).e(startPosition);
        videoProgressSlider.b(0).e(startPosition);

        range_seekbar.setOnRangeChangedListener(new RangeChangeListener(VideoTrimAloneActivity.this));

        currentTimeView.setText(formatTime((int) startTimeSec));
        totalTimeView.setText(formatTime((int) endTimeSec));

        // Makes the first play seek to startPosition.
        needsSeek = true;
      }
    },500);
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e(TAG, "On pause called!");
    // Playback stops when the screen leaves the foreground; togglePlayback later resumes from the
    // paused point.
    pausePlayback();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Destroying this screen detaches the callback and calls clear and reset on
    // ProjectManager.instance, the same object read in onCreate and applyTrim.
    ProjectManager.instance.callback = null;
    ProjectManager.instance.clear();
    ProjectManager.instance.reset();
    // reelAdapter is null when onCreate returned early, hence the check.
    if (reelAdapter != null) reelAdapter.release();
    reelAdapter = null;
  }

  @Override
  public void onRestart() {
    super.onRestart();
    Log.e(TAG, "On restart called!");
  }
}
