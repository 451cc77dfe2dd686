/*
 * Prepares what the result share screens hand out: the apps that accept a JPEG, a JPEG file
 * written to the cache, and the workout summary shaped by the share switches.
 * createShareValueStrings turns the true switches into value and unit pairs in a fixed order.
 * createShareMessage walks that same order to put each pair under its label, below the app name.
 * convertToFbWorkoutInfo reuses that message as the post description and adds raw numbers, the GPS
 * track and the plan kind. The methods are static and share no state, but the message builder
 * depends on the value list keeping the order of the five switches.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb.FbHandler;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb.FbWorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * What a shared result holds: the apps that take an image, the image file handed to them, and the
 * values chosen by the share screens' switches as a message, as label texts or as a Facebook post.
 */
public class ShareInfoHelper {

    /**
     * Which values a shared message holds.
     */
    public static class MessageShareSwitch {
        /**
         * Each flag adds one value to both the value list and the message; with all flags false
         * the list is empty and the message is only the app name.
         */
        public boolean isShareDist;
        public boolean isShareTime;
        public boolean isSharePace;
        public boolean isShareCalorie;
        public boolean isShareHeartRate;
    }

    /**
     * Which values a Facebook post holds.
     */
    public static class FbShareSwitch extends MessageShareSwitch {
    }

