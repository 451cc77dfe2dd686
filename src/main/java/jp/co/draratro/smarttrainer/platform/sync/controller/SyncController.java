package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.protocol.ah;
import com.draratro.csx.protocol.ai;
import com.draratro.csx.protocol.aj;
import com.draratro.csx.protocol.j;
import com.draratro.csx.protocol.m;
import com.draratro.csx.protocol.p;
import com.draratro.csx.protocol.q;
import com.draratro.csx.protocol.s;
import com.draratro.csx.protocol.t;
import com.draratro.csx.protocol.v;
import com.draratro.csx.protocol.w;
import com.draratro.csx.protocol.x;
import com.draratro.csx.protocol.z;
import com.draratro.csx.repository.d;
import com.draratro.csx.sync.l;
import com.draratro.csx.sync.n;
import com.draratro.csx.sync.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import jp.co.draratro.smarttrainer.platform.sync.AbstractSyncRepository;
import jp.co.draratro.smarttrainer.platform.sync.ScannerFactory;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncListener;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.analytics.ClientHolder;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.SyncFlag;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Controller class for sync operations.
 */
public class SyncController implements ServiceSession {
    /**
     * Shared cancel flag: handed to the scanner factory and to every repository, set by isActive()
     * while a sync is running and cleared when fetchStatus() starts.
     */
    private SyncFlag dirtyTracker;
    private List<AbstractSyncRepository> syncTargets;
    private List<s> syncClients;
    private ScannerFactory scannerFactory;
    private r syncWorker;
    private SyncListener statusListener;
    /**
     * Kept with syncTargets and statusListener so reinitialize() can repeat the last
     * downloadPackages() call with the same arguments.
     */
    private boolean fullSync;
    private Future<n> syncFuture;
    private Future<p> databagFuture;
    private Future<com.draratro.csx.b.a.c.n> filesFuture;

    public SyncController() {
        dirtyTracker = new SyncFlag();
        syncClients = new ArrayList<>();
    }

    /**
     * Tears down and rebuilds with the arguments of the last downloadPackages() call, so that call
     * must already have happened.
     */
    private void reinitialize() {
        reset();
        downloadPackages(fullSync, syncTargets.toArray(new AbstractSyncRepository[0]), statusListener);
    }

    @Override
    public SyncError syncAccounts(List<PropertyRecord> accounts, ClientHolder resultProvider) {
        // Blocks until the request finishes; records passed to the callback are appended to
        // accounts.
        try {
            com.draratro.csx.b.a.c.r request;
            request = new com.draratro.csx.b.a.c.r();
            request.a("dataie-status");
            z propertyService = (z) t.a().a("properties.shared");
            SyncCallback callback = new SyncCallback(this, resultProvider, accounts);
            p response = (p) propertyService.a(request, callback, null).get();
            return SyncError.fromErrorCode(response.c());
        } catch (Exception e) {
            Logger2.logException(e);
            // A SyncException cause returns its own error, a bare InterruptedException returns
            // CANCELED, and anything else falls through to ERR_UNEXPECTED.
            if (e.getCause() != null) {
                if (e.getCause() instanceof jp.co.draratro.smarttrainer.platform.sync.error.SyncException) {
                    return ((jp.co.draratro.smarttrainer.platform.sync.error.SyncException) e.getCause()).getError();
                }
            } else if (e instanceof InterruptedException) {
                Logger2.debug("Interrupted");
                return SyncError.CANCELED;
            }
        }
        return SyncError.ERR_UNEXPECTED;
    }

    @Override
    public SyncError refreshAccount(PropertyRecord updatedAccount) {
        try {
            ai request = new ai();
            request.a(updatedAccount);
            z propertyService = (z) t.a().a("properties.shared");
            NoOpCallback callback = new NoOpCallback(this);
            aj response = (aj) propertyService.a(request, callback, null).get();
            return SyncError.fromErrorCode(response.c());
        } catch (Exception e) {
            Logger2.logException(e);
            if (e.getCause() != null) {
                if (e.getCause() instanceof jp.co.draratro.smarttrainer.platform.sync.error.SyncException) {
                    return ((jp.co.draratro.smarttrainer.platform.sync.error.SyncException) e.getCause()).getError();
                }
            } else if (e instanceof InterruptedException) {
                Logger2.debug("Interrupted");
                return SyncError.CANCELED;
            }
        }
        return SyncError.ERR_UNEXPECTED;
    }

    @Override
    public synchronized void reset() {
        Logger2.debug("SyncController:destory()");
        // Release worker.
        l.a().a(syncWorker);
        // Remove scanner factory
        l.a().a((com.draratro.csx.b.a.e.c) null);
        // unregist active repositories.
        for (d repository : syncTargets) {
            l.a().a(repository);
        }
        l.b();
        // Shut down sync system.
        t.b();
    }

    @Override
    public synchronized void downloadPackages(boolean fullSync, AbstractSyncRepository[] syncTargets, SyncListener statusListener) {
        Logger2.debug("SyncController:init()");
        // The list is backed by the caller's array, so later writes to that array show up here.
        this.syncTargets = Arrays.asList(syncTargets);
        this.statusListener = statusListener;
        this.fullSync = fullSync;
        t serviceRegistry = t.a();
        Logger2.debug("SyncController:SyncManager.getInstance()");
        l replicaManager = l.a();

        // Register scanner factory.
        Logger2.debug("SyncController:SCADirtyObjectScannerFactory()");
        scannerFactory = new ScannerFactory(fullSync, statusListener, dirtyTracker);

        // Regist DirtyObjectScannerFactory
        Logger2.debug("SyncController:registDirtyObjectScannerFactory()");
        replicaManager.a(scannerFactory);
        // Regist SyncClient and repository
        for (AbstractSyncRepository syncHostRepository : syncTargets) {
            // All repositories share one flag, so a single setEnabled(true) reaches every one of
            // them.
            syncHostRepository.setCancelChecker(dirtyTracker);
            s syncService = serviceRegistry.a(syncHostRepository.getRequestName());
            syncClients.add(syncService);
            replicaManager.a(syncService, syncHostRepository, null);
        }

        // Create worker
        Logger2.debug("SyncController:createSyncWorker()");
        // The worker is created only after every repository has been registered above.
        syncWorker = l.a().a(syncTargets);
    }

