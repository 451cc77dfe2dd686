/*
 * Builds the scan operation for a sync run. Each createOperation call makes a new SyncScanner from
 * the given contexts plus the three settings fixed at construction, and brackets that with a pair
 * of timestamp entries.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperation;
import com.draratro.csx.repository.SyncOperationFactory;

import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

public class ScannerFactory implements SyncOperationFactory {
	final private jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag cancelChecker;

	/**
	 * When false, every scanner built here returns false from execute without looking at any
	 * store.
	 */
	private final boolean dirtyFetchEnabled;
	private final SyncListener listener;

	public ScannerFactory(boolean dirtyFetchEnabled, SyncListener listener, jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag cancelChecker) {
		this.dirtyFetchEnabled = dirtyFetchEnabled;
		this.listener = listener;
		this.cancelChecker = cancelChecker;
	}

	@Override
	public SyncOperation createOperation(SyncContext[] contexts) {
		MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "createScanner");

		try {
			return new SyncScanner(dirtyFetchEnabled, contexts, listener, cancelChecker);
		}

		finally {
			MeasurementLogWriter.writeTimeStampEntry(this.getClass().getCanonicalName(), "createScanner");
		}
	}

}
