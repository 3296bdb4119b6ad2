/*
 * Static helpers for the voice change model. An update check or download is skipped when the model
 * already exists in assets. Otherwise a LocalModelManager for the model does the work.
 */
package com.huawei.hms.audioeditor.sdk;

import android.text.TextUtils;

import com.google.android.gms.internal.measurement.I0_2;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorphBgm;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class HAEAudioModelManager {

    /**
     * True only when the model path is non-empty and I0_2.w accepts it.
     */
    public static boolean isVoiceModelInAssets() {
        String modelPath = new VoiceMorphBgm().getModelPath();
        return !TextUtils.isEmpty(modelPath) && I0_2.w(modelPath);
    }

    @KeepOriginal
    public static void checkVoiceChangeModel(UpdateCallback callback){
        VoiceMorphBgmModel model = new VoiceMorphBgmModel();
        LocalModelManager modelManager = new LocalModelManager(model);
        if (callback == null) {
            SmartLog.e("HAEAudioModelManager", "input callback is null");
            return;
        }
        if (isVoiceModelInAssets()) {
            SmartLog.i("HAEAudioModelManager", "voice change model exit in asset，not need to update");
            callback.onFinish(false);
            return;
        }
        modelManager.checkUpdate(callback);
    }

    @KeepOriginal
    public static void downloadVoiceChangeModel(DownloadCallback callback) {
        VoiceMorphBgmModel model = new VoiceMorphBgmModel();
        LocalModelManager modelManager = new LocalModelManager(model);
        if (isVoiceModelInAssets()) {
            SmartLog.i("HAEAudioModelManager", "voice change model exit in asset");
            callback.onDownloadSuccess();
            return;
        }
        modelManager.initEngine(callback);
    }


}
