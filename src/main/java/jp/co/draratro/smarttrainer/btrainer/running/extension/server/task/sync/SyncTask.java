/*
 * Runs one sync pass: after checking sign-in and free storage it registers three repositories and
 * a progress callback with a service session, then polls the session status with retries. Progress
 * and results travel in the shared ResponseData state, which SyncCallback also updates. Success is
 * reported through forwardResponse, and any other outcome except cancellation through finish. Once
 * a session has been obtained, it is reset when run ends.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.sync;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.PackageStartDateSyncHandler;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.RunLogSyncTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncResult;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UserIconServerHandler;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UserIconSync;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.RequestTask;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseData;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.request.ResponseHandler;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.sync.SyncListener;

public class SyncTask extends RequestTask {
	/**
	 * Shared with SyncCallback, which advances position and adjusts count as the session reports
	 * events.
	 */
	final ResponseData state = new ResponseData();

	final PackageStartDateSyncHandler summaryUploader;
	final UserIconServerHandler recordUploader;
	final RunLogSyncTask logUploader;

	final boolean hasStorage;
	final boolean force;
	private final String userId;
	private final SyncListener callback = new SyncCallback(this);
	private ServiceSession session;


	public SyncTask(Context context, boolean force, ResponseHandler listen) {
		super(context, listen);
		state.setRequestType(ServerRequestType.SYNC);
		
		logUploader = new RunLogSyncTask(context);
		recordUploader = new UserIconSync(context);
		summaryUploader = new PackageStartDateSyncHandler(context);
		
		// The three repositories are enabled only for a forced sync.
		logUploader.setEnabled(force);
		recordUploader.setEnabled(force);
		summaryUploader.setEnabled(force);

		this.force = force;
		// Despite its name, userId holds the external files path, which performSync hands to
		// MeasurementLogWriter.openLogs.
		userId = AppStorage.getExternalFilesPath(context);
		// Free space is measured once at construction, not when run starts.
		hasStorage = StorageManager.hasEnoughSpace(context);
	}
	
	@Override
	public void run() {
		try {
			if (!isSignedIn()) {
				state.setStatus(SyncResult.SESSION_EXPIRE);
				finish(state);
				return;
			}
			if (!hasStorage) {
				state.setStatus(SyncResult.FULL_STORAGE);
				finish(state);
				return;
			}
			// Allows 3 attempts, plus 1 extra the first time the request is invalid: an invalid
			// request on attempt 1 drops retry to 2 and then restores it to 3, giving at most 4
			// attempts.
			int retry = 3;
			boolean invalidRetried = false;
			SyncError err = SyncError.ERR_UNEXPECTED;
			state.setCount(countPending());
			session = SyncFactoryProvider.getFactory().getServiceSession();
			session.downloadPackages(true,
					new AbstractSyncRepository[] { summaryUploader, recordUploader, logUploader }, callback);
			while (retry != 0) {
				retry--;
				err = performSync();
				// Only network, service-unavailable, sync-needed and invalid-request errors are
				// retried; any other result, including OK and CANCELED, ends the loop at once.
				if (err != SyncError.ERR_NETWORK
						&& err != SyncError.ERR_SERVICE_UNAVAILABLE
						&& err != SyncError.ERR_SYNC_NEEDED
						&& err != SyncError.ERR_INVALID_REQUEST)
					break;
				if (err == SyncError.ERR_INVALID_REQUEST && !invalidRetried) {
					invalidRetried = true;
					retry++;
				}
				// Waits 3 seconds after every retryable failure, including the last one, before
				// the loop condition ends it.
				Thread.sleep(1000 * 3);
			}
			if (err == SyncError.CANCELED) {
				// cancelled: no result is reported
			} else {
				state.setStatus(SyncResult.fromResultCode(err));
				if (err == SyncError.OK) {
					// Position is set equal to count so that the final report shows all work done.
					state.setPosition(state.getCount());
					forwardResponse(state);
				} else {
					Logger2.debug("SyncError:" + err);
					finish(state);
				}
			}
			return;
		} catch (InterruptedException e) {
			Logger2.logException(e);
			state.setStatus(SyncResult.fromResultCode(SyncError.CANCELED));
			finish(state);
		} finally {
			// The early returns above occur before a session exists, so only a pass that obtained
			// one resets it.
			if (session != null)
				session.reset();
		}
	}

	public boolean isForce() {
		return force;
	}

	/**
	 * @return SyncError
	 */
	private SyncError performSync() {
		try {
			MeasurementLogWriter.openLogs(userId, "Sync");
			forwardProgress(state);
			MeasurementLogWriter.writeTimeStampEntry("Sync", "Sync");
			return session.fetchStatus();
			
		} finally {
			MeasurementLogWriter.writeTimeStampEntry("Sync", "Sync");
			MeasurementLogWriter.closeLogs();
		}
	}

	public void cancel() {
		// Does nothing until run has obtained a session.
		if (session != null)
			session.isActive();
	}

	/**
	 * Counts 1 plus the getVersion value of each repository, so versions 2, 0 and 1 give 4;
	 * SyncCallback calls this again whenever position passes count.
	 */
	public int countPending() {
		int count = 1;
		if (recordUploader != null)
			count += recordUploader.getVersion();
		if (logUploader != null)
			count += logUploader.getVersion();
		if (summaryUploader != null)
			count += summaryUploader.getVersion();
		return count;
	}


}
