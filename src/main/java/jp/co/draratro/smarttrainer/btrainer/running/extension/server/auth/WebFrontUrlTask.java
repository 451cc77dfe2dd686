/*
 * Builds the web front page URL for the signed-in user. run requires a session and continues only
 * if fetchAccountList returns OK or ERR_DATA_NOT_FOUND. It then fetches rdomain and stores it in
 * preferenceStore, and fetches the base web front URL. buildUrl appends the SHA-256 hash of the
 * login id, the provider and the living country code as query parameters. The URL becomes the
 * result data for forwardResponse, and any failing step maps its error to a status and calls
 * finish.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ProfileStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.RunningRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.json.ProviderInfoCodec;
import jp.co.draratro.smarttrainer.btrainer.running.util.ServerAddressResolver;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

public class WebFrontUrlTask extends RequestTask {

	final HeightRecordDao sessionStore;
	final ResponseData result = new ResponseData();
	final ProfileStore preferenceStore;
	/**
	 * A ContentClient; fetchAccountList declares a local ServiceSession with the same name that
	 * shadows this field.
	 */
	final ContentClient authService;
	final SettingsStore regionStore;
	
	public WebFrontUrlTask(Context context, ResponseHandler responseHandler) {
		super(context, responseHandler);

		sessionStore = ManagerProvider.getHeightRecordDao(context);
		authService = SyncFactoryProvider.getFactory().getContentClient();
		preferenceStore = ManagerProvider.getProfileStore(context);
		regionStore = ManagerProvider.getSettingsStore(context);

		result.setRequestType(ServerRequestType.WEB_FRONT_URL);
	}

	/**
	 * Turns the bytes of ngid, in the platform default charset, into lowercase hex, two digits per
	 * byte. A SHA-256 digest is 32 bytes, so the result is always 64 characters. Byte 0x0a gives
	 * "0a" and byte -1 gives "ff".
	 */
	private String hashNgid(String ngid) throws NoSuchAlgorithmException {
		// NGID 16進数変換
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(ngid.getBytes());
		StringBuilder ngidHash = new StringBuilder();
		for (byte hash : md.digest()) {
        	ngidHash.append(String.format("%02x", hash));
        }
		return ngidHash.toString();
	}

	/**
	 * Returns null when there is no session, when the login id or provider is null or empty, or when
	 * baseUrl is null or empty. run reports each of these as UNEXPECTED.
	 */
	private String buildUrl(String baseUrl) {
		RunningSession session = sessionStore.getCurrentSession();
		if ((session == null)
		 || (session.getLoginId() == null 
			|| session.getLoginId().isEmpty())
		 || (session.getLoginId() == null 
			|| session.getLoginId().isEmpty())
		 || (session.getProvider() == null
			|| session.getProvider().isEmpty())) {
			return null;
		}
		if (baseUrl == null) {
			return null;
		}
		if (baseUrl.isEmpty()) {
			return null;
		}

		String url;
		try {			
			final String NGID_HASH = "ngid_hash";
			final String PROVIDER = "provider";
			final String COUNTRY = "country";

			String ngid = session.getLoginId();
			String ngidHash = hashNgid(ngid);
			String provider = session.getProvider();
			String country = regionStore.getLivingCountryCode();

			// Result shape: base?ngid_hash=<64 hex>&provider=<provider>&country=<country>.
			url = baseUrl + "?";
			url += NGID_HASH + "=" + ngidHash;
			url += "&";
			url += PROVIDER + "=" + provider;
			url += "&";
			url += COUNTRY + "=" + country;
			return url;
		} catch (Exception ex) {
		}

		return null;
	}

	/**
	 * Fetches accounts with three attempts, retrying only on network or service-unavailable
	 * errors. Returns CANCELED on interrupt and ERR_UNEXPECTED on other exceptions, and appends
	 * converted accounts to results.
	 */
	private SyncError fetchAccountList(List<RunningRecord> results) {		
		SyncError error = SyncError.ERR_UNEXPECTED;
		try {
			ServiceSession authService = SyncFactoryProvider.getFactory().getServiceSession();
			final int RETRY_COUNT = 3;
			final int RETRY_WAITS = 3000;
			int retry = RETRY_COUNT;
			List<PropertyRecord> propertyRecords = new ArrayList<PropertyRecord>();
			while (0 != retry) {
				// Cleared at the start of each attempt so partial records from a failed attempt
				// are dropped.
				propertyRecords.clear();
				retry--;

				error = authService.syncAccounts(propertyRecords, new WebFrontAccountFactory(this));
				if (!(error == SyncError.ERR_NETWORK 
					|| error == SyncError.ERR_SERVICE_UNAVAILABLE)) {
					break;
				}
				Thread.sleep(RETRY_WAITS);
			}
			if (error != SyncError.OK) {
				return error;
			}

			// 自前のフォーマットに変換
			for (PropertyRecord propertyRecord : propertyRecords) {
				ProviderInfoCodec accountRecord = (ProviderInfoCodec) propertyRecord;
				RunningRecord account = accountRecord.readFrom(accountRecord);
				results.add(account);
			}
		} catch (InterruptedException ex) {
			error = SyncError.CANCELED;
		} catch (Exception ex) {
			error = SyncError.ERR_UNEXPECTED;
		}		
		return error;
	}

	@Override
	public void run() {
		boolean signedIn = super.isSignedIn();
		if (!signedIn) {
			result.setStatus(SyncResult.SESSION_EXPIRE);
			finish(result);
			return;
		}
		
		List<RunningRecord> tokens = new ArrayList<RunningRecord>();
		SyncError accountStatus = fetchAccountList(tokens);
		// ERR_DATA_NOT_FOUND is accepted like OK, so a user with no linked accounts still gets a
		// URL.
		if (accountStatus == SyncError.ERR_DATA_NOT_FOUND	|| accountStatus == SyncError.OK) {

			// rdomain を取得
			String[] rdomainParam = {""};
			SyncError rdomainStatus = ServerAddressResolver.fetchRdomain(rdomainParam);
			if (rdomainStatus != SyncError.OK) {
				result.setStatus(SyncResult.fromResultCode(rdomainStatus));
				finish(result);
				return;				
			}
			String rdomain = rdomainParam[0];
			// Stored before the URL fetch, so it is kept even when a later step fails.
			preferenceStore.setDomainList(rdomain);
			
			String[] authUrlParam = {""};
			// The resolved value is the base passed to buildUrl; a null or empty base makes
			// buildUrl return null.
			SyncError authUrlStatus = ServerAddressResolver.fetchWebFrontUrl(authUrlParam);
			if (authUrlStatus != SyncError.OK) {
				result.setStatus(SyncResult.fromResultCode(authUrlStatus));
				finish(result);
				return;
			}
			
			// WebページのURLを生成
			String authUrl = buildUrl(authUrlParam[0]);
			if (null == authUrl || authUrl.isEmpty()) {						
				result.setStatus(SyncResult.UNEXPECTED);
				finish(result);
				return;
			}

			result.setData(authUrl);
			forwardResponse(result);
			return;
		}

		// Any other fetchAccountList error, including CANCELED from an interrupt, ends here with
		// its mapped status.
		result.setStatus(SyncResult.fromResultCode(accountStatus));
		finish(result);
	}
}
