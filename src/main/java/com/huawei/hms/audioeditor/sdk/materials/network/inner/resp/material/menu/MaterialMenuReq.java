/*
 * Wraps the HTTP layer for the material menu call. A caller builds it with a listener typed to
 * MaterialMenuEvent and MaterialMenuResp, then passes an event to reqAsync, which sends it only
 * after the base class's network-permission check passes. The base request gets its converter from
 * getConverter, which maps between the event and the response through an HttpRequest and a String.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.menu;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.base.BaseRequest;

public class MaterialMenuReq extends BaseRequest<MaterialMenuEvent, MaterialMenuResp> {
    private static final String TAG = "DownLoadUrlReq";

    public MaterialMenuReq(HttpCallBackListener<MaterialMenuEvent, MaterialMenuResp> listener) {
        super(listener);
    }

    /**
     * Sends the request; returns 0 when sent, 9 when network permission is missing.
     */
    public int reqAsync(MaterialMenuEvent req) {
        if (checkNetWorkPermission()) {
            // A return of 0 only means send was called here; it says nothing about whether the
            // server has replied.
            send(req);
            return 0;
        }
        return 9;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<MaterialMenuEvent, MaterialMenuResp, HttpRequest, String> getConverter(MaterialMenuEvent request) {
        // A new converter is built on every call, and the request argument is not used to choose
        // it.
        return new MaterialMenuConverter();
    }
}
