package com.draratro.csx.app.log;

import com.draratro.csx.info.ConnectionType;
import com.draratro.csx.info.Constraint;
import com.draratro.csx.info.EventType;
import com.draratro.csx.info.IdType;
import com.draratro.csx.info.LocationType;
import com.draratro.csx.info.LogInfo;
import com.draratro.csx.info.Platform;

import java.util.List;

/**
 * アプリケーションログで利用する共通項目を表現します。
 */
public class LogEvent extends LogInfo {

	/** ログID。 */
	private String logId = null;

	/** タイムスタンプ。 1970年1月1日00:00:00協定世界時(UTC)からの経過時間(ミリ秒)。 */
	private Long timeStamp = null;

	/** timeZone。 */
	private String timeZone = null;

	/** 位置情報のフラグ。 */
	private String locationType = null;

	/** 位置情報。 */
	private String location = null;

	/** ネットワーク情報。 */
	private String networkType = null;

	/** ユーザIDタイプ。 */
	private String uidType = null;

	/** ユーザID。 */
	private String uid = null;

	/** サービスID。 */
	private String serviceId = null;

	/** アプリケーションID。 */
	private String applicationId = null;

	/** アプリケーションバージョン。 */
	private String versionOfService = null;

	/** 関連するアプリケーションID。現在は使用しません。 */
	private List<String> relatedApplicationIds = null;

	/** アクション種別ID。 */
	private Integer actionTypeId = null;

	/**
	 * タイムスタンプを設定します。
	 * @param timeStamp 1970年1月1日00:00:00協定世界時(UTC)からの経過時間(ミリ秒)
	 */
	public void setTimeStamp(Long timeStamp) {
		// Milliseconds since the epoch; a seconds value still passes the minimum of 0 but is off
		// by a factor of 1000.
		this.timeStamp = timeStamp;
	}

	/**
	 * ログIDを設定します。
	 * @param logId ログID
	 */
	public void setLogId(String logId) {
		this.logId = logId;
	}

	/**
	 * timeZoneを設定します。
	 * @param timeZone TimeZone
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * 位置情報のフラグを設定します。
	 * @param locationType 位置情報のフラグを設定
	 * @see com.draratro.csx.info.LocationType
	 */
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	/**
	 * 位置情報を設定します。
	 * @param location 位置情報
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * ネットワーク情報を設定します。
	 * @param networkType ネットワーク情報
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * ユーザIDタイプを設定します。
	 * @param uidType ユーザIDタイプ
	 */
	public void setUidType(String uidType) {
		this.uidType = uidType;
	}

	/**
	 * ユーザIDを設定します。
	 * @param uid ユーザID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * サービスIDを設定します。
	 * @param serviceId サービスID
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * アプリケーションIDを設定します。
	 * @param applicationId アプリケーションID
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * アプリケーションバージョンを設定します。
	 * @param versionOfService アプリケーションバージョン
	 */
	public void setVersionOfService(String versionOfService) {
		this.versionOfService = versionOfService;
	}

	/**
	 * タイムスタンプ。
	 * @return timeStamp 1970年1月1日00:00:00協定世界時(UTC)からの経過時間(ミリ秒)
	 */
	@Constraint(required = true, minimum = 0L)
	public Long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * ログID（UUIDV4形式）。
	 * @return logId ログID（UUIDV4形式）
	 */
	@Constraint(required = true,
			pattern = "^[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}$")
	public String getLogId() {
		// Lowercase UUID version 4 only, e.g. 123e4567-e89b-42d3-a456-426614174000, where the
		// third group starts with 4; uppercase hex fails.
		return logId;
	}

	/**
	 * タイムゾーン（ISO8601形式）。
	 * @return timeZone タイムゾーン（ISO8601形式）
	 */
	@Constraint(required = true,
			pattern = "^[\\+|\\-]?[0-9]{4}$")
	public String getTimeZone() {
		// Four digits with an optional sign, e.g. +0900 or -0530; the colon form +09:00 does not
		// match.
		return timeZone;
	}

	/**
	 * 位置情報のフラグ（緯度、経度 or なし）。
	 * @return locationType 位置情報のフラグ（緯度、経度 or なし）。
	 */
	@Constraint(required = true, valueType = LocationType.class)
	public String getLocationType() {
		return locationType;
	}

	/**
	 * 位置情報（緯度、経度） .
	 * @return location 位置情報（緯度、経度）
	 */
	public String getLocation() {
		// Location has no constraint, while locationType is required.
		return location;
	}

	/**
	 * ネットワーク情報。
	 * @return networkType ネットワーク情報
	 */
	@Constraint(required = true, valueType = ConnectionType.class)
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * ユーザIDタイプ。
	 * @return uidType ユーザIDタイプ
	 */
	@Constraint(required = true, valueType = IdType.class)
	public String getUidType() {
		return uidType;
	}

	/**
	 * ユーザID。
	 * @return uid ユーザID
	 */
	public String getUid() {
		// uid is not marked required even though uidType is.
		return uid;
	}

	/**
	 * サービスID。
	 * @return serviceId サービスID
	 */
	@Constraint(required = true, valueType = Platform.class)
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * アプリケーションID。
	 * @return アプリケーションID
	 */
	@Constraint(required = true)
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * アプリケーションバージョン（バージョン名）。
	 * @return serviceVersion アプリケーションバージョン（x.y.z）
	 */
	@Constraint(required = true,
			pattern = "^[0-9.]{1,8}$")
	public String getVersionOfService() {
		// Only digits and dots, at most 8 characters: 1.2.3 and 10.20.30 pass, 1.2.3-beta and
		// 100.200.300 fail.
		return versionOfService;
	}

	/**
	 * 関連するアプリケーションID。現在は使用しません。
	 * @return relatedApplicationId 関連するアプリケーションID
	 * @deprecated 現在は使用しません。
	 */
	@Deprecated
	public List<String> getRelatedApplicationId() {
		return relatedApplicationIds;
	}

	/**
	 * アクション種別ID。
	 * @return アクション種別ID
	 */
	@Constraint(valueType = EventType.class)
	public Integer getActionTypeId() {
		// No setter exists here; the action subclasses override this to return a fixed EventType
		// value.
		return actionTypeId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogVersion() {
		// Each class level returns its own version: 1.0 here, 1.1 in DeviceInfo, 1.2 in
		// LocalizedDeviceInfo.
		return "1.0"; // DON'T CHANGE this line
	}
}
