package app.export;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import kgs.com.addmusictovideos.R;

/**
 * Mode 0 runs the export. Mode 1 and every other value only show an error toast, and the default
 * branch covers all modes that aren't 0 or 1.
 */
public final class WatermarkSaveTask implements Runnable
{
    public final int mode;
    public final AudioExporter saver;
    
    public WatermarkSaveTask(final AudioExporter saver, final int mode) {
        this.mode = mode;
        this.saver = saver;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                final Context context = this.saver.context;
                Toast.makeText(context, context.getString(R.string.save_file_error), Toast.LENGTH_LONG).show();
                break;
            }
            case 1: {
                final Context context = this.saver.context;
                Toast.makeText(context, context.getString(R.string.mux_error), Toast.LENGTH_LONG).show();
                break;
            }
            case 0: {
                System.currentTimeMillis();
                try {
                    AudioExporter.exportAudio(saver);
                    AudioExporter.muxOutput(saver);
                }
                catch (final Exception ex) {
                    ex.getLocalizedMessage();
                    ex.printStackTrace();
                    // This is the only place here that clears success, so its starting value must
                    // already be set by the caller.
                    saver.success = false;
                }
                finally {
                    // Release runs whether export or muxing throws, and always before any callback
                    // fires.
                    AudioExporter.release(saver);
                    System.currentTimeMillis();
                }
                // Success is reported only when the current path equals the output path. In that
                // case a failed run also deletes the partial output. On any other path only failure
                // is signalled.
                if (saver.currentPath.compareTo(saver.outputPath) == 0) {
                    if (saver.success) {
                        saver.callback.onSuccess();
                    }
                    else {
                        saver.callback.onFailure();
                        // Above Android 10 the output is a MediaStore entry (a content uri), which
                        // is removed with its file; else the output is a plain file.
                        if (saver.outputPath.startsWith("content://")) {
                            saver.context.getContentResolver().delete(Uri.parse(saver.outputPath), null, null);
                        } else {
                            final File file = new File(saver.outputPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
                else if (!saver.success) {
                    saver.callback.onFailure();
                }
                break;
            }
        }
    }
}
