/*
 * Receives the distribution loader's callbacks for one started load and turns them into dispatches
 * on the owning DistributionLoader. setJob must run before any callback, since it creates the
 * request object that every dispatch carries. onProgress forwards sizes and remembers the total.
 * onFinished confirms that each of the job's versions has a file path, releases the loaded object
 * and reports the paths as success.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl.distribution;

import com.draratro.csx.enclave.client.distributionloader.ILoadProgressListenerNg;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.analytics.HttpMethod;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SimpleApiRequest;
import jp.co.draratro.smarttrainer.platform.sync.version.VersionEntryBase;

final class DownloadProgressListener implements ILoadProgressListenerNg {

	final DistributionLoader owner;
	private VersionEntryBase job;
	private SimpleApiRequest result;
	/**
	 * Holds the total from the latest onProgress and is reused as both values of the final
	 * progress report. It starts at 1, so a load that had no progress callbacks finishes at 1 of
	 * 1.
	 */
	private long lastProgress;

	DownloadProgressListener(DistributionLoader owner) {
		this.owner = owner;
		this.lastProgress = 1;
	}

	public void setJob(VersionEntryBase job) {
		this.job = job;
		this.result = new SimpleApiRequest(HttpMethod.GET);
		this.result.setRequestType(this.job.getTableType());
	}

	@Override
	public void onFinished(String tag, String part, int status) {
		List<String> versions = new ArrayList<String>();

		// Status 0 means success. Every listed version must resolve to a path; the first failure
		// reports its code, releases the object and returns.
		if (0 == status) {
			//すべてのエントリの存在をあらためて確認する
			for ( String id : this.job.getVersions() ) {
				String[] path = new String[1];
				// Each version id is looked up under the callback's tag and part, and the paths
				// are collected in the job's version order.
				int nRet = this.owner.loader.getFilePath(tag, part, id, path);
				if (0 != nRet) {
					// The object is released before the failure is dispatched, so a failed check
					// still releases it.
					this.owner.loader.releaseObject(tag, part);
					this.result.setStatus(SyncError.fromCode(nRet));
					this.owner.dispatchFailure(this.result, null);
					return;
				}
				versions.add(path[0]);
			}

			//ローダーAPIに対して終了を伝える
			int nRet = this.owner.loader.releaseObject(tag, part);
			if (0 != nRet) {
				this.result.setStatus(SyncError.fromCode(nRet));
				this.owner.dispatchFailure(this.result, null);
				return;
			}
			//進捗通知を呼び出す
			this.owner.dispatchProgress(this.result, 1, 1, lastProgress, lastProgress);

			//取得したファイルパスの一覧を通知する
			this.owner.dispatchSuccess(this.result, versions);
		} else {
			this.result.setStatus(SyncError.fromCode(status));
			this.owner.dispatchFailure(this.result, null);
		}

		return ;
	}

	@Override
	public void onProgress(String tag, String part, long downloaded, long all) {
		//全体サイズは完了時の進捗通知にも使う。0の場合は通知しない
		lastProgress     = all;
		if (0 == lastProgress) {
			return;
		}
		// With downloaded 500 and all 2000, listeners receive 500 of 2000, and a later successful
		// onFinished reports 2000 of 2000.
		this.owner.dispatchProgress(this.result, 1, 1, downloaded, all);
	}

	@Override
	public void onRetry(String tag, String part, int nRetry) {
		//ひとまず処理しない
	}
}
