/*
 * Operations on an enclave wrapper: setup, application registration, API key, typed API lookup by
 * interface class, raw server calls and web client access.
 */
package com.draratro.csx.enclave.client;

import com.draratro.csx.enclave.client.webclient.IWebClient;

import org.json.JSONObject;

public interface EnclaveApi {
	public boolean isInit();
	public int init(JSONObject config, Object param);
	public int registerApplication();
	public int setApiKey(String applicationIdNg);
	public <T extends Api> T getApi(Class<T> apiType);
	public int execServerApi(String url, String method, JSONObject body, JSONObject[] res);
	public IWebClient getWebClient();
}
