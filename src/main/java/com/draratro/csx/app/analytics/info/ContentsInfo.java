package com.draratro.csx.app.analytics.info;

import java.util.ArrayList;

/**
 * コンテンツ情報の一覧を表現します。
 * @param <CONTENT_CLASS> コンテンツ情報
 */
public class ContentsInfo<CONTENT_CLASS> extends ArrayList<CONTENT_CLASS> {
}
