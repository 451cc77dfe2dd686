/*
 * Lets the user pick a country from CountryCodes, with each name shown in the device language. The
 * device's own country is pinned first and the rest are sorted by display name. Tapping a row
 * stores its index and opens a two-button confirmation dialog tagged TAG_CONFIRM_DIALOG, which
 * targets this fragment. A positive click reports the chosen Locale to the listener, either the
 * host activity or a target fragment, and then closes this dialog. Cancelling the list dialog
 * itself, as opposed to the confirmation, finishes the host activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup.coppa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.CountryCodes;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.list.JogSimpleListAdapter;

public class SelectCountryDialogFragment extends JogCommonDialogFragment implements DialogListener {

	
	/**
	 * Tag of confirm dialog
	 */
	final static String TAG_CONFIRM_DIALOG = "TAG_CONFIRM_DIALOG";
	/**
	 * The list is built once in the constructor. Its order matches the displayed rows, so a row
	 * position is used directly as an index into it.
	 */
	List<Locale> mLocales;
	
	ListView mListView;
	FrameLayout mLayout;
	OnCountrySelectListener mListener;
	
	/**
	 * Holds the confirmation dialog currently shown, so that onDismiss can close it.
	 */
	JogCommonDialogFragment mDlg = null;
	
	/**
	 * Starts at -1 before any row is tapped. It is set to the tapped position before the
	 * confirmation dialog opens.
	 */
	int mSelectedIndex = -1;

	public interface OnCountrySelectListener {

		/**
		 * Called when a country is selected
		 * 
		 * @param country selected by user, null means nothing is selected
		 */
		public void onCountrySelected(Locale country);
	}

	/**
	 * Orders locales by display country name using String.compareTo. That compares UTF-16 code
	 * units rather than using locale-aware collation, so accented or non-Latin names may not sort
	 * as a native speaker expects.
	 */
	class LocaleComparator implements Comparator<Locale> {

		@Override
		public int compare(Locale lhs, Locale rhs) {
			int cmp = lhs.getDisplayCountry().compareTo(rhs.getDisplayCountry());
			if (0 == cmp) {
				cmp = lhs.getDisplayCountry().compareTo(rhs.getDisplayCountry());
			}
			return cmp;
		}
	}
	
	/**
	 * Every locale is built with the default language, so the names appear in the user's language.
	 * For example, with a default of ja_JP and "JP" in the codes, Japan comes first and all other
	 * codes follow in sorted order. If no code matches the default country, nothing is pinned.
	 */
	public SelectCountryDialogFragment() {
		setMessage(R.string.id_txt_region_selection_dsc);
		
		setButtonCount(0);
		
		String ownLanguage = Locale.getDefault().getLanguage();
		String ownCountry = Locale.getDefault().getCountry();
		
		mLocales = new LinkedList<Locale>();
		for (int i = 0; i < CountryCodes.countryCodes.length; i++) {
			if (!ownCountry.equalsIgnoreCase(CountryCodes.countryCodes[i])) {
				mLocales.add(getLocale(ownLanguage, CountryCodes.countryCodes[i]));
			}
		}
		
		Collections.sort(mLocales, new LocaleComparator());
		
		// the user's own country goes to the top of the list
		for (int i = 0; i < CountryCodes.countryCodes.length; i++) {
			if (ownCountry.equalsIgnoreCase(CountryCodes.countryCodes[i])) {
				// Inserting at index 0 after sorting keeps the own country out of the sort. A code
				// listed twice would be inserted twice.
				mLocales.add(0, getLocale(ownLanguage, CountryCodes.countryCodes[i]));
			}
		}
	}
	
	/**
	 * If the user's language gives the country no display name, the locale switches to English so
	 * that the row is not blank.
	 */
	private Locale getLocale(String language, String country) {
		Locale tmpLocale = new Locale(language, country);
		if (null == tmpLocale.getDisplayCountry() || tmpLocale.getDisplayCountry().isEmpty()) {
			// fall back to English when no display name is available
			tmpLocale = new Locale(Locale.ENGLISH.getLanguage(), country);
		}
		return tmpLocale;
	}
	
	@Override
	public void onAttachActivity(Activity activity) {
		super.onAttachActivity(activity);
		
		// The activity becomes the listener only when none is set yet, so a target fragment set
		// earlier keeps priority.
		if (null == mListener && activity instanceof OnCountrySelectListener) {
			mListener = (OnCountrySelectListener)activity;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		// mLayout is created in setDialog and must exist by this point. Giving it a fixed height
		// makes the list scroll inside the dialog.
		mLayout.getLayoutParams().height = (int)getResources().getDimension(R.dimen.setup_country_list_height);
		mLayout.requestLayout();
		return d;
	}
	
	@Override
	public void onDetach() {
		// Dropping the listener means no selection is reported to a detached host.
		mListener = null;
		super.onDetach();
	}

	@Override
	public void onDialogCancel(String tag) {
		
		// Cancelling the confirmation just returns to the list. A cancel arriving with any other
		// tag, or with a null tag, closes the host activity.
		if(!TAG_CONFIRM_DIALOG.equals(tag)) {
			if (null != getActivity()) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDialogDismiss(String tag) {
		// do nothing
	}

	/**
	 * Closes any pending confirmation dialog and clears the reference so it is not dismissed
	 * twice.
	 */
	public void onDismiss() {
		if(mDlg != null) {
			mDlg.dismiss();
			mDlg = null;
		}
	}

	@Override
	public void onNegativeButtonClick(String tag) {
		// do nothing
	}

	@Override
	public void onNeutralButtonClick(String tag) {
		// do nothing
	}

	@Override
	public void onPositiveButtonClick(String tag) {
		// Only the confirmation dialog's OK button leads here. An index at or beyond the list size
		// reports null, and this dialog is dismissed even when no listener is set.
		if (null != mListener) {
			if (mSelectedIndex < mLocales.size()) {
				mListener.onCountrySelected(mLocales.get(mSelectedIndex));
			}
			else {
				mListener.onCountrySelected(null);
			}
		} 
		dismiss();
	}
	
	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		super.setDialog(builder, savedInstanceState);
		
		// Names are collected in the same order as mLocales, so the adapter position, the list
		// entry and mSelectedIndex all refer to the same country.
		final ArrayList<String> list = new ArrayList<String>(mLocales.size());
		for (int i = 0; i < mLocales.size(); i++) {
			list.add(mLocales.get(i).getDisplayCountry());
		}
		
		mLayout = new FrameLayout(getActivity());
		
		JogSimpleListAdapter adapter = new JogSimpleListAdapter(getActivity(), 0, list);

		mListView = new ListView(getActivity());
		mListView.setAdapter(adapter);
		// Alpha 26 out of 255 gives a black divider about 10% opaque, drawn one pixel high.
		mListView.setDivider(new ColorDrawable(Color.argb(26, 0, 0, 0)));
		mListView.setDividerHeight(1);
		mListView.setSelector(R.drawable.background_list_selector);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedIndex = position;
				// A new confirmation dialog is created on each tap. Its message is the region
				// confirmation string formatted with the tapped country's name.
				mDlg = new JogCommonDialogFragment();
				final String CONFIRM_MESSAGE = getString(R.string.id_txt_region_conf);
				String message = String.format(CONFIRM_MESSAGE, list.get(position));
	  			mDlg.setMessage(message);
  				mDlg.setButtonCount(2);
	 			mDlg.setPositiveButtonTextId(R.string.id_txt_btn_ok);
	 			mDlg.setNegativeButtonTextId(R.string.id_txt_btn_back);
	 			
				mDlg.show(getFragmentManager(), TAG_CONFIRM_DIALOG);
				
				// The target is this fragment, which implements DialogListener, so the
				// confirmation's button and cancel callbacks can reach the handlers in this class.
				mDlg.setTargetFragment(SelectCountryDialogFragment.this, 0);
			}
		});
		
		mLayout.addView(mListView);
		
		// FrameLayout draws later children on top, so this gradient overlays the top of the list.
		// It is full width and as tall as the bitmap in pixels.
		ImageView shadow = new ImageView(getActivity());
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_gradation_upper);
		shadow.setImageBitmap(bmp);
		FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bmp.getHeight());
		mLayout.addView(shadow, shadowParams);
		
		builder.setView(mLayout);
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		// A target fragment that implements OnCountrySelectListener replaces any listener taken
		// from the activity.
		super.setTargetFragment(fragment, requestCode);
		if (fragment instanceof OnCountrySelectListener) {
			mListener = (OnCountrySelectListener)fragment;
		}
	}
	
	/**
	 * Uses the same sizes as the COPPA alert, but the bottom padding is 0 so the message sits
	 * directly above the list.
	 */
	@Override
	public void setupMessageStyle(TextView message) {
    	int padding = (int)getActivity().getResources().getDimension(R.dimen.margin_size_ll);
    	int lineSpace = (int)getActivity().getResources().getDimension(R.dimen.spacing_extra_desc_b);
    	int textSize = (int)getActivity().getResources().getDimension(R.dimen.font_size_S);
    	message.setLineSpacing(lineSpace, 1.0f);
    	message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        message.setPadding(padding, padding, padding, 0);
	}
}