    @Override
    public synchronized SyncError fetchStatus() {
        // Execute sync request
        try {
            // Clearing first keeps a cancel raised during an earlier run from stopping this one.
            dirtyTracker.setEnabled(false); // clear the cancel flag set by isActive()
            Logger2.debug("SyncController:start()");
            // The monitor is held while waiting, so reset() and downloadPackages() wait for the
            // sync. isActive() is not synchronized and can still raise the flag meanwhile.
            syncFuture = syncWorker.a(false, null, null);
            n result = syncFuture.get();  // blocking
            Logger2.debug("SyncController:get()");
            j executeStatus = new j();
            executeStatus.a(result.b());
            executeStatus.a(result.a());
            // On ExceedServerUsn every repository must pull changes. The first failure returns
            // ERR_UNEXPECTED with no rebuild.
            if (executeStatus.a() == com.draratro.csx.b.a.b.a_2.ExceedServerUsn) {
                for (AbstractSyncRepository repositoryHost : syncTargets) {
                    if (!repositoryHost.pullChanges()) {
                        return SyncError.ERR_UNEXPECTED;
                    }
                }
                // Monitors are reentrant, so the nested synchronized reset() and
                // downloadPackages() run under the lock already held.
                reinitialize();
            }
            // Even after a rebuild, the status returned is the ExceedServerUsn mapping.
            return SyncError.fromErrorCode(executeStatus);
        } catch (Exception e) {
            Logger2.logException(e);
            // Unlike the other methods, an interruption wrapped as the cause also maps to
            // CANCELED.
            if (e.getCause() != null) {
                if (e.getCause() instanceof jp.co.draratro.smarttrainer.platform.sync.error.SyncException) {
                    return ((jp.co.draratro.smarttrainer.platform.sync.error.SyncException) e.getCause()).getError();
                } else if (e.getCause() instanceof InterruptedException) {
                    Logger2.debug("Interrupted");
                    return SyncError.CANCELED;
                }
            } else if (e instanceof InterruptedException) {
                Logger2.debug("Interrupted");
                return SyncError.CANCELED;
            }
        }
        return SyncError.ERR_UNEXPECTED;
    }

    @Override
    public SyncError submitRequest(String transactionId, ah<p> callback) {
        try {
            // Cancel a request still pending.
            if (databagFuture == null || databagFuture.isCancelled()) {
            } else {
                databagFuture.cancel(true);
            }
            q request = new q();
            request.a(transactionId);
            request.a(10L);
            v databagService = (v) t.a().a("databags");
            // Stored before waiting, so a concurrent call can cancel this request. The resulting
            // CancellationException has no cause and maps to ERR_UNEXPECTED.
            databagFuture = databagService.a(request, callback, null);
            p response = databagFuture.get();
            return SyncError.fromErrorCode(response.c());
        } catch (Exception e) {
            Logger2.logException(e);
            if (e.getCause() != null) {
                if (e.getCause() instanceof jp.co.draratro.smarttrainer.platform.sync.error.SyncException) {
                    return ((jp.co.draratro.smarttrainer.platform.sync.error.SyncException) e.getCause()).getError();
                }
            } else if (e instanceof InterruptedException) {
                Logger2.debug("Interrupted");
                return SyncError.CANCELED;
            }
        }
        return SyncError.ERR_UNEXPECTED;
    }

    @Override
    public SyncError authenticate(String code, ah<com.draratro.csx.b.a.c.n> callback) {
        try {
            // Cancel a request still pending.
            if (filesFuture == null || filesFuture.isCancelled()) {
            } else {
                filesFuture.cancel(true);
            }
            w service = (w) t.a().a("files");
            m request = new m();
            request.a(code);
            request.a(x.Data);
            filesFuture = service.a(request, callback, null);
            com.draratro.csx.b.a.c.n response = filesFuture.get();
            // ObjectModified is reported as ERR_DATA_NOT_FOUND instead of going through the
            // general mapping.
            if (response.c().a() == com.draratro.csx.b.a.b.a_2.ObjectModified) {
                return SyncError.ERR_DATA_NOT_FOUND;
            }
            return SyncError.fromErrorCode(response.c());
        } catch (Exception e) {
            Logger2.logException(e);
            if (e.getCause() != null) {
                if (e.getCause() instanceof jp.co.draratro.smarttrainer.platform.sync.error.SyncException) {
                    return ((jp.co.draratro.smarttrainer.platform.sync.error.SyncException) e.getCause()).getError();
                }
            } else if (e instanceof InterruptedException) {
                Logger2.debug("Interrupted");
                return SyncError.CANCELED;
            }
        }
        return SyncError.ERR_UNEXPECTED;
    }

    @Override
    public boolean isActive() {
        if (syncFuture != null && !syncFuture.isDone()) {
            dirtyTracker.setEnabled(true);
        }
        return true;
    }
}
