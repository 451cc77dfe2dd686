package com.draratro.csx;

import com.draratro.csx.config.ConfigHolder;
import com.draratro.csx.enclave.EnclaveSystem;
import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.EnclaveClient;
import com.draratro.csx.protocol.DeleteRequestManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import standin.ServiceStandIn;

/**
 * Starts the service stand-in on a free port and connects the enclave to it the way the app's
 * EnclaveSessionManager does: system, client, registration, shared web client and base URL.
 */
public final class EnclaveConnection {
    public final ServiceStandIn server;
    public final EnclaveApi client;

    public EnclaveConnection() throws Exception {
        server = ServiceStandIn.start(0);
        System.setProperty("btrainer.server", server.getRoot());
        JSONObject config = new JSONObject()
                .put("CSX_NG_SERVER_URL", ServerUrls.getBaseUrl())
                .put("DISTRIBUTION_URL", ServerUrls.getAlgebraUrl())
                .put("AUTO_REGISTER", "false");
        EnclaveSystem.initialize(config, RuntimeEnvironment.getApplication());
        client = EnclaveClient.create("6");
        client.init(config, null);
        client.registerApplication();
        DeleteRequestManager.getInstance().setWebClient(client.getWebClient());
        ConfigHolder.DEFAULTS.put("baseUrl", ServerUrls.getBaseUrl());
    }
}
