/*
 * Synchronizes locally stored workout logs with the "databags" sync service as a SessionStorage
 * subclass. findDirtySource walks stored workouts through a shared iterator; for the first dirty
 * workout it uploads each measurement type of a new log as a separate JSON object, or issues a
 * property-list request for a deleted one, and returns that workout's uploader view. The other
 * overrides write remote results back into the result store, and getLastVersion and setLastUsn
 * keep the last sync number per request name. The logIterator field is shared state: setting it to
 * null on retryable errors and in purgeRecord makes the next findDirtySource rescan from the
 * start.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.PropertyListRequest;
import com.draratro.csx.protocol.SensorSyncService;
import com.draratro.csx.protocol.SessionResponse;
import com.draratro.csx.protocol.SyncServiceRegistry;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.DurationStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.KeyProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.RunLogUploader;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.store.message.MessageBuilder;
import jp.co.draratro.smarttrainer.platform.store.session.SessionRecord;
import jp.co.draratro.smarttrainer.platform.store.session.SessionStorage;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunLogSyncTask extends SessionStorage {
    /**
     * Resume point between findDirtySource calls; null means the next call builds a new iterator
     * from a fresh getWorkoutResults list.
     */
    private Iterator<WorkoutSummary> logIterator = null;
    private KeyProvider userStore;
    private HeightRecordDao profileStore;
    private ResultStore2 runLogStore;
    private DurationStore durationStore;
    private ActivePlanStore optionStore;

    /**
     * All five stores are obtained from ManagerProvider for the given context.
     */
    public RunLogSyncTask(Context c) {
        userStore = ManagerProvider.getKeyProvider(c);
        profileStore = ManagerProvider.getHeightRecordDao(c);
        runLogStore = ManagerProvider.getResultStore2(c);
        durationStore = ManagerProvider.getDurationStore(c);
        optionStore = ManagerProvider.getActivePlanStore(c);
    }

    /**
     * Returns the JSON text for one measurement type, or null when that type's list is null, when
     * a JSONException in the GPS or music encoding is logged and leaves obj null, or when the type
     * has no case here.
     */
    private String buildJsonPayload(RunLogUploader v, WorkoutDetail req, DataType key) {
        JSONObject obj = null;
        switch (key) {
            case LOG_ALTITUDE:
                if (req.getAltitudeList() == null) {
                    return null;
                }
                obj = AltitudePoint.toJsonObject(req.getAltitudeList());
                break;
            case LOG_DISTANCE:
                if (req.getDistanceList() == null) {
                    return null;
                }
                obj = DistanceSample.toJsonObject(req.getDistanceList());
                break;
            case LOG_GPS:
                if (req.getGpsList() == null) {
                    return null;
                }
                try {
                    // The GPS encoder receives the summary's kilocalories along with the point
                    // list.
                    JSONArray list = v.encodeGpsPoints(req.getWorkoutSummary().getKilocalories(), req.getGpsList());
                    obj = new JSONObject();
                    obj.put("gpsList", list);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
                break;
            case LOG_HEARTRATE:
                if (req.getHeartRateList() == null) {
                    return null;
                }
                // encryptLaps is called on the heart-rate list with the kilocalories before
                // toJsonObject reads the same list, so this order must stay.
                v.encryptLaps(req.getWorkoutSummary().getKilocalories(), req.getHeartRateList());
                obj = HeartRateSample.toJsonObject(req.getHeartRateList());
                break;
            case LOG_MUSIC:
                if (req.getMusicList() == null) {
                    return null;
                }
                // End time and path are cleared on every track before encoding, so the encoder
                // gets zero and "" for them.
                for (MusicTrack item : req.getMusicList()) {
                    item.setEndTime(0L);
                    item.setPath("");
                }
                try {
                    JSONArray list = v.encodeLaps(req.getWorkoutSummary().getKilocalories(), req.getMusicList());
                    obj = new JSONObject();
                    obj.put("musicList", list);
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
                break;
            case LOG_PITCH:
                if (req.getPitchList() == null) {
                    return null;
                }
                obj = PitchSample.toJsonObject(req.getPitchList());
                break;
            case LOG_SPEED:
                if (req.getSpeedList() == null) {
                    return null;
                }
                obj = SpeedPoint.toJsonObject(req.getSpeedList());
                break;
            case LOG_STRIDE:
                if (req.getStrideList() == null) {
                    return null;
                }
                obj = StridePoint.toJsonObject(req.getStrideList());
                break;
            case LOG_PAUSE:
                if (req.getPauseList() == null) {
                    return null;
                }
                obj = PauseRecord.toJsonObject(req.getPauseList());
                break;
        }
        // The compact form from JSONObject.toString holds no raw newlines, which the line-by-line
        // copy in createUploadRequest relies on.
        return (obj == null) ? null : obj.toString();
    }


    /**
     * Returns null when there is no payload for the type. Otherwise the label is the workout key
     * and the start time is the original start time.
     */
    private MessageBuilder createUploadRequest(RunLogUploader v, WorkoutDetail req, String key, DataType t)
            throws IOException {
        MessageBuilder p;
        // The object name comes from DataKeys for the type, so each type of one workout is stored
        // under the same session id but a distinct name.
        String name = DataKeys.createKey(t);
        String content = buildJsonPayload(v, req, t);
        // No builder is made when the type has no data, and the caller skips a null result.
        if (content == null) {
            p = null;
        } else {
            p = new MessageBuilder();
            p.setSessionId(key);
            p.setDeleted(false);
            p.withParentId(Long.valueOf(req.getWorkoutSummary().getOriginalStartTime()));
            p.setUsn(0L);
            // The payload is first written into the builder's own stream and then copied from its
            // input stream into the writer's output.
            OutputStream os = p.openOutput();
            os.write(content.getBytes(Charset.forName("UTF-8")));
            os.close();
            ObjectWriter writer = p.getWriter();
            // readLine drops line terminators, so the copy equals the payload only because that
            // JSON has no newline characters; escaped "\n" inside string values is unaffected.
            BufferedReader r = new BufferedReader(new InputStreamReader(p.openInput(), Charset
                    .forName("UTF-8")));
            OutputStream o = writer.openOutput();
            try {
                while (true) {
                    String line = r.readLine();
                    if (line == null) {
                        break;
                    }
                    o.write(line.getBytes(Charset.forName("UTF-8")));
                }
                o.flush();
            } finally {
                // Both streams are closed in finally even if a write fails, and the IOException
                // still propagates.
                r.close();
                o.close();
            }
            writer.withContentType("application/json");
            // The id is set to the payload's UTF-8 byte count, not its character count: for
            // {"a":"é"} that is 10 bytes for 9 characters.
            p.setId(Long.valueOf((long) content.getBytes("UTF-8").length));
            p.setName(name);
        }
        return p;
    }


    /**
     * Wraps the builder in a CreateRequest, sends it to the "databags" service and blocks on get()
     * until the response arrives.
     */
    private void sendRequest(MessageBuilder params) throws com.draratro.csx.protocol.SyncException, IOException,
            InterruptedException, ExecutionException, SyncException {
        CreateRequest cr = new CreateRequest();
        cr.withSynchronizableSource(params);
        CreateResponse csr = (CreateResponse) ((SensorSyncService) SyncServiceRegistry.getInstance().getService(
                "databags")).createAsync(cr, null, null).get();
        // Every non-OK status throws; a retryable one also resets logIterator so the next
        // findDirtySource starts over from the full list.
        if (SyncError.fromErrorCode(csr.getExecuteStatus()) != SyncError.OK) {
            if (SyncError.isRetryable(csr.getExecuteStatus())) {
                logIterator = null;
            }
            Logger2.debug("ExecuteStatus:" + csr.getExecuteStatus());
            throw new SyncException(SyncError.fromErrorCode(csr.getExecuteStatus()));
        }
    }

    /**
     * Sends a property-list request for the key, capped at 10 entries, using a
     * PropertyListCallback, and blocks on the result; only the response status is examined.
     */
    private void deleteLog(String key) throws InterruptedException, ExecutionException, SyncException {
        PropertyListRequest plr = new PropertyListRequest();
        plr.withKey(key);
        plr.withMax(Integer.valueOf(10));
        SessionResponse csr = (SessionResponse) ((SensorSyncService) SyncServiceRegistry.getInstance().getService(
                "databags")).listPropertiesAsync(plr, new PropertyListCallback(this), null).get();
        // These statuses are ignored; any other status must be OK
        switch (csr.getExecuteStatus().getStatusCode()) {
            case InvalidRequest:
            case InvalidReqParam:
            case PathNotFound:
            case ObjectModified:
            case RepositoryModified:
            case MethodNotAllowed:
                break;
            default:
                if (SyncError.fromErrorCode(csr.getExecuteStatus()) != SyncError.OK) {
                    // A retryable failure resets the scan exactly as in sendRequest before the
                    // exception is thrown.
                    if (SyncError.isRetryable(csr.getExecuteStatus())) {
                        logIterator = null;
                    }
                    throw new SyncException(SyncError.fromErrorCode(csr.getExecuteStatus()));
                }
        }
    }

    @Override
    protected boolean removeRecord(String path) {
        // Always reports failure without touching the store.
        return false;
    }

    @Override
    protected boolean updateRecord(String path, long usn, boolean dirty) {
        // Stores the given usn as the workout's version and clears its dirty flag before saving.
        WorkoutSummary w = runLogStore.getWorkoutResultByKey(path);
        w.setVersion(usn);
        w.setDirty(false);
        return runLogStore.updateWorkoutSyncState(false, w);
    }

    @Override
    public long getLastVersion() {
        // Read and written under getRequestName, so it pairs with setLastUsn below.
        return durationStore.getLastUsn(getRequestName());
    }

    @Override
    protected ObjectStatusView findRecord(String path) throws IOException, JSONException {
        // Returns an uploader filled from the workout stored under path, or null when there is no
        // such workout or no current session.
        WorkoutSummary summary = runLogStore.getWorkoutResultByKey(path);
        if (summary != null) {
            RunningSession profile = profileStore.getCurrentSession();
            if (profile != null) {
                RunLogUploader uploader = new RunLogUploader(profile.getLoginId(),
                        userStore.getUdid());
                uploader.writeWorkout(summary);
                return uploader;
            }
        }
        return null;
    }

    @Override
    protected ObjectStatusView findDirtySource() throws com.draratro.csx.protocol.SyncException, IOException,
            InterruptedException, ExecutionException, SyncException, JSONException {
        ObjectStatusView obj = null;
        if (isEnabled()) {
            // A null workout list returns null and leaves the iterator null, so the next call
            // tries again.
            if (logIterator == null) {
                List<WorkoutSummary> value = runLogStore.getWorkoutResults();
                if (value == null) {
                    return null;
                }
                logIterator = value.iterator();
            }
            while (logIterator.hasNext()) {
                WorkoutSummary wl = logIterator.next();
                // Each workout is re-read by id so its dirty, deleted and version state is current
                // rather than taken from the list snapshot.
                WorkoutSummary workout = runLogStore.getWorkoutResultById(wl.getId());
                // Skip deleted logs with no version and new logs without stored detail
                if (workout.isDirty()
                        && !(workout.isDeleted() && workout.getVersion() == 0)
                        && !(!workout.isDeleted() && workout.getVersion() == 0 && !runLogStore
                        .hasWorkoutFile(workout.getId()))) {
                    RunningSession profile = profileStore.getCurrentSession();
                    // Without a session the method returns null, but the iterator keeps its
                    // position past this workout.
                    if (profile == null) {
                        return null;
                    }
                    RunLogUploader uploader = new RunLogUploader(profile.getLoginId(),
                            userStore.getUdid());
                    uploader.writeWorkout(workout);
                    // Not deleted with usn 0 is a first upload: the uploader path is stored as the
                    // workout's guid before any data is sent.
                    if (!uploader.isDeleted() && uploader.getUsn() == 0) {
                        runLogStore.updateWorkoutGuid(workout.getId(), uploader.getPath());
                        WorkoutDetail details = new WorkoutDetail();
                        details.setWorkoutSummary(workout);
                        // A workout whose detail file fails to load is skipped and not returned.
                        if (!runLogStore.loadWorkoutFromFile(details)) {
                            continue;
                        }
                        // The nine measurement types are sent in this fixed order, pause first.
                        Iterator<DataType> keyIterator = Arrays.asList(DataType.LOG_PAUSE,
                                DataType.LOG_ALTITUDE, DataType.LOG_DISTANCE,
                                DataType.LOG_GPS, DataType.LOG_HEARTRATE, DataType.LOG_MUSIC,
                                DataType.LOG_PITCH, DataType.LOG_SPEED, DataType.LOG_STRIDE).iterator();
                        MeasurementLogWriter.writeTimeStampEntry(uploader.getPath(), "upload");
                        while (keyIterator.hasNext()) {
                            // Cancellation is checked before each type; types already sent stay on
                            // the server when InterruptedException is thrown.
                            if (isCancelled()) {
                                throw new InterruptedException();
                            }
                            DataType currentKey = keyIterator.next();
                            MessageBuilder httpRequest = createUploadRequest(uploader, details,
                                    uploader.getPath(), currentKey);
                            if (httpRequest != null) {
                                // Each send is bracketed by two timestamp entries with the same
                                // tag, after a size entry, and the whole workout by two more under
                                // its path.
                                MeasurementLogWriter.writeSizeEntry(uploader.getPath(), httpRequest.getSessionId(),
                                        httpRequest.getSize().longValue());
                                MeasurementLogWriter.writeTimeStampEntry(httpRequest.getSessionId(), "upload");
                                sendRequest(httpRequest);
                                MeasurementLogWriter.writeTimeStampEntry(httpRequest.getSessionId(), "upload");
                            }
                        }
                        MeasurementLogWriter.writeTimeStampEntry(uploader.getPath(), "upload");
                    } else if (uploader.isDeleted()) {
                        MeasurementLogWriter.writeTimeStampEntry(uploader.getPath(), "delete");
                        deleteLog(uploader.getPath());
                        MeasurementLogWriter.writeTimeStampEntry(uploader.getPath(), "delete");
                    }
                    // Only one workout is handled per call; the iterator stays just past it so the
                    // next call continues with the following one.
                    obj = uploader;
                    break;
                }
            }
        }
        // Null when sync is disabled or the list is exhausted; an exhausted iterator keeps
        // returning null until sendRequest, deleteLog or purgeRecord resets it.
        return obj;
    }

    @Override
    protected boolean setLastUsn(long lastUsn) {
        // Saved under the same request name that getLastVersion reads.
        return durationStore.saveLastUsn(lastUsn, getRequestName());
    }

    @Override
    protected boolean mergeRecord(ObjectOptions response) throws IOException, SyncException, JSONException {
        // Returns false without a session; otherwise the remote record is decoded and applied to
        // the local workout with the same path.
        RunningSession profile = profileStore.getCurrentSession();
        boolean result;
        if (profile == null) {
            result = false;
        } else {
            RunLogUploader uploader = new RunLogUploader(profile.getLoginId(),
                    userStore.getUdid());
            WorkoutSummary remote = uploader.readWorkout((SessionRecord) response);
            WorkoutSummary local = runLogStore.getWorkoutResultByKey(response.getPath());
            // The remote version is taken in both branches.
            local.setVersion(remote.getVersion());
            if (remote.isDeleted()) {
                // A remote delete only marks the local workout deleted and clean; its other fields
                // are left unchanged.
                local.setDeleted(true);
                local.setDirty(false);
                result = runLogStore.updateWorkoutSyncState(false, local);
            } else {
                // A live remote record overwrites these ten user-visible fields and keeps the
                // local measurement data.
                local.setEventName(remote.getEventName());
                local.setComment(remote.getComment());
                local.setEvaluation(remote.getEvaluation());
                local.setWeather(remote.getWeather());
                local.setJogType(remote.getJogType());
                local.setEnvironment(remote.getEnvironment());
                local.setTotalDistance(remote.getTotalDistance());
                local.setElapsedTime(remote.getElapsedTime());
                local.setStartTimestamp(remote.getStartTimestamp());
                local.setAsicsLogLink(remote.getAsicsLogLink());
                result = runLogStore.updateWorkoutSyncState(false, local);
            }
        }
        return result;
    }

    @Override
    protected boolean purgeRecord(String path) throws InterruptedException, ExecutionException, SyncException {
        // After storing the fetched usn, the scan is reset so the next findDirtySource rereads the
        // workout list with the new version.
        long version = super.fetchUsn(path, getRequestName());
        logIterator = null;
        return runLogStore.updateWorkoutUsn(path, version);
    }

    @Override
    public int getVersion() {
        if (isEnabled()) {
            List<WorkoutSummary> logs = runLogStore.getWorkoutResults();
            int result = 0;
            if (logs != null) {
                for (WorkoutSummary value : logs) {
                    if (value.isDeleted() && value.getVersion() == 0) {
                        continue;
                    }
                    if (!value.isDeleted() && value.getVersion() == 0 && !runLogStore.hasWorkoutFile(value.getId())) {
                        continue;
                    }
                    result++;
                }
            }
            return result;
        } else {
            // Disabled sync reports zero, as does a null list above.
            return 0;
        }
    }

    @Override
    protected boolean addRecord(ObjectOptions response) throws IOException, SyncException, JSONException {
        boolean result = true;
        if (!response.isDeleted()) {
            if (DataKeys.isKnownKey(response.getPath())) {
                RunningSession profile = profileStore.getCurrentSession();
                if (profile == null) {
                    result = false;
                } else {
                    RunLogUploader uploader = new RunLogUploader(profile.getLoginId(),
                            userStore.getUdid());
                    WorkoutSummary perRequestedExercise = uploader.readWorkout((SessionRecord) response);
                    // The owner is the current user in optionStore, not the one in the remote
                    // record.
                    perRequestedExercise.setUserId(optionStore.getUserId());
                    result = runLogStore.updateWorkoutSyncState(false, perRequestedExercise);
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasRecord(String path) {
        WorkoutSummary p = runLogStore.getWorkoutResultByKey(path);
        if (p == null) {
            return false;
        }
        p.setDeleted(true);
        p.setDirty(false);
        return runLogStore.updateWorkoutSyncState(false, p);
    }
}
