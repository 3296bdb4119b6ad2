package app.export.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyvitix.save.SaveActivity;

import java.util.Objects;

/**
 * Callback for MediaScannerConnection that the platform calls once a file scan ends. It receives
 * the file path and the file's content Uri, and the Uri is null if the scan failed.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;

    public MediaScanListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        switch (kind) {
            case 0:
                int i = SaveActivity.DEFAULT_STATE;
                Objects.toString(uri);
                return;
            default:
                Objects.toString(uri);
                return;

        }
    }
}
