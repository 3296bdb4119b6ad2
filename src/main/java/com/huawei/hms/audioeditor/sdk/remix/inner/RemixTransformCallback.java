/*
 * Receives the result of an audio transform done before a remix. On success it stores the
 * transformed path on the RemixImply and restarts the remix through RemixImply.startRemix with the
 * same model manager and operator. On cancel or failure it reports 2007 to the user callback,
 * unless remixImply.canceled is set, and deletes the file at path.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import com.huawei.hms.audioeditor.sdk.OnTransformCallBack;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixTransformCallback implements OnTransformCallBack {

    private static final String TAG = "RemixImply";

    final RemixImply remixImply;
    final String path;
    final LocalModelManager manager;
    final RemixOperator operator;
    public RemixTransformCallback(RemixImply remixImply, String path,
                                  LocalModelManager modelManager, RemixOperator mOperator) {
        this.remixImply = remixImply;
        this.path = path;
        this.manager = modelManager;
        this.operator = mOperator;
    }
    @Override
    public void onCancel() {
        RemixCallback callback = remixImply.callback;
        // When canceled is set nothing is reported, so a cancelled remix does not also receive
        // onFail.
        if (callback != null && !remixImply.canceled) {
            callback.onFail(2007);
        } else {
            SmartLog.e(TAG, "mCallback is null or canceled");
        }
        // The file at path is deleted whether or not a callback was notified.
        FileUtil.deleteFile(path);
        SmartLog.e(TAG, "transformAudio is canceled");
    }

    @Override
    public void onFail(int arg0, String arg1) {
        RemixCallback callback = remixImply.callback;
        if (callback != null && !remixImply.canceled) {
            callback.onFail(2007);
        } else {
            SmartLog.e(TAG, "mCallback is null or canceled");
        }
        FileUtil.deleteFile(path);
    }
    @Override
    public void onProgress(int arg0) {
        SmartLog.i(TAG, "transformAudio process: " + arg0);
    }
    @Override
    public void onSuccess(String arg0) {
        // The path must be stored before startRemix runs, since the restart uses the same
        // RemixImply.
        RemixImply.setTransformedPath(remixImply, arg0);
        RemixImply.startRemix(remixImply, manager, operator, true);
    }
}
