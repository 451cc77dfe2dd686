/*
 * Posts a finished run to Facebook as an Open Graph fitness.runs action, shown through the SDK
 * share dialog. init sets up the SDK, registers a login callback and starts a publish-permission
 * login at once. requestPostRunsUpdate posts straight away when a valid token exists. Otherwise it
 * keeps the workout in info, and the login callback posts and clears it after a successful login.
 * The host activity must forward activity results to activityResult so the login result reaches
 * the callback, and must forward resume and pause for app event logging.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class FbHandler {

    /**
     * The types of units used for Facebook fitness values.
     */
    public static final String DISTANCE_UNITS_KM = "km"; // NON-NLS
    /**
     * Unit strings for Facebook fitness values; postWorkout writes PACE_UNITS_SPM itself, while
     * duration and distance units come from the workout info.
     */
    public static final String DISTANCE_UNITS_MI = "mi"; // NON-NLS
    public static final String DURATION_UNITS_SEC = "s"; // NON-NLS
    public static final String PACE_UNITS_SPM = "s/m"; // NON-NLS

    private Activity activity;

    /**
     * Routes activity results to the login callback; it is created in init, so activityResult must
     * not run before init.
     */
    CallbackManager callbackManager;
    AccessTokenTracker mTokenTracker;

    /**
     * Workout waiting for login to finish; null when nothing is pending.
     */
    FbWorkoutInfo info;

    public void init(Activity activity, Bundle sis){
        // Need to initialize SDKs
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        this.activity = activity;

        callbackManager = CallbackManager.Factory.create();
        // On success, posts the queued workout if there is one and clears it so it is posted only
        // once; cancel and error leave it queued.
        LoginManager.getInstance().registerCallback(callbackManager
                , new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (info != null) {
                            postWorkout(info);
                            info = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

        // Starts the login flow immediately with no publish permissions listed; its result arrives
        // through activityResult.
        LoginManager.getInstance().logInWithPublishPermissions(activity, null);
    }

    /**
     * True only when a current token exists and has not expired.
     */
    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the workout first so that a login finishing later can still post it; when already
     * logged in, it posts now and clears the slot.
     */
    public void requestPostRunsUpdate(FbWorkoutInfo info) {
        this.info = info;
        if (isLoggedIn()) {
            postWorkout(info);
            this.info = null;
        }
    }

    final void postWorkout(FbWorkoutInfo info) {
        NumberFormat numberFormatter = NumberFormat.getInstance();
        numberFormatter.setMaximumFractionDigits(6);
        numberFormatter.setMaximumIntegerDigits(3);
        numberFormatter.setGroupingUsed(false);

        ArrayList<ShareOpenGraphObject> locations = new ArrayList<>();
        if (info.getLocations() != null) {
            List<android.location.Location> ls = info.getLocations();
            // 20件ごとに間引き

            for (int i = 0; i < ls.size(); i += 20) {
                Location location = ls.get(i);
                ShareOpenGraphObject.Builder locationBuilder = new ShareOpenGraphObject.Builder();
                locationBuilder.putDouble("fitness:metrics:location:latitude",
                        location.getLatitude());
                locationBuilder.putDouble("fitness:metrics:location:longitude",
                        location.getLongitude());
                locationBuilder.putDouble("fitness:metrics:location:altitude",
                        location.getAltitude());
                locations.add(locationBuilder.build());
            }
        }
        ShareOpenGraphObject.Builder courseBuilder = new ShareOpenGraphObject.Builder();
        courseBuilder.putString("og:type", "fitness.course");
        courseBuilder.putString("og:title", info.getCourseTitle());
        courseBuilder.putString("og:description", info.getCourseDescription());

        // Workout fields default to -1, meaning unset. Duration, distance and calories are
        // included when zero or more, but pace only when strictly positive.
        if (info.getTotalDurationValue() >= 0) {
            courseBuilder.putString("fitness:duration:value",
                    Long.toString(info.getTotalDurationValue()));
            courseBuilder.putString("fitness:duration:units", (info.getTotalDurationUnits()));
        }
        if (info.getTotalDistanceValue() >= 0) {
            courseBuilder.putDouble("fitness:distance:value", info.getTotalDistanceValue());
            courseBuilder.putString("fitness:distance:units", (info.getTotalDistanceUnits()));
        }
        if (0 < info.getPaceValue()) {
            courseBuilder.putDouble("fitness:pace:value", info.getPaceValue());
            courseBuilder.putString("fitness:pace:units", PACE_UNITS_SPM);
        }
        if (info.getTotalCalories() >= 0) {

            courseBuilder.putString("fitness:calories", Long.toString(info.getTotalCalories()));
        }
        // The metrics array is added only when at least one point was kept.
        if (locations.size() > 0) {
            // add the array of locations.
            courseBuilder.putObjectArrayList("fitness:metrics", locations);
        }

        // Set og:url according to the workout type.
        if (info.getType() == FbWorkoutInfo.TYPE_ASICS) {
            // og:url depends on the workout type, with a default for any type other than the two
            // special ones.
            courseBuilder.putString("og:url", "http://partner-portal.example");
        } else if (info.getType() == FbWorkoutInfo.TYPE_SONET) {
            courseBuilder.putString("og:url", "http://isp-portal.example/coach/");
        } else {
            courseBuilder.putString("og:url", "http://runner-app.example/");
        }

        if (info.getImage() != null) {
            Bitmap image = info.getImage();

            // The rendered share image becomes the course's og:image and is marked as user
            // generated.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .setUserGenerated(true)
                    .build();

            courseBuilder.putPhoto("og:image", photo);
        }

        ShareOpenGraphObject courseBookObj = courseBuilder.build();

        // Create an action
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("fitness.runs")
                .putObject("fitness:course", courseBookObj)
                .putBoolean("fb:explicitly_shared", true)
                .build();

        // Create the content
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("fitness:course")
                .setAction(action)
                .build();

        // If the dialog cannot show Open Graph content, nothing is posted and no error is
        // reported.
        if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
            ShareDialog.show(activity, content);
        }
    }

    public void destroy(){
    }

    public void resume(){
        // Feeds the lifecycle to the SDK's app event logging; resume and pause must be called from
        // the host's onResume and onPause.
        AppEventsLogger.activateApp(activity);
    }

    public void pause(){
        AppEventsLogger.deactivateApp(activity);
    }

    public void stop(){
    }
    public void saveInstanceState(Bundle sis){
    }
    public void activityResult(int rc, int resultCode, Intent result){
        // Hands login results to the callback manager, which then fires the callback registered in
        // init.
        callbackManager.onActivityResult(rc, resultCode, result);
    }
}
