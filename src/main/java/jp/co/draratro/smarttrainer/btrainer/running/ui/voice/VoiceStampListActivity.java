/*
 * Hosts the voice stamp list fragment and switches its edit mode from the options menu and the
 * back key. Entering edit mode stashes the drawer view and nulls the field, hides the edit menu
 * item and tells the fragment. Leaving edit mode restores the drawer, shows the item again and
 * tells the fragment. The fragment is looked up in setupView and the menu is captured in
 * onCreateOptionsMenu, so the mode helpers null-check both. A ServerBridge is set up in onCreate,
 * sends a show log on each resume and is released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

/**
 * Voice stamp list activity.<br>
 *
 */
public class VoiceStampListActivity extends JogBaseActivity {

    /** The menu. */
    Menu mMenu;

    /** Drawer view kept aside while in edit mode. */
    View mTempDrawerView;

    /** Main Content Fragment. */
    VoiceStampListFragment mFragment;

    private ServerBridge mActionLogController;
    
    /**
     * Gets the activity name.
     *
     * @return the activity name
     */
    public static String getActivityName() {
        // Joined with "_Show" in onResume to form the action-log name.
        return "VoiceMemo";
    }
    
    /**
     * Finish edit mode.
     */
    private void finishEditMode() {
        // Puts back the drawer view that showEditMode stashed.
        mDrawerMenuView = mTempDrawerView;
        setupBlackActionBar();
        setActionBarTitle(getTitle().toString());

        if (mFragment != null) {
            mFragment.finishEditMode();
        }

        if (mMenu != null) {
            MenuItem editModeMenu = mMenu.findItem(R.id.action_edit_voice);
            if (editModeMenu != null) {
                editModeMenu.setVisible(true);
            }
        }
    }

    /**
     * Show edit mode.
     */
    private void showEditMode() {
        // The drawer is detached while editing and restored in finishEditMode()
        mTempDrawerView = mDrawerMenuView;
        mDrawerMenuView = null;

        setupBlackActionBar();
        setActionBarTitle(getTitle().toString());

        if (mFragment != null) {
            mFragment.showEditMode();
        }

        if (mMenu != null ) {
            MenuItem editModeMenu = mMenu.findItem(R.id.action_edit_voice);
            if (editModeMenu != null) {
                editModeMenu.setVisible(false);
            }
        }
    }
    /** {@inheritDoc} */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_voice;
    }

    /** {@inheritDoc} */
    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.voice_list;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode instead of closing the activity.
        if (mFragment.isEditMode()) {
            finishEditMode();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Released with the application context, matching the init in onCreate.
        mActionLogController.release(getApplicationContext());
        super.onDestroy();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.action_edit_voice:
            // The same menu item switches between the two modes. The mode flag lives in the
            // fragment's adapter, so the activity keeps none of its own.
            if (mFragment.isEditMode()) {
                finishEditMode();
            } else {
                showEditMode();
            }
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }   
    
    @Override
    protected void onResume() {
        super.onResume();
        // Logged as "VoiceMemo_Show" on every resume, not only the first.
        mActionLogController.sendActionLog(getApplicationContext(), VoiceStampListActivity.getActivityName() + "_Show");
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // Fetched by its layout id. Until this runs, mFragment stays null.
        mFragment = (VoiceStampListFragment) getFragmentManager().findFragmentById(R.id.fragmentVoiceList);
    }

}
