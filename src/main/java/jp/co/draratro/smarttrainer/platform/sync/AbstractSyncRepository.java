/*
 * Base for a local store that takes part in sync: subclasses supply record lookup, add, merge,
 * purge and USN storage, and this class fixes the order in which those hooks are used. execute
 * adds a record when its path is unknown, skips it when the incoming USN is not newer, and merges
 * it otherwise. updateVersion and syncVersion move the stored last USN forward. pullChanges asks
 * the service named by getRequestName for its last USN and lowers the local value when the local
 * one is ahead. Several public steps write a timestamp entry on entry and again in a finally
 * block, so the pair is logged even when the step throws.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.protocol.GetLastUsnRequest;
import com.draratro.csx.protocol.GetLastUsnResponse;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.SyncServiceRegistry;
import com.draratro.csx.repository.SyncContext;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONException;

/**
 * Manage the Sync Data
 */
public abstract class AbstractSyncRepository implements SyncContext {
	/**
	 * Cancellation Operation
	 */
	private jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag cancelChecker;

	/**
	 * Capability flags
	 */
	private boolean enabled = false;

	/**
	 * sync get usn thread service handler
	 */
	protected long fetchUsn(String appId, String endpointID) throws InterruptedException, ExecutionException, SyncException {
		// A fresh record from the subclass. The response handler hands this same object back to
		// the service as its request, and its USN is what the method returns once the blocking get
		// on the Future completes.
		final ObjectOptions request = createRecord();
		final GetRequest payload = new GetRequest();

		/*
		 * ObjectRequest fields
		 */
		payload.withId(appId);

		/*
		 * Execute Request, and wait for pull
		 */
		GetResponse success = (GetResponse) SyncServiceRegistry.getInstance().getService(endpointID).getAsync(payload, new SyncResponseHandler(this, request), null).get();

		// Any status other than success becomes a SyncException carrying the mapped SyncError; for
		// example PathNotFound throws with ERR_DATA_NOT_FOUND.
		SyncError errorCode = SyncError.fromErrorCode(success.getExecuteStatus());
		if (errorCode != SyncError.OK) throw new SyncException(SyncError.fromErrorCode(success.getExecuteStatus()));

		return request.getUsn();
	}

	@Override
	public ObjectOptions getOptions() {
		// Returns whatever createRecord gives, the same hook that fetchUsn and pullChanges use to
		// build their requests.
		return createRecord();
	}

	/**
	 * set Abort Operation
	 */
	public synchronized void setCancelChecker(SyncFlag handler) {
		// Synchronized like isCancelled, so the flag reference is written and read under the same
		// lock.
		this.cancelChecker = handler;
	}

	/**
	 * set the enabled flag
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sanitize the Content
	 */
	@Override
	public boolean check(ObjectOptions request) {
		/**
		 * Do Not Sanity Check Ever
		 */

		return true;
	}

	@Override
	public boolean execute(ObjectOptions request) throws IOException, InterruptedException, ExecutionException, SyncException, JSONException { // Create
		try {
			/**
			 * Handle Changes
			 */
			ObjectStatusView record = null;
			// There are three outcomes. With no local record at the path, the request is added. An
			// incoming USN not above the stored one (incoming 5 against stored 7, or both 7)
			// leaves the record alone and reports true. Only a newer USN reaches mergeRecord.
			if ((record = findRecord(request.getPath())) == null) {
				MeasurementLogWriter.writeTimeStampEntry(request.getPath(), "addRecord");
				return addRecord(request);
			}

			/**
			 * Handle Changes
			 */
			if (request.getUsn() <= record.getUsn()) return true;

			/**
			 * Merge
			 */
			MeasurementLogWriter.writeTimeStampEntry(request.getPath(), "mergeRecord");
			return mergeRecord(request);
		}

		finally {
			// Runs on every exit, including the skip path and thrown exceptions, so each call ends
			// with a merge entry.
			MeasurementLogWriter.writeTimeStampEntry(request.getPath(), "merge");
		}
	}

	/**
	 * Report That the Sync Succeeded
	 */
	public boolean applySyncResult(ObjectStatusView result, long usn, final boolean purgeFile) {
		MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "setSyncResult");

		try {
			// The third argument is passed through as updateRecord's success parameter;
			// SyncScanner passes false in all three of its calls.
			return updateRecord(result.getPath(), usn, purgeFile);
		}

