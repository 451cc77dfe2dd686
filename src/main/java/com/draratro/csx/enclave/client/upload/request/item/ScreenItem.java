package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.app.action.info.RouteInfo;

/**
 * 画面パラメータを格納するクラス
 */
public class ScreenItem extends RouteInfo {
}
