/*
 * Exercises the profile editor on a guest install from InstalledApp.setUp and reads results back
 * through CurrentWorkoutService, the same profile store the screen writes. Pausing the controller
 * is the step that stores the edits, so each test that checks a stored value pauses first. The
 * sign-in button and the sign-out menu depend on whether the stored profile is a guest's or an
 * account's, which FreshInstall.accountProfile switches. The picture test registers a crop app and
 * feeds activity results back by hand.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.InstalledApp;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SignoutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    /**
     * A guest's edited name is stored when the screen is left, and the guest is offered sign-in;
     * a signed-in user has no sign-in button but signs out from the menu. My account opens.
     */
    @Test
    public void storesTheEditedProfileAndLeadsToSigninOrSignout() throws Exception {
        Application app = InstalledApp.setUp();
        ActivityController<ProfileEditActivity> screen = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        ProfileEditActivity activity = screen.get();
        // Lets posted start-up work finish before the name is edited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) activity.findViewById(R.id.editTextName)).setText("Hanako");
        // Pausing stores the edited name; it is then read back through a new service.
        screen.pause();
        assertEquals("Hanako", new CurrentWorkoutService(app).getCurrentProfile().getName());

        assertEquals(View.VISIBLE, activity.mButtonSignIn.getVisibility());
        activity.mButtonSignIn.performClick();
        assertEquals(SigninActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Switches the stored profile to a signed-in account, so the screen built next reads it as
        // signed in.
        FreshInstall.accountProfile("runner@example.com");
        ProfileEditActivity account = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals(View.GONE, account.mButtonSignIn.getVisibility());
        // The menu handler is called directly with a fake item carrying the sign-out id.
        account.onOptionsItemSelected(new RoboMenuItem(R.id.action_signout));
        assertEquals(SignoutActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        // My account opens without finishing itself at once.
        assertFalse(Robolectric.buildActivity(MyAccountActivity.class).setup().get().isFinishing());
    }

    /** A crop app that hands back no picture leaves the profile without one, and the screen stays. */
    @Test
    public void aCropThatGivesNoPictureLeavesTheProfileAsItWas() throws Exception {
        Application app = InstalledApp.setUp();
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.example.crop";
        crop.activityInfo.name = "com.example.crop.Crop";
        // Registers an activity for the crop action with an image type, so the picture flow finds
        // a crop app to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.imageViewProfile).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The picture choice dialog is added under an empty tag.
        DialogFragment choice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        AlertDialog list = (AlertDialog) choice.getDialog();
        // The item at position 1 starts a picture pick, whose result is fed back next.
        list.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The picked image's URI comes back as the first result, and the screen goes on to start
        // the crop.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The crop reports OK but returns an intent with no data, so there is no picture to keep.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        assertFalse(activity.isFinishing());
        assertNull(new CurrentWorkoutService(app).getCurrentProfile().getImage());
    }

    /** A stored weight beyond the picker's range is brought to its top, 179 kg. */
    @Test
    public void bringsAWeightOutOfRangeIntoRange() throws Exception {
        Application app = InstalledApp.setUp();
        CurrentWorkoutService profiles = new CurrentWorkoutService(app);
        RunningSession profile = profiles.getCurrentProfile();
        Measurement weight = new Measurement();
        // 250 kg lies above the picker's top of 179 kg.
        weight.setValue(250);
        profile.setWeight(weight);
        profiles.saveProfile(profile);

        ActivityController<ProfileEditActivity> screen = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pausing stores the value as the screen set it, clamped to the picker's range.
        screen.pause();
        // The weight is a double, so it is compared within 0.001.
        assertEquals(179, profiles.getCurrentProfile().getWeight().getValue(), 0.001);
    }
}
