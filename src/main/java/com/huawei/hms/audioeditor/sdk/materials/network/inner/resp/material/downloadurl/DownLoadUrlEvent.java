/*
 * Carries the two identifiers for a material-detail download request. The constructor fixes the
 * endpoint path on the base event, so every instance targets the same route and callers only set
 * id and targetId before sending it.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.audioeditor.common.network.http.base.BaseEvent;

public class DownLoadUrlEvent extends BaseEvent {
    private String id;

    private String targetId;

    public DownLoadUrlEvent() {
        super("/v1/audioeditor/download/material/detail");
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return "DownLoadUrlEvent{" + "id='" + id + '\'' + ", targetId='" + targetId + '\'' + '}';
    }
}
