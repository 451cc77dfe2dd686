/*
 * Plan parameter page that draws a heart-rate zone, such as 100-120, as a row of digit images
 * scaled to 80 percent. The zone bounds are kept in the fragment's argument bundle.
 * setHeartRateZone stores them and redraws the row, and onCreateView redraws it too, so a zone set
 * before the view exists still shows up once the view is built.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.workout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class EditDemoPlanFragment extends JogBaseFragment {

	/**
	 * Keys for the zone bounds in the argument bundle; a key that was never written reads back as
	 * 0.
	 */
	static final String KEY_HEARTRATE_LOW = "KEY_HEARTRATE_LOW";
	static final String KEY_HEARTRATE_HIGH = "KEY_HEARTRATE_HIGH";

	RelativeLayout mLayout;

	LinearLayout mLayoutHrZone;
	TextView mTextView;

	/**
	 * Giving every instance an empty bundle lets the getters and setHeartRateZone call
	 * getArguments without a null check.
	 */
	public EditDemoPlanFragment() {
		setArguments(new Bundle());
	}

	/**
	 * Decodes the image for one character and returns it as is when the scale is exactly 1.
	 * Otherwise it builds a scaled copy and recycles the decoded original, so the caller only gets
	 * the new bitmap. For example, a 40x60 image at 0.8 becomes 32x48, because the cast drops any
	 * fraction.
	 */
	private Bitmap loadNumberImage(char number, float scaleRate) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				loadNumberImageResource(number));
		if (scaleRate == 1f) {
			return bitmap;
		}
		final int w = (int) (bitmap.getWidth() * scaleRate);
		final int h = (int) (bitmap.getHeight() * scaleRate);

		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		bitmap.recycle();

		return scaleBitmap;
	}

	/**
	 * Maps a digit character to its drawable; any other character, such as a minus sign, falls
	 * back to the zero image.
	 */
	private int loadNumberImageResource(char number) {
		int id;
		switch (number) {
		case '0':
			id = R.drawable.img_number_plan_0;
			break;
		case '1':
			id = R.drawable.img_number_plan_1;
			break;
		case '2':
			id = R.drawable.img_number_plan_2;
			break;
		case '3':
			id = R.drawable.img_number_plan_3;
			break;
		case '4':
			id = R.drawable.img_number_plan_4;
			break;
		case '5':
			id = R.drawable.img_number_plan_5;
			break;
		case '6':
			id = R.drawable.img_number_plan_6;
			break;
		case '7':
			id = R.drawable.img_number_plan_7;
			break;
		case '8':
			id = R.drawable.img_number_plan_8;
			break;
		case '9':
			id = R.drawable.img_number_plan_9;
			break;
		default:
			id = R.drawable.img_number_plan_0;
			break;
		}
		return id;
	}

	public int getHighHeartRateZone() {
		return getArguments().getInt(KEY_HEARTRATE_HIGH, 0);
	}

	public int getLowHeartRateZone() {
		return getArguments().getInt(KEY_HEARTRATE_LOW, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_edit_demo_plan_parameters, container, false);
		mTextView = (TextView) mLayout.findViewById(R.id.textView1);
		mLayoutHrZone = (LinearLayout) mLayout.findViewById(R.id.layoutHrZone);

		mLayout.findViewById(R.id.frameLayout).setBackgroundColor(
				JogLogType.getBaseColor700(getApplicationContext(), JogLogType.Type.HeartRate, 0.05f));

		showHrZone();

		return mLayout;
	}

	/**
	 * The values go into the arguments before redrawing, so they are still there when onCreateView
	 * draws the row later.
	 */
	public void setHeartRateZone(int lower, int upper) {
		getArguments().putInt(KEY_HEARTRATE_LOW, lower);
		getArguments().putInt(KEY_HEARTRATE_HIGH, upper);
		showHrZone();
	}

	public void showHrZone() {
		// Before onCreateView runs this view is null and nothing is drawn.
		if (mLayoutHrZone != null) {
			// Clearing first stops repeated calls from adding a second copy of the row.
			mLayoutHrZone.removeAllViews();

			ImageView iv;
			Bitmap bitmap;
			{
				// Zero-padding to three digits keeps the width fixed: 80 becomes "080" and 120
				// stays "120", while a value of 1000 or more gives four or more images.
				String numStr = String.format(LocaleUtil.getLocale(), "%03d", getLowHeartRateZone());
				for (int i = 0; i < numStr.length(); i++) {
					bitmap = loadNumberImage(numStr.charAt(i), 0.8f);
					iv = new ImageView(getActivity().getApplicationContext());
					iv.setImageBitmap(bitmap);
					mLayoutHrZone.addView(iv);
				}
			}

			{
				iv = new ImageView(getActivity().getApplicationContext());
				// The hyphen between the two bounds is scaled inline with the same 0.8 rate as the
				// digits.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_number_plan_hyphen);
				final float scaleRate = 0.8f;
				final int w = (int) (bitmap.getWidth() * scaleRate);
				final int h = (int) (bitmap.getHeight() * scaleRate);

				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				iv.setImageBitmap(scaleBitmap);
				mLayoutHrZone.addView(iv);
			}
			{
				String numStr = String.format(LocaleUtil.getLocale(), "%03d", getHighHeartRateZone());
				for (int i = 0; i < numStr.length(); i++) {
					bitmap = loadNumberImage(numStr.charAt(i), 0.8f);
					iv = new ImageView(getActivity().getApplicationContext());
					iv.setImageBitmap(bitmap);
					mLayoutHrZone.addView(iv);
				}
			}

		}
	}

}
