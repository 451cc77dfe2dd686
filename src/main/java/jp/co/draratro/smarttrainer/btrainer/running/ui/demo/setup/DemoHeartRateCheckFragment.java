/*
 * Demo heart-rate check page that enables its finish button once three samples in a row have a max
 * value above 39, and records the last such sample's heart rate for the next screen. For example,
 * max values 50, 50, 30, 50, 50, 50 move the counter through 1, 2, 0, 1, 2, 3, so the button turns
 * on at the sixth sample.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.HeartRateCheckFragment;

public class DemoHeartRateCheckFragment extends HeartRateCheckFragment {

	/**
	 * Counts consecutive samples that pass the check in updateHeartRate; any failing sample resets
	 * it to zero.
	 */
	int mSequenceSuccessCount;
	/**
	 * Nothing in this class sets this back to false, so once the page has allowed moving on it
	 * stays allowed.
	 */
	boolean mIsNextAvailable = false;
	int mCurrentHr;

	public int getCurrentHeartRate() {
		return mCurrentHr;
	}

	@Override
	public boolean isNegativeButtonEnabled() {
		return false;
	}

	@Override
	public boolean isPositiveButtonEnabled() {
		return mIsNextAvailable;
	}
	@Override
	public String getNegativeButtonText() {
		return "";
	}

	@Override
	public String getPositiveButtonText() {
		return mIsNextAvailable ? getString(R.string.id_txt_btn_finish_measurement) : "";
	}
	@Override
	protected void updateHeartRate(HeartRateSample sample) {
		super.updateHeartRate(sample);
		// Three valid samples in a row enable the next step
		if (39 < sample.getMaxValue()) {
			// The cast drops any fraction, so a reading of 72.9 is stored as 72.
			mCurrentHr = (int)sample.getHeartRate();
			mSequenceSuccessCount++;

			if (3 <= mSequenceSuccessCount) {
				mIsNextAvailable = true;
			}
		} else {
			mSequenceSuccessCount = 0;
		}
	}
}
