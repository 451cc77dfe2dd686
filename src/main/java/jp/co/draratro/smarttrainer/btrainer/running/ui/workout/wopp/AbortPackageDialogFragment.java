/*
 * Confirmation dialog with two buttons that discards the current user's plan entry. On the
 * positive button it looks up the plan id for the current user, removes that entry and opens
 * SelectWorkoutPlanActivity. The two services are set up with the application context in onCreate
 * and released in onDestroy, before the superclass teardown.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;

public class AbortPackageDialogFragment extends JogCommonDialogFragment {

	LocalizedDataService mPackageController;
	AccountManager mAuthController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mPackageController = new LocalizedDataService();
		mPackageController.init(getActivity().getApplicationContext());
		mAuthController = new AccountManager(getActivity()
				.getApplicationContext());
		mAuthController.init(getActivity().getApplicationContext());
        setMessage(R.string.id_txt_wopp_discard_conf);
        setButtonCount(2);
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; the other button just closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The same user id is used both to look up the plan id and to remove the entry, so the
			// entry removed is the one found.
			String accountName = mPackageController.getPlanId(mAuthController.getUserId());
			mPackageController.removeEntry(mAuthController
					.getUserId(),
					accountName);

			// Make return route.
			Intent intent = new Intent(getActivity()
					.getApplicationContext(),
					SelectWorkoutPlanActivity.class);

			startActivity(intent);
		}
	}

    @Override
    public void onDestroy() {
		mPackageController.release(getActivity()
				.getApplicationContext());
		mAuthController.release(getActivity().getApplicationContext());
		
        super.onDestroy();
    }

}
