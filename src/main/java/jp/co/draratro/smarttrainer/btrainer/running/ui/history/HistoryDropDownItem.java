package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;

/**
 * 履歴一覧画面で使用するドロップダウンリストのアイテムを管理するデータクラスです.
 * <p/>
 *
 */
public class HistoryDropDownItem {

	/** ログタイプ */
	JogLogType.Type mType;

	/** 名前 */
	String mName;

	/**
	 * コンストラクタ
	 * @param name ドロップダウンリストに表示する名前
	 * @param type ログタイプ
	 */
	public HistoryDropDownItem(String name, Type type) {
		// Neither value is checked, so a null name or type is stored as given.
		this.mName = name;
		this.mType = type;
	}

	/**
	 * ログタイプを取得する
	 * @return ログタイプ
	 */
	public Type getLogType() {
		return mType;
	}

	/**
	 * 名前を取得する
	 * @return 名前
	 */
	public String getName() {
		return mName;
	}

	/**
	 * ログタイプを設定する
	 * @param type ログタイプ
	 */
	public void setLogType(Type type) {
		// Both setters overwrite values in place. Any list already showing this item keeps its old
		// text until it is redrawn.
		this.mType = type;
	}

	/**
	 * ドロップダウンに表示する名前を設定する
	 * @param mName 名前
	 */
	public void setName(String mName) {
		this.mName = mName;
	}
}
