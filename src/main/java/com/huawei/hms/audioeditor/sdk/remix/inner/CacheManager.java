/*
 * Manages the "3dmix" cache directory and a private SharedPreferences store that maps the SHA-256
 * of an input file's contents to a JSON RemixCacheBean (intermediate path plus audio type list).
 * saveCache writes an entry. loadCache reads it back and removes entries whose JSON is missing or
 * unparsable, or whose intermediate file fails the I0_2.w check. deleteCache either clears the
 * whole directory or drops one file's entry. The class also builds timestamped temporary file
 * paths, hashes files, and maps each processing stage's progress onto an overall percentage.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.I0_2;
import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.Event3DRemixInfo;
import com.huawei.hms.audioeditor.sdk.remix.RemixAudioType;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CacheManager {
    /**
     * Turns each byte into two lowercase hex digits. The 0xFF mask stops sign extension, so byte
     * -1 gives "ff" rather than "ffffffff", and a single digit is zero-padded, so 0x0a gives "0a".
     */
    private static String toHex(byte[] arr) {
        StringBuilder sb = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String temp = Integer.toHexString(0xFF & arr[i]);
            if (temp.length() == 1) {
                sb.append('0');
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * Returns <cacheDir>/3dmix/<millis>-sep.pcm after making sure the directory exists, or null if
     * the context is null or the directory cannot be created. Two calls in the same millisecond
     * return the same path.
     */
    public static String getCacheFilePath(Context mContext) {
        if (mContext != null && ensureCacheDir(mContext)) {
            return FileUtil.getCacheDir(mContext) +
                    File.separator + "3dmix" + File.separator + System.currentTimeMillis() + "-sep.pcm";
        } else {
            SmartLog.e("CacheManager", "context is null or dir not exit");
            return null;
        }
    }

    /**
     * Returns true when the path already exists or mkdirs creates it, and false only when creation
     * fails.
     */
    private static boolean ensureCacheDir(Context mContext) {
        String mCacheDir = FileUtil.getCacheDir(mContext) + File.separator + "3dmix";
        File cachePath = new File(mCacheDir);
        if (cachePath.exists()) {
            return true;
        } else {
            if (!cachePath.mkdirs()) {
                SmartLog.e("CacheManager", "file is not exit");
                return false;
            }
            return true;
        }
    }

    /**
     * Returns true once the removal is queued; apply writes asynchronously, so the entry may not
     * be persisted yet.
     */
    private static boolean removeKey(String key) {
        try {
            if (getPrefs() == null) {
                return false;
            }
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(key);
            editor.apply();
            return true;
        } catch (Exception e) {
            SmartLog.e("CacheManager", "delete failed.", e.getMessage());
            return false;
        }
    }

    /**
     * Maps a stage's percentage onto the overall bar by the enum's ordinal: stage 0 ends at 30,
     * stage 1 at 90, stage 2 at 100, and any other stage gives 0. Example: ordinal 1 with progress
     * 30 and process 50 becomes clamp(30, 90, 50) = 30 + 60*50/100 = 60. Reordering
     * RemixProcessType changes this mapping.
     */
    public static int calculateProgress(RemixProcessManager.RemixProcessType processType,
        long progress, int process) {
        switch (processType.ordinal()) {
            case 0:
                return clamp(progress, 30, process);
            case 1:
                return clamp(progress, 90, process);
            case 2:
                return clamp(progress, 100, process);
            default:
                return 0;
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of the file's contents. It returns null for a null file, a
     * non-file, or a read or algorithm error, and the stream is closed in finally either way.
     */
    public static String sha256(File file) {
        String sha256;
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        int len;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            // A read can return fewer than 1024 bytes, so only len bytes go into the digest; -1
            // marks the end of the file.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            sha256 = toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            SmartLog.e("FILESDK_MODEL_Sha256Utils", "getFileSha256 failed: " + e.getMessage());
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    SmartLog.e("FILESDK_MODEL_Sha256Utils", "getFileSha256 failed " + e.getMessage());
                }
            }
        }
        return sha256;
    }

    // Maps a percentage onto the range [progress, process]
    private static int clamp(long progress, long process, int max) {
        // Equal bounds return that value, and a low bound above the high bound logs and returns
        // the high bound. A percentage of 0 or less gives the low bound, 100 or more gives the
        // high bound, and anything else interpolates with long integer division. Example: clamp(0,
        // 30, 33) = 0 + 30*33/100 = 990/100 = 9.
        if (progress == process) {
            return (int) progress;
        } if (progress > process) {
            SmartLog.i("ProcessManager", "min max than max, return max");
        } else {
            if (max <= 0) {
                return (int) progress;
            } if (max >= 100) {
                return (int) process;
            } else {
                return (int) (progress + ((process - progress) * max / 100));
            }
        }
        return (int) process;
    }

    /**
     * Builds a timestamped "-hvs.pcm" path from the cache directory, and returns null under the
     * same conditions as getCacheFilePath.
     */
    public static String getHvsPath(Context mContext) {
        if (mContext != null && ensureCacheDir(mContext)) {
            return FileUtil.getCacheDir(mContext) + File.separator + "3dmix" + System.currentTimeMillis() + "-hvs.pcm";
        } else {
            SmartLog.e("CacheManager", "context is null or dir not exit");
            return null;
        }
    }

    /**
     * Start, timestamp and end are all set to the same moment, and the code is sent as the result
     * detail.
     */
    private static void postResult(int errCode, String event) {
        Event3DRemixInfo eventInfo = new Event3DRemixInfo();
        eventInfo.setStartTime(System.currentTimeMillis());
        eventInfo.setTimeStamp(System.currentTimeMillis());
        eventInfo.setEndTime(System.currentTimeMillis());
        eventInfo.setResultDetail(String.valueOf(errCode));
        eventInfo.setInterfaceType("file");
        HianalyticsEventAudioAbility.postEvent(eventInfo, event, "file");
    }

    /**
     * The "deleteAll" value wipes the 3dmix directory, passes intervalPaths to FileUtil.delete,
     * and posts 0 or 2007. Any other path must pass I0_2.w, and then only its preferences entry is
     * removed; its files are left alone. intervalPaths is used only in the "deleteAll" branch.
     */
    public static boolean deleteCache(Context context, String path, List<String> intervalPaths) {
        if (context == null) {
            SmartLog.e("CacheManager", "input context is null");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("CacheManager", "input path is null");
            return false;
        }
        if ("deleteAll".equals(path)) {
            String mCacheDir = FileUtil.getCacheDir(context) + File.separator + "3dmix";
            if (FileUtil.delete(context, mCacheDir, intervalPaths)) {
                postResult(0, "3DRemix_RemixFileClearCache");
                return true;
            } else {
                postResult(2007, "3DRemix_RemixFileClearCache");
                return false;
            }
        } else if (!I0_2.w(path)) {
            SmartLog.e("CacheManager", "input path not exit");
            return false;
        }
        return removeKey(sha256(new File(path)));
    }

    /**
     * The key is a content hash, so the same file at another path shares the entry, and an edited
     * file no longer matches its old one. An invalid tempPath removes the existing entry so a
     * stale one cannot be loaded. Returns true once the write is queued.
     */
    public static boolean saveCache(String originFilePath, String tempPath, List<RemixAudioType> typeList) {
        boolean isSave = false;
        if (TextUtils.isEmpty(originFilePath) || !I0_2.w(originFilePath)) {
            SmartLog.e("CacheManager", "input path is null or not exit");
            return false;
        }
        String originKey = sha256(new File(originFilePath));
        if (TextUtils.isEmpty(tempPath) || !I0_2.w(tempPath)) {
            SmartLog.e("CacheManager", "seqPath path is null or not exit");
            removeKey(originKey);
            return false;
        }
        RemixCacheBean cacheBean = new RemixCacheBean();
        cacheBean.setPath(tempPath);
        cacheBean.setRemixAudioTypeList(typeList);
        String path = GsonUtils.toJson(cacheBean);
        try {
            if (getPrefs() != null) {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString(originKey, path);
                editor.apply();
                isSave = true;
            }
        } catch (Exception e) {
            SmartLog.e("CacheManager", "put failed.", e.getMessage());
        }
        return isSave;
    }

    public static RemixCacheBean loadCache(String originFilePath) {
        if (TextUtils.isEmpty(originFilePath) || !I0_2.w(originFilePath)) {
            SmartLog.e("CacheManager", "input path is null or not exit");
            return null;
        }
        String originKey = sha256(new File(originFilePath));
        SharedPreferences prefs = getPrefs();
        // A missing preferences store is treated like a missing entry, so the key removal below
        // just fails quietly.
        String path = prefs == null ? null : prefs.getString(originKey, null);
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("CacheManager", "seqPath path is null");
            removeKey(originKey);
            return null;
        }
        RemixCacheBean cacheBean = GsonUtils.fromJson(path, RemixCacheBean.class);
        if (cacheBean == null) {
            SmartLog.e("CacheManager", "bean is null");
            removeKey(originKey);
            return null;
        }
        // Entries survive deleteCache("deleteAll"), which does not touch the preferences, so the
        // stored intermediate file must be checked again here.
        if (!I0_2.w(cacheBean.getPath())) {
            SmartLog.e("CacheManager", "seqPath path is not exit");
            removeKey(originKey);
            return null;
        }
        return cacheBean;
    }

    /**
     * Opens the private preferences file on every call through the application context held by
     * HAEApplication; the result is not kept.
     */
    private static SharedPreferences getPrefs() {
        Context mContext = HAEApplication.getInstance().getAppContext().getApplicationContext();
        if (mContext == null) {
            SmartLog.e("CacheManager", "getApplicationContext failed");
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("com.huawei.audioeditor.3dmix", Context.MODE_PRIVATE);
        if (prefs == null) {
            SmartLog.e("CacheManager", "sharedPreferences is null");
        }
        return prefs;
    }
}
