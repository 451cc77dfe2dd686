/*
 * Device-selection step with two outcomes. The positive button (labelled submit) advances with
 * next, and the negative button (labelled skip) calls skip; mIsSkipped records which one was
 * pressed last, for isSkipped. The view shows a description whose link part is passed to
 * TextFormat.highlightMatches together with a Runnable that opens a web page through ACTION_VIEW.
 * Both buttons are always enabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

/**
 * 端末選択画面.
 */
public class DeviceCheckFragment extends BaseSetupFragment {

    /**
     * Starts false, becomes true on the negative action and false again on the positive one, so it
     * reflects the last choice made.
     */
    boolean mIsSkipped = false;

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // Runs after super has set mListener and dereferences it directly, so the attaching
        // activity is expected to implement SetupFragmentListener.
        mListener.onButtonStatusUpdated();
    }

    @Override
    public boolean isNegativeButtonEnabled() {
        return true;
    }

    @Override
    public boolean isPositiveButtonEnabled() {
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates and stores mLayout; its return value is the same view, so only
        // mLayout is used below.
        super.onCreateView(inflater, container, savedInstanceState);

        final TextView linkView = (TextView) mLayout.findViewById(R.id.link);
        linkView.setTextColor(getResources().getColor(R.color.c3));

        final String link = getString(R.string.id_txt_dev_link_link);
        final String sentence = getString(R.string.id_txt_dev_link_dsc);
        // Passes the full sentence, the link text, the Distance base colour and a Runnable that
        // starts a viewing activity for a fixed web address.
        linkView.setText(TextFormat.highlightMatches(sentence, link, JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance), new Runnable() {
            @Override
            public void run() {
                final Uri uri = Uri.parse("http://product-info.example/");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }));

        // A TextView only passes taps to clickable spans when it has LinkMovementMethod, so the
        // Runnable above would never run without this.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        return mLayout;
    }

    @Override
    protected int getFragmentLayoutResourceId() {
        return R.layout.fragment_setup_device_confirm;
    }

    @Override
    public void actionPositive() {
        mIsSkipped = false;
        this.next();
    }

    @Override
    public void actionNegative() {
        // The flag is set before skip so that a listener reading isSkipped during onSkip already
        // sees true.
        mIsSkipped = true;
        this.skip();
    }

    @Override
    public String getPositiveButtonText() {
        return (this.getActivity() == null) ? "" : this.getResources().getString(R.string.id_txt_btn_submit);
    }

    @Override
    public String getNegativeButtonText() {
        return (this.getActivity() == null) ? "" : this.getResources().getString(R.string.id_txt_btn_skip);
    }

    public boolean isSkipped() {
        return mIsSkipped;
    }
}
