/*
 * Inflates the profile editing form into this RelativeLayout and forwards user actions on it to
 * one ProfileEditListener, while update() fills the fields from a RunningSession. The name text is
 * reported when the editor action fires or its focus changes. Taps on the birthday, height,
 * weight, heart-rate and photo views all go through one shared click listener that tells the views
 * apart by reference. The gender spinner position is turned into a pair of male/female flags.
 * Until setProfileEditListener is called, events are dropped, because every callback checks the
 * listener for null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogTextSpinner;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ProfileFormatter;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class ProfileEditLayout extends RelativeLayout{

	/**
	 * Tap callbacks carry no value; only the name and gender callbacks pass the new data to the
	 * receiver.
	 */
	public interface ProfileEditListener {

		public void onBirthDayTapped();

		public void onNameUpdated(String name);

		public void onHeightTapped();

		public void onWeightTapped();

		/**
		 * Both flags false means no gender is chosen, which is what spinner position 0 reports.
		 */
		public void onGendarUpdated(boolean male, boolean female);

		public void onPhotoTapped();

		public void onMaxHRTapped();

		public void onRegularHRTapped();
	}

	ProfileEditListener mListener;

	EditText mEditTextName;
	EditText mTextViewBirthDay;

	TextView mTextViewHeight;
	TextView mTextViewWeight;
	TextView mTextViewRegularHR;
	TextView mTextViewMaxHR;

	CheckBox mCheckBoxMale;
	CheckBox mCheckBoxFemale;

	ImageView mImageViewProfile;

	JogTextSpinner mSpinnerGender;

	ScrollView mScrollView;
	/**
	 * Assigned at the end of init, after the scroll touch listener that uses it is registered;
	 * that listener only reads it when a touch arrives.
	 */
	InputMethodManager mInputMethodManager;
	
	Bitmap mProfileImage;

	public ProfileEditLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( context );
	}

	public ProfileEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}

	public ProfileEditLayout(Context context) {
		super(context);
		init( context );
	}

	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from( context );
		// With a non-null root, the children are attached directly to this layout and the returned
		// view is this layout itself, so findViewById on rootView and on this find the same
		// children.
		View rootView = inflater.inflate( R.layout.layout_profile_edit, this );

		if ( rootView != null ) {

			LinearLayout layoutHeightSet = (LinearLayout)rootView.findViewById(R.id.layoutEditHeight);
			LinearLayout layoutWeightSet = (LinearLayout)rootView.findViewById(R.id.layoutEditWeight);

			mEditTextName = (EditText)rootView.findViewById( R.id.editTextName );
			mEditTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					if ( mListener != null ) {
						mListener.onNameUpdated(mEditTextName.getText().toString());
					}
					// Returning false leaves the editor action to the default handling after the
					// name is reported and the keyboard is hidden.
					ViewUtil.hideKeyboard(getContext(), (ViewGroup)mEditTextName.getParent());
					
					return false;
				}
			});
			
			// Fires on both gaining and losing focus, so a name typed without pressing the action
			// key still reaches the listener; the same name may be reported more than once.
			mEditTextName.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if ( mListener != null ) {
						mListener.onNameUpdated(mEditTextName.getText().toString());
					}
				}
			});
			
			mScrollView = (ScrollView)findViewById(R.id.scrollView);
			mScrollView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch on the scroll area requests focus for this layout and hides the
					// keyboard; returning false lets the ScrollView still handle the touch as a
					// scroll.
					requestFocus();
					mInputMethodManager.hideSoftInputFromWindow(getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					return false;
				}

			});
			// The birthday is an EditText but is handled as a tap, which hands the edit to the
			// listener.
			mTextViewBirthDay = (EditText)rootView.findViewById(R.id.textViewBirth);
			mTextViewBirthDay.setOnClickListener(mClickListener);

			mTextViewHeight = (TextView)rootView.findViewById(R.id.textViewHeight);
			mTextViewHeight.setOnClickListener(mClickListener);

			mTextViewWeight = (TextView)rootView.findViewById(R.id.textViewWeight);
			mTextViewWeight.setOnClickListener(mClickListener);

			mTextViewRegularHR = (TextView)rootView.findViewById(R.id.textViewRegularHeartRate);
			mTextViewRegularHR.setOnClickListener(mClickListener);

			mTextViewMaxHR = (TextView)rootView.findViewById(R.id.textViewMaxHeartRate);
			mTextViewMaxHR.setOnClickListener(mClickListener);

			mSpinnerGender = (JogTextSpinner)rootView.findViewById( R.id.spinnerGender );
			mSpinnerGender.setEntries(R.array.entries_profile_sex);
			mSpinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if( mListener != null ){

						// Position 1 maps to male and 2 to female, and any other position,
						// including 0, maps to neither; update() uses the same numbering for
						// session.getGender().
						if( position == 1 ){
							mListener.onGendarUpdated(true, false);
						}else if( position == 2 ){
							mListener.onGendarUpdated(false, true);
						}else{
							mListener.onGendarUpdated(false, false);
						}

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			mImageViewProfile = (ImageView)rootView.findViewById(R.id.imageViewProfile);
			mImageViewProfile.setOnClickListener(mClickListener);

		}

		mInputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public String getName() {
		return mEditTextName.getText().toString();
	}

	/**
	 * 心拍関連エディタの表示設定をする（表示/非表示）
	 * @param visible	true:表示、false:非表示
	 */
	public void setHeartRateEditorVisible( boolean visible ) {

		// GONE takes the heart-rate section out of the layout, so it reserves no space while
		// hidden.
		if ( visible==true ) {
			findViewById(R.id.layoutEditHeartRate).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layoutEditHeartRate).setVisibility(View.GONE);
		}
	}

	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			requestFocus();
		}
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Focus is requested before the callback, so if the name field held focus, its focus
			// listener reports the current name before the tap is handled.
			requestFocus();

			// Views are matched by reference against the stored fields; a click from any other
			// view does nothing beyond the focus request.
			if ( mTextViewBirthDay == v ){
				if (mListener != null) {
					mListener.onBirthDayTapped();
				}
			} else if ( mTextViewHeight == v ){
				if (mListener != null) {
					mListener.onHeightTapped();
				}
			} else if ( mTextViewWeight == v ){
				if (mListener != null) {
					mListener.onWeightTapped();
				}
			} else if ( mImageViewProfile == v ){
				if (mListener != null) {
					mListener.onPhotoTapped();
				}
			} else if ( mTextViewMaxHR == v ){
				if (mListener != null) {
					mListener.onMaxHRTapped();
				}
			} else if ( mTextViewRegularHR == v ){
				if (mListener != null) {
					mListener.onRegularHRTapped();
				}
			}
		}
	};

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each box is set to the opposite of the one that changed, so after any change exactly
			// one is checked. The nested setChecked fires this listener again, but it then sets
			// the first box to the value it already holds, so the chain stops.
			if ( buttonView == mCheckBoxMale ) {
				mCheckBoxFemale.setChecked(isChecked?false:true);
			} else if ( buttonView == mCheckBoxFemale ) {
				mCheckBoxMale.setChecked(isChecked?false:true);
			}

			if (mListener != null) {
				mListener.onGendarUpdated(mCheckBoxMale.isChecked(), mCheckBoxFemale.isChecked());
			}
		}
	};

	public void setProfileEditListener( ProfileEditListener listener ) {
		mListener = listener;
	}

	public void update( RunningSession session ) {

		// A null session leaves every field unchanged.
		if ( session != null ) {

			String name = session.getName();
			if ( name != null ) {
				mEditTextName.setText(name);
			} else {
				mEditTextName.setText("");
			}

			long birthDay = session.getBirthday();
			// A birthday of 0 or below is treated as unset and shown blank.
			if ( birthDay > 0 ) {
				String formatedString = DateUtils.formatDateNumber( getContext(), birthDay);
				mTextViewBirthDay.setText( formatedString );
			} else {
				mTextViewBirthDay.setText("");
			}

			mTextViewHeight.setText( ProfileFormatter.getHeightLabel( getContext(), session));

			mTextViewWeight.setText( ProfileFormatter.getWeightLabel( getContext(), session));

			// For example, a gender of 2 selects position 2, while 0 or any unknown value selects
			// position 0.
			if( session.getGender() == 1 ){
				mSpinnerGender.setSelection( 1 );
			}else if( session.getGender() == 2 ){
				mSpinnerGender.setSelection( 2 );
			}else{
				mSpinnerGender.setSelection( 0 );
			}

			// The regular heart-rate field is filled from getRestingHeartRate() and the max field from
			// getMaxHeartRate(). Values of 0 or below show blank; otherwise the number, a space and
			// the id_txt_bpm string.
			int heartRate = session.getRestingHeartRate();
			if( heartRate > 0 ) {
				mTextViewRegularHR.setText(String.valueOf(heartRate) + " " + getContext().getString(R.string.id_txt_bpm));
			} else {
				mTextViewRegularHR.setText("");
			}

			heartRate = session.getMaxHeartRate();
			if( heartRate > 0 ) {
				mTextViewMaxHR.setText(String.valueOf(heartRate) + " " + getContext().getString(R.string.id_txt_bpm));
			} else {
				mTextViewMaxHR.setText("");
			}

			Bitmap thumbnail = session.getThumbnail();
			// A recycled bitmap cannot be drawn, so it falls back to the default icon just as a
			// missing thumbnail does.
			if ( thumbnail!=null && !thumbnail.isRecycled() ) {
				mImageViewProfile.setImageBitmap(thumbnail);
			} else{
				mImageViewProfile.setImageResource(R.drawable.img_icon_default_profile);
			}
		}
	}
}
