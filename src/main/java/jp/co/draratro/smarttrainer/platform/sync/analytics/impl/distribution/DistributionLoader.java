/*
 * Drives content downloads through the enclave's distribution loader and reports their outcomes to
 * the listeners registered in the inherited ListenerRegistry. startDownloadBatch builds a version
 * entry for the download type. The matching load method binds a new DownloadProgressListener to
 * that entry and starts an asynchronous load keyed by it. That listener later uses the shared
 * loader field to check file paths, release the object and dispatch progress, success or failure.
 * cancelDownload dispatches its own success or failure at once, while getFilePaths, loadContent
 * and releaseContent only call the loader and return.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl.distribution;

import com.draratro.csx.enclave.client.distributionloader.IDistributionLoaderNg;
import com.draratro.csx.enclave.client.distributionloader.ILoadProgressListenerNg;
import com.draratro.csx.enclave.client.EnclaveApi;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.ContentClient;
import jp.co.draratro.smarttrainer.platform.analytics.DownloadType;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.analytics.RequestType;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.ListenerRegistry;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SimpleApiRequest;
import jp.co.draratro.smarttrainer.platform.sync.version.CompatibleVersionEntry;
import jp.co.draratro.smarttrainer.platform.sync.version.PremiumVoiceContentEntry;
import jp.co.draratro.smarttrainer.platform.sync.version.WorkoutPlanPackageEntry;

public class DistributionLoader  extends ListenerRegistry<ApiRequest> implements ContentClient {

	/**
	 * Obtained once in the constructor; DownloadProgressListener reads this field directly because
	 * it sits in the same package.
	 */
	IDistributionLoaderNg loader = null;

	public DistributionLoader(EnclaveApi enclave) {
		super();
		this.loader = enclave.getApi(IDistributionLoaderNg.class);
	}

	/**
	 * This is the common last step of the three start methods. It rejects a null listener or a
	 * null or empty key, then starts loadAsync with an empty part string and maps the returned
	 * code through SyncError.fromCode.
	 */
	private SyncError startLoad(String contentKey,
			ILoadProgressListenerNg listener)
	{
	    if (listener == null || contentKey == null || contentKey.isEmpty()) {
	        return SyncError.ERR_INVALID_PARAMS;
	    }

	    int ret = loader.loadAsync(contentKey, "", listener);
	    if (SyncError.OK != SyncError.fromCode(ret)) {
	        return SyncError.fromCode(ret);
	    }
	    return SyncError.OK;
	}

	private SyncError startPlanLoad(String strPlanKey,
			ILoadProgressListenerNg listener, boolean[] updated)
	{
	    if (listener == null || strPlanKey == null || strPlanKey.isEmpty()
	    		|| updated == null || updated.length == 0) {
	        return SyncError.ERR_INVALID_PARAMS;
	    }
	    // Cleared before the load starts; the load methods turn a value still false into
	    // ERR_UPDATE_NOT_NEEDED.
	    updated[0] = false;

	    SyncError result = startLoad(strPlanKey, listener);
	    if (result != SyncError.OK) {
	        return result;
	    }
	    return SyncError.OK;
	}

	/**
	 * Each load method follows the same steps. It creates a fresh listener bound to this loader,
	 * gives it the entry as its job so its request carries the entry's table type, and starts a
	 * load keyed by the entry. A version table is keyed by its version number.
	 */
	private SyncError loadVersionTable(CompatibleVersionEntry entry){
		boolean updated[] = new boolean[1];
		DownloadProgressListener listener = new DownloadProgressListener(this);
		listener.setJob(entry);

		SyncError result = startCompatVersionLoad(entry.getVersionNumber(), listener, updated);
		if (result != SyncError.OK) {
	        return result;
	    }

	    if ( updated[0] == false ) {
	        return SyncError.ERR_UPDATE_NOT_NEEDED;
	    }
		return SyncError.OK;
	}

	private SyncError loadPremiumVoice(PremiumVoiceContentEntry entry) {
		boolean updated[] = new boolean[1];
        DownloadProgressListener listener = new DownloadProgressListener(this);
        listener.setJob(entry);

        // Premium voice content is keyed by the entry's content key.
        SyncError result = startContentLoad(entry.getContentKey(), listener, updated);
        if (result != SyncError.OK) {
            return result;
        }

        if ( updated[0] == false ) {
            return SyncError.ERR_UPDATE_NOT_NEEDED;
        }
        return SyncError.OK;
	}

	private SyncError loadWorkoutPlan(WorkoutPlanPackageEntry entry) {
	    boolean updated[] = new boolean[1];
        DownloadProgressListener listener = new DownloadProgressListener(this);
        listener.setJob(entry);

        // A workout plan is keyed by the entry's plan key.
        SyncError result = startPlanLoad(entry.getPlanKey(), listener, updated);
        if (result != SyncError.OK) {
            return result;
        }

        if ( updated[0] == false ) {
            return SyncError.ERR_UPDATE_NOT_NEEDED;
        }
        return SyncError.OK;
	}

	private SyncError startContentLoad(String strContentKey, ILoadProgressListenerNg listener,
            boolean[] updated) {
        // These are the same checks as in startPlanLoad and startCompatVersionLoad; the three
        // differ only in what the key is called.
        if (listener == null || strContentKey == null || strContentKey.isEmpty() || updated == null
                || updated.length == 0) {
            return SyncError.ERR_INVALID_PARAMS;
        }
        updated[0] = false;

        SyncError result = startLoad(strContentKey, listener);
        if (result != SyncError.OK) {
            return result;
        }
        return SyncError.OK;
	}

	private SyncError startCompatVersionLoad(String strCompatVersionKey,
			ILoadProgressListenerNg listener, boolean[] updated)
	{
	    if (listener == null || strCompatVersionKey == null || strCompatVersionKey.isEmpty()
	    		|| updated == null || updated.length == 0) {
	        return SyncError.ERR_INVALID_PARAMS;
	    }
	    updated[0] = false;

	    SyncError result = startLoad(strCompatVersionKey, listener);
	    if (result != SyncError.OK) {
	        return result;
	    }
	    return SyncError.OK;
	}

	/**
	 * 実際にダウンロードされたファイルのパスを確認する
	 * パスが取得できない場合はnullを返す
	 * @param table not null
	 * @param ids not null
	 * @return filename list
	 */
	@Override
	public List<String> getFilePaths(String table, List<String> ids) {
		List<String> result = new ArrayList<String>();
		// Paths are looked up one per id, in list order, passing table as both the tag and the
		// part. The first non-OK code discards the paths gathered so far and returns null, and an
		// empty ids list yields an empty list.
		for( String content : ids ) {
			String lpath[] = new String[1];
			int nRet = loader.getFilePath(table, table, content, lpath);
			if( SyncError.fromCode(nRet) != SyncError.OK ){
				return null;
			}
			result.add(lpath[0]);
		}
		return result;
	}

	/**
	 * コンテンツをロードする
	 * @param contentKey
	 * @return エラー
	 */
	@Override
	public SyncError loadContent(String contentKey) {
		// This uses the non-async load with an empty part and notifies no listener; the caller
		// gets only the mapped code.
		int nRet = loader.load(contentKey, "");
		return SyncError.fromCode(nRet);
	}

	@Override
	public void cancelDownload(DownloadType type, String id, String label, String buildNumber, String variant) {
		SyncError result = SyncError.OK;
		// The CANCEL request object only carries the request type and the status to the listeners.
		// The loader itself is addressed by the key alone.
		SimpleApiRequest request = new SimpleApiRequest(HttpMethod.CANCEL);
		//テーブル種別ごとに適切なキーを生成する
		String key = null;
		// Each type fills its entry as startDownloadBatch does, apart from the versions list, and
		// takes the key from the same getter its load method used.
		switch(type) {
		case WORKOUT_PLAN_PACKAGE:
			request.setRequestType(RequestType.WORKOUT_PLAN_PACKAGE);
			WorkoutPlanPackageEntry pack = new WorkoutPlanPackageEntry();
			pack.setPlanId(id);
			pack.setVariant(variant);
			pack.setLabel(label);
			// The plan key is built from id and variant; label and buildNumber are not used for this type.
			key = pack.getPlanKey();
			break;
		case PREMIUM_VOICE_CONTENT:
			request.setRequestType(RequestType.PREMIUM_VOICE_CONTENT);
			PremiumVoiceContentEntry voice = new PremiumVoiceContentEntry();
			voice.setVariant(variant);
			voice.setContentId(id);
			voice.setLabel(label);
			key = voice.getContentKey();
			break;
		case COMPATIBLE_VERSION_TABLE:
			request.setRequestType(RequestType.COMPATIBLE_VERSION_TABLE);
			CompatibleVersionEntry version = new CompatibleVersionEntry();
			version.setBuildNumber(buildNumber);
			version.setVersionNumber(id);
			version.setRegion(label);
			// Version tables are keyed by the version number alone (id).
			key = version.getVersionNumber();
			break;
		default:
			key = null;
		}
		// A null key, whether from an unknown type or from a getter returning null, is reported as
		// an ERR_INVALID_PARAMS failure without calling the loader.
		if (null == key) {
			request.setStatus(SyncError.ERR_INVALID_PARAMS);
			dispatchFailure(request, null);
			return;
		}
		// The load is cancelled by key with the same empty part that startLoad used.
		int ret = this.loader.cancelLoad(key, "");
		result = SyncError.fromCode(ret);
		request.setStatus(result);
		// OK and ERR_UPDATE_NOT_NEEDED are reported as a success; every other status as a failure.
		if(result != SyncError.OK && result != SyncError.ERR_UPDATE_NOT_NEEDED){
			dispatchFailure(request, null);
			return;
		} else {
			dispatchSuccess(request, null);
		}
	}

	@Override
	public void startDownloadBatch(DownloadType type, List<String> versions, String id, String label, String buildNumber, String variant) {
		SyncError result = SyncError.OK;
		SimpleApiRequest request = new SimpleApiRequest(HttpMethod.GET);
		//バージョンリストがnullまたは空の場合はエラー
		if (null == versions || versions.size() == 0) {
			// Because the method returns void, bad input is reported only through dispatchFailure.
			request.setStatus(SyncError.ERR_INVALID_PARAMS);
			dispatchFailure(request, null);
			return;
		}

		// An unknown type matches no case, which leaves result OK and no request type set, so
		// nothing is dispatched.
		switch(type) {
		case WORKOUT_PLAN_PACKAGE:
			request.setRequestType(RequestType.WORKOUT_PLAN_PACKAGE);
			WorkoutPlanPackageEntry pack = new WorkoutPlanPackageEntry();
			pack.setPlanId(id);
			pack.setVariant(variant);
			pack.setLabel(label);
			pack.setVersions(versions);
			result = loadWorkoutPlan(pack);
			break;
		case PREMIUM_VOICE_CONTENT:
			request.setRequestType(RequestType.PREMIUM_VOICE_CONTENT);
			PremiumVoiceContentEntry voice = new PremiumVoiceContentEntry();
			voice.setVariant(variant);
			voice.setContentId(id);
			voice.setLabel(label);
			voice.setVersions(versions);
			result = loadPremiumVoice(voice);
			break;
		case COMPATIBLE_VERSION_TABLE:
			request.setRequestType(RequestType.COMPATIBLE_VERSION_TABLE);
			CompatibleVersionEntry version = new CompatibleVersionEntry();
			version.setBuildNumber(buildNumber);
			version.setVersionNumber(id);
			version.setRegion(label);
			version.setVersions(versions);
			result = loadVersionTable(version);
			break;
		default:
			//DO NOTHING
		}
		request.setStatus(result);
		// On OK or ERR_UPDATE_NOT_NEEDED nothing is dispatched here. Progress and success come
		// later from the DownloadProgressListener, through that listener's own request object
		// rather than this one.
		if(result != SyncError.OK && result != SyncError.ERR_UPDATE_NOT_NEEDED ){
			dispatchFailure(request, null);
			return;
		}
	}

	@Override
	public void releaseContent(String contentKey) {
		// Releases the loader object for this content key with an empty part.
		loader.releaseObject(contentKey, "");
	}

}
