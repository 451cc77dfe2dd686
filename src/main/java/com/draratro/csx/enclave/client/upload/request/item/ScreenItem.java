package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.actionlog.data.info.request.item.ScreenData;

/**
 * 画面パラメータを格納するクラス
 */
public class ScreenItem extends ScreenData {
}
