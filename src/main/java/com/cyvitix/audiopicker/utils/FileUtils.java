/*
 * Static helpers that build and create storage folders and return file paths inside them. There
 * are folders in public external storage, and a tree in app-specific external storage laid out as
 * AMTV/.addMusicToVideo with .Musics/<category> folders and a .Record folder. The music-tree
 * methods call mkdir level by level, in order from the top down, because mkdir creates only the
 * last path element. The other helpers call mkdirs. The class also checks free space against a
 * file's size and tests whether a name ends in mp3.
 */
package com.cyvitix.audiopicker.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.File;

public class FileUtils {

    /**
     * Folder "addMusic" at the root of external storage; the extracted-audio and temp-audio
     * folders are created under it.
     */
    public static File GetOuputDirectory() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "addMusic");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static File GetAudioOutputDirectory() {

        // Public Music folder, then TempAudios inside it; mkdirs is called each time, and does
        // nothing when the folder already exists.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        mediaStorageDir = new File(mediaStorageDir, "TempAudios");
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }

    @NonNull
    public static File GetVideoOutputDirectory() {

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        mediaStorageDir = new File(mediaStorageDir, "TempVideos");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static File GetImageOutputDirectory() {

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        mediaStorageDir = new File(mediaStorageDir, "addmusicimages");
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }

    public static File GetImageOutputPrivateDirectory() {

        // Uses the device data directory rather than external storage as its base.
        File mediaStorageDir = Environment.getDataDirectory();
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        mediaStorageDir = new File(mediaStorageDir, "addmusicimages");
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }

    public static File GetExtractedAudioDirectory() {

        File mediaStorageDir = new File(GetOuputDirectory(), "extractedAudio");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static File GetAudioTempDirectory() {

        File mediaStorageDir = new File(GetOuputDirectory(), "tempAudios");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static boolean fileExists(final String path) {

        return new File(path).exists();
    }

    /**
     * Each path helper creates its folder as a side effect before joining the file name to it.
     */
    public static String getVideoFilePath(String fileName) {

        return new File(GetVideoOutputDirectory(), fileName).getAbsolutePath();

    }

    public static String getOutputFilePath(String fileName) {

        return new File(GetOuputDirectory(), fileName).getAbsolutePath();

    }

    public static String getAudioFilePath(String fileName) {

        return new File(GetAudioOutputDirectory(), fileName).getAbsolutePath();

    }

    public static String getExtractedAudioPath(String fileName) {

        return new File(GetExtractedAudioDirectory(), fileName).getAbsolutePath();

    }

    public static String getTempAudioPaths(String fileName) {

        return new File(FileUtils.GetAudioTempDirectory(), fileName).getAbsolutePath();

    }

    public static String getWaterMarkPath() {

        return new File(GetImageOutputDirectory(), "watermark.png").getAbsolutePath();

    }

    public static String getDeviceInfoImagePath() {

        return new File(GetImageOutputDirectory(), "deviceinfo.jpg").getAbsolutePath();

    }

    /**
     * True only for names longer than three characters that end in m or M, then p or P, then 3:
     * "song.MP3" gives true, and "mp3" gives false because its length is 3.
     */
    public static boolean isSup(String name) {
        boolean flag = false;
        int length = 0;
        length = name.length();
        if (length <= 3)
            return false;

        if (name.charAt(length - 1) == '3' || name.charAt(length - 1) == '3') {
            if (name.charAt(length - 2) == 'p' || name.charAt(length - 2) == 'P') {
                if (name.charAt(length - 3) == 'm' || name.charAt(length - 3) == 'M') {
                    flag = true;
                }
            }

        }
        return flag;
    }

    public static long getFreeSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both values are cast to long before multiplying so the product cannot overflow int: 4096
        // bytes × 1,000,000 blocks is 4,096,000,000, above int's maximum of 2,147,483,647.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable;
    }

    public static long getFileSize(String path){
        File videoFile = new File(path);
        return videoFile.length();
    }

    public static boolean hasEnoughSpaceForSaving(Context context, String path){
        long freeSpace = FileUtils.getFreeSpace(context);
        long fileSize = FileUtils.getFileSize(path);
        // Needs more than three times the file size free: a 100 MB file needs over 300 MB.
        // File.length is 0 for a missing file, so any free space at all passes.
        return freeSpace > fileSize * 3;
    }

    //Store Music Functions
    public static void makeMusicAssetDirectory(Context context) {

        // Runs on AsyncTask's shared background executor, so the folders may not exist yet when
        // this method returns.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // Index 0 of getExternalFilesDirs is the primary external storage volume.
                final File musicMain = ContextCompat.getExternalFilesDirs(context, "AMTV")[0];
                // Stops at the first level that neither exists nor can be created, so deeper
                // folders are never tried.
                if (musicMain != null && !musicMain.exists() && !musicMain.mkdir()) {
                    musicMain.getAbsolutePath();
                    return;
                }
                final File musicSecondary = new File(musicMain, ".addMusicToVideo");
                if (!musicSecondary.exists() && !musicSecondary.mkdir()) {
                    musicSecondary.getAbsolutePath();
                    return;
                }
                final File musicsDefaultCategory = new File(musicSecondary, ".Musics");
                if (!musicsDefaultCategory.exists() && !musicsDefaultCategory.mkdir()) {
                    musicsDefaultCategory.getAbsolutePath();
                    return;
                }
                final File musicDefaultDirectory = new File(musicsDefaultCategory, "Default");
                if (!musicDefaultDirectory.exists() && !musicDefaultDirectory.mkdir()) {
                    musicDefaultDirectory.getAbsolutePath();
                }
            }
        });
    }

    /**
     * Returns the category folder even when a mkdir call failed, so callers that write into it
     * must handle a missing directory.
     */
    public static File getMusicTrackDirectory(String category, Context context) {

        File musicMain = context.getExternalFilesDir("/AMTV");
        if(!musicMain.exists()) {
            musicMain.mkdir();
        }
        File musicSecondary = new File(musicMain, ".addMusicToVideo");
        if(!musicSecondary.exists()) {
            musicSecondary.mkdir();
        }
        File musicsDefaultCategory = new File(musicSecondary, ".Musics");
        if(!musicsDefaultCategory.exists()) {
            musicsDefaultCategory.mkdir();
        }
        File musicDefaultDirectory = new File(musicsDefaultCategory, category);
        if(!musicDefaultDirectory.exists()) {
            musicDefaultDirectory.mkdir();
        }
        return musicDefaultDirectory;
    }

    /**
     * Same creation steps as getMusicTrackDirectory, without returning the folder.
     */
    public static void makeMusicTrackDirectory(String category, Context context) {

        File musicMain = context.getExternalFilesDir("/AMTV");
        if(!musicMain.exists()) {
            musicMain.mkdir();
        }
        File musicSecondary = new File(musicMain, ".addMusicToVideo");
        if(!musicSecondary.exists()) {
            musicSecondary.mkdir();
        }
        File musicsDefaultCategory = new File(musicSecondary, ".Musics");
        if(!musicsDefaultCategory.exists()) {
            musicsDefaultCategory.mkdir();
        }
        File musicDefaultDirectory = new File(musicsDefaultCategory, category);
        if(!musicDefaultDirectory.exists()) {
            musicDefaultDirectory.mkdir();
        }
    }

    /**
     * Creates only the top AMTV folder; for each deeper missing level it returns false at once
     * instead of creating it.
     */
    public static boolean checkMusicFileExists(Context context, String category, String track) {
        File musicMain = context.getExternalFilesDir("/AMTV");
        if(!musicMain.exists()) {
            musicMain.mkdir();
        }

        File musicSecondary = new File(musicMain, ".addMusicToVideo");
        if(!musicSecondary.exists()) {
            return false;
        }
        File musicsDefaultCategory = new File(musicSecondary, ".Musics");
        if(!musicsDefaultCategory.exists()) {
            return false;
        }
        File musicDefaultDirectory = new File(musicsDefaultCategory, category);
        if(!musicDefaultDirectory.exists()) {
            return false;
        }
        File musicFile =new File(musicDefaultDirectory, track);
        if(!musicFile.exists()) {
            return false;
        }
        musicFile.toString();
        // True only when AMTV/.addMusicToVideo/.Musics/<category>/<track> exists.
        return true;
    }

    public static void DeleteAFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void setRecordFile() {
        // The name is appended to the storage path as a string with no separator added.
        File RecDir = new File(Environment.getExternalStorageDirectory() + ".addMusicToVideo");
        if (!RecDir.exists()) {
            RecDir.mkdir();
        }
        RecDir = new File(RecDir, ".Record");
        if (!RecDir.exists()) {
            RecDir.mkdir();
        }
    }

    /**
     * App-specific AMTV/.addMusicToVideo/.Record folder, created level by level and returned.
     */
    public static File getRecordFile(Context context) {
        File musicMain = context.getExternalFilesDir("/AMTV");
        if(!musicMain.exists()) {
            musicMain.mkdir();
        }

        File musicSecondary = new File(musicMain, ".addMusicToVideo");
        if(!musicSecondary.exists()) {
            musicSecondary.mkdir() ;
        }

        File RecDir = new File(musicSecondary, ".Record");
        if (!RecDir.exists()) {
            RecDir.mkdir();
        }
        return RecDir;
    }

}
