/*
 * Holds a single SwitchState request, which is null until it is set. UploadClient reads its value
 * into the header's app-sync flag when it builds a header from a DeviceInfo.
 */
package com.draratro.csx.enclave.client.upload.request;

import com.draratro.csx.app.action.SwitchState;

/**
 * リクエストの基底クラス
 */
public class RequestBase {
    private SwitchState request = null;

    /**
     * リクエスト情報を設定する
     *
     * @param request リクエスト情報
     */
    public void setRequest(SwitchState request) {
        this.request = request;
    }

    /**
     * リクエスト情報を取得する
     *
     * @return リクエストコード
     */
    public SwitchState getRequest() {
        return this.request;
    }
}
