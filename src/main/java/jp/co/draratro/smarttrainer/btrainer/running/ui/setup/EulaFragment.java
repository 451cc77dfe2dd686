/*
 * Shows the EULA explanation with two highlighted, clickable phrases that open EulaDialogFragment
 * on the EULA page or the privacy-policy page, and an agreement checkbox. The hosting activity
 * stores the selected country in the fragment arguments through setSelectedCountry. The click
 * tasks read it when tapped, so a later country change is used. The next button starts disabled
 * and follows the checkbox state; clicking it calls next.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

/**
 * EULAを表示するためのフラグメント
 */
public class EulaFragment extends BaseSetupFragment {

    private static final String KEY_SELECTED_COUNTRY = "key_selected_country";

    public EulaFragment() {
        setArguments(new Bundle());
    }

    /**
     * Read when a phrase is tapped, not when the view is built, so the latest country set by the
     * activity is used.
     */
    final String getSelectedCountry() {
        return getArguments().getString(KEY_SELECTED_COUNTRY);
    }

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_eula;
    }

    @Override
    public boolean isNavigationVisible() {
        return false;
    }

    @Override
    public boolean isNegativeButtonEnabled() {
        return true;
    }

    @Override
    public boolean isPositiveButtonEnabled() {
        return true;
    }

    public void setSelectedCountry(String country) {
        getArguments().putString(KEY_SELECTED_COUNTRY, country);
    }

    @Override
    protected void setupView(View view) {
        TextView textExplain = (TextView) view.findViewById(R.id.textViewExplain);

        //ハイライトさせたい文字列をsString[]に加える
        String value = getString(R.string.id_txt_eula_dsc);
        // Each phrase pairs with the task at the same index: the first opens the EULA page, the
        // second the privacy-policy page.
        String[] sString = new String[2];
        sString[0] = getString(R.string.id_txt_eula_dsc1);
        sString[1] = getString(R.string.id_txt_eula_dsc2);


        //上記、sString[]に指定した文字列にハイライトをつける
        /** ハイライトのクリック時のタスクを設定する */
        Runnable[] tasker = new Runnable[2];
        tasker[0] = new Runnable() {
            public void run() {
                EulaDialogFragment f = new EulaDialogFragment();
                f.setShowPage(EulaDialogFragment.Page.Eula, getSelectedCountry());
                f.show(getFragmentManager(), "test");
            }
        };
        tasker[1] = new Runnable() {
            public void run() {
                EulaDialogFragment f = new EulaDialogFragment();
                f.setShowPage(EulaDialogFragment.Page.PrivacyPolicy, getSelectedCountry());
                f.show(getFragmentManager(), "test");
            }
        };
        // highlightAllPatterns colours the phrases with the distance base colour and attaches the
        // tasks; LinkMovementMethod makes the text respond to taps on them.
        CharSequence ss = TextFormat.highlightAllPatterns(value, sString, JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance), tasker);

        textExplain.setText(ss);
        textExplain.setMovementMethod(LinkMovementMethod.getInstance());

        /** EULA同意に関するチェックボックス */
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxAgreement);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The button's enabled state follows the checkbox, and its text colour switches
                // between the enabled and disabled colours.
                mNextButton.setEnabled(isChecked);
                if (isChecked) {
                    mNextButton.setTextColor(getResources().getColor(R.color.c5));
                } else {
                    mNextButton.setTextColor(getResources().getColor(R.color.c3_disable));
                }
            }
        });

        // The button is looked up in mLayout here, after the checkbox listener is set; that
        // listener only uses it when the user changes the checkbox.
        mNextButton = (Button) mLayout.findViewById(R.id.buttonNext);
        // Starts disabled, so the agreement must be ticked before next can be pressed.
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                next();
            }
        });
    }
}
