package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.app.action.info.ResultInfo;

/**
 * 設定パラメータを格納するクラス
 */
public class SettingItem extends ResultInfo {
}
