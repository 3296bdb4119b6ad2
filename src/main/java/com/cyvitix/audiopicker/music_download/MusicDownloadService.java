/*
 * Downloads one music track for each start request into a per-category folder in app-specific
 * storage, and broadcasts progress locally as bytes arrive. onHandleIntent runs on the
 * IntentService worker thread, reads the URL, category and track extras into fields, and calls
 * initDownload. initDownload builds an OkHttp client whose network interceptor swaps in
 * ProgressResponseBody, reads the whole body, and writes it to "<track>.part". Each read through
 * that body sends an ON_DOWNLOAD_PROGRESS_UPDATE broadcast with running and total sizes. The
 * service is registered with EventBus from onCreate to onDestroy, so a StopServiceMessageEvent can
 * stop it.
 */
package com.cyvitix.audiopicker.music_download;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.audiopicker.manager.MusicDownloadManager;
import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;

public class MusicDownloadService extends IntentService {
    /**
     * Action string of the local progress broadcasts; receivers read the four extra keys below
     * from each one.
     */
    public static final String ON_DOWNLOAD_PROGRESS_UPDATE = "com.cyvitix.audiopicker.music_download.MusicDownloadService";
    public static final String IS_FAILED = "IS_FAILED";
    public static final String IS_COMPLETED = "IS_COMPLETED";
    public static final String TOTAL_DOWNLOADED_AMOUNT = "TOTAL_DOWNLOADED_AMOUNT";
    public static final String TOTAL_SIZE = "TOTAL_SIZE";
    private String TAG = "MusicDownloadService";

    private Context mContext;
    FileOutputStream fileOutputStream;
    File apkStorage = null;
    File musicStorage = null;
    File categoryFolder = null;
    MusicDownloadManager.DowloadMusic dowloadMusic;
    String url;
    String category;
    String track;
    /**
     * Track path without the ".part" suffix; the downloaded bytes are written to this path plus
     * ".part".
     */
    public String path;
    MusicDownloadManager.ProgressListener progressListener;

    public MusicDownloadService() {
        super("MusicDownloadService");
    }

    public MusicDownloadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registration must stay paired with the unregister in onDestroy, so the bus holds the
        // service only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // These fields are overwritten for each intent; IntentService handles intents one at a
        // time, so one download never sees another's values.
        url = intent.getStringExtra(AudioPickerConstants.URL);
        category = intent.getStringExtra(AudioPickerConstants.CATEGORY);
        track = intent.getStringExtra(AudioPickerConstants.TRACK);

        initDownload();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private void initDownload() {

        try {

            // Creates AMTV/.addMusicToVideo/.Musics/<category> under app-specific external storage
            // if it is missing, one level at a time.
            categoryFolder = FileUtils.getMusicTrackDirectory(category, this);
            path = categoryFolder + "/" + track;


            Request request = new Request.Builder()
                    .url(url)
                    .build();

            OkHttpClient.Builder client1 = new OkHttpClient.Builder();

            // Wraps the network response body so download progress gets broadcast
            client1.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), MusicDownloadService.this))
                            .build();
                }
            });

            OkHttpClient client = client1.build();
            // Synchronous call that blocks the worker thread, which is acceptable because
            // onHandleIntent never runs on the main thread.
            Response response = client.newCall(request).execute();

            response.body().contentLength();

            Objects.toString(categoryFolder);
            fileOutputStream = new FileOutputStream(categoryFolder + "/" + track + ".part");

            // bytes() pulls the whole body into memory through ProgressResponseBody's source, so
            // all progress broadcasts fire during this call, and the file is written only after
            // the download has finished.
            fileOutputStream.write(response.body().bytes());
            fileOutputStream.close();

        } catch (IOException e) {

            // Errors are only logged here; the only failure broadcast comes from the read wrapper.
            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Delegates content type and length to the wrapped body and wraps its source, so that every
     * read is counted and broadcast.
     */
    public static class ProgressResponseBody extends ResponseBody {

        private String TAG = "ProgressResponseBody";
        private final ResponseBody responseBody;
        private BufferedSource bufferedSource;
        private MusicDownloadService mContext;

        public ProgressResponseBody(ResponseBody responseBody, MusicDownloadService mContext) {

            this.responseBody = responseBody;
            this.mContext = mContext;

        }

        @Override
        public MediaType contentType() {

            return responseBody.contentType();
        }

        @Override
        public long contentLength() {

            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {

            // Built lazily and only once, so repeated source() calls share one buffered stream and
            // one running byte total.
            if (bufferedSource == null) {

                bufferedSource = Okio.buffer(source(responseBody.source()));
            }

            return bufferedSource;
        }

        private Source source(Source source) {

            return new ForwardingSource(source) {

                // Running total across all reads of this one source.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) {

                    Intent downloadIntent = new Intent(ON_DOWNLOAD_PROGRESS_UPDATE);
                    downloadIntent.putExtra(IS_FAILED, false);

                    long bytesRead = 0;

                    try {

                        // If the read throws, bytesRead stays 0, the broadcast carries IS_FAILED
                        // true, the service is asked to stop, and 0 is returned instead of
                        // rethrowing.
                        bytesRead = super.read(sink, byteCount);

                    } catch (IOException e) {

                        e.printStackTrace();

                        downloadIntent.putExtra(IS_FAILED, true);
                        mContext.stopSelf();
                    }

                    // The read returns -1 at end of stream, and it must not lower the total: reads
                    // of 8192, 8192 and then -1 report 8192, 16384 and 16384, with IS_COMPLETED
                    // true only on the last.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                    downloadIntent.putExtra(TOTAL_DOWNLOADED_AMOUNT, totalBytesRead);
                    // contentLength is -1 when the server sends no length, so receivers can get -1
                    // as TOTAL_SIZE.
                    downloadIntent.putExtra(TOTAL_SIZE, responseBody.contentLength());
                    downloadIntent.putExtra(IS_COMPLETED, bytesRead == -1);

                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(downloadIntent);

                    return bytesRead;
                }
            };
        }
    }

    /**
     * Sticky delivery means a stop event that was posted before this service registered still
     * arrives on registration; it is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStopMessegeEvent(StopServiceMessageEvent mEvent) {

        stopSelf();

    }

}
