package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.actionlog.data.info.request.item.StateData;

/**
 * ワークアウトステータスパラメータを格納するクラス
 */
public class StateItem extends StateData {
}
