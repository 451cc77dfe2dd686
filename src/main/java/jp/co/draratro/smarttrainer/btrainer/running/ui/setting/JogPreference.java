package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain entry of the settings screen whose value is shown as its summary. Device-disabled works as
 * in {@link JogTogglePreference}.
 */
public class JogPreference extends Preference {

    boolean mDeviceEnabled = true;

    public JogPreference(Context context) {
        super(context);
    }

    public JogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(String value) {
        setSummary(value);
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