		finally {
			MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "setSyncResult");
		}
	}

	/**
	 * Amend The record
	 */
	protected abstract boolean updateRecord(String objectId, long usn, boolean success);

	/**
	 * Increment the Sync version
	 */
	@Override
	public long updateVersion(long usn) {
		MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "incrementLastUSN");

		try {
			// The USN only moves forward. With a stored 10, usn 12 is stored and 12 is returned,
			// while usn 8 changes nothing and 10 is returned.
			if (usn > getLastVersion()) {
				setLastUsn(usn);
			}

			return getLastVersion();
		}

		finally {
			MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "incrementLastUSN");
		}
	}

	/**
	 * Increment Sync Version by 1
	 */
	@Override
	public long syncVersion(long usn) {
		MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "incrementLastUSNBy1");

		try {
			// Only the exact next value is accepted. With a stored 10, usn 11 is stored, but 12 or
			// 10 leave it unchanged; the stored value is returned either way.
			if (getLastVersion() + 1 == usn) {
				setLastUsn(usn);
			}

			return getLastVersion();
		}

		finally {
			MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "incrementLastUSNBy1");
		}
	}

	/**
	 * Find a dirty object
	 */
	protected abstract ObjectStatusView findDirtySource() throws com.draratro.csx.protocol.SyncException, IOException, InterruptedException, ExecutionException, SyncException, JSONException;

	/**
	 * Updates the USN
	 */
	protected abstract boolean setLastUsn(long usn);

	/**
	 * Merge an External Record with a Local Record
	 */
	protected abstract boolean mergeRecord(ObjectOptions request) throws IOException, InterruptedException, ExecutionException, SyncException, JSONException;

	/**
	 * Purge This Record from this Terminal
	 */
	protected abstract boolean purgeRecord(String objectId) throws InterruptedException, ExecutionException, SyncException;

	/**
	 * Removes a Record
	 */
	protected abstract boolean removeRecord(String objectId);

	/**
	 * Returns the Version
	 */
	public abstract int getVersion();

	/**
	 * Return an Endpoint
	 */
	public abstract String getRequestName();

	/**
	 * Adds a Record to Database
	 */
	protected abstract boolean addRecord(ObjectOptions request) throws IOException, InterruptedException, ExecutionException, SyncException, JSONException;

	/**
	 * Returns true if a record exists, otherwise, false
	 */
	public abstract boolean hasRecord(String objectId);

	/**
	 * Create A Request
	 */
	protected abstract ObjectOptions createRecord();

	/**
	 * Returns the record with the given id
	 */
	protected abstract ObjectStatusView findRecord(String record) throws IOException, JSONException;

	/**
	 * Retrieves what information has updated and now become dirty
	 */
	public ObjectStatusView getDirtySource() throws com.draratro.csx.protocol.SyncException, IOException, InterruptedException, ExecutionException, SyncException, JSONException {
		MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "getDirtySource");

		try {
			// The timestamp pair brackets the subclass lookup; SyncScanner calls this on each
			// store in turn until one yields an object.
			ObjectStatusView result = findDirtySource();
			return result == null ? null : result;
		}
		finally {
			MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "getDirtySource");
		}
	}

	/**
	 * Is the Repository Enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Check for USN Break
	 */
	public boolean pullChanges() throws InterruptedException, ExecutionException, SyncException {
		final ObjectOptions zeroRequest = createRecord();
		final GetLastUsnRequest payload = new GetLastUsnRequest();

		// The listener ignores its callbacks, so the outcome is read from the returned Future,
		// whose get blocks until the call ends.
		Future<GetLastUsnResponse> response = SyncServiceRegistry.getInstance().getService(getRequestName()).fetchUsn(payload, new NoOpSyncCallback(this), null);

		// execute failed
    	SyncError error = SyncError.fromErrorCode(response.get().getExecuteStatus());
    	// A failed status throws before the local USN is touched. If the local last USN is ahead
    	// of the server's (local 15, server 12), it is set down to 12 and setLastUsn's result is
    	// returned; otherwise true is returned without a write.
    	if (error != SyncError.OK) {
    		throw new SyncException(error);
    	}

    	// update usn
		return getLastVersion() > response.get().getUsn() ? setLastUsn(response.get().getUsn()) : true;
	}

	public synchronized boolean isCancelled() {
		// Reports cancelled only when a flag has been set and that flag is enabled; with no flag
		// the answer is false.
		return cancelChecker != null ? cancelChecker.getEnabled() : false;
	}
}
