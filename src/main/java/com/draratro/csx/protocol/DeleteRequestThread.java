/*
 * Thread that runs one releaseDeletedRequests pass for its owner and then ends; the owner replaces
 * it when another pass is needed.
 */
package com.draratro.csx.protocol;

class DeleteRequestThread extends Thread {
    final DeleteRequestManager owner;

    DeleteRequestThread(final DeleteRequestManager owner, final String threadName) {
        super(threadName);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.releaseDeletedRequests();
    }
}
