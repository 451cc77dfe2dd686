/*
 * Turns sync-session events into progress on the owning SyncTask's shared state, then forwards
 * that state through the owner.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.task.sync;

import jp.co.draratro.smarttrainer.platform.sync.SyncListener;

class SyncCallback implements SyncListener {
	private boolean started;
	final SyncTask owner;
	SyncCallback(SyncTask owner) {
		this.owner = owner;
		started = false;
	}

	@Override
	public void onNoticeStart() {
		owner.state.setPosition(owner.state.getPosition() + 1);
		// The count is refreshed once position overtakes it: with count 3 and position 3, a notice
		// moves position to 4 and countPending supplies a new count.
		if (owner.state.getCount() < owner.state.getPosition()) {
			owner.state.setCount(owner.countPending());
		}
		owner.forwardProgress(owner.state);
	}

	@Override
	public void onFetchStart() {
		if (!started) {
			started = true;
			owner.state.setPosition(1);
			owner.forwardProgress(owner.state);
		}
	}
}
