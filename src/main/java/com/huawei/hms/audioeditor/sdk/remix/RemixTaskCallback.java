/*
 * Adapts the task manager's events to the user's RemixCallback held by the operator. On cancel,
 * fail and finish it clears HAE3DRemixFile's running flag and forwards the event. Progress events
 * are filtered against the last forwarded bean, which is kept in the one-element array shared with
 * HAE3DRemixFile.
 */
package com.huawei.hms.audioeditor.sdk.remix;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.remix.inner.RemixOperator;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixTaskCallback implements RemixCallback {

    private static final String TAG = "HAE3DRemixFile";

    final RemixOperator operator;
    final RemixBean[] beans;
    public RemixTaskCallback(HAE3DRemixFile file, RemixOperator operator, RemixBean[] RemixBeans) {
        this.operator = operator;
        this.beans = RemixBeans;
    }
    @Override
    public void onCancel() {
        // The flag is cleared before forwarding, so the user's handler can start a new task right
        // away.
        HAE3DRemixFile.setRunning(false);
        if (operator != null && operator.getCallback() != null) {
            operator.getCallback().onCancel();
        }
        SmartLog.w(TAG, "runTask onCancel");
    }
    @Override
    public void onFail(int errorCode) {
        HAE3DRemixFile.setRunning(false);
        if (operator != null && operator.getCallback() != null) {
            operator.getCallback().onFail(errorCode);
        }
        SmartLog.e(TAG, "runTask onFail " + errorCode);
    }
    @Override
    public void onFinish(RemixBean RemixBean) {
        SmartLog.i(TAG, "runTask onResult");
        // As in onCancel, running is reset before the user sees the result.
        HAE3DRemixFile.setRunning(false);
        if (operator != null && operator.getCallback() != null) {
            operator.getCallback().onFinish(RemixBean);
        }
    }
    @Override
    public void onProcess(RemixBean RemixBean) {

        if (operator != null && operator.getCallback() != null) {
            // The first report is always forwarded. It is stored only if it has an input path, so
            // a report without one leaves the holder empty and the next report is also forwarded.
            if (beans[0] == null) {
                operator.getCallback().onProcess(RemixBean);
                if (!TextUtils.isEmpty(RemixBean.getInAudioPath())) {
                    beans[0] = RemixBean;
                }
            } else {
                // Example: after forwarding (a.wav, IMMERSION_3D, 40), a second (a.wav,
                // IMMERSION_3D, 40) is dropped, while (a.wav, IMMERSION_3D, 41) is forwarded and
                // becomes the new reference.
                SmartLog.i(TAG, beans[0].toString() + "  end  " + RemixBean.toString());
                // Skip duplicate progress updates for the same input, type and progress
                if (!(RemixBean.getInAudioPath().equals(beans[0].getInAudioPath())
                        && (RemixBean.getRemixType() == beans[0].getRemixType()
                        && RemixBean.getProcess() == beans[0].getProcess()))) {
                    operator.getCallback().onProcess(RemixBean);
                    beans[0] = RemixBean;
                }
            }
        }
    }
}
