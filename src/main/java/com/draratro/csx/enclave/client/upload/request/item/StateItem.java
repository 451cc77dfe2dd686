package com.draratro.csx.enclave.client.upload.request.item;

import com.draratro.csx.app.action.info.PlanInfo;

/**
 * ワークアウトステータスパラメータを格納するクラス
 */
public class StateItem extends PlanInfo {
}
