/*
 * Runnable that reports a finished workout to the sync client. It sends the label plus the
 * snapshot's location flag, plan package, plan and workout ids, original elapsed time, calories,
 * original distance and original start time.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.btrainer.running.data.SummarySnapshot;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class SetRunningDataTask implements Runnable {
    final JogServerCommunicationService service;
    final String label;
    final SummarySnapshot data;

    SetRunningDataTask(JogServerCommunicationService service, String label, SummarySnapshot data) {
        this.service = service;
        this.label = label;
        this.data = data;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
		    // The snapshot is read only inside the client check, so it is dereferenced only when a
		    // client exists.
		    SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).logTrainingExecuted(
		            label, data.isLocationSaved(), data.getWorkoutPlanPackageId(),
	                data.getWorkoutPlanId(), data.getWorkoutId(), data.getOriginalElapsedTime(),
	                data.getTotalCalorie(), data.getOriginalDistance(), data.getOriginalStartTime());
        }
	}
}
