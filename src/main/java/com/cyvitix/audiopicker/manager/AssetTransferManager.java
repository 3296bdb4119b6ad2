/*
 * Copies bundled assets onto the device's storage as soon as an instance is constructed, running
 * copyAssets and then copyImageAssets on the calling thread. copyAssets takes every top-level
 * asset whose name ends in ".mp3" and writes it into the Default folder under the app's external
 * files directory, and copyImageAssets writes only watermark.png to the path from
 * FileUtils.getWaterMarkPath. Both stream bytes through copyFile and release streams through
 * closeQuietly. makeDirectories is separate and public; it builds the same folder chain one level
 * at a time.
 */
package com.cyvitix.audiopicker.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetTransferManager {
    /**
     * Used for reading assets and resolving the external files directory, and held for the
     * object's whole lifetime.
     */
    Context context;

    public AssetTransferManager(Context context) {
        this.context = context;
        copyAssets();
        copyImageAssets();
    }

    // Function to copy the Default Mp3 music files from the assets folder
    // to the Default music folder in the external files directory
    private void copyAssets() {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // An empty path lists only the top level of the assets folder; files in asset
            // subfolders are not copied.
            files = assetManager.list("");
        } catch (IOException ignored) {
        }

        FileUtils.makeMusicAssetDirectory(context);

        for (String filename : files) {
            // Requiring more than four characters leaves at least one character before the
            // extension: "a.mp3" (length 5) gives substring(1) = ".mp3" and is copied, while a
            // bare ".mp3" is skipped. The match is case-sensitive, so "SONG.MP3" is not copied.
            if (filename.length() > 4) {
                String subsString = filename.substring(filename.length() - 4);
                if (subsString.equals(".mp3")) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        // Resolves the Default music folder under the app's external files
                        // directory and writes each file there under its asset name.
                        String defaultmusicpath = context.getExternalFilesDir("/AMTV").getAbsolutePath() + "/.addMusicToVideo/.Musics/Default";
                        File outFile = new File(defaultmusicpath, filename);
                        in.toString();
                        out = new FileOutputStream(outFile);
                        // Existing files with the same name are overwritten on every run. The
                        // streams are closed even if a copy fails part way.
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    } catch (IOException ignored) {
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                }
            }
        }
    }

    // Function to copy the individual byte files
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of 512 KiB (524288 bytes); only the count actually read is written, so
        // a final partial chunk is not padded, and a read of -1 ends the copy.
        byte[] buffer = new byte[512 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Accepts null because a failed open leaves its stream null; any close error is dropped so one
     * failed close does not stop the other.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * in and out are declared outside the loop, but only the watermark.png case assigns them;
     * every other asset name matches no case and is ignored.
     */
    private void copyImageAssets() {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException ignored) {
        }
        FileUtils.makeMusicAssetDirectory(context);
        for (String filename : files) {
            switch (filename) {
                case "watermark.png":
                    try {
                        in = assetManager.open(filename);
                        // The destination comes from FileUtils alone, not from this context, and
                        // any existing file there is overwritten.
                        File outFile = new File(FileUtils.getWaterMarkPath());
                        in.toString();
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    } catch (IOException ignored) {
                    } finally {
                        closeQuietly(in);
                        closeQuietly(out);
                    }
                    break;
            }
        }
    }

    /**
     * mkdir creates just one level, so each folder is made before its child; if a step were
     * skipped, mkdir on the next level would fail and return false, which is not checked.
     */
    public void makeDirectories() {
        // Series of if statements to check if Directories already exist
        // if not create those directories
        File amtvstorage = context.getExternalFilesDir("/AMTV");
        if (!amtvstorage.exists()) {
            amtvstorage.mkdir();
        }

        // A leading slash in the child name is still resolved under amtvstorage, giving
        // amtvstorage/.addMusicToVideo.
        File addmusictovideo = new File(amtvstorage, "/.addMusicToVideo");
        if (!addmusictovideo.exists()) {
            addmusictovideo.mkdir();
        }
        File musicsStorage = new File(addmusictovideo, ".Musics");
        if (!musicsStorage.exists()) {
            musicsStorage.mkdir();
        }
        File assetMusicStorage = new File(musicsStorage, "Default");
        // The path is computed but its result is not used, so this line has no effect.
        assetMusicStorage.getAbsolutePath();
        if (!assetMusicStorage.exists()) {
            assetMusicStorage.mkdir();
        }
    }
}
