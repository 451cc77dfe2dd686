package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off entry of the settings screen. An entry that needs the trainer is marked device-disabled
 * while the trainer can't take the setting: it stays clickable, so that a click can explain why,
 * and it is drawn faded.
 */
public class JogTogglePreference extends SwitchPreference {

    boolean mDeviceEnabled = true;

    public JogTogglePreference(Context context) {
        super(context);
    }

    public JogTogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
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
