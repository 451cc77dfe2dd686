package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Choice entry of the settings screen. Its value is the text of the chosen entry and is shown as
 * the summary. Device-disabled works as in {@link JogTogglePreference}.
 */
public class JogListPreference extends ListPreference {

    boolean mDeviceEnabled = true;

    public JogListPreference(Context context) {
        super(context);
    }

    public JogListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(value);
    }

    @Override
    protected void onClick() {
        // A device-disabled list opens no choice; the click is explained by the settings screen.
        if (mDeviceEnabled) {
            super.onClick();
        }
    }

    public boolean isDeviceEnabled() {
        return mDeviceEnabled;
    }

    public void setDeviceEnabled(boolean enabled) {
        mDeviceEnabled = enabled;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setAlpha(mDeviceEnabled ? 1f : 0.4f);
    }
}
