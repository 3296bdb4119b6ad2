/*
 * Single shared entry point for extracting audio from video and converting audio files. Extraction
 * checks the context and storage permission before delegating. Transformation and cancellation are
 * passed straight to the shared AudioExtractor and AudioTransformer instances.
 */
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.bean.HAEAudioFormat;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioTransformConfig;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioExtractor;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioTransformer;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class HAEAudioExpansion {

    private static final String logTag = "HAEAudioExpansion";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HAEAudioExpansion instance;

    private HAEAudioExpansion() {

    }

    @KeepOriginal
    public static HAEAudioExpansion getInstance() {
        if (instance == null) {
            synchronized (HAEAudioExpansion.class) {
                if (instance == null) {
                    instance = new HAEAudioExpansion();
                }
            }
        }
        return instance;
    }

    @KeepOriginal
    public void extractAudio(Context context, String videoPath, String audioPath, String audioFormat, AudioExtractCallBack callBack) {
        if (context == null) {
            SmartLog.e(logTag, "context mustn't be null!");
            if (callBack != null) {
                callBack.onFail(2001);
            }
            return;
        }
        if (!FileUtil.checkStoragePermission(context, videoPath) || !FileUtil.checkStoragePermission(context, audioPath)){
            SmartLog.e(logTag, "no StoragePermission!");
            if (callBack != null) {
                callBack.onFail(2002);
            }
            return;
        }
        AudioExtractor.getInstance().extract(context, videoPath, audioPath, audioFormat, callBack);
    }

    @KeepOriginal
    public void cancelExtractAudio(){
        AudioExtractor.getInstance().cancel();
    }

    @KeepOriginal
    public void transformAudioUseDefaultPath(Context context, String inputFile, String outputFormat,
                                             OnTransformCallBack callBack){
        AudioTransformer.getInstance().transformToDefaultPath(context, inputFile, outputFormat, callBack);
    }

    @KeepOriginal
    public void transformAudio(Context context, String inputFile, String outputFile,
                               OnTransformCallBack callBack) {
        AudioTransformer.getInstance().transform(context, inputFile, outputFile, false, new HAEAudioTransformConfig(), callBack);
    }

    @KeepOriginal
    public void transformAudio(String inputFile, String outputFile, HAEAudioTransformConfig config,
                               OnTransformCallBack callBack){
        AudioTransformer.getInstance().transform(inputFile, outputFile, config, callBack);
    }

    @KeepOriginal
    public HAEAudioFormat getAudioFormat(String filePath){
        return AudioTransformer.getInstance().getAudioFormat(filePath);
    }

    @KeepOriginal
    public void cancelTransformAudio(){
        AudioTransformer.getInstance().cancel();
    }

}
