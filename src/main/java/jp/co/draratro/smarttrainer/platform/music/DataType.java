package jp.co.draratro.smarttrainer.platform.music;

/**
 * <p>データの種別を分けるデータ型。</p>
 * <p>{@link ContentListener} を参照。</p>
 */
public enum DataType {
	/**
	 * 楽曲のデータ
	 */
	SMFMF,
	/**
	 * カバーアートのデータ
	 */
	COVER_ART
}
