/*
 * Resets the recording folder to an empty directory: clearAll deletes the folder's direct
 * children, then the folder, and then recreates it.
 */
package com.cyvitix.audiopicker.manager;

import android.content.Context;

import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;

public class RecordFileManager {

    private File apkStorage = null;
    private File recordFile = null;

    public static void clearAll(Context context) {
        File recordFileTemp = FileUtils.getRecordFile(context);
        if (recordFileTemp.exists()) {
            File[] children = recordFileTemp.listFiles();
            if (children != null) {
                // Deletion goes only one level deep: a subdirectory that is not empty is not
                // removed, and then the folder's own delete fails as well.
                for (File child : children) {
                    child.delete();
                }
            }
            recordFileTemp.delete();
        }
        // Runs whether or not the folder existed, so after a call the folder is present, but
        // mkdir's result is not checked.
        recordFileTemp.mkdir();
    }

}