    /**
     * The activities that take a JPEG image sent to them.
     */
    public static List<ResolveInfo> loadShareTargetList(Context context) {
        // The query asks for activities that answer ACTION_SEND with the image/jpeg type, which
        // matches the file saveShareImage writes; flags 0 applies no extra filtering.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Writes the image as a JPEG file under the app's cache; null when it cannot be written.
     */
    public static File saveShareImage(Bitmap bitmap, String fileNameBase, Context context) {
        if (bitmap == null) {
            return null;
        }
        // Files go in a "share" folder under the cache directory, made on first use; if it can't
        // be made, nothing is written and null is returned.
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The same base name gives the same path, so a later save replaces the earlier file.
        File file = new File(dir, fileNameBase + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality is 90 of 100, and the file is returned once compress has run; the stream
            // is still closed in finally before the caller gets it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Logger2.logException(e);
            return null;
        } finally {
            // The stream is closed whether writing succeeded or threw; a failed close is only
            // logged and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * The chosen values as pairs of value and unit, in the order distance, time, pace, calorie,
     * heart rate.
     */
    public static List<ShareValueStrings> createShareValueStrings(Context context, WorkoutSummary summary,
            MessageShareSwitch switchs) {
        // Each true switch appends one pair, so the list size equals the number of true flags.
        // Time has an empty unit, and pace takes the length label after a slash, so a label "km"
        // becomes "/km".
        List<ShareValueStrings> list = new ArrayList<ShareValueStrings>();
        if (switchs.isShareDist) {
            list.add(new ShareValueStrings(RunDisplayUtil.getDistanceDisplay(context, summary),
                    UnitConverter.getLengthUnitLabel(context)));
        }
        if (switchs.isShareTime) {
            list.add(new ShareValueStrings(RunDisplayUtil.getDurationText(context, summary), ""));
        }
        if (switchs.isSharePace) {
            list.add(new ShareValueStrings(RunDisplayUtil.getEstimatedTimeText(context, summary),
                    "/" + UnitConverter.getLengthUnitLabel(context)));
        }
        if (switchs.isShareCalorie) {
            list.add(new ShareValueStrings(RunDisplayUtil.getCaloriesText(context, summary),
                    UnitConverter.getCaloriesLabel(context)));
        }
        if (switchs.isShareHeartRate) {
            list.add(new ShareValueStrings(RunDisplayUtil.getHeartRateDisplay(context, summary),
                    context.getString(R.string.id_txt_bpm)));
        }
        return list;
    }

    /**
     * One line a chosen value, each with its label, under the app's name.
     */
    public static String createShareMessage(Context context, WorkoutSummary summary, MessageShareSwitch switchs) {
        StringBuilder message = new StringBuilder(context.getString(R.string.app_name));
        List<ShareValueStrings> values = createShareValueStrings(context, summary, switchs);
        // labels and chosen follow the order in which createShareValueStrings adds values, and
        // index moves on only for true flags. With distance and calorie on, i=0 takes values[0]
        // and i=3 takes values[1]. Changing one order without the other mislabels values or reads
        // past the list.
        int[] labels = {R.string.id_txt_total_dist, R.string.id_txt_total_time, R.string.id_txt_ave_pace,
                R.string.id_txt_calorie_short, R.string.id_txt_ave_hr_short};
        boolean[] chosen = {switchs.isShareDist, switchs.isShareTime, switchs.isSharePace, switchs.isShareCalorie,
                switchs.isShareHeartRate};
        int index = 0;
        for (int i = 0; i < labels.length; i++) {
            if (chosen[i]) {
                ShareValueStrings value = values.get(index++);
                // Each line is a newline, the label, a space, then the value followed directly by
                // its unit.
                message.append('\n').append(context.getString(labels[i])).append(' ')
                        .append(value.getValueString()).append(value.getUnitString());
            }
        }
        return message.toString();
    }

    /**
     * The run as a Facebook fitness post: its chosen values, its track and the kind of plan run.
     */
    public static FbWorkoutInfo convertToFbWorkoutInfo(Context context, WorkoutDetail result, FbShareSwitch switchs) {
        WorkoutSummary summary = result.getWorkoutSummary();
        FbWorkoutInfo info = new FbWorkoutInfo();
        // The start time, formatted as a date and time, is the post title.
        info.setCourseTitle(DateUtils.formatDateTime(summary.getStartTimestamp(), context));
        info.setCourseDescription(createShareMessage(context, summary, switchs));
        if (switchs.isShareTime) {
            // The elapsed time is divided by 1000 and truncated to int for a seconds unit: 1805400
            // becomes 1805.
            info.setTotalDuration((int) (summary.getElapsedTime() / 1000), FbHandler.DURATION_UNITS_SEC);
        }
        // A meter length setting labels the distance in km; any other setting labels it in miles.
        boolean meter = UnitConverter.getLengthUnit(context) == DistanceUnit.meter;
        if (switchs.isShareDist) {
            info.setTotalDistance(RunDisplayUtil.getDistanceValue(context, summary),
                    meter ? FbHandler.DISTANCE_UNITS_KM : FbHandler.DISTANCE_UNITS_MI);
        }
        // Pace is elapsed seconds over the summary's total distance. The zero check keeps an
        // infinite or NaN pace out of the post, which can happen because the division is done in
        // double.
        if (switchs.isSharePace && summary.getTotalDistance() > 0) {
            info.setAveragePace(summary.getElapsedTime() / 1000.0 / summary.getTotalDistance(), FbHandler.PACE_UNITS_SPM);
        }
        if (switchs.isShareCalorie) {
            // Calories are truncated to a whole number.
            info.setTotalCalories((int) summary.getTotalCalorie());
        }
        List<GpsPoint> gpsList = result.getGpsList();
        // A null list leaves the track unset. Each point becomes a "gps" Location that carries
        // only latitude and longitude.
        if (gpsList != null) {
            ArrayList<Location> locations = new ArrayList<Location>(gpsList.size());
            for (GpsPoint point : gpsList) {
                Location location = new Location("gps");
                location.setLatitude(point.getLatitude());
                location.setLongitude(point.getLongitude());
                locations.add(location);
            }
            info.setLocations(locations);
        }
        String packageId = summary.getWorkoutPlanPackageId();
        // The asics check runs first; a package ID that matches neither leaves the type unset.
        if (WorkoutCodeType.isAsicsId(packageId)) {
            info.setType(FbWorkoutInfo.TYPE_ASICS);
        } else if (WorkoutCodeType.isSonetId(packageId)) {
            info.setType(FbWorkoutInfo.TYPE_SONET);
        }
        return info;
    }
}
