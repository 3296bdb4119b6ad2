/*
 * Callbacks reporting failure, success with a result, or release for a DownloadProgress.
 */
package app.ui;

public interface ResultCallback {
    void onFailure2(Exception exception, DownloadProgress downloadProgress);

    void onSuccess2(Object result, DownloadProgress downloadProgress);

    void onRelease(DownloadProgress downloadProgress);
}
