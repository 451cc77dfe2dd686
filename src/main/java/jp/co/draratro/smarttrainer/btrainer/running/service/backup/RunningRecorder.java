/*
 * Records a workout in memory and mirrors it to a backup directory so it can be reloaded. Samples
 * arrive through the setCurrent methods into single pending slots, and commitPending moves them
 * into synchronized lists. Music tracks and pause records are appended directly. start opens a
 * single-thread executor and a 30-second timer whose AutoSaveTask calls saveToBackup, which hands
 * new entries to file writers on that executor. stop cancels the timer and saves once more, and
 * shutdown deletes the backup directory and closes the executor. load runs loaders on the same
 * executor that replace the lists' contents and the state, then calls the completion callback.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningState;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.AltitudeFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.LocationFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.MusicFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.PauseFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.WorkoutFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.export.WorkoutSummaryFileWriter;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.AltRecordLoader;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.LocationLoader;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.MusicLoader;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.PauseLoader;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.WorkoutLoader;
import jp.co.draratro.smarttrainer.btrainer.running.service.loader.WorkoutSummaryLoader;
import jp.co.draratro.smarttrainer.btrainer.running.asics.BackupDataAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;

public class RunningRecorder {
    private BackupDataAccessor dataAccessor;
    /**
     * One thread runs all writers and loaders, so file jobs run one at a time in submission order.
     * The field is null until start or load and again after shutdown.
     */
    private ExecutorService executor;
    /**
     * All five lists are synchronized wrappers. Compound steps such as copy-then-clear also lock
     * the list itself so no add slips in between.
     */
    List<GpsPoint> locations;
    List<AltitudePoint> altitudes;
    List<MusicTrack> musicTracks;
    List<RunStats> stats;
    List<PauseRecord> pauses;
    /**
     * Not final, because StateCallback may replace it with a loaded instance.
     */
    RunningState state = new RunningState();
    /**
     * Pending slots filled by the setters and emptied by commitPending; null means nothing is
     * pending.
     */
    private AltitudePoint currentAltitude;
    private GpsPoint currentPoint;
    private RunStats currentStats;
    private Timer timer;
    /**
     * Number of locations already handed to a writer; saveToBackup writes from here to the end.
     * pauseIndex works the same way for pauses.
     */
    private int locationIndex;
    private int pauseIndex;

    public RunningRecorder(Context context) {
        this.locations = Collections.synchronizedList(new ArrayList());
        this.altitudes = Collections.synchronizedList(new ArrayList());
        this.musicTracks = Collections.synchronizedList(new ArrayList());
        this.stats = Collections.synchronizedList(new ArrayList());
        this.pauses = Collections.synchronizedList(new ArrayList());
        this.dataAccessor = ManagerProvider.getBackupDataAccessor(context);
    }

    /**
     * Calls the callback at once when there is no executor or no directory. Otherwise it queues
     * one loader per list and finally the summary loader, whose StateCallback calls the callback.
     */
    private void loadAll(final CompletionCallback callback) {
        if (this.executor == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        File dir = getBackupDir();
        if (dir == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        this.executor.submit(new LocationLoader(dir, new SampleListCallback(this)));
        this.executor.submit(new AltRecordLoader(dir, new LocationListCallback(this)));
        this.executor.submit(new WorkoutLoader(dir, new LapListCallback(this)));
        this.executor.submit(new MusicLoader(dir, new SplitListCallback(this)));
        this.executor.submit(new PauseLoader(dir, new WorkoutEventListCallback(this)));

        // Submitted last, so on the single thread the summary loader runs after all five list
        // loaders.
        this.executor.submit(new WorkoutSummaryLoader(dir, new StateCallback(this, callback)));
    }


    /**
     * Joins the log directory and "backup" by plain concatenation, so getLogDirectory must end
     * with a separator; for example, "logs/" gives "logs/backup".
     */
    private File getBackupDir() {
        File file;
        String rootDir;
        rootDir = this.dataAccessor.getLogDirectory();
        file = new File(rootDir + "backup");
        // Creates the directory on demand; if mkdirs fails the result is null, which each caller
        // treats as no backup.
        if (!file.exists() && !file.mkdirs()) {
            file = null;
        }
        return file;
    }


    private boolean deleteBackup() {
        File dir = getBackupDir();
        if (dir != null && dir.exists()) {
            FileUtil.deleteRecursively(dir);
        }

        return false;
    }

    // Locations and pauses are written from the last saved index on; the other lists are emptied once handed over.
    final synchronized void saveToBackup() {
        // Does nothing while no executor exists, that is before start or load and after shutdown.
        // The method is synchronized so the timer thread and stop cannot interleave the index
        // updates.
        if (this.executor != null) {
            File dir = getBackupDir();
            if (dir != null) {
                if (this.locations.size() > this.locationIndex) {
                    // Copied because subList is a view of a list that keeps growing while the
                    // writer runs. With 10 locations and locationIndex 6, entries 6 to 9 are
                    // written and the index becomes 10; the next save writes none unless more
                    // arrive.
                    List<GpsPoint> subList = new ArrayList(this.locations.subList(this.locationIndex, this.locations.size()));
                    this.locationIndex = this.locations.size();
                    this.executor.submit(new LocationFileWriter(subList, dir, null));
                }
                // Altitudes, stats and tracks are cleared after copying, so these lists hold only
                // entries not yet written.
                if (!this.altitudes.isEmpty()) {
                    List<AltitudePoint> list;
                    synchronized (this.altitudes) {
                        list = new ArrayList(this.altitudes);
                        this.altitudes.clear();
                    }
                    this.executor.submit(new AltitudeFileWriter(list, dir, null));
                }
                if (!this.stats.isEmpty()) {
                    List<RunStats> list;
                    synchronized (this.stats) {
                        list = new ArrayList(this.stats);
                        this.stats.clear();
                    }
                    this.executor.submit(new WorkoutFileWriter(list, dir, null));
                }
                if (!this.musicTracks.isEmpty()) {
                    List<MusicTrack> list;
                    synchronized (this.musicTracks) {
                        list = new ArrayList(this.musicTracks);
                        this.musicTracks.clear();
                    }
                    this.executor.submit(new MusicFileWriter(list, dir, null));
                }
                if (this.pauses.size() > this.pauseIndex) {
                    List<PauseRecord> subList = new ArrayList(this.pauses.subList(this.pauseIndex, this.pauses.size()));
                    this.pauseIndex = this.pauses.size();
                    this.executor.submit(new PauseFileWriter(subList, dir, null));
                }

                // The summary is queued on every save even if nothing changed, and the list holds
                // the live state object.
                List<RunningState> pkgList = new ArrayList<RunningState>();
                pkgList.add(state);
                this.executor.submit(new WorkoutSummaryFileWriter(pkgList, dir, null));
            }

        }

    }

    /**
     * Returns the live synchronized list; callers iterating it must hold its lock.
     */
    public List<GpsPoint> getSamples() {
        return this.locations;
    }

    /**
     * Moves the pending point, altitude and stats sample into their lists, stamping each with the given
     * elapsed time. Each pending slot holds one value and is emptied here, so setting it twice
     * between commits keeps only the last value.
     */
    public void commitPending(long elapsed) {
        this.state.setDuration(elapsed);
        if (this.currentPoint != null) {
            this.currentPoint.setTimestamp(elapsed);
            this.locations.add(this.currentPoint);
            this.currentPoint = null;
        }
        if (this.currentAltitude != null) {
            this.currentAltitude.setTimestamp(elapsed);
            this.altitudes.add(this.currentAltitude);
            this.currentAltitude = null;
        }
        if (this.currentStats != null) {
            this.currentStats.setElapsedTime(elapsed);
            // The state totals follow the most recently committed stats sample.
            this.state.setStepCount(this.currentStats.getStepCount());
            this.state.setDistance(this.currentStats.getDistance());
            this.state.setCalories(this.currentStats.getCalories());
            this.stats.add(this.currentStats);
            this.currentStats = null;
        }
        // End time is wall-clock now, while the timestamps set above use the elapsed value passed
        // in.
        this.state.setEndTime(System.currentTimeMillis());
    }

    /**
     * Resets indexes and pending values and opens an executor if none is open. The lists themselves are not
     * cleared here; clearAll does that.
     */
    public void start(String packageId, String planId, String workoutId) {
        this.locationIndex = 0;
        this.pauseIndex = 0;
        this.currentPoint = null;
        this.currentAltitude = null;
        this.currentStats = null;
        // An executor already opened by load is kept, so loading and then starting share one
        // thread.
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.state.reset();
        this.state.setPackageId(packageId);
        this.state.setPlanId(planId);
        this.state.setWorkoutId(workoutId);
        // Only one timer exists: the first save comes 30000 ms after start, then every 30000 ms at
        // a fixed rate on the timer's own thread.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(new AutoSaveTask(this), 30000, 30000);
        }
    }

    public void setCurrentAltitude(AltitudePoint altitude) {
        this.currentAltitude = altitude;
    }

    public void setCurrentPoint(GpsPoint point) {
        this.currentPoint = point;
    }

    public void setCurrentStats(RunStats sample) {
        this.currentStats = sample;
    }

    public void addMusicTrack(MusicTrack track) {
        int size = this.musicTracks.size();
        // The previous entry takes its value from the one being added.
        if (size > 0) {
            // For example, adding a track stamped 120000 after an earlier track sets the earlier
            // track's end time to 120000.
            this.musicTracks.get(size - 1).setEndTime(track.getTimestamp());
        }
        this.musicTracks.add(track);
    }

    public void addWorkoutEvent(PauseRecord event) {
        this.pauses.add(event);
    }

    /**
     * Opens the executor if needed so loadAll goes on to the directory check; the auto-save timer
     * is not started here.
     */
    public void load(final CompletionCallback callback) {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        loadAll(callback);
    }

    public List<AltitudePoint> getAltitudes() {
        return this.altitudes;
    }

    public void setStartTime(long startTime) {
        this.state.setStartTime(startTime);
    }

    public List<MusicTrack> getMusicTracks() {
        return this.musicTracks;
    }

    public void stop(long stopTime) {
        // The timer is cancelled before the final save so no timer run is scheduled after it; a
        // repeat stop skips this block.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        // Takes totals from a stats sample that was set but not yet committed.
        if (this.currentStats != null) {
            this.state.setStepCount(this.currentStats.getStepCount());
            this.state.setDistance(this.currentStats.getDistance());
            this.state.setCalories(this.currentStats.getCalories());
        }
        // The given stop time overwrites the end time that commitPending last set.
        this.state.setEndTime(stopTime);
        saveToBackup();
    }

    public List<RunStats> getStats() {
        return this.stats;
    }

    public List<PauseRecord> getWorkoutEvents() {
        return this.pauses;
    }

    public long getStartTime() {
        return this.state.getStartTime();
    }

    /**
     * ExecutorService.shutdown lets already-submitted tasks finish but accepts no new ones.
     * Setting the field to null makes later saves do nothing until start or load opens a new
     * executor.
     */
    public void shutdown() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        deleteBackup();
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    public RunningState getState() {
        return this.state;
    }

    /**
     * Empties the lists in place, so holders of the returned lists see them empty; state, indexes
     * and pending slots are left for start to reset.
     */
    public synchronized void clearAll() {
        this.stats.clear();
        this.locations.clear();
        this.altitudes.clear();
        this.altitudes.clear();
        this.musicTracks.clear();
        this.pauses.clear();
    }
}
