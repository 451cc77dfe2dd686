/*
 * Validates an action log container and fills in its IDs, time, locale, device, network, user and
 * service fields. It then encodes the log to JSON and passes it to the action log API taken from
 * the EnclaveApi given to setWrapper. sendLog runs these steps in order and stops at the first
 * nonzero result. Validation and size failures give 201392389, a missing API gives 201392391, and
 * missing service data or an encode failure gives 201392393. Subclasses supply the network type,
 * service ID, service version and application ID.
 */
package com.draratro.csx.enclave.client.logsupport;

import android.os.Build;

import com.draratro.csx.app.analytics.info.ContentsInfo;
import com.draratro.csx.app.container.ActionContainer;
import com.draratro.csx.enclave.client.Api;
import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.account.information.IAccountInformationNg;
import com.draratro.csx.enclave.client.actionlog.IActionLogNg;
import com.draratro.csx.enclave.client.consolelog.ConsoleLog;
import com.draratro.csx.info.ConnectionType;
import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.EventType;
import com.draratro.csx.info.IdType;
import com.draratro.csx.info.LocationType;
import com.draratro.csx.info.Valued;
import com.draratro.csx.validation.ValidationException;
import com.draratro.csx.validation.Validator;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActionLogger {
	private final static String TAG = BaseActionLogger.class.getSimpleName();

	// Maximum size of action log. (Unit: byte)
	protected final static Integer MAX_LOG_SIZE = 40 * 1024;

	/**
	 * Read only by setUserInfo. When false, the user is recorded as anonymous with no ID.
	 */
	private boolean uploadEnabled;
	/**
	 * Null until setWrapper is called. Every API call in this class goes through it.
	 */
	private EnclaveApi wrapper;

	public BaseActionLogger() {
		wrapper = null;
		uploadEnabled = true;
	}

	/**
	 * Runs before anything is written to the log. A null log or invalid service info returns
	 * 201392389. Otherwise the result of validateAction and then validateContents is returned, and
	 * do-while(false) only lets break leave early.
	 */
	private int validateLog(ActionContainer<?, ?, ?> log) {
		int ret = 201392389;

		do {
			if (log == null) {
				ConsoleLog.error(TAG, "parameter error (log is null)");
				break;
			}
			Object serviceInfo = log.getServiceInfo();
			if (serviceInfo != null) {
				try {
					Validator.validate(serviceInfo);
				} catch (ValidationException e) {
					ConsoleLog.error(TAG, "validation error (service info)");
					ConsoleLog.debug(TAG, e.getMessage());
					break;
				}
			}
			ret = validateAction(log);
			if (ret != 0) {
				break;
			}
			ret = validateContents(log);
		} while (false);

		return ret;
	}

	/**
	 * Without the action log API this returns 201392391. ENABLE_UPLOAD and DISABLE_UPLOAD map to
	 * the matching calls, and any other action calls upload().
	 */
	private int applyUploadSetting(UploadAction action) {
		IActionLogNg  actionLog = getApi(IActionLogNg.class);
		int ret = 201392391;

		do {
			if (actionLog == null) {
				ConsoleLog.error(TAG, "getApi error (IActionLogNg)");
				break;
			}
			switch (action) {
			case ENABLE_UPLOAD:
				ret = actionLog.enableUpload();
				break;
			case DISABLE_UPLOAD:
				ret = actionLog.disableUpload();
				break;
			default:
				ret = actionLog.upload();
				break;
			}
		} while (false);

		return ret;
	}

	private int addActionLog(String log) {
		IActionLogNg actionLog = getApi(IActionLogNg.class);
		int ret = 201392391;

		do {
			if (actionLog == null) {
				ConsoleLog.error(TAG, "getApi error (IActionLogNg)");
				break;
			}
			ret = actionLog.addActionLog(log);
			if (ret != 0) {
				ConsoleLog.error(TAG, "addActionLog error");
				break;
			}
		} while (false);

		return ret;
	}

	/**
	 * A linear scan of the enum constants, so clazz must be an enum type. Example: type ID 3 is
	 * known only if some EventType constant's getValue equals Integer 3.
	 */
	private boolean isKnownType(Class<? extends Valued> clazz, Integer value) {
		boolean known = false;
		for (Valued v : clazz.getEnumConstants()) {
			if (value.equals(v.getValue())) {
				known = true;
				break;
			}
		}
		return known;
	}

	/**
	 * Passes when there is neither a type nor an action, or when there is a known EventType value
	 * whose action, if present, passes Validator. An action without a type fails.
	 */
	private int validateAction(ActionContainer<?, ?, ?> log) {
		int ret = 201392389;

		do {
			Integer actionTypeId = log.getActionTypeId();
			Object action = log.getAction();

			if (actionTypeId == null) {
				if (action != null) {
					ConsoleLog.error(TAG, "validation error (action type ID is null)");
					break;
				}
			} else {
				if (!(isKnownType(EventType.class, actionTypeId))) {
					ConsoleLog.error(TAG, "validation error (action type ID)");
					break;
				}
				if (action != null) {
					try {
						Validator.validate(action);
					} catch (ValidationException e) {
						ConsoleLog.error(TAG, "validation error (action)");
						ConsoleLog.debug(TAG, e.getMessage());
						break;
					}
				}
			}
			ret = 0;
		} while (false);

		return ret;
	}

	/**
	 * A null list passes. Each element is cast to ContentInfo and validated, then its info object
	 * if present. The first failure returns 201392389.
	 */
	private int validateContents(ActionContainer<?, ?, ?> log) {
		int ret = 0;

		ContentsInfo<?> contentInfoList = log.getContents();
		if (contentInfoList != null) {
			for (int i = 0; i < contentInfoList.size(); i++) {
				ContentInfo contentInfo = (ContentInfo) contentInfoList.get(i);
				try {
					Validator.validate(contentInfo);
				} catch (ValidationException e) {
					ConsoleLog.error(TAG, "validation error (content type ID)");
					ConsoleLog.debug(TAG, e.getMessage());
					ret = 201392389;
					break;
				}
				Object info = contentInfo.getInfo();
				if (info != null) {
					try {
						Validator.validate(info);
					} catch (ValidationException e) {
						ConsoleLog.error(TAG, "validation error (content info)");
						ConsoleLog.debug(TAG, e.getMessage());
						ret = 201392389;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Overwrites the log id, time zone and timestamp on every call, so a resent log gets a new id.
	 * A null service id, application id or version returns 201392393, and fields set before that
	 * check stay on the log.
	 */
	private int populate(ActionContainer<?, ?, ?> log, JSONObject[] res) {
		int ret = 201392393;
		log.setLogId(UUID.randomUUID().toString());

		log.setTimeZone(getTimeZone());
		log.setTimeStamp(System.currentTimeMillis());

		do {
			try {
				// An empty country, or a MissingResourceException, records UNKNOWN and leaves the
				// location unset. Example: an en_US default locale records COUNTRY with USA.
				String country = Locale.getDefault().getISO3Country();
				if (JsonUtils.isEmpty(country)) {
					log.setLocationType(LocationType.UNKNOWN.getValue());
				} else {
					log.setLocationType(LocationType.COUNTRY.getValue());
					log.setLocation(country);
				}
			} catch (MissingResourceException e) {
				ConsoleLog.error(TAG, "get country code error");
				log.setLocationType(LocationType.UNKNOWN.getValue());
			}
			setConnectionType(log);
			setUserInfo(log, res);
			log.setManufacturer(getManufacturer());
			log.setHardType(getHardType());
			log.setHardModel(getModel());
			log.setOs(getOsName());
			log.setOsVersion(getOsVersion());
			log.setSoftware(getSoftware());
			log.setSoftwareVersion(getSoftwareVersion());
			try {
				log.setLanguageCode(Locale.getDefault().getISO3Language());
			} catch (MissingResourceException e) {
				ConsoleLog.error(TAG, "get language code error");
				log.setLanguageCode("zxx");
			}
			// The service ID, application ID and version are checked in that order. The first null
			// stops with 201392393 and leaves the later fields unset.
			String serviceId = getServiceId();
			if (serviceId == null) {
				ConsoleLog.error(TAG, "service ID is null");
				break;
			}
			log.setServiceId(serviceId);
			String applicationId = getApplicationId();
			if (applicationId == null) {
				ConsoleLog.error(TAG, "application ID is null");
				break;
			}
			log.setApplicationId(applicationId);
			String serviceVersion = getServiceVersion();
			if (serviceVersion == null) {
				ConsoleLog.error(TAG, "version of service is null");
				break;
			}
			log.setVersionOfService(serviceVersion);
			ret = 0;
		} while (false);

		return ret;
	}

	private void setConnectionType(ActionContainer<?, ?, ?> log) {
		ConnectionType connectionType = getConnectionType();
		if (connectionType == null) {
			log.setNetworkType(ConnectionType.UNKNOWN.getValue());
		} else {
			log.setNetworkType(connectionType.getValue());
		}
	}

	/**
	 * Validation comes before populate, so a rejected log is not changed. Example: MAX_LOG_SIZE is
	 * 40 * 1024 = 40960, and JSON over that limit returns 201392389 before reaching the action log
	 * API.
	 */
	protected int sendLog(ActionContainer<?, ?, ?> log, JSONObject[] res) {
		int ret = 201392393;
		do {
			ret = validateLog(log);
			if (ret != 0) {
				break;
			}
			ret = populate(log, res);
			if (ret != 0) {
				break;
			}
			String json = JsonEncoder.encode(log);
			// This is also null when every getter on the log returns null.
			if (json == null) {
				ConsoleLog.error(TAG, "encode error");
				ret = 201392393;
				break;
			}
			if (!JsonUtils.isWithinSizeLimit(json, MAX_LOG_SIZE)) {
				ret = 201392389;
				break;
			}
			ret = addActionLog(json);
		} while(false);
		return ret;
	}

	/**
	 * Fetches account information into res[0], with error details in a separate slot. Any failure,
	 * including a success that leaves res[0] null, returns 201392391, and the original code goes
	 * only to the debug log.
	 */
	protected int validateAccountInfo(JSONObject[] res) {
		IAccountInformationNg ai = getApi(IAccountInformationNg.class);
		int ret = 201392391;

		do {
			if (ai == null) {
				ConsoleLog.error(TAG, "getApi error (IAccountInformation)");
				break;
			}

			JSONObject[] errRes = new JSONObject[1];
			ret = ai.fetchAccountInfo(res, errRes);

			if (ret != 0) {
				String msg;
				if (errRes[0] == null) {
					msg = "getApplicationProperty error";
				} else {
					msg = "getApplicationProperty error:" + errRes[0].toString();
				}
				ConsoleLog.error(TAG, msg);
				// Error code is included in debug log
				ConsoleLog.debug(TAG, "EnclaveError code:" + ret);
				ret = 201392391;
				break;
			}

			if (res[0] == null) {
				ConsoleLog.error(TAG, "Application property error");
				ret = 201392391;
				break;
			}
			ret = 0;
		} while(false);

		return ret;
	}

	synchronized public int setWrapper(EnclaveApi wrapper) {
		this.wrapper = wrapper;
		return 0;
	}

	/**
	 * Null when no wrapper is set, and the callers above turn that into 201392391.
	 */
	synchronized public <T extends Api> T getApi(Class<T> apiType) {
		if (this.wrapper == null) {
			ConsoleLog.error(TAG, "getApi error (wrapper is null)");
			return null;
		}
		return wrapper.getApi(apiType);
	}

	/**
	 * The time zone is the offset string from JsonUtils.
	 */
	public String getTimeZone() {
		return JsonUtils.getTimeZoneOffset();
	}

	/**
	 * This function get the connection type of the client.
	 *
	 * @return connection type
	 */
	abstract protected ConnectionType getConnectionType();

	/**
	 * The ID is the ngid string in res[0]. If uploads are disabled or the key is missing, the log
	 * is marked ANONYMOUS with a null uid. Example: {"ngid":"abc"} gives CSXGUID and abc.
	 */
	protected void setUserInfo(ActionContainer<?, ?, ?> log, JSONObject[] res) {
		String userKind;
		String userId = null;
		do {
			if (!uploadEnabled) {
				userKind = IdType.ANONYMOUS.getValue();
				break;
			}
			try {
				userId = res[0].getString("ngid");
				userKind = IdType.CSXGUID.getValue();
			} catch (JSONException e) {
				userKind = IdType.ANONYMOUS.getValue();
				break;
			}
		} while (false);
		log.setUidType(userKind);
		log.setUid(userId);
	}

    /**
     * This function get the manufacturer of the device.
     *
     * @return manufacturer name
     */
    protected String getManufacturer() {
    	return Build.MANUFACTURER.trim();
    }

    /**
     * Null by default. Subclasses override this to fill the hard type field.
     */
    protected String getHardType() {
    	return null;
    }

    /**
     * This function get the model name of the device.
     *
     * @return model name
     */
    protected String getModel() {
    	return Build.MODEL.trim();
    }

    /**
     * This function get the OS name
     *
     * @return OS name
     */
    protected String getOsName() {
    	return "Android";
    }

    /**
     * This function get the OS version
     *
     * @return OS version
     */
    protected String getOsVersion() {
    	return Build.VERSION.RELEASE.trim();
    }

    /**
     * JsonEncoder skips getters that return null, so fields left null here are omitted from the
     * JSON.
     */
    protected String getSoftware() {
    	return null;
    }

    protected String getSoftwareVersion() {
    	return null;
    }

	/**
	 * Must not return null, or populate fails with 201392393.
	 */
	protected abstract String getServiceId();

	/**
	 * Return service version.
	 * This function need override to return the own behavior
	 *
	 * @return service version
	 */
	abstract protected String getServiceVersion();

	/**
	 * Return application ID.
	 * This function need override to return the own behavior
	 *
	 * @return application ID
	 */
	abstract protected String getApplicationId();

	/**
	 * Returns the action log API's code, or 201392391 when no API is available.
	 */
	public int enableUpload() {
		return applyUploadSetting(UploadAction.ENABLE_UPLOAD);
	}

	public int disableUpload() {
		return applyUploadSetting(UploadAction.DISABLE_UPLOAD);
	}
}
