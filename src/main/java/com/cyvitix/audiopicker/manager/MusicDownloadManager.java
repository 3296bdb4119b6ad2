/*
 * Downloads one track from a URL into a category folder on an AsyncTask, writing it as
 * "<track>.part" and reporting progress and the result through a ProgressListener. doDownload
 * starts a new task, and cancleDownload cancels the most recent one, so it needs doDownload to
 * have run first. Inside the task, a network interceptor wraps the response body in
 * ProgressResponseBody, so reading the body reports running byte counts. The listener should be
 * set before doDownload, since both the interceptor and onPostExecute read it. renameFile then
 * moves the .part file to the plain track name, using the folder the task resolved.
 */
package com.cyvitix.audiopicker.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class MusicDownloadManager {

    String track;
    String category;
    Context context;
    FileOutputStream fileOutputStream;
    String url;
    /**
     * Set on the background thread to "<categoryFolder>/<track>", the final name without .part,
     * before the request is sent, so it holds a value even when the download fails.
     */
    public String path;
    File apkStorage = null;
    File musicStorage = null;
    File categoryFolder = null;
    DowloadMusic dowloadMusic;
    ProgressListener progressListener;

    public MusicDownloadManager(Context context, String url, String category, String track) {

        this.context = context;
        this.url = url;
        this.category = category;
        this.track = track;
    }

    public void cancleDownload() {
        // Throws if doDownload was never called. With cancel(true) the worker thread may be
        // interrupted, and AsyncTask then calls onCancelled rather than onPostExecute, so neither
        // listener callback runs.
        dowloadMusic.cancel(true);
    }

    public void doDownload() {
        dowloadMusic = new DowloadMusic();
        dowloadMusic.execute();
    }

    public void renameFile() {
        // categoryFolder is set only inside doInBackground, so this is meant for after the task
        // has resolved it; renameTo's boolean result is ignored, so a failed rename is silent.
        File from = new File(categoryFolder, track + ".part");
        File to = new File(categoryFolder, track);
        from.renameTo(to);
    }

    public class DowloadMusic extends AsyncTask<Void, Void, Boolean> {
        public DowloadMusic() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Response response = null;
            try {
                categoryFolder = FileUtils.getMusicTrackDirectory(category, context);
                path = categoryFolder + "/" + track;
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // A network interceptor sees the real network response, so every byte read from
                // the body passes through the counting source.
                response = new OkHttpClient.Builder()
                        .addNetworkInterceptor(chain -> {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                    .build();
                        })
                        .build()
                        .newCall(request)
                        .execute();
                // A non-2xx status reports failure without creating the .part file; the finally
                // block still closes the body.
                if (!response.isSuccessful()) {
                    return false;
                }


                // OkHttp reports -1 here when the server sends no length.
                long filesize = response.body().contentLength();
                Objects.toString(categoryFolder);
                fileOutputStream = new FileOutputStream(categoryFolder + "/" + track + ".part");

                // bytes() reads the whole body into memory in one call, and the progress updates
                // fire during that read, on this background thread.
                fileOutputStream.write(response.body().bytes());
                fileOutputStream.close();
                // A reported length of exactly 136 bytes counts as failure even though the .part
                // file has already been written.
                if (filesize == 136) {
                    return false;
                } else {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (response != null) {
                    // Closes the body on success and on every failure path once a response exists.
                    response.body().close();
                }
                // On success the stream was already closed above; closing a FileOutputStream again
                // has no effect.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                progressListener.completedDownloaded();
            } else {
                progressListener.onDownloadFailed();
            }
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public static interface ProgressListener {
        /**
         * bytesRead is the running total so far, contentLength may be -1 when unknown, and done
         * becomes true once the source is exhausted.
         */
        void update(long bytesRead, long contentLength, boolean done);

        void completedDownloaded();

        void onDownloadFailed();
    }

    /**
     * Delegates type and length to the wrapped body and only changes how its bytes are read,
     * counting them as they pass.
     */
    public static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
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
            // Built once and cached, so repeated source() calls share one stream and one running
            // total rather than restarting the count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
