/*
 * Builds a one-button dialog that cannot be cancelled, showing the guest profile and the current
 * profile side by side, each with an image and its fields, and lets the user pick one of them with
 * two radio buttons. onCreate opens a CurrentWorkoutService, setDialog reads both profiles from it
 * to fill the layout, and onDestroy releases it. The radio listener records the pick in
 * mIsLoginChecked, which callers read through isLoginUserSelected; the field starts true, so the
 * login user counts as chosen until the guest button is checked.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ProfileFormatter;

/**
 * dialog fragment asking user to select login user's or guest profile.
 */
public class SelectProfileDialogFragment extends JogCommonDialogFragment {
    // user status
    boolean mIsLoginChecked = true;

    /**
     * Assigned in setDialog; the listener tells the two apart by comparing references with these
     * fields.
     */
    RadioButton mRadioLoginUser;
    RadioButton mRadioGuestUser;

    /**
     * Created and initialised in onCreate and released in onDestroy; setDialog reads the guest and
     * current profiles from it.
     */
    CurrentWorkoutService mUserProfileController;

    /**
     * Fills one profile block. Each text field whose formatted label is null or empty gets a
     * placeholder string resource and the disabled colour instead. The two heart-rate fields
     * always take the formatter's label and are greyed by testing the rate value, not the string.
     */
    private void showUserProfile(LinearLayout layout, RunningSession session) {
        TextView name = (TextView)layout.findViewById(R.id.textName);
        String sName = session.getName();
        // For example, a null or "" name shows id_txt_name in c3_disable colour.
        if (sName != null && !sName.isEmpty()) {
            name.setText(sName);
        } else {
            name.setText(R.string.id_txt_name);
            name.setTextColor(getResources().getColor(R.color.c3_disable));
        }

        TextView birthday = (TextView)layout.findViewById(R.id.textBirthday);
        String sBirthday = ProfileFormatter
                .getBirthDateLabel(getActivity(), session);
        if (sBirthday != null && !sBirthday.isEmpty()) {
            birthday.setText(sBirthday);
        } else {
            birthday.setText(R.string.id_txt_bd);
            birthday.setTextColor(getResources().getColor(R.color.c3_disable));
        }

        TextView sex = (TextView)layout.findViewById(R.id.textGendar);
        String sSex = ProfileFormatter.getSexLabel(getActivity(), session);
        if (sSex != null && !sSex.isEmpty()) {
            sex.setText(sSex);
        } else {
            sex.setText(R.string.id_txt_sex);
            sex.setTextColor(getResources().getColor(R.color.c3_disable));
        }

        TextView height = (TextView)layout.findViewById(R.id.textHeight);
        String sHeight = ProfileFormatter.getHeightLabel(getActivity(), session);
        if (sHeight != null && !sHeight.isEmpty()) {
            height.setText(sHeight);
        } else {
            height.setText(R.string.id_txt_height);
            height.setTextColor(getResources().getColor(R.color.c3_disable));
        }

        TextView weight = (TextView)layout.findViewById(R.id.textWeight);
        String sWeight = ProfileFormatter.getWeightLabel(getActivity(), session);
        if (sWeight != null && !sWeight.isEmpty()) {
            weight.setText(sWeight);
        } else {
            weight.setText(R.string.id_txt_weight);
            weight.setTextColor(getResources().getColor(R.color.c3_disable));
        }

        TextView maxHr = (TextView)layout.findViewById(R.id.textMaxHr);
        String sMaxPulse = ProfileFormatter.getMaxPulseLabel(getActivity(), session);
        maxHr.setText(sMaxPulse);
        // A rate of zero or below greys the text while still showing whatever label the formatter
        // returned.
        if (session.getMaxHeartRate() <= 0) {
            maxHr.setTextColor(getResources().getColor(R.color.c3_disable));
        }
        TextView hr = (TextView)layout.findViewById(R.id.textHr);
        String sPulse = ProfileFormatter.getPulseLabel(getActivity(), session);
        hr.setText(sPulse);
        if (session.getRestingHeartRate() <= 0) {
            hr.setTextColor(getResources().getColor(R.color.c3_disable));
        }
    }

    /**
     * True unless the guest button was the last one checked.
     */
    public boolean isLoginUserSelected() {
        return mIsLoginChecked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserProfileController = new CurrentWorkoutService(getJogApplication());
        mUserProfileController.init(getJogApplication());

        setTitle(R.string.id_txt_profile_selection_ttl);
        setMessage(R.string.id_txt_profile_selection);
        // With cancelling turned off, back and outside touches do not close the dialog, so the
        // single select button is the way out.
        setCancelable(false);
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_select);
    }

    @Override
    public void onDestroy() {
        // The service is released with the activity's application context, so the fragment must
        // still be attached here.
        mUserProfileController.release(getActivity().getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        super.setDialog(builder, args);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the builder takes the view through setView below.
        LinearLayout layout = (LinearLayout)inflater.inflate(
                R.layout.dialog_signin_select_profile, null);
        LinearLayout guestLayout = (LinearLayout)layout
                .findViewById(R.id.layoutGuest);
        LinearLayout userLayout = (LinearLayout)layout
                .findViewById(R.id.layoutUser);

        // The guest profile fills the guest block and the current profile fills the user block.
        // Both must be non-null for showUserProfile.
        RunningSession guestSession = mUserProfileController
                .getGuestProfile();
        RunningSession currentSession = mUserProfileController
                .getCurrentProfile();

        ImageView guestImage = (ImageView)layout.findViewById(R.id.imageViewGuest);
        guestImage.setImageBitmap(ProfileFormatter.getProfileImageOrDefault(getActivity(), guestSession));
        ImageView userImage = (ImageView)layout.findViewById(R.id.imageViewUser);
        // Each image comes from its own session, falling back to a default bitmap through the
        // formatter.
        userImage.setImageBitmap(ProfileFormatter.getProfileImageOrDefault(getActivity(), currentSession));

        // The guest session fills the guest block and the current session fills the user block.
        showUserProfile(guestLayout, guestSession);
        showUserProfile(userLayout, currentSession);

        // Both buttons share one listener; no button is checked here, so the selection keeps its
        // initial true value until the user taps.
        mRadioGuestUser = (RadioButton)layout.findViewById(R.id.radioGuest);
        mRadioGuestUser.setOnCheckedChangeListener(mChangeListener);
        mRadioLoginUser = (RadioButton)layout.findViewById(R.id.radioUser);
        mRadioLoginUser.setOnCheckedChangeListener(mChangeListener);

        builder.setView(layout);
    }

    CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Only a button turning on changes state. Calling setChecked(false) on the other button
        // fires this listener again with isChecked false, which matches neither branch, so the
        // calls do not loop.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // change checked item
            if(buttonView == mRadioGuestUser && isChecked) {
                // Clearing the other button keeps one button checked at a time, and the flag
                // follows the button just turned on.
                mRadioLoginUser.setChecked(false);
                mIsLoginChecked = false;
            } else if (buttonView == mRadioLoginUser && isChecked) {
                mRadioGuestUser.setChecked(false);
                mIsLoginChecked = true;
            }
        }
    };
}
