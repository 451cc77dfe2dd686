package com.draratro.csx.app.action;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.app.analytics.info.ContentsInfo;
import com.draratro.csx.app.container.ActionContainer;

/**
 * コンテンツを持つアクションを表現するクラスです。
 * @param <ACTION_CLASS> アクション
 * @param <CONTENT_CLASS> コンテンツ情報
 */
public class ContentAction<ACTION_CLASS, CONTENT_CLASS extends ContentInfo<?>>
	extends
		ActionContainer<DeviceSettings, ACTION_CLASS, ContentsInfo<CONTENT_CLASS>> {
}
