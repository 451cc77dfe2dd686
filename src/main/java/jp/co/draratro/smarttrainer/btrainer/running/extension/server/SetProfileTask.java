/*
 * Runnable that maps an integer level to a Gender and logs it with the timestamp through the sync
 * client, only when a client exists.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.platform.analytics.Gender;

class SetProfileTask implements Runnable {
    final JogServerCommunicationService service;
    final int level;
    final long timestamp;

    SetProfileTask(JogServerCommunicationService service, int level, long timestamp) {
        this.service = service;
        this.level = level;
        this.timestamp = timestamp;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
		    // FEMALE is the fallback: 0 gives NONE, 1 gives MALE, and any other value, such as 2
		    // or -1, gives FEMALE.
		    Gender gender = Gender.FEMALE;
		    if (level == 0) {
		        gender = Gender.NONE;
		    }
		    else if (level == 1) {
		        gender = Gender.MALE;
		    }
            SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).logProfileInput(gender, timestamp);
        }
	}
}
