/*
 * Sets up the sync platform's Enclave client and hands it to the factory methods. initialize reads
 * the app's version name, builds a JSON config, initializes the system-wide Enclave layer only
 * while its status is UNINITIALIZED, then calls connectEnclave. connectEnclave creates and
 * initializes a client, registers the application, and passes the resulting web client to
 * DeleteRequestManager. The client is kept in a field that the logger, content-loader and account
 * factories wrap, so they should run after initialize returns OK. Failures travel as SyncError
 * values mapped from integer status codes.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.draratro.csx.enclave.EnclaveStatus;
import com.draratro.csx.enclave.EnclaveSystem;
import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.EnclaveClient;
import com.draratro.csx.enclave.client.webclient.IWebClient;
import com.draratro.csx.protocol.DeleteRequestManager;
import com.draratro.csx.config.ConfigHolder;

import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.account.AccountService;
import jp.co.draratro.smarttrainer.platform.sync.controller.SyncController;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.distribution.DistributionLoader;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.enclave.EnclaveLogger;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONObject;

/**
 * Manage Enclave initialization and distribution process.
 * Enclave must be initialize with Country Code and app version at first time before we can use it.
 */
public final class EnclaveSessionManager implements SyncFactory {

    /**
     * Null until the first connectEnclave, and replaced whenever a later call finds it not
     * initialized.
     */
    private EnclaveApi enclaveClient;
    private ContentClient provider;

    /**initailize client and register this app for consumer*/
    private SyncError connectEnclave(JSONObject config) {
        SyncError result;

        // An existing client that already reports init is reused as is; otherwise a new one
        // replaces it.
        boolean shouldInit = enclaveClient == null || !enclaveClient.isInit();
        if (!shouldInit) {
            return SyncError.OK;
        }

        enclaveClient = EnclaveClient.create("6");
        if (enclaveClient == null) {
            return SyncError.ERR_UNEXPECTED;
        }

        // A freshly created client may already report init, so init runs only when needed, and a
        // non-OK status stops before registration.
        if (!enclaveClient.isInit()) {
            int status = enclaveClient.init(config, this);
            enclaveClient.setApiKey("YOUR_API_KEY");
            result = SyncError.fromCode(status);
            if (result != SyncError.OK) {
                return SyncError.fromCode(status);
            }
        }

        // The registration code decides the result, and even after successful registration a
        // missing web client turns the result into ERR_UNEXPECTED.
        int code = enclaveClient.registerApplication();
        result = SyncError.OK;
        if (SyncError.fromCode(code) != SyncError.OK) {
            result = SyncError.fromCode(code);

        } else {
            IWebClient webClient = enclaveClient.getWebClient();
            if (webClient == null) {
                result = SyncError.ERR_UNEXPECTED;
            } else {
                // Share the registered web client with the web API layer
                DeleteRequestManager.getInstance().setWebClient(webClient);
            }
        }
        return result;
    }

    /**Config for Enclave*/
    private JSONObject buildConfig(String country, String appVersion,
                                                                String basePath, String cachePath, String proxyHost, String proxyPort) {
        JSONObject config = new JSONObject();

        try {
            // For example, country "CN" and version "1.2.0" give "CN-A-1.2.0", while a null
            // versionName is concatenated as "CN-A-null".
            String countryCode = country + "-A-" + appVersion;
            Logger2.verbose(EnclaveSessionManager.class.getSimpleName(), countryCode);

            config.put("CSX_NG_SERVER_URL", ServerUrls.getBaseUrl());
            config.put("COUNTRY_CODE", countryCode);
            config.put("STORAGE_PATH", basePath);
            config.put("DISTRIBUTION_URL", ServerUrls.getAlgebraUrl());
            config.put("DISTRIBUTION_CACHE_DIR", cachePath);
            config.put("AUTO_REGISTER", "false");
            config.put("HTTP_TIMEOUT", 600000);
            config.put("LOADER_TIMEOUT", 600000);
            config.put("SSL_CRL_CHECK", "check_all");

            // Proxy settings are added only when both host and port are given, so one without the
            // other is dropped.
            if (proxyHost != null && proxyPort != null) {
                config.put("PROXY_HOST", proxyHost);
                config.put("PROXY_PORT", proxyPort);
            }

            // Each build also writes the base URL into the shared ConfigHolder defaults, outside
            // the returned config.
            ConfigHolder.DEFAULTS.put("baseUrl", ServerUrls.getBaseUrl());
        } catch (Exception e) {
            Logger2.logException(e);
            // A null config tells initialize to return ERR_UNEXPECTED.
            config = null;
        }

        return config;
    }

    @Override
    public TrainingLogger getClient(Context context) {
        // A new logger is built on each call around the current client, which is null if
        // initialize has not connected yet.
        return new EnclaveLogger(context, enclaveClient);
    }

    @Override
    public ContentClient getContentClient() {
        // The loader is built once with whatever client exists at the first call, so call this
        // only after initialize has connected; later reconnects do not reach it.
        if (provider == null) {
            provider = new DistributionLoader(enclaveClient);
        }
        return provider;
    }

    @Override
    public SyncError initialize(Context context, String filePath, String cachePath, String proxyHost, String proxyPort) {
        // Stays empty when the package lookup fails, giving a country code such as "CN-A-".
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject config = buildConfig(
            "CN",
            appVersion,
            filePath,
            cachePath,
            proxyHost, proxyPort);
        if (config == null){
            return SyncError.ERR_UNEXPECTED;
        } else if (!EnclaveSystem.getStatus().equals(EnclaveStatus.UNINITIALIZED)) {
            return connectEnclave(config);
        } else {
            int status = EnclaveSystem.initialize(config, context);
            SyncError result = SyncError.fromCode(status);
            // On a failed system initialization the mapped code is returned and no client
            // connection is attempted.
            return result != SyncError.OK ? SyncError.fromCode(status) : connectEnclave(config);
        }
    }

    @Override
    public UserClient getUserClient() {
        // A new account service is made on each call around the current client.
        return new AccountService(enclaveClient);
    }

    @Override
    public ServiceSession getServiceSession() {
        // Unlike the other factories, the returned session does not receive the Enclave client.
        return new SyncController();
    }


}
