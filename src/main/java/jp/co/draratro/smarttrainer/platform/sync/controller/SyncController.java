/*
 * Drives the sync library for the app. downloadPackages binds each repository to the service named
 * by its request name, installs a scanner factory and builds a worker; fetchStatus then runs that
 * worker and blocks for the result, and reset undoes the setup. The other calls each send a single
 * request: listing or updating shared properties, listing sensor data bags, or fetching a file.
 * Each of these blocks on its future and turns the status into a SyncError. A shared flag object
 * lets isActive raise a cancel signal that fetchStatus clears before each run; setup, teardown and
 * runs are synchronized, but isActive is not.
 */
package jp.co.draratro.smarttrainer.platform.sync.controller;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ContentKind;
import com.draratro.csx.protocol.ExecuteStatus;
import com.draratro.csx.protocol.FilesSyncService;
import com.draratro.csx.protocol.GetRequest;
import com.draratro.csx.protocol.GetResponse;
import com.draratro.csx.protocol.ListResponse;
import com.draratro.csx.protocol.ListSenserDataBagRequest;
import com.draratro.csx.protocol.ListSportsPropertyRequest;
import com.draratro.csx.protocol.SensorSyncService;
import com.draratro.csx.protocol.SportsSyncService;
import com.draratro.csx.protocol.SyncService2;
import com.draratro.csx.protocol.SyncServiceRegistry;
import com.draratro.csx.protocol.UpdateRequest;
import com.draratro.csx.protocol.UpdateResponse;
import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperationFactory;
import com.draratro.csx.sync.ReplicaManager;
import com.draratro.csx.sync.SyncResult;
import com.draratro.csx.sync.SyncWorker;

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
     * Shared cancel flag, handed to the scanner factory and to each repository as its cancel
     * checker; isActive sets it and fetchStatus clears it.
     */
    private SyncFlag dirtyTracker;
    /**
     * syncTargets, statusListener and fullSync hold the last downloadPackages arguments so
     * reinitialize can repeat that setup; reset also walks syncTargets, so downloadPackages must
     * have run first.
     */
    private List<AbstractSyncRepository> syncTargets;
    private List<SyncService2> syncClients;
    private ScannerFactory scannerFactory;
    private SyncWorker syncWorker;
    private SyncListener statusListener;
    private boolean fullSync;
    /**
     * Volatile because isActive reads it without the lock while fetchStatus, holding the lock,
     * blocks on it in another thread.
     */
    private volatile Future<SyncResult> syncFuture;
    /**
     * The last data-bag and file requests are kept so that a new call of the same kind can cancel
     * one still pending.
     */
    private Future<ListResponse> databagFuture;
    private Future<GetResponse> filesFuture;

    public SyncController() {
        dirtyTracker = new SyncFlag();
        syncClients = new ArrayList<>();
    }

    /**
     * Used by fetchStatus after ExceedServerUsn: tears everything down, then binds the same
     * targets again with the saved mode and listener.
     */
    private void reinitialize() {
        reset();
        downloadPackages(fullSync, syncTargets.toArray(new AbstractSyncRepository[0]), statusListener);
    }

    @Override
    public SyncError syncAccounts(List<PropertyRecord> accounts, ClientHolder recordFactory) {
        try {
            ListSportsPropertyRequest request;
            request = new ListSportsPropertyRequest();
            request.withKey("dataie-status");
            SportsSyncService propertyService = (SportsSyncService) SyncServiceRegistry.getInstance().getService("properties.shared");
            SyncCallback callback = new SyncCallback(this, recordFactory, accounts);
            ListResponse response = (ListResponse) propertyService.listSportsPropertyAsync(request, callback, null).get();
            return SyncError.fromErrorCode(response.getExecuteStatus());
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
    public SyncError refreshAccount(PropertyRecord updatedAccount) {
        try {
            UpdateRequest request = new UpdateRequest();
            request.withSynchronizable(updatedAccount);
            SportsSyncService propertyService = (SportsSyncService) SyncServiceRegistry.getInstance().getService("properties.shared");
            NoOpCallback callback = new NoOpCallback(this);
            // Same blocking call and error mapping as syncAccounts, with a listener that ignores
            // every event.
            UpdateResponse response = (UpdateResponse) propertyService.updateAsync(request, callback, null).get();
            return SyncError.fromErrorCode(response.getExecuteStatus());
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
        ReplicaManager.getInstance().release(syncWorker);
        // Remove scanner factory
        ReplicaManager.getInstance().setOperationFactory((SyncOperationFactory) null);
        // unregist active repositories.
        for (SyncContext repository : syncTargets) {
            ReplicaManager.getInstance().unbind(repository);
        }
        ReplicaManager.shutdown();
        // Shut down sync system.
        SyncServiceRegistry.warmUp();
    }

    @Override
    public synchronized void downloadPackages(boolean fullSync, AbstractSyncRepository[] syncTargets, SyncListener statusListener) {
        Logger2.debug("SyncController:init()");
        // Arrays.asList gives a fixed-size view backed by the caller's array, so later writes to
        // that array show through here.
        this.syncTargets = Arrays.asList(syncTargets);
        this.statusListener = statusListener;
        this.fullSync = fullSync;
        SyncServiceRegistry serviceRegistry = SyncServiceRegistry.getInstance();
        Logger2.debug("SyncController:SyncManager.getInstance()");
        ReplicaManager replicaManager = ReplicaManager.getInstance();

        // Register scanner factory.
        Logger2.debug("SyncController:SCADirtyObjectScannerFactory()");
        // A new factory is created on each setup with the current mode, the listener and the
        // shared cancel flag.
        scannerFactory = new ScannerFactory(fullSync, statusListener, dirtyTracker);

        // Regist DirtyObjectScannerFactory
        Logger2.debug("SyncController:registDirtyObjectScannerFactory()");
        replicaManager.setOperationFactory(scannerFactory);
        // Regist SyncClient and repository
        for (AbstractSyncRepository syncHostRepository : syncTargets) {
            syncHostRepository.setCancelChecker(dirtyTracker);
            // Each repository's request name selects its service in the registry; that service is
            // recorded in syncClients and bound to the repository.
            SyncService2 syncService = serviceRegistry.getService(syncHostRepository.getRequestName());
            syncClients.add(syncService);
            replicaManager.bind(syncService, syncHostRepository, null);
        }

        // Create worker
        Logger2.debug("SyncController:createSyncWorker()");
        // The worker is built last, after every repository is bound, and only for the given
        // targets.
        syncWorker = ReplicaManager.getInstance().createWorker(syncTargets);
    }

    @Override
    public synchronized SyncError fetchStatus() {
        // Execute sync request
        try {
            dirtyTracker.setEnabled(false); // clear the cancel flag set by isActive()
            Logger2.debug("SyncController:start()");
            // Blocks the caller, while it holds the controller lock, for the whole sync; isActive
            // can still run meanwhile because it is not synchronized.
            syncFuture = syncWorker.start(false, null, null);
            SyncResult result = syncFuture.get();  // blocking
            Logger2.debug("SyncController:get()");
            ExecuteStatus executeStatus = new ExecuteStatus();
            executeStatus.withStatusCode(result.getStatus());
            executeStatus.withRetryAfter(result.getRetryAfter());
            // On ExceedServerUsn every repository must pull changes, and the first one that
            // returns false ends the call with ERR_UNEXPECTED without a rebuild. If all succeed,
            // reinitialize runs and the ExceedServerUsn status is still mapped and returned.
            if (executeStatus.getStatusCode() == ErrorCode.ExceedServerUsn) {
                for (AbstractSyncRepository repositoryHost : syncTargets) {
                    if (!repositoryHost.pullChanges()) {
                        return SyncError.ERR_UNEXPECTED;
                    }
                }
                // reset and downloadPackages are synchronized too; Java monitors are reentrant, so
                // calling them while holding the lock does not deadlock.
                reinitialize();
            }
            return SyncError.fromErrorCode(executeStatus);
        } catch (Exception e) {
            Logger2.logException(e);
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
    public SyncError downloadObjects(String transactionId, com.draratro.csx.protocol.SyncCallback<ListResponse> callback) {
        try {
            // Cancel a request still pending.
            if (databagFuture == null || databagFuture.isCancelled()) {
            } else {
                // cancel(true) interrupts the previous request if it is still running; a future
                // that has already finished is unaffected.
                databagFuture.cancel(true);
            }
            ListSenserDataBagRequest request = new ListSenserDataBagRequest();
            request.withSession(transactionId);
            request.withMax(10L);
            SensorSyncService databagService = (SensorSyncService) SyncServiceRegistry.getInstance().getService("databags");
            // The caller's callback receives the listed items; this method reports only the final
            // status.
            databagFuture = databagService.listSensorDataBagAsync(request, callback, null);
            ListResponse response = databagFuture.get();
            return SyncError.fromErrorCode(response.getExecuteStatus());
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
    public SyncError download(String code, com.draratro.csx.protocol.SyncCallback<GetResponse> callback) {
        try {
            // Cancel a request still pending.
            if (filesFuture == null || filesFuture.isCancelled()) {
            } else {
                // Same rule of one pending request as downloadObjects, applied to file fetches.
                filesFuture.cancel(true);
            }
            FilesSyncService service = (FilesSyncService) SyncServiceRegistry.getInstance().getService("files");
            GetRequest request = new GetRequest();
            request.withId(code);
            request.withContentType(ContentKind.Data);
            filesFuture = service.getAsync(request, callback, null);
            GetResponse response = filesFuture.get();
            // ObjectModified from the file service is reported as ERR_DATA_NOT_FOUND rather than
            // mapped through fromErrorCode.
            if (response.getExecuteStatus().getStatusCode() == ErrorCode.ObjectModified) {
                return SyncError.ERR_DATA_NOT_FOUND;
            }
            return SyncError.fromErrorCode(response.getExecuteStatus());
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
        // While a sync is running (future set and not done), this raises the shared cancel flag; a
        // finished or absent sync leaves the flag as it is, and the method returns true in every
        // case.
        if (syncFuture != null && !syncFuture.isDone()) {
            dirtyTracker.setEnabled(true);
        }
        return true;
    }
}
