/*
 * Lets the user pick distance and weight units from two list preferences loaded from
 * setting_prefs_unit. onCreate creates UserSettings and ServerBridge on the application context,
 * selects each preference's entry from the stored unit, and installs change listeners. A listener
 * compares the chosen string with index 1 of the entries array; a match selects mile or lb, and
 * any other string selects meter or kg. The listeners apply the value themselves and return false,
 * so the framework does not store newValue. onDestroy releases both controllers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;

/**
 * Distance and weight unit settings. Each choice is stored through UserSettings and reported
 * through ServerBridge.sendActionLog under a name such as "<activity name>_Distance_mile".
 */
public class UnitSettingFragment extends PreferenceFragment {
    /**
     * findPreference looks the preferences up by these keys, so they must match the keys in the
     * preference XML.
     */
    public static final String DISTANCE_UNIT_KEY = "key_distance_unit";
    public static final String WEIGHT_UNIT_KEY = "key_weight_unit";
    public static final String LENGTH_UNIT_KEY = "key_length_unit";
    
    ServerBridge mActionLogController;
    UserSettings mConfigureController;
    
    /**
     * The preferences in the XML must be JogListPreference, or the casts below throw.
     */
    JogListPreference mDistancePreference;
    JogListPreference mWeightPreference;

    public UnitSettingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_prefs_unit);
        
        mConfigureController = new UserSettings();
        mConfigureController.init(getActivity().getApplicationContext());
        
        mActionLogController = new ServerBridge();
        mActionLogController.init(getActivity().getApplicationContext());
        
        
        mDistancePreference = (JogListPreference)getPreferenceScreen().findPreference(DISTANCE_UNIT_KEY);
        {
            DistanceUnit storedDistanceUnit = mConfigureController.getDistanceUnit();
            
            // The array is final so the listener can use it; it needs at least two entries, with
            // the mile entry at index 1.
            final String entries[] = getResources().getStringArray(R.array.entries_distance_unit);
            // Only a stored mile selects entries[1]; meter, or any other stored value including
            // null, selects entries[0].
            if (DistanceUnit.mile == storedDistanceUnit) {
                mDistancePreference.setValue(entries[1]);
            } else {
                mDistancePreference.setValue(entries[0]);
            }
            
            mDistancePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    
                    // Values that are not Strings are ignored, and nothing is stored or logged.
                    if (newValue instanceof String) {
                        
                        String val = (String)newValue;
                        // The log name is built from the activity name plus a unit suffix, giving
                        // a form such as "<activity name>_Distance_km".
                        String name = AppSettingActivity.getActivityName() + "_Distance";
                        
                        if (val.equals(entries[1])) {
                            mConfigureController.setDistanceUnit(DistanceUnit.mile);
                            name += "_mile";
                            
                        } else {
                            mConfigureController.setDistanceUnit(DistanceUnit.meter);
                            name += "_km";
                        }
                        
                        // Because the listener returns false, this call is what updates the shown
                        // selection, and it happens only after the unit has been stored.
                        mDistancePreference.setValue(val);
                        mActionLogController.sendActionLog(getActivity().getApplicationContext(), name);
                    }
                    
                    // do not allow to change value.
                    return false;
                }
            });
        }
        
        mWeightPreference = (JogListPreference)getPreferenceScreen().findPreference(WEIGHT_UNIT_KEY);
        {
            WeightUnit storedWeightUnit = mConfigureController.getWeightUnit();
            
            // The weight array follows the same rule, with the lb entry at index 1.
            final String entries[] = getResources().getStringArray(R.array.entries_weight_unit);
            // Only a stored lb selects entries[1]; kg or any other stored value selects
            // entries[0].
            if (WeightUnit.lb == storedWeightUnit) {
                mWeightPreference.setValue(entries[1]);
            } else {
                mWeightPreference.setValue(entries[0]);
            }
            
            mWeightPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    
                    if (newValue instanceof String) {
                        
                        String val = (String)newValue;
                        // With kg chosen, the name becomes "<activity name>_Weight_kg".
                        String name = AppSettingActivity.getActivityName() + "_Weight";
                        
                        if (val.equals(entries[1])) {
                            mConfigureController.setWeightUnit(WeightUnit.lb);
                            name += "_lb";
                            
                        } else {
                            mConfigureController.setWeightUnit(WeightUnit.kg);
                            name += "_kg";
                        }
                        
                        mWeightPreference.setValue(val);
                        mActionLogController.sendActionLog(getActivity().getApplicationContext(), name);
                    }
                    
                    // do not allow to change value.
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // android.R.id.list is the preference list; the null check skips styling when the layout
        // has no such list.
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        if (null != lv) {
            // Padding is removed and the divider set to null so the rows sit edge to edge with no
            // lines between them.
            lv.setPadding(0, 0, 0, 0);
            lv.setDivider(null);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Both controllers are released with the same application context they were initialised
        // with, then set to null.
        mConfigureController.release(getActivity().getApplicationContext());
        mConfigureController = null;
        
        mActionLogController.release(getActivity().getApplicationContext());
        mActionLogController = null;
        
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
