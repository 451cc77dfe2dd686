/*
 * Reads, writes and filters per-service share options for the workout result screen, using the
 * app's default SharedPreferences. isChecked and setChecked map each WorkoutDisplayItem and
 * ShareTarget pair to one boolean key, so the two must keep identical key strings or a saved
 * choice is never read back. isVisible decides which items a target offers at all and touches no
 * storage. Calls may come in any order; an unset key falls back to a per-item default.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.draratro.smarttrainer.btrainer.running.model.ShareTarget;
import jp.co.draratro.smarttrainer.btrainer.running.model.WorkoutDisplayItem;

public class SharePreferenceUtil {
    /**
     * Returns the stored choice, or the default when the key was never written: true for every
     * item except HeartRate, which starts false. For example, Twitter with Distance reads
     * KEY_SHARE_DISTANCE_TWITTER and yields true on a fresh install. A target other than the two
     * handled, or an item with no case, leaves the result false.
     */
    public static boolean isChecked(Context context, WorkoutDisplayItem item, ShareTarget target) {

        boolean checked  = false;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // A null target skips both branches and returns false, but a null item reaching either
        // switch throws NullPointerException.
        if( target == ShareTarget.Facebook ) {
            switch (item){
                case Calorie:   checked = pref.getBoolean("KEY_SHARE_CALORIE_FB",true);   break;
                case Distance:  checked = pref.getBoolean("KEY_SHARE_DISTANCE_FB",true);  break;
                case Time:      checked = pref.getBoolean("KEY_SHARE_TIME_FB",true);      break;
                case AvgPace:   checked = pref.getBoolean("KEY_SHARE_PACE_FB", true);     break;
                case HeartRate: checked = pref.getBoolean("KEY_SHARE_HEARTRATE_FB", false); break;
                case Map:       checked = pref.getBoolean("KEY_SHARE_MAP_FB",true);       break;
                default: break;
            }
        }
        else if( target == ShareTarget.Twitter ) {
            switch (item){
                case Calorie:   checked = pref.getBoolean("KEY_SHARE_CALORIE_TWITTER",true);   break;
                case Distance:  checked = pref.getBoolean("KEY_SHARE_DISTANCE_TWITTER",true);  break;
                case Time:      checked = pref.getBoolean("KEY_SHARE_TIME_TWITTER",true);      break;
                case AvgPace:   checked = pref.getBoolean("KEY_SHARE_PACE_TWITTER", true);     break;
                case HeartRate: checked = pref.getBoolean("KEY_SHARE_HEARTRATE_TWITTER", false); break;
                case Map:       checked = pref.getBoolean("KEY_SHARE_MAP_TWITTER",true);       break;
                default: break;
            }
        }

        return checked;
    }

    /**
     * Only the Facebook and Twitter targets show any item. Facebook offers Calorie, Distance, Time
     * and Map; Twitter offers Calorie, Distance, Time, AvgPace and HeartRate. Any other target,
     * including null, gives false.
     */
    public static boolean isVisible( WorkoutDisplayItem item, ShareTarget target ) {

        boolean visible = true;

        // The single-pass loop exists only so the final else can leave through break; the other
        // branches end the block anyway.
        do {
            if( target == ShareTarget.Facebook ) {

                switch (item) {
                    case Calorie:
                    case Distance:
                    case Time:
                    case Map:
                        break;
                    default:
                        visible = false;
                }
            }
            else if( target == ShareTarget.Twitter ) {

                switch (item) {
                    case Calorie:
                    case Distance:
                    case Time:
                    case AvgPace:
                    case HeartRate:
                        break;
                    default:
                        visible = false;
                }
            }
            else {
                visible = false;
                break;
            }
        } while(false);

        return visible;
    }

    /**
     * The checked state is written under the key isChecked reads. An unknown target or item writes
     * nothing but still commits.
     */
    public static void setChecked( Context context, WorkoutDisplayItem item, ShareTarget target, boolean checked ) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        if( target == ShareTarget.Facebook ) {

            switch (item) {
                case Calorie:   editor.putBoolean( "KEY_SHARE_CALORIE_FB", checked );       break;
                case Distance:  editor.putBoolean( "KEY_SHARE_DISTANCE_FB", checked );      break;
                case Time:      editor.putBoolean( "KEY_SHARE_TIME_FB", checked );          break;
                case AvgPace:   editor.putBoolean( "KEY_SHARE_PACE_FB", checked );          break;
                case HeartRate: editor.putBoolean( "KEY_SHARE_HEARTRATE_FB", checked );     break;
                case Map:       editor.putBoolean( "KEY_SHARE_MAP_FB", checked );           break;
                default: break;
            }
        }
        else if( target == ShareTarget.Twitter ) {

            switch (item) {
                case Calorie:   editor.putBoolean( "KEY_SHARE_CALORIE_TWITTER", checked );      break;
                case Distance:  editor.putBoolean( "KEY_SHARE_DISTANCE_TWITTER", checked );     break;
                case Time:      editor.putBoolean( "KEY_SHARE_TIME_TWITTER", checked );         break;
                case AvgPace:   editor.putBoolean( "KEY_SHARE_PACE_TWITTER", checked );         break;
                case HeartRate: editor.putBoolean( "KEY_SHARE_HEARTRATE_TWITTER", checked );    break;
                case Map:       editor.putBoolean( "KEY_SHARE_MAP_TWITTER", checked );          break;
                default: break;
            }
        }

        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }
}
