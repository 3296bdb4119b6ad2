/*
 * Wraps the HTTP layer for the material-detail download call. A caller builds it with a listener
 * typed to DownLoadUrlEvent and DownLoadUrlResp, then passes an event to downloadUrlReqAsync,
 * which sends it only after the base class's network-permission check passes. The base request
 * gets its converter from getConverter, which maps between the event and the response through an
 * HttpRequest and a String.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.base.BaseRequest;

public class DownLoadUrlReq extends BaseRequest<DownLoadUrlEvent, DownLoadUrlResp> {
    private static final String TAG = "DownLoadUrlReq";

    public DownLoadUrlReq(HttpCallBackListener<DownLoadUrlEvent, DownLoadUrlResp> listener) {
        super(listener);
    }

    /**
     * Sends the request; returns 0 when sent, 9 when network permission is missing.
     */
    public int downloadUrlReqAsync(DownLoadUrlEvent req) {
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
    public IMessageConverter<DownLoadUrlEvent, DownLoadUrlResp, HttpRequest, String> getConverter(DownLoadUrlEvent request) {
        // A new converter is built on every call, and the request argument is not used to choose
        // it.
        return new DownLoadUrlConverter();
    }
}
