/*
 * Shows the profile editor as one step of the first-run setup flow, reusing the inherited
 * profile-editing behaviour with a setup-specific layout. On attach, the host activity is kept as
 * the flow listener if it implements SetupFragmentListener, and both buttons tell it to advance.
 * The positive button saves the entered profile first. The negative button reverts unsaved edits
 * and redraws the stored values first. The listener is cleared on detach, so button actions after
 * that only touch the profile data.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinner;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditLayout;

/**
 * 初回起動フロー時のプロフィール画面用のフラグメント
 *
 */
public class SetupProfileFragment extends ProfileEditFragment implements SetupFragmentInterface {

	/**
	 * Page index assigned by the setup flow through setPageNumber; this class only stores and
	 * returns it.
	 */
	int mPage;
	/**
	 * Set in onAttachActivity only when the activity implements the listener; while it is null,
	 * the button actions change profile data but never advance the flow.
	 */
	protected SetupFragmentListener mListener;

	/**
	 * Profile editor view found in onCreateView; it is null before the view is created.
	 */
	ProfileEditLayout mLayout;

	public int getPageNumber() {
		return mPage;
	}

	public void setPageNumber(int number) {
		mPage = number;
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isNegativeButtonEnabled()
	 */
	@Override
	public boolean isNegativeButtonEnabled() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		// Returns an empty label while detached, because getString needs an attached activity to
		// reach resources.
		return getActivity() == null ? "" : getString(R.string.id_txt_btn_submit_proceed);
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isNavigationVisible()
	 */
	@Override
	public boolean isNavigationVisible() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (view instanceof ViewGroup) {
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditFragment#getFragementResourceId()
	 */
	@Override
	protected int getFragementResourceId() {
		return R.layout.fragment_setup_profile;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#getNegativeButtonText()
	 */
	@Override
	public String getNegativeButtonText() {
		return getActivity() == null ? "" : getString(R.string.id_txt_btn_later);
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#onAttachActivity(android.app.Activity)
	 */
	@Override
	public void onAttachActivity(Activity activity) {
		// The inherited attach handling runs before the listener is captured.
		super.onAttachActivity(activity);

		if (activity instanceof SetupFragmentListener) {
			mListener = (SetupFragmentListener) activity;
		}
	}

	/* (非 Javadoc)
	 *
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#prepare()
	 */
	@Override
	public void prepare() {

	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#actionPositive()
	 */
	@Override
	public void actionPositive() {
		// Saving happens before onNext so the following step already sees the stored profile.
		saveUserInfo();
		if (mListener != null) {
			mListener.onNext();
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#actionNegative()
	 */
	@Override
	public void actionNegative() {
		// Unsaved edits are discarded and the stored info is shown again, so the fields match what
		// remains saved when the flow moves on.
		revertUserInfo();
		showUserInfo(getUserInfo());

		if (mListener != null) {
			mListener.onNext();
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isPositiveButtonEnabled()
	 */
	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		// The cast assumes the layout from getFragementResourceId holds a ProfileEditLayout with
		// this id; otherwise this throws a ClassCastException or NullPointerException.
		mLayout = (ProfileEditLayout) result.findViewById(R.id.profileEditLayout);
		// The heart-rate editor is hidden in the setup version of the profile screen.
		mLayout.setHeartRateEditorVisible(false);

		JogTextSpinner spinner = (JogTextSpinner) mLayout.findViewById(R.id.spinnerGender);
		// INVISIBLE rather than GONE, so the background keeps its space in the layout.
		mLayout.findViewById(R.id.viewBackground).setVisibility(View.INVISIBLE);
		mLayout.findViewById(R.id.textViewProfileExplain).setVisibility(View.VISIBLE);

		return result;
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
	}

	/**
	 * @param group 文字色を設定するビューグループ（子孫も再帰的に処理する）
	 */
	public void setTextColor(ViewGroup group) {

		// Walks the group depth-first, recoloring text views and recursing only into children that
		// are plain view groups.
		int count = group.getChildCount();

		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			// EditText extends TextView, so it must be tested first to also get the edit-field
			// background.
			if (child instanceof EditText) {

				EditText textView = (EditText) child;
				int color = getResources().getColor(R.color.c1);
				textView.setTextColor(color);
				// The hint uses the same RGB at alpha 0x55 (85 of 255, about a third opaque), so
				// hints read as a faded version of the text color.
				textView.setHintTextColor(Color.argb(0x55,Color.red(color),Color.green(color),Color.blue(color)));

				textView.setBackgroundResource(R.drawable.background_edittext_default);
			} else if (child instanceof TextView) {

				TextView textView = (TextView) child;
				int color = getResources().getColor(R.color.c1);
				textView.setTextColor(color);
				textView.setHintTextColor(Color.argb(0x55,Color.red(color),Color.green(color),Color.blue(color)));
			} else if (child instanceof ViewGroup) {

				setTextColor((ViewGroup) child);
			}
		}

	}

	@Override
	public void onDetach() {
		// The listener is dropped before the base detach, so no reference to the departing
		// activity is kept.
		mListener = null;
		super.onDetach();
	}
}
