/*
 * A sync pass runs execute, which fills dirtySource, and then either applyUsn on success or
 * handleError on a per-object failure; getContext and getStatus expose the chosen store and object
 * in between. Every dispatch follows the same type mapping: ObjectRevisionInfo goes to the session
 * store, ObjectContentInfo to the property store and ObjectDetails to the file store. isComplete
 * turns true only after a pass has run with dirty fetching on and no object is held.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.storage.client.object.ObjectContentInfo;
import com.draratro.csx.storage.client.object.ObjectDetails;
import com.draratro.csx.storage.client.object.ObjectRevisionInfo;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.repository.ObjectErrorCode;
import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperation;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.file.FileStorage;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyStorage;
import jp.co.draratro.smarttrainer.platform.store.session.SessionStorage;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONException;

/**
 * Looks for one pending object per pass across three local stores. dirtySource holds that object
 * between execute, applyUsn and handleError.
 */
public class SyncScanner implements SyncOperation {
	final private jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag cancelChecker;
	boolean dirtyFetchEnabled = false;
	/**
	 * Stays true until an execute pass runs with dirty fetching on, which keeps isComplete false
	 * before the first scan.
	 */
	boolean awaitingFirstSync = true;
	final private SyncListener listener;
	ObjectStatusView dirtySource = null;

	private SessionStorage recordRepository;
	private PropertyStorage folderRepository;
	private FileStorage settingsRepository;

	/**
	 *
	 * @param contexts SyncContext Class That Manage Data
	 */
	public SyncScanner(boolean dirtyFetchEnabled, SyncContext[] contexts, SyncListener listener, jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag cancelChecker) {
		this.listener = listener;
		this.dirtyFetchEnabled = dirtyFetchEnabled;
		this.cancelChecker = cancelChecker;

		// Contexts of other types are skipped, and if two contexts share a type the later one
		// replaces the earlier.
		for (SyncContext context : contexts) {
			if (context instanceof SessionStorage) {
				recordRepository = (SessionStorage) context;
			}

			else if (context instanceof PropertyStorage) {
				folderRepository = (PropertyStorage) context;
			}

			else if (context instanceof FileStorage) {
				settingsRepository = (FileStorage) context;
			}
		}

	}

	/**
	 *
	 * @return true if a dirty object awaits sync
	 */
	@Override
	public boolean execute() throws com.draratro.csx.protocol.SyncException, IOException, InterruptedException, ExecutionException, SyncException, JSONException {
		// A raised cancel flag aborts the pass with InterruptedException before the listener is
		// told anything.
		if (cancelChecker != null && cancelChecker.getEnabled()) {
			throw new InterruptedException();
		}

		if (listener != null) {
			listener.onFetchStart();
		}

		/**
		 * Look for Unsync'ed Records
		 */
		if (dirtyFetchEnabled == true) {

			/**
			 * Look up the next dirty item
			 */

			dirtySource = null;

			// check records table
			if (recordRepository != null) {
				// Stores are asked in a fixed order and the first non-null object wins, so
				// settings are scanned only when records and folders have nothing pending.
				dirtySource = recordRepository.getDirtySource();
			}

			// check folder table
			if (dirtySource == null && folderRepository != null) {
				dirtySource = folderRepository.getDirtySource();
			}

			// check setting table
			if (dirtySource == null && settingsRepository != null) {
				dirtySource = settingsRepository.getDirtySource();
			}

			/**
			 * Means there is an Action to Be Taken.
			 */
			if (dirtySource != null) {
				MeasurementLogWriter.writeTimeStampEntry(dirtySource.getPath(), "fetchDirtyObject");
			}

			awaitingFirstSync = false;

			// Once awaitingFirstSync is false, isComplete is just dirtySource == null, so this
			// returns true exactly when an object was found.
			return isComplete() == false ? true : false;
		}


		// With dirty fetching off, the pass reports nothing found and leaves awaitingFirstSync as
		// it was.
		return false;
	}

