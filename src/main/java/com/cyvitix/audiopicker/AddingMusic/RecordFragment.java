/*
 * Records audio from the record button and shows a running elapsed-time counter while recording,
 * then lets the user play the take back, use it or go back. onClick dispatches each tap. Starting
 * a recording also builds a fresh AudioPlayer for the take, and stopping it checks the file's
 * length before it reveals the player and the use and back controls. A background thread polls
 * isRecording every 200 ms and posts counter updates to the main looper, and AudioPlayer reports
 * progress and play state through the Communicator methods. Results leave the fragment only
 * through the Communicator passed to setCommunicator.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.cyvitix.audiopicker.AudioPlayer;
import com.cyvitix.audiopicker.AudioRecorder;
import com.cyvitix.audiopicker.Extra.FadingProperty;
import com.cyvitix.audiopicker.KGSFragment;
import com.cyvitix.audiopicker.R_2;

import java.io.File;

public class RecordFragment extends KGSFragment implements View.OnClickListener, AudioPlayer.Communicator {

    private static String TAG = RecordFragment.class.getName();
    AudioRecorder audioRecorder;
    ImageView imageViewRecord;
    TextView backTextView;
    AudioPlayer audioPlayer;
    ImageView recordPlayer;
    NumberProgressBar progressBar;
    TextView showPlayText;
    TextView useRecordView;
    /**
     * Receives the chosen take or a back request; it must be set before back or use is tapped,
     * since onClick calls it without a null check.
     */
    Communicator communicator;
    RelativeLayout recordLayout;
    CountdownView countdownView;
    Context context;
    public static final String NAME_IDENTIFIER = "#kgs$";
    /**
     * Written on the UI thread and read by the counter thread's loop; once it is false, that loop
     * ends after its current 200 ms sleep and tick.
     */
    boolean isRecording = false;
    boolean isPlaying = false;
    Toast toast;
    Thread thread;

    public interface Communicator
    {
        void resondToUseFromRecord(String filepath, long playbackDuration);
        void respondToBackFromRecord();
    }
    public void setCommunicator(Communicator communicator1)
    {
        communicator = communicator1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R_2.layout.record_fragment,container,false);
        imageViewRecord = view.findViewById(R_2.id.imageView_record);
        context = view.getContext();
        backTextView = view.findViewById(R_2.id.back_recordFragment);
        countdownView = view.findViewById(R_2.id.counterView);
        imageViewRecord.setOnClickListener(this);
        backTextView.setOnClickListener(this);

        recordPlayer = view.findViewById(R_2.id.imageView_recorder_play);
        recordPlayer.setOnClickListener(this);
        progressBar = view.findViewById(R_2.id.progressBar_audioRecorder);
        showPlayText = view.findViewById(R_2.id.textView_play_record);
        useRecordView = view.findViewById(R_2.id.textView_use_record);
        recordLayout = view.findViewById(R_2.id.recordFragmentLayout);
        useRecordView.setOnClickListener(this);
        // init needs the progress bar and layout found above, so it runs after the lookups; the
        // player stays hidden until a take of at least a second exists.
        init();
        setPlayerInvisible();
        return view;
    }

    /**
     * Creates the recorder and gives the progress bar a 0 to 100 scale with its text hidden,
     * matching the percent values setPlayProgress receives.
     */
    public void init()
    {
        showImage(R_2.drawable.record2start,imageViewRecord);
        audioRecorder = new AudioRecorder(context);
        progressBar.setProgressTextSize(0);
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        recordLayout.setBackgroundColor(Color.parseColor("#AA222222"));
    }

    /**
     * Needs audioPlayer, which exists only after btnRecordAction has started a recording.
     */
    public void doPlay()
    {
        showImage(R_2.drawable.tracks_pause3,recordPlayer);
        isPlaying = true;
        audioPlayer.startPlaying(new FadingProperty(100));
    }

    /**
     * isRecording and starting are set before countDownupdater starts its thread, so the loop does
     * not exit at once and each tick measures from this moment; playback of an earlier take is
     * stopped before the recorder starts.
     */
    public void doRecord()
    {
        showImage(R_2.drawable.record_stop3,imageViewRecord);
        isRecording = true;
        starting = System.currentTimeMillis();
        useRecordView.setVisibility(View.INVISIBLE);
        backTextView.setVisibility(View.INVISIBLE);
        setPlayerInvisible();
        stopPlay();
        audioRecorder.startRecording();
        countDownupdater();
    }

    public void setPlayerVisible()
    {
        recordPlayer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        showPlayText.setVisibility(View.VISIBLE);
    }

    /**
     * Starts and then at once stops playback; stopPlay acts only if the player reports it is
     * playing, and otherwise returns without resetting the icon.
     */
    public void prepBeforeUse()
    {
        doPlay();
        stopPlay();
    }

    public void setPlayerInvisible()
    {
        recordPlayer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        showPlayText.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the UI as it is when there is no path, no file, or a length under 1000 ms;
     * getDuration returns 0 on failure, so an unreadable file counts as too short. Example: a 750
     * ms take keeps the player, use and back controls hidden, as doRecord left them.
     */
    public void checkRecordAndUpdateUi()
    {
        if(audioRecorder.filepath == null || audioRecorder.filepath.isEmpty()) return;
        File file = new File(audioRecorder.filepath);
        if(!file.exists()) return;
        long val = getDuration(file);
        // recordings shorter than one second are not offered for use
        if(val < 1000L) return;
        setPlayerVisible();
        useRecordView.setVisibility(View.VISIBLE);
        backTextView.setVisibility(View.VISIBLE);
    }

    long val = 0L;
    long offset = 10L;
    long offsetDur = 1000 * 30;
    /**
     * Overwritten with the wall-clock time whenever recording starts or stops; the counter shows
     * now minus this value.
     */
    long starting = 100000000;
    long ending = starting - offsetDur;
    /**
     * elapsedRealtime of the last record start or stop tap; stopRecordAndResetUi sets it to 0,
     * which lets the use tap pass its one-second check.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R_2.id.imageView_record)
        {
            btnRecordAction();
        }
        else if(v.getId() == R_2.id.imageView_recorder_play)
        {
            // isPlaying follows the icon; setPlayImage, called by the player, also clears it.
            if(isPlaying) stopPlay();
            else doPlay();
        }
        else if (v.getId() == R_2.id.back_recordFragment)
        {
            // The recording is stopped before its file is deleted, and the host is told last.
            stopRecordAndResetUi();
            checkRecordAndUpdateUi();
            deleteRecordedAudio();
            communicator.respondToBackFromRecord();
        }
        else if(v.getId() == R_2.id.textView_use_record)
        {
            // Ignores a tap within a second of the last record start or stop; stopRecordAndResetUi
            // below then zeroes mLastClickTime.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            stopRecordAndResetUi();
            checkRecordAndUpdateUi();
            String filepath = audioRecorder.filepath;
            // Playback is stopped and the player cycled before its duration is read and passed to
            // the host.
            stopPlay();
            prepBeforeUse();
            communicator.resondToUseFromRecord(audioRecorder.filepath+"",audioPlayer.getMusicDuration());
        }
    }

    private void setTimerProgress()
    {
        // Runs on the counter thread, so the view update is posted to the main looper.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long val = now - starting;
                countdownView.updateShow(val);
            }
        });
    }

    public static void notifyTimerTick(RecordFragment listener)
    {
        listener.setTimerProgress();
    }

    private void countDownupdater()
    {
        // Sleeps 200 ms, then ticks, until isRecording is false; an interrupt is only logged and
        // the loop carries on.
        thread = new Thread()
        {
            @Override
            public void run()
            {
                while(isRecording)
                {
                    try
                    {
                        Thread.sleep(200);
                        notifyTimerTick(RecordFragment.this);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * Reads the file's duration metadata in milliseconds; any exception, such as parseLong failing
     * on missing metadata, yields 0.
     */
    private static long getDuration(File file)
    {
        long dur = 0;
        try
        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            dur = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return dur;
    }

    private void btnRecordAction()
    {
        // On a stop tap the keep-screen-on flag is cleared before the one-second check runs.
        if(isRecording)
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Example: a stop tap 600 ms after starting shows the toast and returns, so recording
            // goes on.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            {
                showToast("Minimum Recording Duration is 1 Second.");
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            stopRecordAndResetUi();
            checkRecordAndUpdateUi();
        } else
        {
            // The screen is kept on while recording, and a new AudioPlayer is built after
            // doRecord, so it takes the recorder's filepath as it stands after startRecording.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            doRecord();
            audioPlayer = new AudioPlayer(getActivity());
            audioPlayer.setPercentToShow(true);
            audioPlayer.setRecordFile(audioRecorder.filepath);
            audioPlayer.setCommunicator(this);
            // Start time for the one-second minimum checked on the next stop tap.
            mLastClickTime = SystemClock.elapsedRealtime();

        }
    }

    public void showImage(int res, ImageView imageView)
    {
        imageView.setImageResource(res);
    }

    /**
     * Can be called when idle: it stops the recorder only if isRecording, but it always resets the
     * click time, the icon and the counter, which shows about 0 because starting was just set to
     * now.
     */
    public void stopRecordAndResetUi()
    {
        mLastClickTime = 0L;
        starting = System.currentTimeMillis();
        if(isRecording)
        {
            audioRecorder.stopRecording();
            isRecording = false;
        }
        showImage(R_2.drawable.record2start,imageViewRecord);
        long now = System.currentTimeMillis();
        long val = now - starting;
        countdownView.updateShow(val);
    }

    /**
     * Does nothing until a player exists or while it is not playing, so callers need no checks of
     * their own.
     */
    public void stopPlay()
    {
        if (audioPlayer==null) return;
        if(!audioPlayer.isPlaying) return;
        showImage(R_2.drawable.tracks_play3,recordPlayer);
        isPlaying = false;
        audioPlayer.stopPlaying();
    }

    /**
     * audioRecorder.filepath must be non-null here, since File rejects a null path; the back tap
     * uses this to discard the take.
     */
    public void deleteRecordedAudio()
    {
        File file = new File(audioRecorder.filepath);
        file.delete();
    }

    @Override
    public void setPlayProgress(final int percent)
    {
        // Posted to the main looper so the bar changes on the UI thread, whatever thread the
        // player calls from.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
            }
        });
    }

    public void showToast(String text)
    {
        // Skips a new toast while the previous one's view is still showing, so repeated refused
        // stop taps do not stack messages.
        if(toast != null && toast.getView() != null)
        {
            if((toast.getView().getWindowVisibility() == View.VISIBLE)) return;
        }
        toast = Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Playback stops when the fragment is paused; a recording keeps going until onStop.
        stopPlay();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops an ongoing recording through the same path as a stop tap, including its one-second
        // check and the screen flag.
        if(isRecording)
        {
            btnRecordAction();
        }
    }

    /**
     * Called by AudioPlayer through Communicator; it resets the icon and the flag so the next tap
     * plays again.
     */
    @Override
    public void setPlayImage() {
        showImage(R_2.drawable.tracks_play3,recordPlayer);
        isPlaying = false;
    }

    @Override
    public void setPauseImage() {
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
}
