package com.draratro.csx.app.action.info;

import com.draratro.csx.info.Constraint;

/**
 * 「ID(無くてもよい)」と「処理結果」を保持するクラスです。
 */
public class ResultInfo {
	/** Id. */
	private String id = null;

	/** result. */
	private String result = null;

	/**
	 * Id を設定する
	 * @param id Id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * result を設定する
	 * @param result result
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Id。
	 * @return Id
	 */
	@Constraint(minimum = 1L, maximum = 128L)
	public String getId() {
		// The ID may be left null, per the class comment; when set it is 1 to 128 long.
		return id;
	}

	/**
	 * 処理結果。
	 * @return result
	 */
	@Constraint(minimum = 1L, maximum = 256L)
	public String getResult() {
		return result;
	}

}
