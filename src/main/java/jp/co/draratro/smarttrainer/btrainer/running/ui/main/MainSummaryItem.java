package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class MainSummaryItem {

    private static final String CACHE_FILE_PREFIX = "mm";

    String mMapSnapshotPath;
    Bitmap mMapSnapshot;
    WorkoutSummary mSummary;

    public MainSummaryItem(final Context context, final WorkoutSummary summary) {
        mSummary = summary;
        // The file name is "mm", then the original start time, in the external cache directory. For
        // example, a start time of 1400000000000 gives "<cachePath>/mm1400000000000".
        mMapSnapshotPath = AppStorage.getExternalCachePath(context) + File.separator + CACHE_FILE_PREFIX +String.valueOf(mSummary.getOriginalStartTime());
    }

    /**
     * @return mapSnapshot
     */
    public Bitmap getMapSnapshot() {
        // A bitmap that has been set wins over the file. A bitmap decoded from the file is not
        // kept, so every such call decodes again and returns a new Bitmap.
        if (mMapSnapshot != null) {
            return mMapSnapshot;
        } else if (mMapSnapshotPath != null && !mMapSnapshotPath.isEmpty() && new File(mMapSnapshotPath).exists()) {
            // BitmapFactory returns null if the file cannot be decoded.
            return BitmapFactory.decodeFile(mMapSnapshotPath);
        } else {
            return null;
        }
    }

    /**
     * @return mapSnapshotPath
     */
    public String getMapSnapshotPath() {
        return mMapSnapshotPath;
    }

    /**
     * @return summary
     */
    public WorkoutSummary getSummary() {
        return mSummary;
    }

    /**
     * @param mapSnapshot セットする mapSnapshot
     */
    public void setMapSnapshot(final Bitmap mapSnapshot) {
        mMapSnapshot = mapSnapshot;
    }

    /**
     * @param summary セットする summary
     */
    public void setSummary(final WorkoutSummary summary) {
        mSummary = summary;
    }

}
