package jp.co.draratro.smarttrainer.btrainer.running.sync;

import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnectionListener;

/**
 * Notifies the owner when the server connection is bound.
 */
class CompletionListener implements ServiceConnectionListener {

	final RunningManager owner;

	CompletionListener(RunningManager owner) {
		this.owner = owner;
	}

	@Override
	public void onBound() {
		// Message 4000 signals the server connection is bound. Unbinding sends nothing.
		owner.sendMessage(4000);
	}

	@Override
	public void onUnbound() {
		/* Not implemented */
	}
}
