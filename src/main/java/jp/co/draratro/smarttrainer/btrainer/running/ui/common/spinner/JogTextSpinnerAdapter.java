/*
 * Supplies string items to a spinner as an ArrayAdapter. getView shows the chosen item in the
 * closed spinner. It inflates getSpinnerLayout only when no recycled view is given and caches the
 * view's TextView in a ViewHolder tag. getDropDownView inflates getDropDownLayout afresh for every
 * row and colours the row at mCurrentPosition differently. Both layouts must contain a TextView
 * with id textView, and subclasses may swap either layout by overriding its getter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class JogTextSpinnerAdapter extends ArrayAdapter<String> {
	
	/**
	 * Drop-down row drawn in c5 while every other row uses c3; it starts at 0, so the first row is
	 * highlighted until setCurrentCheckPosition is called.
	 */
	int mCurrentPosition;
	
	JogSpinnerListener mListener;
	/**
	 * Picks the closed-spinner text colour in getView: Black gives c5, White gives c1.
	 */
	TextColorMode mColorMode = TextColorMode.Black;
	
	public JogTextSpinnerAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		init(context);
	}

	public JogTextSpinnerAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		init(context);
	}

	public JogTextSpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		init(context);
	}

	public JogTextSpinnerAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
		init(context);
	}
	
	public JogTextSpinnerAdapter(Context context, int textViewResourceId,
			String[] objects) {
		// This super call gets no items; the loop below adds each array element in order, and a
		// null array fails with NullPointerException.
		super(context, textViewResourceId);
		init(context);
		for(String string : objects){
		  add(string);
		}
	}

	public JogTextSpinnerAdapter(Context context, int resource,
			int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
		init(context);
	}
	
	private void init(Context context) {
	}
	
	protected int getDropDownLayout() {
		return R.layout.spinner_dropdown_text_common;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row.
		View rootView = inflator.inflate(getDropDownLayout(), null);
		
		String item = getItem(position);
		
		TextView textView = (TextView) rootView.findViewById(R.id.textView);
		textView.setText(item);
		
		if(position == mCurrentPosition) {
			textView.setTextColor(getContext().getResources().getColor(R.color.c5));
		} else {
			textView.setTextColor(getContext().getResources().getColor(R.color.c3));
		}
		
		return rootView;
	}
	
	

	@Override
	public String getItem(int position) {
		// Positions at or past getCount return null instead of reaching super, and the TextView
		// then shows no text.
		if (position < getCount()) {
			return super.getItem(position);
		} else {
			return null;
		}
	}

	protected int getSpinnerLayout() {
		return R.layout.spinner_text_common;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		ViewHolder viewHolder;
		
		// The else branch casts the tag to ViewHolder, so it relies on convertView having been
		// inflated here.
		if(convertView == null) {
			LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflator.inflate(getSpinnerLayout(), null);
			
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) rootView.findViewById(R.id.textView);
			
			rootView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String item = getItem(position);
		
		viewHolder.textView.setText(item);
		
		// Both branches set the same colours, so the text colour depends only on mColorMode.
		if(parent.isEnabled()) {
			if(mColorMode == TextColorMode.Black) {
				viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.c5));
			} else {
				viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.c1));
			}
		} else {
			if(mColorMode == TextColorMode.Black) {
				viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.c5));
			} else {
				viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.c1));
			}
		}
		
		return rootView;
	}
	
	/**
	 * Appends the resource's strings after any existing items; nothing is cleared first.
	 */
	public void setArrayResource(int arrayResId) {
		String[] array = getContext().getResources().getStringArray(arrayResId);
		
		for(String text : array) {
			add(text);
		}
	}
	
	public void setCurrentCheckPosition(int position) {
		mCurrentPosition = position;
		// Redraws so the drop-down highlight moves; a position outside the item range simply
		// highlights no row.
		notifyDataSetChanged();
	}
	
	public void setJogSpinnerListener(JogSpinnerListener listener) {
		mListener = listener;
	}
	
	public void setTextColorMode(TextColorMode colorMode) {
		// Takes effect the next time getView runs; no refresh is requested here.
		mColorMode = colorMode;
	}
	
	public interface JogSpinnerListener {
		void onSpinnerItemSelected(int position);
	}
	
	public enum TextColorMode {
		Black,
		White
	}
	
	static class ViewHolder {
		TextView textView;
	}
	
}
