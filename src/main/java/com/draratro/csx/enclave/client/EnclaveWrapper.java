/*
 * Java side of a native enclave wrapper: it holds a handle and forwards each call, with itself, to
 * the JNI functions. A class-wide registry binds seven API interfaces to implementation classes
 * and ApiIds. getApi uses that registry to fetch a native handle by numeric ID and builds the
 * implementation by reflection. Handles given out are wrapped as not owned.
 */
package com.draratro.csx.enclave.client;

import com.draratro.csx.enclave.client.account.information.AccountInformationNg;
import com.draratro.csx.enclave.client.account.information.IAccountInformationNg;
import com.draratro.csx.enclave.client.actionlog.ActionLogNg;
import com.draratro.csx.enclave.client.actionlog.IActionLogNg;
import com.draratro.csx.enclave.client.consolelog.ConsoleLog;
import com.draratro.csx.enclave.client.device.information.DeviceInformationNg;
import com.draratro.csx.enclave.client.device.information.IDeviceInformationNg;
import com.draratro.csx.enclave.client.distributionloader.DistributionLoaderNg;
import com.draratro.csx.enclave.client.distributionloader.IDistributionLoaderNg;
import com.draratro.csx.enclave.client.notice.message.INoticeMessageNg;
import com.draratro.csx.enclave.client.notice.message.NoticeMessageNg;
import com.draratro.csx.enclave.client.service.information.IServiceInformationNg;
import com.draratro.csx.enclave.client.service.information.ServiceInformationNg;
import com.draratro.csx.enclave.client.user.authentication.IUserAuthenticationNg;
import com.draratro.csx.enclave.client.user.authentication.UserAuthenticationNg;
import com.draratro.csx.enclave.client.webclient.IWebClient;
import com.draratro.csx.enclave.client.webclient.WebClient;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EnclaveWrapper extends Object implements EnclaveApi {
	private final static String TAG = EnclaveWrapper.class.getSimpleName();
	private final static WrapperRegistry API_REGISTRY = new WrapperRegistry();

	static {
		try {
			registerApis();
		} catch (RegistrationException e) {
			ConsoleLog.error(TAG, e.getMessage());
			// A binding failure aborts class initialization, so the class cannot be used at all
			// rather than running with a partial registry.
			throw new RuntimeException(e);
		}
	}

	private long nativeHandle;
	/**
	 * When true, release deletes the native object. EnclaveClient.create passes false.
	 */
	protected boolean owned;

	public EnclaveWrapper(long nativeHandle, boolean owned) {
		this.owned = owned;
		this.nativeHandle = nativeHandle;
	}

	/**
	 * Each implementation needs a public (long, boolean) constructor, because getApi looks it up
	 * with getConstructor. For interfaces not bound here, getApi returns null.
	 */
	private static void registerApis() throws RegistrationException {
		API_REGISTRY.bindApi(ApiId.IID_ACTION_LOG, IActionLogNg.class, ActionLogNg.class);
		API_REGISTRY.bindApi(ApiId.IID_USER_AUTHENTICATION, IUserAuthenticationNg.class, UserAuthenticationNg.class);
		API_REGISTRY.bindApi(ApiId.IID_DISTRIBUTION_LOADER, IDistributionLoaderNg.class, DistributionLoaderNg.class);
		API_REGISTRY.bindApi(ApiId.IID_ACCOUNT_INFORMATION, IAccountInformationNg.class, AccountInformationNg.class);
		API_REGISTRY.bindApi(ApiId.IID_DEVICE_INFORMATION, IDeviceInformationNg.class, DeviceInformationNg.class);
		API_REGISTRY.bindApi(ApiId.IID_SERVICE_INFORMATION, IServiceInformationNg.class, ServiceInformationNg.class);
		API_REGISTRY.bindApi(ApiId.IID_NOTICE_MESSAGE, INoticeMessageNg.class, NoticeMessageNg.class);
	}

	@Override
	public int setApiKey(String apiKey) {
		return IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_setApiKey(nativeHandle, this, apiKey);
	}

	@Override
	public int execServerApi(String url, String method, JSONObject body, JSONObject[] responses) {
		// A null body reaches native code as a null string, not as empty JSON.
		String bodyString = null;
		if (body != null) {
			bodyString = body.toString();
		}

		String[] res = new String[1];

		try {
			return IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_execServerApi(nativeHandle, this, url, method, bodyString, res);
		} finally {
			if (res[0] != null) {
				try {
					responses[0] = new JSONObject(res[0]);
				} catch (JSONException e) {
					// Text that is not a JSON object gives null instead of an exception.
					responses[0] = null;
				}
			}
		}
	}

	@Override
	public int init(JSONObject config, Object param) {
		String configString = (config != null) ? config.toString() : null;
		return IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_init(nativeHandle, this, configString, param);
	}

	@Override
	public <T extends Api> T getApi(Class<T> apiType) {
		// This is null for a type not bound in registerApis, and then no native call is made.
		final ApiId apiId = API_REGISTRY.getApiId(apiType);
		T result = null;

		if (apiId != null) {
			// Example: IActionLogNg maps to IID_ACTION_LOG, so 101 is sent.
			long handle = IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_getApi(nativeHandle, this, apiId.getValue());
			@SuppressWarnings("unchecked")
			Class<? extends T> impl = (Class<? extends T>)API_REGISTRY.getImplementation(apiType);
			if (impl != null) {
				try {
					result = impl.getConstructor(long.class, boolean.class).newInstance(handle, false);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}

	/**
	 * Idempotent: owned is cleared before the delete and the handle is zeroed, so later calls,
	 * including the one from finalize, do nothing.
	 */
	public synchronized void release() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				IEnclaveWrapperNgModuleJNI.delete_EnclaveWrapperNg(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public boolean isInit() {
		return IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_isInit(nativeHandle, this);
	}

	@Override
	public int registerApplication() {
		return IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_registerApplication(nativeHandle, this);
	}

	@Override
	public IWebClient getWebClient() {
		long handle = IEnclaveWrapperNgModuleJNI.EnclaveWrapperNg_getWebClient(nativeHandle, this);
		// Each call wraps the handle in a new, non-owning WebClient.
		return new WebClient(handle, false);
	}

	@Override
	protected void finalize() {
		release();
	}
}
