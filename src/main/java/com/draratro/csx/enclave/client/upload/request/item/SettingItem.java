package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.actionlog.data.info.request.item.SettingData;

/**
 * 設定パラメータを格納するクラス
 */
public class SettingItem extends SettingData {
}
