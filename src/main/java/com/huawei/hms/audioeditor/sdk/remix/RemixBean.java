/*
 * A serializable JSON bean that carries one remix report: input and output paths, remix type,
 * status, progress and the audio type list. RemixTaskCallback compares these beans to drop
 * repeated progress reports before they reach the user.
 */
package com.huawei.hms.audioeditor.sdk.remix;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.audioeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import java.io.Serializable;
import java.util.List;

/**
 * Remix Bean,  Storage remix output audio output audio data information.
 */
@KeepOriginal
public class RemixBean extends JsonBean implements Serializable {
    /**
     * Fixed so that serialized beans stay readable while the class shape matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * remix file status: UN_REMIX.
     */
    public static final int STATUS_UN_EXTRACT = 0;
    /**
     * remix file status: REMIXING.
     */
    public static final int STATUS_EXTRACT_ING = 1;
    /**
     * remix file status: remix success.
     */
    public static final int STATUS_EXTRACT_SUCCESS = 2;

    /**
     * Audio types produced by the remix; null until set.
     */
    private List<RemixAudioType> remixAudioTypeList;

    /**
     * Path of the remixed output file, read by the caller after a finish report.
     */
    private String outAudioPath;

    /**
     * Starts at STATUS_UN_EXTRACT (0). The constants 0, 1 and 2 are the intended values, but
     * setStatus accepts any int.
     */
    private int status = STATUS_UN_EXTRACT;

    /**
     * Progress value. RemixTaskCallback treats a bean whose input path, type and progress equal
     * the last forwarded one as a duplicate.
     */
    private int process;

    /**
     * RemixTaskCallback records the first bean as the last-reported one only when this path is
     * non-empty.
     */
    private String inAudioPath;

    /**
     * Gson reads and writes this field under the JSON key "id", so JSON that uses the key
     * "remixType" leaves it null.
     */
    @SerializedName("id")
    private HAE3DRemixSetting.RemixType remixType;

    public String getInAudioPath() {
        return inAudioPath;
    }

    @KeepOriginal
    public String getOutAudioPath() {
        return outAudioPath;
    }

    public int getProcess() {
        return process;
    }

    public List<RemixAudioType> getRemixAudioTypeList() {
        return remixAudioTypeList;
    }

    public HAE3DRemixSetting.RemixType getRemixType() {
        return remixType;
    }

    public int getStatus() {
        return status;
    }

    public void setInAudioPath(String inAudioPath) {
        this.inAudioPath = inAudioPath;
    }

    public void setOutAudioPath(String outAudioPath) {
        this.outAudioPath = outAudioPath;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setRemixAudioTypeList(List<RemixAudioType> remixAudioTypeList) {
        this.remixAudioTypeList = remixAudioTypeList;
    }

    public void setRemixType(HAE3DRemixSetting.RemixType remixType) {
        this.remixType = remixType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RemixBean{" +
                ", remixType=" + remixType +
                ", outAudioPath='" + outAudioPath + '\'' +
                ", status=" + status +
                ", process=" + process +
                ", inAudioPath='" + inAudioPath + '\'' +
                ", remixAudioTypeList=" + remixAudioTypeList +
                '}';
    }
}
