package com.draratro.csx.app.action.info;

import com.draratro.csx.info.Constraint;

/**
 * プランに関する情報を表現します。
 */
public class PlanInfo {
	/**
	 * ID。
	 */
	private String id = null;
	/**
	 * IDに紐づく名称。
	 */
	private String name = null;
	/**
	 * 結果。
	 */
	private String result = null;
	/**
	 * プランID。
	 */
	private String planId = null;
	/**
	 * プラン名。
	 */
	private String planName = null;
	/**
	 * パッケージID。
	 */
	private String packageId = null;
	/**
	 * パッケージ名。
	 */
	private String packageName = null;

	/**
	 * ID を設定します。
	 * @param id ID
	 */
	public void setId(String id) {
		// Setters do not validate; limits are only declared on the getters.
		this.id = id;
	}

	/**
	 * IDに紐づく名称を設定します。
	 * @param name IDに紐づく名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 結果を設定します。
	 * @param result 結果
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * プランIDを設定します。
	 * @param planId プランID
	 */
	public void setPlanId(String planId) {
		this.planId = planId;
	}

	/**
	 * プラン名を設定します。
	 * @param planName プラン名
	 */
	public void setPlanName(String planName) {
		this.planName = planName;
	}

	/**
	 * パッケージIDを設定します。
	 * @param packageId パッケージID
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * パッケージ名を設定します。
	 * @param packageName パッケージ名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * ID。
	 * @return id ID
	 * @see #setId(String)
	 */
	@Constraint(required = true, maximum = 64L, minimum = 1L)
	public String getId() {
		// Only this ID is required; every other field here may stay null. Its 64 limit is half of
		// IdNameInfo's 128.
		return id;
	}

	/**
	 * IDに紐づく名称。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return name IDに紐づく名称
	 * @see #setName(String)
	 */
	@Constraint(maximum = 128L, minimum = 1L)
	public String getName() {
		// Name, result, plan name and package name share the 128 limit, while all IDs here use 64.
		return name;
	}

	/**
	 * パッケージID。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>64バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return packageId パッケージID
	 * @see #setPackageId(String)
	 */
	@Constraint(maximum = 64L, minimum = 1L)
	public String getPackageId() {
		return packageId;
	}

	/**
	 * パッケージ名。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return パッケージ名。
	 * @see #setPackageName(String)
	 */
	@Constraint(maximum = 128L, minimum = 1L)
	public String getPackageName() {
		return packageName;
	}

	/**
	 * プランID。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>64バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return プランID
	 * @see #setPlanId(String)
	 */
	@Constraint(maximum = 64L, minimum = 1L)
	public String getPlanId() {
		// planId and packageId use the same 64 limit as id.
		return planId;
	}

	/**
	 * プラン名。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return プラン名
	 * @see #setPlanName(String)
	 */
	@Constraint(maximum = 128L, minimum = 1L)
	public String getPlanName() {
		return planName;
	}

	/**
	 * 結果。
	 * <dl>
	 *   <dt>max</dt>
	 *   <dd>128バイト</dd>
	 *   <dt>min</dt>
	 *   <dd>1バイト</dd>
	 * </dl>
	 * @return 結果
	 * @see #setResult(String)
	 */
	@Constraint(maximum = 128L, minimum = 1L)
	public String getResult() {
		// Result is capped at 128 here, while ResultInfo.getResult allows 256.
		return result;
	}
}
