/*
 * Carries the id and targetId for a material menu request. The constructor fixes the menu endpoint
 * path on the base event, so callers only set the two identifiers before passing the event to
 * MaterialMenuReq.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.menu;

import com.huawei.hms.audioeditor.common.network.http.base.BaseEvent;

public class MaterialMenuEvent extends BaseEvent {
    private String id;

    private String targetId;

    public MaterialMenuEvent() {
        super("/v1/audioeditor/download/material/menu");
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
