package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The debug menu of a debuggable build, opened from the drawer.
 */
public class DebugMenuTest extends DebugInstallTest {

    /**
     * The drawer shows its debug item in a debuggable build and opens the menu; the menu's first
     * item stores a dummy run and five runs of a plan package, and its items open the screens.
     */
    @Test
    public void drawerOpensTheMenuWhichStoresDummyRunsAndOpensTheScreens() throws Exception {
        Activity main = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        View item = main.findViewById(R.id.drawerMenuDebug);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        Intent opened = next(main);
        assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        DebugMenuFragment menu = (DebugMenuFragment) debug.getFragmentManager().findFragmentById(R.id.fragmentDebugMenu);
        click(menu, "addSummaryDB");
        List<WorkoutSummary> runs = storedRuns();
        assertEquals(6, runs.size());
        int planned = 0;
        for (WorkoutSummary run : runs) {
            assertTrue(run.getTotalDistance() > 0);
            if ("WOPP0001-0001".equals(run.getWorkoutPlanPackageId())) {
                planned++;
            }
        }
        assertEquals(5, planned);

        click(menu, "encryptFile");
        assertEquals(DebugEncryptActivity.class.getName(), next(debug).getComponent().getClassName());
        click(menu, "createLog");
        assertEquals(DebugCreateLogActivity.class.getName(), next(debug).getComponent().getClassName());
        click(menu, "sensorInfo");
        assertEquals(DebugSensorInfoActivity.class.getName(), next(debug).getComponent().getClassName());
        click(menu, "deviceInfo");
        assertEquals(DebugDeviceInfoActivity.class.getName(), next(debug).getComponent().getClassName());
    }
}
