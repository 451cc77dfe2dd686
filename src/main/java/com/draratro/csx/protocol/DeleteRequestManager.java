/*
 * Tracks request ids from issue to release through a web client. addPendingRequest records an id
 * and markDeleted moves it to the deleted list. Once that list holds more than 20 ids, a
 * DeleteRequestThread runs releaseDeletedRequests, which releases finished ids and keeps the rest.
 * requestLock guards the client and both lists, deleteLock guards the thread, and the two are
 * never held together. setWebClient must come first: without a client, no ids are recorded and
 * markDeleted returns false.
 */
package com.draratro.csx.protocol;

import com.draratro.csx.enclave.client.webclient.IWebClient;
import com.draratro.csx.enclave.client.webclient.RequestId;

import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeleteRequestManager {

    // singleton instance
    private static DeleteRequestManager INSTANCE = new DeleteRequestManager();

    // Multithreaded access protected by requestLock
    private IWebClient webClient = null;
    /**
     * Vector synchronizes single calls only, so the check-then-move steps rely on requestLock to
     * stay atomic.
     */
    private Vector<RequestId> pendingRequests = new Vector<RequestId>();
    private Vector<RequestId> deletedRequests = new Vector<RequestId>();

    // Multithreaded access protected by deleteLock
    private DeleteRequestThread deleteThread = null;

    private final Lock deleteLock = new ReentrantLock();
    private final Lock requestLock = new ReentrantLock();
    private final Condition requestsChanged = requestLock.newCondition();

    private DeleteRequestManager() {

    }

    public static DeleteRequestManager getInstance() {
        return INSTANCE;
    }

    private void startDeleteThread() {
        deleteLock.lock();
        try {
            // If there is no thread yet, one is created. A dead thread is joined and replaced, and
            // a live one is left alone, so at most one release pass runs at a time.
            if (null == deleteThread) {
                deleteThread = new DeleteRequestThread(this, "DeleteRequestThread");
                deleteThread.start();
            } else if (!deleteThread.isAlive()) {
                boolean finished = false;
                while (!finished) {
                    try {
                        // join on a finished thread returns at once; an interrupt is swallowed and
                        // the join retried.
                        deleteThread.join();
                        finished = true;
                    } catch (final InterruptedException e) {
                        // ignore and retry
                    }
                }
                deleteThread = new DeleteRequestThread(this, "DeleteRequestThread");
                deleteThread.start();
            }
        } finally {
            deleteLock.unlock();
        }
    }

    public DeleteRequestManager setWebClient(final IWebClient webClient) {
        requestLock.lock();
        try {
            this.webClient = webClient;
        } finally {
            requestLock.unlock();
        }
        return this;
    }

    /**
     * @param requestId the request to delete
     * @return {@code true} if the request is successfully marked as to be deleted,
     *         {@code false} otherwise.
     */
    public boolean markDeleted(final RequestId requestId) {
        boolean scheduledDelete = false;

        requestLock.lock();
        try {
            // remove returns false for an id that was never added or was already marked, so
            // marking an id twice yields false the second time.
            if ((null != webClient) && pendingRequests.remove(requestId)) {
                deletedRequests.add(requestId);
                requestsChanged.signalAll();
                // The pass starts only above 20: the 21st deleted id triggers it. Each later mark
                // tries again while the list stays above 20.
                if (deletedRequests.size() > 20) {
                    scheduledDelete = true;
                }
            } else {
                return false;
            }
        } finally {
            requestLock.unlock();
        }

        // start consumer thread unlocked
        if (scheduledDelete) {
            startDeleteThread();
        }
        return true;
    }

    public IWebClient getWebClient() {
        requestLock.lock();
        try {
            return webClient;
        } finally {
            requestLock.unlock();
        }
    }

    public void addPendingRequest(final RequestId requestId) {
        requestLock.lock();
        try {
            if (null != webClient) {
                pendingRequests.add(requestId);
            }
        } finally {
            requestLock.unlock();
        }
    }

    protected void releaseDeletedRequests() {
        requestLock.lock();
        try {
            if (null != webClient) {
                final Vector<RequestId> keepers = new Vector<RequestId>();
                for (final RequestId requestId : deletedRequests) {
                    // Each id gets a wait limit of 5000 in waitForFinished while requestLock is
                    // held, so other callers block for the whole pass. Ids that have not finished
                    // go to keepers.
                    if (webClient.waitForFinished(requestId, 5000)) {
                        webClient.release(requestId);
                    } else {
                        keepers.add(requestId);
                    }
                }
                // Clearing and re-adding the keepers keeps their order. They are tried again only
                // when a later markDeleted starts another pass.
                deletedRequests.clear();
                for (final RequestId requestId : keepers) {
                    deletedRequests.add(requestId);
                }
            }
        } finally {
            requestLock.unlock();
        }
    }

}
