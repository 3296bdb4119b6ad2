/*
 * Records a new audio clip, then lets the user replay it over a waveform and either hand the file
 * to the host or discard it. A record tap toggles between doRecord, which starts the recorder, a
 * 200 ms timer thread and a growing reel animation, and the stop path, which stops the recorder,
 * resets the UI and, for a file lasting at least 1000 ms, reveals the play and use buttons. The
 * waveform is decoded with Amplituda on a background HandlerThread and posted back to the main
 * thread. The AudioPlayer is created at each record start and reports playback through the
 * AudioPlayer.Communicator callbacks. The host must call setCommunicator before the use or back
 * buttons are tapped.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.cyvitix.audiopicker.AudioPlayer;
import com.cyvitix.audiopicker.AudioRecorder;
import com.cyvitix.audiopicker.Extra.FadingProperty;
import com.cyvitix.audiopicker.R;
import com.linc.amplituda.Amplituda;
import com.linc.amplituda.AmplitudaResult;
import com.linc.amplituda.exceptions.AmplitudaException;
import com.masoudss.lib.WaveformSeekBar;

import java.io.File;
import java.util.List;

public class NewRecordFragment extends Fragment implements AudioPlayer.Communicator {
    /**
     * Bundle key under which newInstance stores the record number that onCreate reads back.
     */
    private static final String RECORD_COUNT = "record_count";
    public static final String TAG = "FragmentAppRecord";
    private AudioRecorder audioRecorder;
    private ImageView ivPlayStopBtn;
    private ImageView ivRecordStopBtn;
    private WaveformSeekBar waveForm;
    private Communicator communicator;
    boolean isPlaying = false;
    /**
     * Wall-clock time in ms that the countdown subtracts from; reset on both record start and
     * stop.
     */
    long starting = (long) 100000000;
    private CountdownView tvCountdown;
    private TextView tvTrackName;
    /**
     * Defaults to 1 when no arguments were set; fills the track name string.
     */
    private int recordCount = 1;
    /**
     * Set to elapsedRealtime at record start for the 1500 ms minimum; zeroed by
     * stopRecordAndResetUi.
     */
    private long mLastClickTime = 0;
    private CardView btnUseHolder;
    private CardView cvBackButton;
    private LinearLayout llRecordAnimationView;
    private LockableHorizontalScrollView recordAnimationScrollView;
    /**
     * Read by the timer thread and by myRunnable, so flipping it to false ends both loops.
     */
    public boolean isRecording;
    /**
     * Null until the first recording starts; stopPlay returns early in that case.
     */
    private AudioPlayer audioPlayer;
    private ResizeWidthWithAnimation anim;

    /**
     * Putting the count in the arguments lets onCreate read it back when the fragment is
     * recreated.
     */
    public static NewRecordFragment newInstance(int recordCount) {
        NewRecordFragment fragment = new NewRecordFragment();
        Bundle args = new Bundle();
        args.putInt(RECORD_COUNT, recordCount);
        fragment.setArguments(args);
        return fragment;
    }

    public NewRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordCount = getArguments().getInt(RECORD_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_record, container, false);
        return view;
    }

    /**
     * Stops any playback when the fragment leaves the foreground; stopPlay does nothing without a
     * playing player.
     */
    public void onPause() {
        super.onPause();
        stopPlay();
    }

    /**
     * An active recording is stopped and checked through the normal button path when the fragment
     * stops. The 1500 ms minimum check is bypassed here.
     */
    public void onStop() {
        super.onStop();
        if (isRecording) {
            mLastClickTime = 0;
            recordButtonClicked();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.ivPlayStopBtn = view.findViewById(R.id.iv_play_stop_btn);
        this.ivRecordStopBtn = view.findViewById(R.id.iv_record_stop_btn);
        this.waveForm = view.findViewById(R.id.wave_form);
        this.btnUseHolder = view.findViewById(R.id.btn_use_holder);
        this.tvCountdown = view.findViewById(R.id.tv_countdown);
        this.tvTrackName = view.findViewById(R.id.tv_track_name);
        this.ivPlayStopBtn.setVisibility(View.GONE);
        this.cvBackButton = view.findViewById(R.id.btn_back_holder);
        llRecordAnimationView = view.findViewById(R.id.record_animation_layout);
        recordAnimationScrollView = view.findViewById(R.id.record_animation_scroll_view);
        // User scrolling of the reel is disabled, so only the animation changes it.
        recordAnimationScrollView.setScrollingEnabled(false);
        btnUseHolder.setVisibility(View.GONE);
        this.ivRecordStopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recordButtonClicked();
            }
        });

        this.ivPlayStopBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlay();
                } else {
                    doPlay();
                }
            }
        });

        this.btnUseHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Taps within 1000 ms of mLastClickTime are ignored; since the stop path zeroes
                // that time, this only applies to a time set by a record start.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                // Stopping and refreshing first makes sure the recorder is no longer writing
                // before the file is handed over.
                stopRecordAndResetUi();
                checkRecordAndUpdateUi();

                String recordFile = audioRecorder.filepath;
                stopPlay();
                // Runs one play and stop cycle on the player before its duration is read for the
                // callback.
                prepBeforeUse();
                communicator.resondToUseFromRecord("" + audioRecorder.filepath, (long) audioPlayer.getMusicDuration());
            }
        });
        // The use card stays unclickable until setPlayerVisible enables it after a valid
        // recording.
        btnUseHolder.setClickable(false);
        cvBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back path stops any recording, deletes the file, then notifies the host.
                stopRecordAndResetUi();
                checkRecordAndUpdateUi();
                deleteRecordedAudio();
                communicator.respondToBackFromRecord();
            }
        });
        init();
    }

    private void init() {
        // Created once per view; every later step reads its filepath.
        this.audioRecorder = new AudioRecorder(requireContext());
        tvTrackName.setText(getString(R.string.picker_record_name, recordCount));
    }

    /**
     * Removes the file at the recorder's current path, so a discarded take leaves no file behind.
     */
    public void deleteRecordedAudio() {
        File file = new File(audioRecorder.filepath);
        file.delete();

    }

    /**
     * Leaves the UI unchanged when the path is null or empty, the file is missing, or its duration
     * is under 1000 ms; a 900 ms take, or one whose duration reads as 0, keeps play and use
     * hidden.
     */
    public void checkRecordAndUpdateUi() {
        if (audioRecorder.filepath == null || audioRecorder.filepath.isEmpty())
            return;
        File file = new File(audioRecorder.filepath);
        if (!file.exists())
            return;
        if (getDuration(file) < 1000)
            return;
        setPlayerVisible();
        btnUseHolder.setVisibility(View.VISIBLE);
        cvBackButton.setVisibility(View.VISIBLE);
    }

    public void prepBeforeUse() {
        doPlay();
        stopPlay();
    }

    /**
     * The icon and flag are set before playback starts, so the play button's next tap goes to
     * stopPlay.
     */
    public void doPlay() {
        showImage(R.drawable.icon_pause, this.ivPlayStopBtn);
        isPlaying = true;
        audioPlayer.startPlaying(new FadingProperty(100));
    }

    /**
     * Parses the duration metadata string as milliseconds; any failure, including a missing or
     * non-numeric value, falls through to 0. The retriever is released in finally on every path.
     */
    private static long getDuration(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(durationStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Host callbacks: the first receives the recorded file path and its duration in ms, the second
     * a discard.
     */
    public interface Communicator {
        void resondToUseFromRecord(String audioPath, long durationMs);

        void respondToBackFromRecord();
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Toggles on isRecording; the start branch also builds a new AudioPlayer for the file and
     * records the tap time.
     */
    public void recordButtonClicked() {
        if (this.isRecording) {
            // Keeping the screen on is tied to recording: the flag is added on start and cleared
            // on the stop path.
            // A stop tap within 1500 ms of the start tap shows a toast and returns, so recording
            // goes on.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                showToast("Minimum Recording Duration is 1 Second.");
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            stopRecordAndResetUi();
            checkRecordAndUpdateUi();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            doRecord();
            // Created after doRecord so it reads audioRecorder.filepath once startRecording has
            // run.
            audioPlayer = new AudioPlayer(getActivity());
            audioPlayer.setPercentToShow(true);
            audioPlayer.setRecordFile(audioRecorder.filepath);
            audioPlayer.setCommunicator(this);
            mLastClickTime = SystemClock.elapsedRealtime();

        }
    }

    /**
     * When not recording, only the UI is reset. Setting starting to now just before updateShow
     * makes the countdown show about 0.
     */
    public void stopRecordAndResetUi() {
        mLastClickTime = 0;
        starting = System.currentTimeMillis();
        if (this.isRecording) {
            this.audioRecorder.stopRecording();
            this.isRecording = false;
        }
        showImage(R.drawable.start_record, this.ivRecordStopBtn);
        tvCountdown.updateShow(System.currentTimeMillis() - starting);
        resetRecordingReel();
    }

    /**
     * The use, back and play controls are hidden and playback stopped before the recorder starts;
     * the timer thread and reel only start after isRecording is true, since both loop on it.
     */
    public void doRecord() {
        showImage(R.drawable.record_stop, this.ivRecordStopBtn);
        isRecording = true;
        starting = System.currentTimeMillis();
        btnUseHolder.setVisibility(View.INVISIBLE);
        cvBackButton.setVisibility(View.INVISIBLE);
        setPlayerInvisible();
        stopPlay();
        this.audioRecorder.startRecording();
        countDownupdater();
        startRecordingReel();
    }

    Thread thread;

    /**
     * Each pass sleeps 200 ms and posts one countdown update; the thread ends at the loop check
     * after isRecording turns false.
     */
    private void countDownupdater() {
        thread = new Thread() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        Thread.sleep(200);
                        setTimerProgress();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        thread.start();
    }


    private String millisecondsToTime(long milliseconds) {
        long minutes = (milliseconds / 1000) / 60;
        long seconds = (milliseconds / 1000) % 60;
        String secondsStr = Long.toString(seconds);
        String secs;
        if (secondsStr.length() >= 2) {
            secs = secondsStr.substring(0, 2);
        } else {
            secs = "0" + secondsStr;
        }

        return minutes + ":" + secs;
    }


    /**
     * The update is posted to the main looper because the view may only be touched there; 3200 ms
     * after start it shows 3200.
     */
    private void setTimerProgress()
    {

        new Handler(requireContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long n = System.currentTimeMillis();
               tvCountdown.updateShow(n - starting);
            }
        });

    }

    /**
     * Hides the waveform, sets the reel to 1 px wide, takes the scroll view's current width as
     * totalWidth and posts myRunnable to start growing.
     */
    private void startRecordingReel() {
        waveForm.setVisibility(View.GONE);
        Handler handler = new Handler(Looper.getMainLooper());
        lastWidth = 1;
        llRecordAnimationView.getLayoutParams().width = 1;
        llRecordAnimationView.requestLayout();
        totalWidth = recordAnimationScrollView.getWidth();
        lastTimeFlag = System.currentTimeMillis();
        llRecordAnimationView.post(myRunnable);
    }

    /**
     * Cancels any running growth animation, collapses the reel to width 0 and shows the waveform
     * again.
     */
    private void resetRecordingReel() {
        if (anim != null) {
            llRecordAnimationView.clearAnimation();
            anim.cancel();
            anim.reset();
        }
        lastWidth = 0;
        llRecordAnimationView.getLayoutParams().width = 0;
        llRecordAnimationView.requestLayout();
        waveForm.setVisibility(View.VISIBLE);
    }

    /**
     * Target reel width in pixels, raised by 1000 at each animation step.
     */
    int lastWidth = 0;
    long lastTimeFlag = 0;
    int totalWidth = 0;
    // Grows the recording reel step by step while recording; each finished animation schedules the next one.
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                lastWidth += 1000;
                anim = new ResizeWidthWithAnimation(llRecordAnimationView, recordAnimationScrollView, lastWidth, totalWidth);
                anim.setDuration(10000);
                anim.setInterpolator(new LinearInterpolator());
                llRecordAnimationView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llRecordAnimationView.post(myRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                lastWidth = 0;
                llRecordAnimationView.getLayoutParams().width = 0;
                llRecordAnimationView.requestLayout();
            }
        }
    };

    /**
     * Rewinds the waveform, enables the white use card and builds the waveform; exceptions from
     * setWave are logged so the controls still appear.
     */
    public void setPlayerVisible() {
        waveForm.setProgress(0);
        this.ivPlayStopBtn.setVisibility(View.VISIBLE);
        btnUseHolder.setClickable(true);
        btnUseHolder.setVisibility(View.VISIBLE);
        btnUseHolder.setCardBackgroundColor(Color.parseColor("#ffffff"));
        try {
            setWave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerInvisible() {
        this.ivPlayStopBtn.setVisibility(View.GONE);
    }

    public void showImage(int resIcon, ImageView img) {
        img.setImageResource(resIcon);
    }

    public void stopPlay() {
        if (audioPlayer == null) {
            return;
        }
        // Checks the player's own flag rather than the fragment's isPlaying.
        if (!audioPlayer.isPlaying) {
            return;
        }
        showImage(R.drawable.icon_play, this.ivPlayStopBtn);
        isPlaying = false;
        this.audioPlayer.stopPlaying();
    }

    /**
     * Only for an existing readable file; each call starts its own HandlerThread, which the
     * success or failure callback quits after decoding.
     */
    private void setWave() {
        File file = new File(audioRecorder.filepath);
        if (file.exists() && file.canRead()) {
            HandlerThread handlerThread = new HandlerThread("wave");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(() ->setWave(file, handlerThread));
        }
    }

    /**
     * Skips showing when the previous toast's view is still visible, so repeated early stop taps
     * do not stack toasts.
     */
    public void showToast(String text){
        if (toast != null && toast.getView() != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
            return;
        }
        toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    Toast toast;

    /**
     * May be called off the main thread, so the work is posted there. The countdown shows
     * getDuration(false) and drops to 0 once that reaches getDuration().
     */
    @Override
    public void setPlayProgress(int progress) {
        new Handler(requireContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                waveForm.setProgress(progress);
                long n = audioPlayer.getDuration(false);
                tvCountdown.updateShow(audioPlayer.getDuration(false));
                audioPlayer.getDuration(false);

                if (n >= audioPlayer.getDuration()) {
                    tvCountdown.updateShow(0);
                }
            }
        });

    }


    @Override
    public void setPauseImage() {

    }

    /**
     * Restores the play icon, rewinds the waveform and clears isPlaying, so the next play tap
     * calls doPlay.
     */
    @Override
    public void setPlayImage() {
        showImage(R.drawable.icon_play, ivPlayStopBtn);
        waveForm.setProgress(0);
        isPlaying = false;
    }

    @Override
    public void onPlayStarted() {

    }

    /**
     * A null or empty list gives the fixed six-sample placeholder; otherwise values are copied in
     * order, and [0, 0, 0] becomes [0, 0, 1].
     */
    public int[] toIntArray(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return new int[]{0, 0, 0, 0, 0, 1};
        }
        int[] returnArray = new int[list.size()];
        int index = 0;
        boolean allIntegersAreZero = true;
        for (Integer v : list) {
            returnArray[index++] = v;
            if (v > 0) {
                allIntegersAreZero = false;
            }
        }
        // A silent recording still gets one non-zero sample so the waveform can be drawn.
        if (allIntegersAreZero) {
            returnArray[list.size() - 1] = 1;
        }
        return returnArray;
    }

    private void showWaveSample(int[] ints) {
        waveForm.setSample(ints);
    }

    /**
     * Runs on the wave thread; the samples array is built before list.clear, so clearing the list
     * does not touch what the main thread draws.
     */
    private void onWaveProcessed(HandlerThread thread, AmplitudaResult<?> result) {
        List<Integer> list = result.amplitudesAsList();
        list.size();
        list.toString();
        int[] samples = toIntArray(list);
        new Handler(Looper.getMainLooper()).post(() -> showWaveSample(samples));
        list.clear();
        thread.quit();
    }

    /**
     * Shows the same placeholder as an empty result, then quits the wave thread.
     */
    private void onWaveFailed(HandlerThread thread, AmplitudaException exception) {
        new Handler(Looper.getMainLooper()).post(() -> waveForm.setSample(new int[]{0, 0, 0, 0, 0, 1}));
        thread.quit();
    }

    /**
     * Runs on the wave thread posted by setWave; exactly one of the two callbacks handles the
     * outcome and quits that thread.
     */
    public void setWave(File file, HandlerThread thread) {
        Amplituda amplituda = new Amplituda(requireContext());
        amplituda.processAudio(file)
                .get(result -> onWaveProcessed(thread, result), exception -> onWaveFailed(thread, exception));
    };
}
