/*
 * Runs one file remix task at a time through a lazily created shared instance. start3DRemixTask
 * checks the setting, then builds a RemixImply and a RemixOperator for it. If a cache entry exists
 * for the input file, its intermediate path is attached to the operator. The operator is then
 * handed to its task manager together with a RemixTaskCallback. The static running flag is the
 * only guard against overlapping starts: it is set on start and cleared on a failed check, by
 * cancel, and by the task callback through setRunning. cancel and clearCache act on the operator
 * that the last start left in place.
 */
package com.huawei.hms.audioeditor.sdk.remix;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.I0_2;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.Event3DRemixInfo;
import com.huawei.hms.audioeditor.sdk.remix.inner.CacheManager;
import com.huawei.hms.audioeditor.sdk.remix.inner.RemixCacheBean;
import com.huawei.hms.audioeditor.sdk.remix.inner.RemixImply;
import com.huawei.hms.audioeditor.sdk.remix.inner.RemixOperator;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio File Remix
 *
 */
public class HAE3DRemixFile {

    private static final String TAG = "HAE3DRemixFile";
    /**
     * Operator of the current task. It is null before the first start and after a successful
     * cancel, and it is package-private.
     */
    RemixOperator operator;
    private HAE3DRemixSetting setting;
    private RemixImply remixImply;
    /**
     * Volatile is required by the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private static volatile HAE3DRemixFile instance;
    /**
     * Shared by every caller and by RemixTaskCallback. While it is true, start3DRemixTask rejects
     * new tasks with 8001.
     */
    private static volatile boolean running = false;

    /**
     * Get HAE3DRemixFile instance
     *
     * @return HAE3DRemixFile instance
     */
    @KeepOriginal
    public static HAE3DRemixFile getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (HAE3DRemixFile.class) {
                if (instance == null) {
                    instance = new HAE3DRemixFile();
                }
            }
        }
        return instance;
    }

    /**
     * Stop the running remix task and notify the callback.
     * After the remix task is stopped, a new task can be started.
     *
     * @param callback a callback class {@link CancelCallback} for stop action.
     */
    @KeepOriginal
    public void cancel(CancelCallback callback) {

        // With no operator there is nothing to stop. The caller still gets onFail(2007), a cancel
        // analytics event is posted with start, timestamp and end all set to now, and the flag is
        // reset.
        if (operator == null) {
            SmartLog.e(TAG, "oprater is null");

            callback.onFail(2007);
            Event3DRemixInfo eventInfo = new Event3DRemixInfo();
            eventInfo.setStartTime(System.currentTimeMillis());
            eventInfo.setTimeStamp(System.currentTimeMillis());
            eventInfo.setEndTime(System.currentTimeMillis());
            eventInfo.setResultDetail(String.valueOf(2007));
            eventInfo.setInterfaceType("file");
            HianalyticsEventAudioAbility.postEvent(eventInfo, "3DRemix_RemixFileCancel", "file");
            running = false;
            return;
        }
        // Tasks are cancelled before the operator is released. Clearing the field means a later
        // clearCache passes an empty interval-path list.
        operator.getTaskManager().cancel();
        operator.release();
        operator = null;
        running = false;
        // The callback runs only after the state is reset, so it may start a new task itself.
        callback.onResult();
    }



    /**
     * Clear all temporary run caches
     *
     * @return boolean true: Mean to success, false mean to fail
     */
    @KeepOriginal
    public boolean clearCache(Context context) {
        List<String> list = new ArrayList<>();
        // The "deleteAll" marker makes deleteCache clear the whole cache directory. The current
        // task's interval paths, or an empty list when there is no operator, are passed along with
        // it.
        return CacheManager.deleteCache(context, "deleteAll", operator != null ?  operator.getTaskManager().getIntervalPaths() : list);
    }

    /**
     * Remix setting.
     *
     * @return HAE3DRemixSetting
     */
    @KeepOriginal
    public HAE3DRemixSetting getSetting() {
        return setting;
    }

    /**
     * 3D Remix task start API. Progress and results are reported through the remix callback
     * {@link RemixCallback}.
     *
     * @param settings the remix setting {@link HAE3DRemixSetting} for remix action.
     * @param callback the remix callback {@link RemixCallback} for remix action.
     */
    @KeepOriginal
    public void start3DRemixTask(HAE3DRemixSetting settings, RemixCallback callback) {
        // A second start while a task runs fails with 8001 and leaves the running task and its
        // setting untouched.
        if (running) {
            SmartLog.e(TAG, "start3DRemixTask failed, task is running");

            callback.onFail(8001);
            return;
        }
        running = true;
        // The setting is stored before it is checked, so getSetting also returns a setting that
        // was rejected.
        this.setting = settings;

        // Every failed check must clear running again; otherwise each later start would fail with
        // 8001.
        if (this.setting == null || this.setting.getRemixType() == null) {
            SmartLog.e(TAG, "start3DRemixTask failed, RemixType is null");
            callback.onFail(2008);
            running = false;
            return;
        }
        String path = this.setting.getRemixPath();
        // The input path must be non-empty and pass the I0_2.w check, or the start fails with
        // 2008.
        if (TextUtils.isEmpty(path) || !I0_2.w(path)) {
            SmartLog.e(TAG, "start3DRemixTask failed, path is illegal");
            callback.onFail(2008);
            running = false;
            return;
        }
        SmartLog.i(TAG, "start3DRemixTask, type is:" + this.setting.getRemixType());
        remixImply = new RemixImply();
        remixImply.setRemixType(this.setting.getRemixType());
        operator = new RemixOperator();
        operator.setSetting(this.setting);
        // The cache is keyed by the SHA-256 of the input file's contents. A hit gives the operator
        // the stored intermediate path; a miss leaves its cache path unset.
        RemixCacheBean cacheBean = CacheManager.loadCache(this.setting.getRemixPath());
        if (cacheBean != null) {
            operator.setCachePath(cacheBean.getPath());
        }
        operator.setRemixImply(remixImply);
        operator.setCallback(callback);
        startRemixTasks(operator);
    }

    private void startRemixTasks(RemixOperator operator) {
        SmartLog.d(TAG, "startRemixTasks, operator is: " + operator.toString());
        // A one-element array used as a mutable holder shared with RemixTaskCallback. It keeps the
        // last forwarded progress bean and starts empty for each task.
        final RemixBean[] RemixBeans = {null};
        operator.getTaskManager().runTasks(operator, new RemixTaskCallback(this, operator, RemixBeans));
    }

    /**
     * Returns the value just set, not the previous one.
     */
    public static boolean setRunning(boolean running) {
        HAE3DRemixFile.running = running;
        return running;
    }
}
