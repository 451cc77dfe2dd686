/*
 * An ON/OFF dialog for the heart-rate music tempo flag in UserSettings. onCreate opens
 * UserSettings. setDialog inflates a radio group with a match and an unmatch button and checks the
 * one that fits the stored flag. On OK, onClick takes the state of the match button as the new
 * flag and saves it only when it differs from the stored one. It then notifies the activity if
 * that activity implements OnMusicTempoSettingChangedListener. onDestroy releases the settings and
 * clears the reference.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * 音楽テンポ連携 ON/OFF設定ダイアログ<br>
 * 
 */
public class MusicTempoMatchSettingDialogFragment extends JogCommonDialogFragment {

	//-----------------------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------------------

    private OnMusicTempoSettingChangedListener mListener;
	private UserSettings mConfigureController;
	/**
	 * Both buttons are set in setDialog; mUnmatch is used only to show the initial off state.
	 */
	private RadioButton mMatch, mUnmatch;

	//---------------------------------------------
	// Callbacks
	//---------------------------------------------

	@Override
	public void onAttachActivity(Activity activity) {
		super.onAttachActivity(activity);
        if (activity instanceof OnMusicTempoSettingChangedListener) {
          mListener = (OnMusicTempoSettingChangedListener) activity;
        }
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		switch (id) {
		case AlertDialog.BUTTON_POSITIVE:
			boolean isLinkedMode = mConfigureController.isHeartRateMusicTempo();
			// Only mMatch is read: if it is checked the flag is turned on, otherwise it is turned
			// off.
			boolean isLink = mMatch.isChecked();
			// Writing and notifying only on a real change means OK with no change does nothing.
			if(isLinkedMode != isLink)
			{
				mConfigureController.setHeartRateMusicTempo(isLink);
				// リスナー呼び出し:音楽連携変更
				if (mListener != null) {
					mListener.onMusicTempoSettingChanged();
				}
			}
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mConfigureController = new UserSettings();
		mConfigureController.init(getActivity().getApplicationContext());
		
		this.setTitle(R.string.id_txt_option_wop_music_link_setting);
		this.setMessage(R.string.id_txt_music_linkage_setting_dsc);
		this.setButtonCount(2);
	}
	
	@Override
	public void onDestroy() {
		// Releases with the same application context used in onCreate, then drops the reference.
		if(mConfigureController != null)
		{
			mConfigureController.release(getActivity().getApplicationContext());
			mConfigureController = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
        mListener = null;
		super.onDetach();
	}
	
	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		super.setDialog(builder, savedInstanceState);

		// フレーム生成
		final RadioGroup layout = (RadioGroup)getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_select_music_tempo_matching,
					new FrameLayout(getActivity().getApplicationContext()), false);

		mMatch = (RadioButton)layout.findViewById(R.id.radioButtonMusicMatch);
		mUnmatch = (RadioButton)layout.findViewById(R.id.radioButtonMusicUnmatch);
		
		// The initial check reflects the stored flag, so OK with no change compares equal and
		// saves nothing.
		boolean isLinked = mConfigureController.isHeartRateMusicTempo();
		if(isLinked)
			mMatch.setChecked(true);
		else
			mUnmatch.setChecked(true);
		
		builder.setView( layout );
	}
}
