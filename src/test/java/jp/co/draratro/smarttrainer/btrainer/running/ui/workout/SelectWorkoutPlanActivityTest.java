/*
 * Tests the free-plan menu and the plan editor it opens, with a guest profile made before each
 * test. A plan is found by walking the content view for the NativePlanView of a given WorkoutType
 * and clicking it. The intent that click starts is then given to Robolectric to build the editor.
 * One test follows the editor into a stand-alone run, one saves a plan and deletes it from the
 * favourites screen across a recreate, and one checks that confirming the target-time dialog
 * unchanged keeps its value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectWorkoutPlanActivityTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Id of the guest profile made before each test; the WorkoutManager queries below are keyed by
     * it.
     */
    private long user;

    @Before
    public void startApp() throws Exception {
        user = FreshInstall.guestProfile();
    }

    /**
     * Depth-first search in child order. It returns the first NativePlanView whose item has the
     * given type, or null when no view in the tree matches.
     */
    private static NativePlanView findPlan(View view, WorkoutType type) {
        if (view instanceof NativePlanView && ((NativePlanView) view).getNativePlanItem().getType() == type) {
            return (NativePlanView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NativePlanView found = findPlan(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChosenPlanOpensItsEditorWhichStartsARunWithIt() {
        SelectWorkoutPlanActivity select = openSelect();
        // The favourites menu item must start EditFavoritePlanActivity. Here it is only built,
        // before any plan is saved in this test, to show that it sets up.
        shadowOf(select).clickMenuItem(R.id.action_edit_favorite);
        Intent favorites = shadowOf(select).getNextStartedActivity();
        assertEquals(EditFavoritePlanActivity.class.getName(), favorites.getComponent().getClassName());
        Robolectric.buildActivity(EditFavoritePlanActivity.class, favorites).setup();

        findPlan(select.findViewById(android.R.id.content), WorkoutType.DISTANCE).performClick();
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(EditWorkoutPlanActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the plan type as the enum's ordinal; a result of -1 would mean the
        // extra was absent.
        assertEquals(WorkoutType.DISTANCE.ordinal(), edit.getIntExtra(EditWorkoutPlanActivity.WORKOUT_PLAN_TYPE, -1));

        EditWorkoutPlanActivity editor = Robolectric.buildActivity(EditWorkoutPlanActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The start button's answer once the phone is ready and no trainer is connected.
        editor.onStartRequested(false);
        assertEquals(StandAloneJogActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The editor finishes itself once it has started the run screen.
        assertTrue(editor.isFinishing());
    }

    private SelectWorkoutPlanActivity openSelect() {
        SelectWorkoutPlanActivity select = Robolectric.buildActivity(SelectWorkoutPlanActivity.class,
                new Intent(app, SelectWorkoutPlanActivity.class)).setup().get();
        // The three-second idle lets the menu's posted loading fill the plan views before a caller
        // searches them.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return select;
    }

    /** The editor that a tap on the plan of the given type opens. */
    private static EditWorkoutPlanActivity openEditor(SelectWorkoutPlanActivity select, WorkoutType type) {
        findPlan(select.findViewById(android.R.id.content), type).performClick();
        EditWorkoutPlanActivity editor = Robolectric.buildActivity(EditWorkoutPlanActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return editor;
    }

    /**
     * A plan saved from its editor is deleted from the saved-plan list when its deletion is
     * confirmed after the screen was recreated (turned) with the question open.
     */
    @Test
    public void aSavedPlanIsDeletedWhenConfirmedAfterTheScreenTurns() {
        SelectWorkoutPlanActivity select = openSelect();
        EditWorkoutPlanActivity editor = openEditor(select, WorkoutType.DISTANCE);
        // the name given in the save dialog
        editor.onTextEdited(null, "Morning run");
        // A fresh WorkoutManager reads the store directly, so a count of 1 shows that the name
        // callback saved the plan at once.
        WorkoutManager plans = new WorkoutManager();
        plans.init(app);
        assertEquals(1, plans.getWorkoutInfoList(user).size());

        shadowOf(select).clickMenuItem(R.id.action_edit_favorite);
        ActivityController<EditFavoritePlanActivity> favorites = Robolectric.buildActivity(
                EditFavoritePlanActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        // The delete question is open when recreate runs. After it, ShadowDialog's latest dialog
        // is the question as shown on the recreated screen, and its positive button answers for
        // that screen.
        favorites.get().findViewById(R.id.buttonDelete).performClick();
        ShadowLooper.idleMainLooper();
        favorites.recreate();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // none is left (the store answers null for none)
        assertNull(plans.getWorkoutInfoList(user));
        // With no plan left, the delete button is absent from the recreated screen's layout.
        assertNull(favorites.get().findViewById(R.id.buttonDelete));
        // Release pairs with the init above.
        plans.release(app);
    }

    /**
     * Opens the target-time dialog from the given view and confirms it. With non-null hours it
     * first sets the whole-number picker to hours and the decimal picker to 0. With null it
     * confirms whatever values the dialog opened with. The dialog is looked up by the fragment tag
     * ID_TARGET_TIME after a one-second idle.
     */
    private static void setTargetTime(EditWorkoutPlanActivity editor, int viewId, Integer hours) {
        editor.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getFragmentManager()
                .findFragmentByTag("ID_TARGET_TIME")).getDialog();
        if (hours != null) {
            ((NumberPicker) dialog.findViewById(R.id.numberPickerNatural)).setValue(hours);
            ((NumberPicker) dialog.findViewById(R.id.numberPickerDecimal)).setValue(0);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A 2:00 target time, opened again from its value and confirmed as it stands, stays 2:00. */
    @Test
    public void thePacePlansTargetTimeStaysAsConfirmed() {
        SelectWorkoutPlanActivity select = openSelect();
        EditWorkoutPlanActivity editor = openEditor(select, WorkoutType.PACE);
        setTargetTime(editor, R.id.layoutTimeSetting, 2);
        TextView time = (TextView) editor.findViewById(R.id.textViewTargetTime);
        // Hours 2 and decimal 0 display as 2:00:00.
        assertEquals("2:00:00", time.getText().toString());
        // This time the dialog is opened from the time text itself and null is passed, so the
        // pickers keep the values they opened with.
        setTargetTime(editor, R.id.textViewTargetTime, null);
        assertEquals("2:00:00", time.getText().toString());
    }
}
