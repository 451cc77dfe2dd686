/*
 * Base dialog fragment that sets the app's roman typeface on every TextView in its view, fills
 * default OK and Cancel labels before BaseDialogFragment builds the alert, and sizes the message
 * and title text from dimension resources. The onAttach pair makes onAttachActivity run once per
 * attach on any API level.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.ui.BaseDialogFragment;

public class JogBaseDialogFragment extends BaseDialogFragment {

	Typeface mDefaultTypeface;

	public JogApplication getJogApplication() {
		return (JogApplication) getActivity().getApplication();
	}

	/**
	 * Walks the tree depth first. Button and other TextView subclasses get the typeface too, while
	 * nested groups are searched rather than styled.
	 */
	private void searchTextView(ViewGroup parentView) {
		int childCount = parentView.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View v = parentView.getChildAt(i);
			if (v instanceof ViewGroup) {
				searchTextView((ViewGroup) v);
			} else if (v instanceof TextView) {
				TextView textvView = (TextView) v;
				textvView.setTypeface(mDefaultTypeface);
			}
		}
	}

	protected Typeface getDefaultTypeFace() {
		// Casts the host's Application, so it needs the fragment attached.
		return getJogApplication().getSstRomanTypeface();
	}

	/**
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 6.0 以降は onAttach(Context) で呼ぶので 6.0 未満でのみ呼ぶ
		if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
			onAttachActivity(activity);
		}
	}

	/**
	 * @see android.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachActivity(getActivity());
	}

	/**
	 * Fragment がアタッチされたタイミングで呼ばれる
	 *
	 * @param activity アタッチされた Activity or アタッチされていなければ null
	 */
	protected void onAttachActivity(Activity activity) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDefaultTypeface = getDefaultTypeFace();
		if (mDefaultTypeface != null) {
			// The root view must be a ViewGroup, or this cast throws.
			ViewGroup vg = (ViewGroup) view;
			searchTextView(vg);
		}
	}

	@Override
	protected void setDialog(AlertDialog.Builder builder) {
		super.setDialog(builder);
	}

	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle args) {
		// A missing button type counts as two buttons, and any label id of zero or less counts as
		// unset; defaults are written into args itself. For example, type single with no labels
		// gets only the OK label, type double gets OK and Cancel, and any other type is passed on
		// unchanged.
		int buttonCount = args.getInt(ARG_BUTTON_TYPE, BUTTON_TYPE_DOUBLE);
		if (buttonCount == BUTTON_TYPE_SINGLE ||
				buttonCount == BUTTON_TYPE_DOUBLE) {
			if (args.getInt(ARG_POSITIVE_BUTTON_LABEL_ID, 0) <= 0) {
				// ラベル名指定が無い時は「OK」とする
				args.putInt(ARG_POSITIVE_BUTTON_LABEL_ID, R.string.id_txt_btn_ok);
			}
		}
		if (buttonCount == BUTTON_TYPE_DOUBLE) {
			if (args.getInt(ARG_NEGATIVE_BUTTON_LABEL_ID, 0) <= 0) {
				// ラベル名指定が無い時は「キャンセル」とする
				args.putInt(ARG_NEGATIVE_BUTTON_LABEL_ID, R.string.id_txt_btn_cancel);
			}
		}
		super.setDialog(builder, args);
	}

	@Override
	public void setupMessageStyle(TextView messageTextView) {
		// getDimension returns pixels, which are truncated here to int; that is why the sizes
		// below use COMPLEX_UNIT_PX.
		int marginSize = (int) getActivity().getResources().getDimension(R.dimen.margin_size_ll);
		int lineSpacing = (int) getActivity().getResources().getDimension(R.dimen.spacing_extra_desc_b);
		int messageTextSize = (int) getActivity().getResources().getDimension(R.dimen.common_dialog_message_text_size);

		messageTextView.setLineSpacing(lineSpacing, 1.0f);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);

		// From API 23 only side padding is set; older versions get the margin on all four sides.
		if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
			messageTextView.setPadding(marginSize, 0, marginSize, 0);
		} else {
			// MM 未満での呼び出し
			messageTextView.setPadding(marginSize, marginSize, marginSize, marginSize);
		}
	}

	@Override
	public void setupTitleStyle(TextView titleTextView) {
		int topMargin = (int) getActivity().getResources().getDimension(R.dimen.margin_size_ll);
		int titleTextSize = (int) getActivity().getResources().getDimension(R.dimen.common_dialog_title_text_size);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
	}
}