	/**
	 *
	 * @param usn USN That Corresponds to this Object
	 */
	@Override
	public boolean applyUsn(long usn) {
		if (listener != null) {
			listener.onNoticeStart();
		}

		/**
		 * Measurement Tag
		 */
		if (dirtySource != null) {
			MeasurementLogWriter.writeTimeStampEntry(dirtySource.getPath(), "noticeUsnStart");
		}

		boolean success = false;

		/**
		 * Pass Down the Data
		 */
		if (dirtySource instanceof ObjectRevisionInfo) {
			// An object of none of the three types, or no object at all, leaves success false.
			success = recordRepository.applySyncResult(dirtySource, usn, false);
		}

		else if (dirtySource instanceof ObjectContentInfo) {
			success = folderRepository.applySyncResult(dirtySource, usn, false);
		}

		else if (dirtySource instanceof ObjectDetails) {
			success = settingsRepository.applySyncResult(dirtySource, usn, false);
		}

		/**
		 * Measurement Tag
		 */
		if (dirtySource != null) {
			MeasurementLogWriter.writeTimeStampEntry(dirtySource.getPath(), "noticeUsnEnd");
		}

		/**
		 * Reset This Run
		 */
		dirtySource = null;

		// dirtySource is cleared just above, so after a scan isComplete is true and getContext
		// returns null until the next execute.
		return success;
	}

	private boolean hasRemoteObject() {
		boolean result = false;
		if (dirtySource instanceof ObjectRevisionInfo) {
			// Deletes the local record at the object's path and reports whether the store did so;
			// handleError needs this to succeed before it purges.
			result = recordRepository.removeRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectContentInfo) {
			result = folderRepository.removeRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectDetails) {
			result = settingsRepository.removeRecord(dirtySource.getPath());
		}

		return result;

	}

	private boolean resolveConflict() throws InterruptedException, ExecutionException, SyncException {
		boolean result = false;
		if (dirtySource instanceof ObjectRevisionInfo) {
			// Calls purgeRecord on the matching store; the result is false when the object matches
			// no store.
			result = recordRepository.purgeRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectContentInfo) {
			result = folderRepository.purgeRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectDetails) {
			result = settingsRepository.purgeRecord(dirtySource.getPath());
		}

		return result;
	}

	private boolean resolveMissing() {
		boolean result = false;
		if (dirtySource instanceof ObjectRevisionInfo) {
			// Reports whether the matching store still holds a record at that path, and that
			// answer becomes handleError's result.
			result = recordRepository.hasRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectContentInfo) {
			result = folderRepository.hasRecord(dirtySource.getPath());
		}

		else if (dirtySource instanceof ObjectDetails) {
			result = settingsRepository.hasRecord(dirtySource.getPath());
		}

		return result;
	}

	@Override
	public boolean handleError(ObjectErrorCode errorCode) throws InterruptedException, ExecutionException, SyncException {
		// Error codes not listed below leave success true.
		boolean success = true;

		/**
		 * Take Failed Actions
		 */
		switch (errorCode) {
			case ObjectIdConflict:
				// For an id conflict the local record is removed first. If that fails, the pass
				// throws ERR_NETWORK; otherwise it goes on to the same purge used for
				// ObjectModified.
				if (hasRemoteObject() == false) {
					throw new SyncException(SyncError.ERR_NETWORK);
				}
				success = resolveConflict();
				break;
			case ObjectModified:
				success = resolveConflict();
				break;
			case ObjectNotFound:
				success = resolveMissing();
				break;
		}

		// Unlike applyUsn, this leaves dirtySource in place.
		return success;
	}

	@Override
	public SyncContext getContext() {
		SyncContext repository = null;

		AbstractSyncRepository syncRepository = null;
		// Uses the same type mapping as applyUsn; once the scan is complete, no store is returned.
		if (isComplete() == false) {
			if (dirtySource instanceof ObjectRevisionInfo) {
				repository = syncRepository = recordRepository;
			}

			else if (dirtySource instanceof ObjectContentInfo) {
				repository = syncRepository = folderRepository;
			}

			else if (dirtySource instanceof ObjectDetails) {
				repository = syncRepository = settingsRepository;
			}

			/**
			 * Measurement Tag
			 */
			MeasurementLogWriter.writeTimeStampEntry(syncRepository.getClass().getCanonicalName(), "getRepository");
		}

		return repository;
	}

	@Override
	public ObjectStatusView getStatus() {
		return dirtySource;
	}

	@Override
	public boolean isDone() {
		// Returns true on every call; completion state is kept by isComplete and execute's result.
		return true;
	}

	public boolean isComplete() {
		return awaitingFirstSync == false && dirtySource == null ? true : false;
	}
}
