/*
 * Runs one music track download behind a progress screen and reports the outcome to a
 * Communicator. newInstance fills the fields directly, and onActivityCreated builds a
 * MusicDownloadManager from them and starts it. The manager then calls back through update,
 * completedDownloaded and onDownloadFailed. Progress is posted to the main thread for the circular
 * view and its text. Cancelling through the button, or destroying the fragment while running is
 * still set, stops the manager.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.audiopicker.KGSFragment;
import com.cyvitix.audiopicker.R;
import com.cyvitix.audiopicker.manager.MusicDownloadManager;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;

public class MusicDownloadFragment extends KGSFragment implements MusicDownloadManager.ProgressListener {

    TextView backTextView;
    RelativeLayout downloadLayout;
    TextView progressTextView;
    CircularProgressView progressView;
    TextView cancleDownload;
    Communicator communicator;
    BaseURL baseURL;
    MusicCategory musicCategory;
    String url;
    String category;
    String track;
    long duration;
    MusicDownloadManager musicDownloadManager;
    boolean firstUpdate = true;
    /**
     * Fields are assigned directly on the new instance rather than through arguments, so they
     * exist only on this object. category must be non-null because its name is read here.
     * setCommunicator has to be called before any download callback arrives.
     */
    public static MusicDownloadFragment newInstance(String url, BaseURL baseURL, MusicCategory category, String track, long duration){
        MusicDownloadFragment fragment = new MusicDownloadFragment();
        fragment.baseURL = baseURL;
        fragment.url = url;
        fragment.musicCategory = category;
        fragment.category = category.name;
        fragment.track = track;
        fragment.duration = duration;
        return fragment;
    }


    /**
     * Looks up the fragment tagged "download_music", which need not be this instance. Returns true
     * only when that fragment exists and is visible, and false when there is no fragment manager
     * or no such tag.
     */
    public boolean checkFragmentActivated(){
        if (getFragmentManager() != null) {
            if (getFragmentManager().findFragmentByTag("download_music") == null){
                return false;
            }
        }
        MusicDownloadFragment musicDownloadFragment = null;
        if (getFragmentManager() != null){
            musicDownloadFragment = (MusicDownloadFragment)getFragmentManager().findFragmentByTag("download_music");
        }
        if (musicDownloadFragment != null && musicDownloadFragment.isVisible()){
            return true;
        }
        else {
            return false;
        }
    }
    public interface Communicator {
        void respondAfterDowloaded(String path, long duration, String trackLocation, String categoryName);
        void respondToCancleDownload(MusicCategory category, BaseURL baseURL, boolean isCanceled);
        void pauseResumed();
    }
    boolean completed = false;
    boolean running = true;
    boolean cancel = false;
    boolean onPaused = false;
    @Override
    public void completedDownloaded() {
            cancleDownload.setEnabled(false);
            musicDownloadManager.renameFile();
            communicator.respondAfterDowloaded(musicDownloadManager.path, duration, track, musicCategory.name);
            completed = true;
            running = false;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before doDownload so that the first progress calls already
        // reach this fragment.
        musicDownloadManager = new MusicDownloadManager(getContext(), url, category, track);
        musicDownloadManager.setProgressListener(this);
        musicDownloadManager.doDownload();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDownloadFailed() {
        // A failure is reported through the same callback as the user's cancel button, with
        // isCanceled set to true.
        communicator.respondToCancleDownload(musicCategory, baseURL, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_fragment, container, false);
        downloadLayout = view.findViewById(R.id.downloadFragmentLayout);
        progressTextView = view.findViewById(R.id.textView_progress_music);
        progressView = view.findViewById(R.id.circularProgress);
        backTextView = view.findViewById(R.id.back_textView_dowload);
        cancleDownload = view.findViewById(R.id.button_cancel_download);
        cancleDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // running is cleared before cancelling so that onDestroy does not cancel the
                // manager a second time.
                running = false;
                cancel = true;
                musicDownloadManager.cancleDownload();
                communicator.respondToCancleDownload(musicCategory, baseURL, true);
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        // Only a download still in progress is cancelled. musicDownloadManager is still null if
        // the fragment is destroyed before onActivityCreated ran.
        if (running && musicDownloadManager != null) {
            musicDownloadManager.cancleDownload();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pauseResumed is sent once while onPaused is set, and the flag is then cleared so later
        // resumes do not repeat it.
        if (onPaused){
            communicator.pauseResumed();
            onPaused = false;
        }
    }
    public void setCommunicator(Communicator communicator){
        this.communicator = communicator;
    }
    @Override
    public void update(long totalBytesRead, long contentLength, boolean done) {
        if (done) {
            System.out.println("completed");
        } else {
            // Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25. progressFloat keeps
            // 25.0, since multiplying by 100.0 and dividing by 100.0 leave the value unchanged.
            int progress = (int) (((totalBytesRead * 100) / contentLength ));
            float progressFloat = (float) (progress * 100.0 / 100.0);
            // Progress is drawn only when the length is known and the tagged fragment is visible.
            if (contentLength != -1 && checkFragmentActivated()){
                setProgress(progressFloat);
            }
            // The content length is logged only on the first update.
            if (firstUpdate) {
                firstUpdate = false;
                if (contentLength == -1) {
                    System.out.println("content-length: unknown");
                } else {
                    System.out.format("content-length: %d\n", contentLength);
                }
            }

            System.out.println(totalBytesRead);

            if (contentLength != -1) {
                System.out.format("%d%% done\n", (100 * totalBytesRead) / contentLength);
            }
        }
        }
    public void setProgress(final float progressFloat) {

        // Progress callbacks may come off the main thread, so the view changes are posted to the
        // main looper. getContext() must be non-null, meaning the fragment is still attached. The
        // float is truncated to a whole percent.
        Handler mainHandler = new Handler(getContext().getMainLooper());
        final int progress = (int) progressFloat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(progress);
                progressTextView.setText(progress+"%");
            }
        });
    }
}
