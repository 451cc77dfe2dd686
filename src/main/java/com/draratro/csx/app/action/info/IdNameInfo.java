package com.draratro.csx.app.action.info;

import com.draratro.csx.info.Constraint;

/**
 * ID と 名称だけを表現するクラスです。
 */
public class IdNameInfo {
	/**
	 * ID
	 */
	private String id = null;
	/**
	 * IDに対応する名称
	 */
	private String name = null;

	/**
	 * ID を設定します。
	 * @param id ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 名称を設定します。
	 * @param name 名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * ID。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return id ID
	 * @see #setId(String)
	 */
	@Constraint(minimum = 1L, maximum = 128L)
	public String getId() {
		// Neither the ID nor the name is marked required; when set, the ID is 1 to 128 bytes.
		return id;
	}

	/**
	 * IDと対応する名称。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>256バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return name IDと対応する名称
	 */
	@Constraint(minimum = 1L, maximum = 256L)
	public String getName() {
		// The name allows twice the ID's length, up to 256 bytes.
		return name;
	}
}
