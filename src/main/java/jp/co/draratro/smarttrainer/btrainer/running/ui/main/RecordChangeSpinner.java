/*
 * A JogTextSpinner whose adapter differs from the base one only in the layout resource it
 * supplies. Each constructor passes its arguments unchanged to the matching JogTextSpinner
 * constructor, including mode where given. createSpinnerAdaptor supplies a RecordSpinnerAdapter,
 * whose getSpinnerLayout returns spinner_main_record.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinner;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinnerAdapter;

/**
 * 記録切替用スピナー。
 * 
 */
public class RecordChangeSpinner extends JogTextSpinner {

	public RecordChangeSpinner(Context context) {
		super(context);
	}

	public RecordChangeSpinner(Context context, int mode) {
		super(context, mode);
	}

	public RecordChangeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecordChangeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordChangeSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

	@Override
	protected JogTextSpinnerAdapter createSpinnerAdaptor(Context context) {
		// Built from the context and a text view resource id of 0, with no items passed in here.
		return new RecordSpinnerAdapter(context, 0);
	}

	/**
	 * 記録切替用スピナー用アダプタ。
	 * 
	 */
	class RecordSpinnerAdapter extends JogTextSpinnerAdapter {

		/**
		 * All six constructors forward their arguments unchanged to JogTextSpinnerAdapter; within
		 * this class only the two-argument one is called. As a non-static inner class, each
		 * adapter keeps a reference to its spinner.
		 */
		public RecordSpinnerAdapter(Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
		}

		public RecordSpinnerAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public RecordSpinnerAdapter(Context context, int resource, int textViewResourceId, List objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public RecordSpinnerAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public RecordSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		public RecordSpinnerAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		@Override
		protected int getSpinnerLayout() {
			// This override is the adapter's only change to JogTextSpinnerAdapter.
			return R.layout.spinner_main_record;
		}

	}
}
