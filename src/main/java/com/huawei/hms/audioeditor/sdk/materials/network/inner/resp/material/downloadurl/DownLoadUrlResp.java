/*
 * Holds the server's answer for a material-detail download: the access URL, storage key and file
 * id, plus the material's id, name, type, duration and size and its category id and name. It
 * extends BaseCloudResp, so any shared cloud-response fields come from there. For Gson, each field
 * name is its own JSON key except downloadUrl, which the annotation maps to accessUrl.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.audioeditor.common.network.http.request.base.BaseCloudResp;

public class DownLoadUrlResp extends BaseCloudResp {
    /**
     * The annotation pins the JSON key, so renaming this Java field does not affect parsing, but
     * changing the annotation value would leave the URL unread.
     */
    @SerializedName("accessUrl")
    private String downloadUrl;

    private String fileId;

    private String key;

    /**
     * Duration is kept as a string, so callers that need a number must parse it themselves.
     */
    private String materialDuration;

    private String materialId;

    private String materialName;

    /**
     * Size is a primitive int, so it reads as 0 rather than null when the value is absent.
     */
    private int materialSize;

    private String materialType;

    private String typeId;

    private String typeName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getKey() {
        return key;
    }

    public String getMaterialDuration() {
        return materialDuration;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public int getMaterialSize() {
        return materialSize;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaterialDuration(String materialDuration) {
        this.materialDuration = materialDuration;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialSize(int materialSize) {
        this.materialSize = materialSize;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // Only the URL and key are printed, so logs of this object leave out the other fields.
        return "DownLoadUrlResp{" + "downloadUrl='" + downloadUrl + '\'' + ", key='" + key + '\'' + '}';
    }
}
