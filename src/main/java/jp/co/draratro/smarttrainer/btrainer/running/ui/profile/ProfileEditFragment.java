/*
 * Lets the user edit a profile held in one RunningSession, mUserInfo: name, birth date, height,
 * weight, maximum and resting heart rate, gender and photo. Taps on ProfileEditLayout open a
 * picker dialog, and the picker reports back through the listener interfaces this fragment
 * implements; each callback writes the value into mUserInfo and redraws the layout. The profile
 * comes from CurrentWorkoutService (loaded lazily, or as message 100 on ProfileHandler) or from
 * the application's user data holder on resume. showUserInfo clamps height and weight before
 * display. A photo goes from camera or gallery through a crop activity back to onActivityResult,
 * and nothing is stored until saveUserInfo runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.AltitudeUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.DatePickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.SelectionDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ImageIntents;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class ProfileEditFragment extends JogBaseFragment
                                implements DatePickerDialog.OnDatePickerListener,
                                           NumberPickerDialog.OnNumberPickerListener,
                                           SelectionDialog.OnSelectionListener,
                                           FeetPickerDialogFragment.OnFeetPickerListener{
	/**
	 * These tags are passed to dialog.show and come back as the tag in onReturnPickedValue, which
	 * uses them to tell which field the picked value belongs to.
	 */
	static final String EDIT_MODE_WEIGHT = "weight";
	static final String EDIT_MODE_HEIGHT = "height";
	static final String EDIT_MODE_HEIGHT_FEET = "height_feet";
	static final String EDIT_MODE_MAX_HEARTRATE = "EDIT_MODE_MAX_HEARTRATE";
	static final String EDIT_MODE_NORMAL_HEARTRATE = "EDIT_MODE_NORMAL_HEARTRATE";

    /* 写真選択用のパラメータ */
	private static final int REQUEST_GALLERY = 10;
	/**
	 * Request codes that onActivityResult switches on; camera and gallery results both lead into
	 * the crop request.
	 */
	private static final int REQUEST_CAMERA = 11;
	private static final int REQUEST_TRIMMING = 12;
	/**
	 * Where the camera writes its picture. It is set by wakeupCamera, fed to the crop in the
	 * REQUEST_CAMERA branch, and deleted after the crop result.
	 */
	private Uri mBitmapUri;
	/**
	 * Where the crop writes its result. It is created in wakeupTrimming, read back by
	 * ImageIntents.loadBitmap, then deleted.
	 */
	private Uri mOutputImageUri;
	/**
	 * Used as the crop's outputX and outputY, so a cropped photo is requested at 320 by 320.
	 */
	static final int PROFILE_IMAGE_MAX_SIZE = 320;

	/**
	 * Non-null while a picker is open. Every tap handler checks it is null before opening another
	 * dialog, and onDialogDismiss clears it.
	 */
	JogBaseDialogFragment mEditingDialog;
	private ProfileEditLayout mProfileEditLayout;

    /**
     * The profile being edited. Every editor writes into this object in place, and it is replaced
     * by revertUserInfo, showUserInfo and updateShowingUserInfo.
     */
    RunningSession mUserInfo;

    private AccountManager mAuthController;
    private CurrentWorkoutService mUserInfoController;
    private ServerBridge mActionLogController;
    private ProfileHandler mProfileHandler;

    /**
     * Receives results from CurrentWorkoutService, which is given this handler in onCreate.
     * Message 100 carries the loaded RunningSession in msg.obj.
     */
    static class ProfileHandler extends FragmentHandler<ProfileEditFragment> {

        ProfileHandler(ProfileEditFragment fragment) {
            super(fragment);
        }

        /**
         * While the fragment is paused, the session is only stored and not drawn, so no views are
         * touched. It is shown on the next showUserInfo call.
         */
        @Override
        protected void handleMessageOnPause(Message msg) {

            switch (msg.what) {
            case 100:
                // Dropped once the fragment is gone.
                if (getFragment() != null) {
                    getFragment().setUserInfo((RunningSession) msg.obj);
                }
                break;
            }
            super.handleMessageOnPause(msg);
        }

		/**
		 * When the fragment is active, the session goes through showUserInfo, which replaces
		 * mUserInfo, clamps it and redraws the layout.
		 */
		@Override
		protected void processMessage(Message msg) {
            switch (msg.what) {
            case 100:
                RunningSession userInfo = (RunningSession) msg.obj;
                getFragment().showUserInfo(userInfo);
                break;
            }
            super.processMessage(msg);
		}
    }

    /**
     * ユーザ情報を保持します
     * @param userInfo
     */
    final void setUserInfo(RunningSession userInfo) {
        // Only stores the object. The paused-handler path uses this so that no layout update
        // happens.
        this.mUserInfo = userInfo;
    }

    /**
     * Works on getUserInfo() rather than on the argument. When called from showUserInfo,
     * getUserInfo() returns the same object, because mUserInfo was set just before. Height is
     * stored in meters and compared in cm or feet depending on the altitude unit. Values at or
     * below zero count as unset and are left alone, while other values are pulled to the nearest
     * bound. For example, 1.10 m is compared as 110 cm.
     */
    private void normalizeUserInfo(RunningSession info)
    {
    	//身長は120~240
		LapEntry body = getUserInfo().getBodyMetrics();

		if(UnitConverter.getAltitudeUnit(getApplicationContext()) == AltitudeUnit.meter) {
			if (body != null) {
				double h_cm = 0;
				h_cm = body.getHeight() * 100;
				if(0 >= h_cm)
				{
					//skip
				}
				else if(h_cm < ProfileConst.HEIGHT_CM_MIN)
				{
					body.setHeight(ProfileConst.HEIGHT_CM_MIN / 100d);
				}
				else if(ProfileConst.HEIGHT_CM_MAX < h_cm )
				{
					body.setHeight(ProfileConst.HEIGHT_CM_MAX / 100d);
				}
			}
		}
		else
		{
			//単位がマイルの場合は以下
			double h_feet = 0;
			if(body != null)
			{
				// In feet mode the bounds are compared in feet, but the value written back is
				// converted to meters, so the stored unit stays meters.
				h_feet = UnitConverter.metersToFeet(body.getHeight());
				if(0 >= h_feet)
				{

				}
				else if(h_feet < ProfileConst.HEIGHT_FT_MIN)
				{
					body.setHeight(UnitConverter.feetToMeters(ProfileConst.HEIGHT_FT_MIN));
				}
				else if(ProfileConst.HEIGHT_FT_MAX < h_feet)
				{
					body.setHeight(UnitConverter.feetToMeters(ProfileConst.HEIGHT_FT_MAX));
				}
			}
		}

		//体重は30~179kg(66~395.9lb)
		Measurement weight = getUserInfo().getWeight();
		// Weight is clamped against the bounds for the display unit. A value clamped in lb mode is
		// stored as lbToKg of the bound, so it shows exactly at the lb limit.
		if(UnitConverter.getWeightUnit(getApplicationContext()) == WeightUnit.lb)
		{
			if(weight == null)
			{
			}
			else
			{
				double weight_f = 0;

				// Weight read through getWeight is stored in kg in both modes. The lb conversion
				// only decides whether the 66–395.9 lb bounds apply.
				weight_f = UnitConverter.kgToLb(weight.getValue());
				if(0 >= weight_f)
				{

				}
				else if(weight_f < ProfileConst.WEIGHT_LB_MIN)
				{
					weight.setValue(UnitConverter.lbToKg(ProfileConst.WEIGHT_LB_MIN));
				}
				else if(ProfileConst.WEIGHT_LB_MAX < weight_f)
				{
					weight.setValue(UnitConverter.lbToKg(ProfileConst.WEIGHT_LB_MAX));
				}
			}
		}
		else
		{
			if(weight == null)
			{
			}
			else
			{
				double weight_f = 0;
				weight_f = weight.getValue();
				if(0 >= weight_f)
				{

				}
				else if(weight_f < ProfileConst.WEIGHT_KG_MIN)
				{
					// In kg mode the bound constants are written directly, since the stored value
					// is already in kg.
					weight.setValue(ProfileConst.WEIGHT_KG_MIN);
				}
				else if(ProfileConst.WEIGHT_KG_MAX < weight_f)
				{
					weight.setValue(ProfileConst.WEIGHT_KG_MAX);
				}
			}
		}


    }

    /**
     * 生年月日入力ダイアログを表示します
     */
    final void showBirthDateDialog() {
    	// Birth dates are numbers of the form yyyymmdd. 19850101 is used as the initial picker
    	// date when no birthday is set (zero or less).
    	Calendar cal;
        long date = getUserInfo().getBirthday();
        if (0 < date) {
        	cal = DateUtils.dateNumberToCalendar(date);
        } else {
        	cal = DateUtils.dateNumberToCalendar(19850101);
        }
        DatePickerDialog dialog = new DatePickerDialog();
        //初期値のセット
        dialog.setDefaultDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1 , cal.get(Calendar.DATE));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "span_setting_dialog");

        //国別　の限定、AboutYouの部分
        UserSettings settings = new UserSettings();
        settings.init(getApplicationContext());
        String country = settings.getCountry();

        // Locale.US and Locale.UK give the codes "US" and "GB". For those countries, today's date
        // number minus 130000 is passed as the minimum date, which moves the year back 13. For
        // example, 20240315 becomes 20110315, which is split into 2011, 3 and 15.
        if(country.equalsIgnoreCase(Locale.US.getCountry())|| country.equalsIgnoreCase(Locale.UK.getCountry()))
        {
        	Calendar calNow = Calendar.getInstance();
		    long lNow = DateUtils.toDateNumber(calNow.get(Calendar.YEAR), (calNow.get(Calendar.MONTH) + 1), calNow.get(Calendar.DAY_OF_MONTH));
        	lNow = lNow - 130000;
		    dialog.setMinDate((int)(lNow / 10000), (int)(lNow % 10000 / 100), (int)(lNow % 100));
        }
        else  if (country.equalsIgnoreCase("IE"))
        {

        	Calendar calNow = Calendar.getInstance();
		    long lNow = DateUtils.toDateNumber(calNow.get(Calendar.YEAR), (calNow.get(Calendar.MONTH) + 1), calNow.get(Calendar.DAY_OF_MONTH));
        	// For "IE", 160000 is subtracted instead, which moves the year back 16.
        	lNow = lNow - 160000;
		    dialog.setMinDate((int)(lNow / 10000), (int)(lNow % 10000 / 100), (int)(lNow % 100));
        }

        settings.release(getApplicationContext());
        mEditingDialog = dialog;
    }
    /**
     * 身長入力ダイアログを表示します
     */
    final void showHeightDialog() {

    	// The metric path uses NumberPickerDialog in centimetres. Any other altitude unit uses
    	// FeetPickerDialogFragment in feet, and its result arrives under a different tag.
    	if(UnitConverter.getAltitudeUnit(getApplicationContext()) == AltitudeUnit.meter)
    	{
	    	double h = ProfileConst.HEIGHT_CM_DEFAULT;
	        LapEntry body = getUserInfo().getBodyMetrics();
	        // A missing body or zero height starts the picker at the default. A stored height such
	        // as 1.72 m starts it at 172 cm, after being clamped into the picker range.
	        if (body == null || body.getHeight() == 0) {
	           h = ProfileConst.HEIGHT_CM_DEFAULT;
	        } else {
	            // 身長はcmで設定される
	        	if((body.getHeight() * 100) < ProfileConst.HEIGHT_CM_MIN)
	        	{
	        		h = ProfileConst.HEIGHT_CM_MIN;
	        	}
	        	else if(ProfileConst.HEIGHT_CM_MAX < (body.getHeight() * 100))
	        	{
	        		h = ProfileConst.HEIGHT_CM_MAX;
	        	}
	        	else
	        	{
	        		h = body.getHeight() * 100d;
	        	}
	        }

	        NumberPickerDialog dialog = new NumberPickerDialog();
	        dialog.setDefaultValue(h);
	        dialog.setMax(ProfileConst.HEIGHT_CM_MAX);
	        dialog.setMin(ProfileConst.HEIGHT_CM_MIN);
	        dialog.setNone(true);
	        dialog.setNumberPointString(TextFormat.decimalSeparator());
	        dialog.setNumberUnitString(getString(R.string.id_txt_bracket_cm));
	        dialog.setNumberMode(0);

	        dialog.setTitle(getString(R.string.id_txt_height_input_ttl));
	        dialog.setTargetFragment(this, 0);
	        // The EDIT_MODE_HEIGHT tag makes onReturnPickedValue divide the picked value by 100
	        // back to meters.
	        dialog.show(getFragmentManager(), EDIT_MODE_HEIGHT);
	        mEditingDialog = dialog;
    	}
    	else
    	{
	        //height in feet
    		double h_feet = ProfileConst.HEIGHT_FT_DEFAULT;
            LapEntry body = getUserInfo().getBodyMetrics();

            if (body == null || body.getHeight() == 0) {
                h_feet = ProfileConst.HEIGHT_FT_DEFAULT;
             } else {
            	// The stored meters are converted to feet for the default. No min or max is set on
            	// this dialog here, only the clamped default.
            	double xx_h_feet = UnitConverter.metersToFeet(body.getHeight());

            	if(xx_h_feet < ProfileConst.HEIGHT_FT_MIN)
            	{
            		h_feet = ProfileConst.HEIGHT_FT_MIN;
            	}
            	else if(ProfileConst.HEIGHT_FT_MAX < (xx_h_feet))
            	{
            		h_feet = ProfileConst.HEIGHT_FT_MAX;
            	}
            	else
            	{
            		h_feet = xx_h_feet;
            	}
             }

    		FeetPickerDialogFragment dialog = new FeetPickerDialogFragment();
            dialog.setTargetFragment(this, 0);
            dialog.setDefaultValue(h_feet);

            dialog.setTitle(getString(R.string.id_txt_height_input_ttl));
            // The EDIT_MODE_HEIGHT_FEET tag makes onReturnPickedValue convert the picked feet back
            // to meters.
            dialog.show(getFragmentManager(), EDIT_MODE_HEIGHT_FEET);
            mEditingDialog = dialog;
    	}
    }
    /**
     * 最大心拍入力ダイアログを表示します
     */
    final void showMaxHeartRateDialog() {

    	int max_hr = 0;

    	// The maximum heart rate is read through getMaxHeartRate. Zero or less means unset and is
    	// estimated as 220 minus age; for example age 35 gives 185. Without a birth date it stays
    	// 0.
    	max_hr = getUserInfo().getMaxHeartRate();
        if (max_hr <= 0) {
            // 設定されている値が0の場合は年齢から算出する
            long birthDate = getUserInfo().getBirthday();
            if (0 < birthDate) {
                max_hr = 220 - DateUtils.getAge(birthDate);
            }
        }

        NumberPickerDialog dialog = new NumberPickerDialog();
        // The default may be 0 when neither a stored maximum nor a birth date exists.
        dialog.setDefaultValue(max_hr);
        dialog.setMax(ProfileConst.MAX_HR_MAX);
        dialog.setMin(ProfileConst.MAX_HR_MIN);
        dialog.setNumberUnitString(getString(R.string.id_txt_bracket_bpm));
        dialog.setNumberMode(0);
        dialog.setNone(true);
        dialog.setTitle(getString(R.string.id_txt_input_max_hr_ttl));
        dialog.setMessage(getString(R.string.id_txt_input_max_hr_dsc));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), EDIT_MODE_MAX_HEARTRATE);
        mEditingDialog = dialog;
    }
    /**
     * 安静時心拍入力ダイアログを表示します
     */
    final void showRegularHeartRateDialog() {
        // The resting heart rate read through getRestingHeartRate is passed to the picker as is, with no
        // clamping here. The picker bounds it to 30–99.
        int regular_hr = getUserInfo().getRestingHeartRate();
        // setNone(true) is set on every NumberPickerDialog and WeightPickerDialog in this class.
        NumberPickerDialog dialog = new NumberPickerDialog();
        dialog.setDefaultValue(regular_hr);
        dialog.setMax(ProfileConst.REST_HR_MAX);
        dialog.setMin(ProfileConst.REST_HR_MIN);
        dialog.setNumberUnitString(getString(R.string.id_txt_bracket_bpm));
        dialog.setNumberMode(0);
        dialog.setNone(true);
        dialog.setTitle(getString(R.string.id_txt_input_resting_hr_ttl));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), EDIT_MODE_NORMAL_HEARTRATE);
        mEditingDialog = dialog;
    }
    /**
     * 体重入力ダイアログを表示します
     */
    final void showWeightDialog() {

    	double weight = 0d;
    	// Bounds start in kg and are swapped for the lb bounds when the weight unit is lb. The
    	// stored kg value is converted to lb for the default, and a zero or missing weight uses
    	// the unit's default.
    	double max = ProfileConst.WEIGHT_KG_MAX;
    	double min = ProfileConst.WEIGHT_KG_MIN;

    	Measurement x_weight = getUserInfo().getWeight();

    	if(UnitConverter.getWeightUnit(getApplicationContext()) == WeightUnit.lb)
    	{
	        max = ProfileConst.WEIGHT_LB_MAX;
		    min = ProfileConst.WEIGHT_LB_MIN;
		    if(x_weight != null && x_weight.getValue() != 0)
		    {
		        weight = UnitConverter.kgToLb(x_weight.getValue());
		    }
		    else
		    {
		        weight = ProfileConst.WEIGHT_LB_DEFAULT;
		    }
    	}
    	else  //WeightUnit.kg
    	{
		    if(x_weight != null && x_weight.getValue() != 0)
		    {
		        weight = x_weight.getValue();
		    }
		    else
		    {
		        weight = ProfileConst.WEIGHT_KG_DEFAULT;
		    }
    	}

        WeightPickerDialog dialog = new WeightPickerDialog();
        // 0.05を加えた値を初期値にする
        dialog.setDefaultValue(weight + 0.05);
        dialog.setMax(max);
        dialog.setMin(min);
        dialog.setNone(true);
        dialog.setNumberPointString(TextFormat.decimalSeparator());

        // The unit label is checked separately from the bounds: kg gets the kg label, and any
        // other unit gets the lb label.
        if(UnitConverter.getWeightUnit(getApplicationContext()) == WeightUnit.kg)
        {
            dialog.setNumberUnitString(getString(R.string.id_txt_bracket_kg));
        }
        else
        {
            dialog.setNumberUnitString(getString(R.string.id_txt_bracket_lb));
        }
        dialog.setTitle(getString(R.string.id_txt_weight_input_ttl));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), EDIT_MODE_WEIGHT);
        mEditingDialog = dialog;
    }

    protected int getFragementResourceId() {
        return R.layout.fragment_profile_edit;
	}

    /**
     * Loads the profile for the current user id on first use, so the controllers created in
     * onCreate must exist before the first call.
     */
    public RunningSession getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = mUserInfoController.getProfile(mAuthController.getUserId());
        }
        return mUserInfo;
    }

	@SuppressLint("NewApi")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // A gallery result carries the picked image URI in the intent. Both this branch and the
        // camera branch only start the crop; the profile changes in the REQUEST_TRIMMING branch.
        case REQUEST_GALLERY:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    wakeupTrimming(data.getData());
                }
            }
            break;
        case REQUEST_CAMERA:
            if(resultCode == Activity.RESULT_OK){
            	// The camera writes into mBitmapUri, so the crop is fed that URI rather than
            	// anything from data.
            	wakeupTrimming(mBitmapUri);
            }
            break;
        case REQUEST_TRIMMING:
            if(resultCode == Activity.RESULT_OK){
                // The cropped bitmap is loaded from the intent or mOutputImageUri. It replaces the
                // profile image only when it loads, and the layout is redrawn.
                Bitmap bmp = ImageIntents.loadBitmap(getApplicationContext(), data, mOutputImageUri);
                if(null != bmp){
                	getUserInfo().setImage(bmp);
                    mProfileEditLayout.update(getUserInfo());
                }

            }
            // Both temporary URIs are deleted whether or not the crop succeeded, as long as the
            // result reached this branch.
            ImageIntents.deleteUri(getApplicationContext(), mBitmapUri);
            ImageIntents.deleteUri(getApplicationContext(), mOutputImageUri);
            break;
        }

    }

	/** {@inheritDoc} */
	@Override
	public void onCancel() {

	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Each collaborator is created only if absent and is initialised with the application
        // context. onDestroy releases each one and nulls it.
        if (mAuthController == null) {
            mAuthController = new AccountManager(getApplicationContext());
        }
        if (mUserInfoController == null) {
            mUserInfoController = new CurrentWorkoutService(getApplicationContext());
        }
        if (mActionLogController == null) {
        	mActionLogController = new ServerBridge();
        }
        if (mProfileHandler == null) {
        	mProfileHandler = new ProfileHandler(this);
        }
        // The handler is attached to the profile service so that its results reach ProfileHandler
        // message 100.
        mUserInfoController.setHandler(mProfileHandler);
        mAuthController.init(getApplicationContext());
        mUserInfoController.init(getApplicationContext());
        mActionLogController.init(getApplicationContext());
	}

	/**
	 * 基本的な画面の初期化はここで行います
	 * @param Activityの持つ情報。フラグメントの持つセーブデータ
	 * @return Viewの返却
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout listener below turns taps into dialogs, each guarded by mEditingDialog, and
        // applies name and gender edits directly.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(getFragementResourceId(), container, false);
        mProfileEditLayout = (ProfileEditLayout) layout.findViewById(R.id.profileEditLayout);
        mProfileEditLayout.setProfileEditListener(new ProfileEditLayout.ProfileEditListener() {

        	/**
        	 * 生年月日が押されたとき
        	 */
        	@Override
        	public void onBirthDayTapped() {
        		if (mEditingDialog == null) {
                    showBirthDateDialog();
                }
        	}
            @Override
            public void onHeightTapped() {
            	if (mEditingDialog == null) {
                    showHeightDialog();
                }
            }
			@Override
			public void onMaxHRTapped() {
            	if (mEditingDialog == null) {
                    showMaxHeartRateDialog();
                }
			}
			@Override
			public void onNameUpdated(String name) {
				getUserInfo().setName(name);
			}
			@Override
			public void onPhotoTapped() {
                if (mEditingDialog == null) {
                    // Item 0 is new photo and item 1 is select photo. onReturnSelectedIndex relies
                    // on this order to choose camera or gallery.
                    SelectionDialog dialog = new SelectionDialog();
                    dialog.setTargetFragment(ProfileEditFragment.this, 0);
                    dialog.setStringList(new String[] {
                        getString(R.string.id_txt_btn_new_photo),
                        getString(R.string.id_txt_btn_select_photo),
                    });
                    // The empty tag is never compared in onReturnSelectedIndex, which acts on the
                    // index alone.
                    dialog.show(getFragmentManager(), "");
                    mEditingDialog = dialog;
                }
			}
			@Override
			public void onRegularHRTapped() {
                if (mEditingDialog == null) {
                    showRegularHeartRateDialog();
                }
			}
			@Override
			public void onWeightTapped() {
                if (mEditingDialog == null) {
                    showWeightDialog();
                }
			}
			@Override
			public void onGendarUpdated(boolean isMale, boolean isFemale) {
				// Gender codes written are 1 for male, 2 for female and 0 when neither is set.
				// Nothing is written while no profile has been loaded.
				if (mUserInfo != null) {
                    if (isMale) {
                    	getUserInfo().setGender(1);
                    } else if (isFemale) {
                    	getUserInfo().setGender(2);
                    } else {
                    	getUserInfo().setGender(0);
                    }
                }
			}
        });
        // A profile that arrived before the view existed, for example through the paused handler,
        // is drawn once the layout is inflated.
        if (mUserInfo != null) {
        	showUserInfo(mUserInfo);
        }
		return layout;
	}
	@Override
	public void onDestroy() {
        if (mAuthController != null) {
        	mAuthController.release(getApplicationContext());
        	mAuthController = null;
        }
        if (mUserInfoController != null) {
            mUserInfoController.release(getApplicationContext());
            // The handler reference is dropped with the service it was attached to.
            mProfileHandler = null;
            mUserInfoController = null;
        }
        if (mActionLogController != null) {
            mActionLogController.release(getApplicationContext());
            mActionLogController = null;
        }
        super.onDestroy();
	}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onDialogDismiss(String tag) {
		super.onDialogDismiss(tag);
		// Clearing this lets the next tap open a dialog again.
		mEditingDialog = null;
	}

	@Override
	public void onPause() {
		// The handler is paused before super.onPause, so results arriving while paused go to
		// handleMessageOnPause.
		mProfileHandler.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After resuming, the fragment checks the application's user data holder for a newer
		// profile.
		mProfileHandler.resume();
		updateShowingUserInfo();
	}

	/** {@inheritDoc} */
	@Override
    public void onReturnBirthDate(int year, int month, int day) {
        // The date parts are packed back into a yyyymmdd number, for example 1990, 7 and 4 become
        // 19900704.
        getUserInfo().setBirthday(DateUtils.toDateNumber(year, month, day));
        mProfileEditLayout.update(mUserInfo);

	}
	/** {@inheritDoc} */
    @Override
     public void onReturnPickedValue(String tag, double value) {

        if (tag.equals(EDIT_MODE_HEIGHT)) {

            // Picked centimetres become meters, for example 175 becomes 1.75. A missing LapEntry
            // is created so the first height entry works.
            double h = value / 100;
            LapEntry body = getUserInfo().getBodyMetrics();
            if (null == body) {
                body = new LapEntry();
            }
            body.setHeight(h);

            getUserInfo().setBodyMetrics(body);
            mProfileEditLayout.update(mUserInfo);

        }
        else if(tag.equals(EDIT_MODE_HEIGHT_FEET))
        {
        	double h_feet = 0;
        	h_feet = value;

            // Picked feet are stored as meters, matching how normalizeUserInfo and
            // showHeightDialog read height.
            double h = UnitConverter.feetToMeters(h_feet);
            LapEntry body = getUserInfo().getBodyMetrics();
            if (null == body) {
                body = new LapEntry();
            }
            body.setHeight(h);

            getUserInfo().setBodyMetrics(body);
            mProfileEditLayout.update(mUserInfo);

        }
        else if(tag.equals(EDIT_MODE_WEIGHT)) {
        	double weight = value;
        	// The picker works in the display unit, so lb values are converted to kg before
        	// storing. Weight is always kept in kg.
        	if(UnitConverter.getWeightUnit(getApplicationContext()) == WeightUnit.lb)
        	{
        		weight = UnitConverter.lbToKg(weight);
        	}
            Measurement weightM = getUserInfo().getWeight();
            if (null == weightM) {
                weightM = new Measurement();
            }
            weightM.setValue(weight);
            getUserInfo().setWeight(weightM);
            mProfileEditLayout.update(mUserInfo);
        }
        else if(tag.equals(EDIT_MODE_MAX_HEARTRATE)) {
        	// Heart rates are truncated by the int cast, for example 72.9 becomes 72.
        	getUserInfo().setMaxHeartRate((int)value);
            mProfileEditLayout.update(mUserInfo);
        }
        else if(tag.equals(EDIT_MODE_NORMAL_HEARTRATE)) {
        	getUserInfo().setRestingHeartRate((int)value);
            mProfileEditLayout.update(mUserInfo);
        }
	}

    @Override
    public void onReturnSelectedIndex(String tag, int index) {
        // The index follows the string list built in onPhotoTapped. Any other index does nothing.
        if (index == 0) {
            wakeupCamera();
        } else if (index == 1) {
            wakeupGallery();
        }
    }

    public void revertUserInfo() {
        // Reloads the stored profile, discarding unsaved edits in mUserInfo. The layout is not
        // redrawn here.
        mUserInfo = mUserInfoController.getProfile(mAuthController.getUserId());
    }

	/**
	 * ユーザー情報を保存します
	 */
    public void saveUserInfo() {
        // The name is taken from the layout at save time, overriding whatever onNameUpdated last
        // set. The profile is then saved through CurrentWorkoutService and sent through
        // ServerBridge.
        RunningSession info = getUserInfo();
        info.setName(mProfileEditLayout.getName());
        mUserInfoController.saveProfile(info);
        mActionLogController.sendUserProfile(getApplicationContext(), info);
    }

    /**
     * ユーザーのプロファイル情報を表示します
     * @param userInfo
     */
    protected void showUserInfo(RunningSession userInfo){
        // A null session is replaced with an empty RunningSession, so normalizeUserInfo and the
        // layout always get an object.
        mUserInfo = userInfo;
        if(mUserInfo == null){
        	mUserInfo = new RunningSession();
        }
        normalizeUserInfo(mUserInfo);
        mProfileEditLayout.update(mUserInfo);
    }

    public void updateShowingUserInfo() {

        RunningSession currentSession = getJogApplication().getUserDataHolder().getUserInfo();
        // The holder's session is adopted only when none is loaded or its update date differs.
        // Otherwise the method returns, and the birthday default and redraw below are skipped.
        if (currentSession != null && (mUserInfo == null || mUserInfo.getUpdateDate() != currentSession.getUpdateDate())) {
            mUserInfo = currentSession;
        } else {
        	return;
        }

        /* 初期生年月日の処理 */
        if(getUserInfo().getBirthday() <= 19000000)
        {
            // A birthday at or below 19000000 has no valid yyyymmdd year, for example 0. It is
            // replaced with the preference's initial birthday only if that one is above the same
            // threshold.
            long x_birth = ViewPreferenceAccessor.getInitBirthday(getActivity());
        	if(19000000 < x_birth)
        	{
                getUserInfo().setBirthday(x_birth);
        	}
        }

    	if (mUserInfo != null) {
            showUserInfo(mUserInfo);
        }
    }

    protected void wakeupCamera() {
        // A fresh output URI is created for each camera launch and read back in the REQUEST_CAMERA
        // result.
        mBitmapUri = ImageIntents.createShareImageUri(getActivity());
        Intent intent = ImageIntents.createCameraIntent(getActivity(), mBitmapUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    protected void wakeupGallery() {
        Intent intent = ImageIntents.createPickImageIntent();
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * トリミング用のモーダルを起動します
     * @param uri
     */
    public void wakeupTrimming(Uri uri){
        // A null source URI starts nothing, so no output URI is created in that case.
        if(uri != null){
	        mOutputImageUri = ImageIntents.createShareImageUri(getApplicationContext());
	    	Intent intent = ImageIntents.createCropIntent(getActivity(), mOutputImageUri);
	    	if(null != intent){
	    	    intent.setDataAndType(uri, "image/*");
	    	    // The extras request a 1:1 crop scaled to PROFILE_IMAGE_MAX_SIZE on each side.
	    	    intent.putExtra("aspectX", 1);
	    	    intent.putExtra("aspectY", 1);
	    	    intent.putExtra("outputX", PROFILE_IMAGE_MAX_SIZE);
	    	    intent.putExtra("outputY", PROFILE_IMAGE_MAX_SIZE);
	    	    intent.putExtra("scale", true);
	    	    intent.putExtra("noFaceDetection", false);

	    	    try{
	    	        // The crop is started from the hosting activity with REQUEST_TRIMMING. Any
	    	        // exception while starting it is logged, and the profile image stays
	    	        // unchanged.
	    	        getActivity().startActivityForResult(intent, REQUEST_TRIMMING);
	    	    }catch(Exception e){
	                Logger2.logException(e);
	    	    }
	    	}
	    }
    }
}
