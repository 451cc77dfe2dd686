package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.sonet.SonetSelectWorkoutPlanPackageWebViewActivity;

/**
 * Availability of the partner plan service, which is offered in Japan only.
 */
public class ServiceAvailability {

    public static boolean isAvailable(Context context) {
        return LocaleUtil.isJapanLocale(context);
    }

    /**
     * Opens the partner service's plan list.
     */
    public static void showOtherPlans(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), SonetSelectWorkoutPlanPackageWebViewActivity.class);
        activity.startActivity(intent);
    }
}
