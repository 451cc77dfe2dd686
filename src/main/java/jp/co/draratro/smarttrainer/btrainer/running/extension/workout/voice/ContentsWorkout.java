/*
 * Takes a string array stored under the "Contents" key, appends its entries to an in-memory list
 * and puts the array into the settings bundle. writeExtras later copies that bundle entry back to
 * an outgoing store under the same key.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.params.AbstractIdleParam;
import jp.co.draratro.smarttrainer.platform.workout.params.TargetHolder;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

public class ContentsWorkout extends AbstractIdleParam {

    List<String> contents = new ArrayList<String>();

    @Override
    protected TrainingSettings createBundle(KeyValueStore send, StateInfo stateInfo) {
        TrainingSettings bundle = super.createBundle(send, stateInfo);
        {
            // This local array shadows the field, so this.contents below refers to the list.
            String[] contents = send.getStringArray("Contents");
            if (contents != null) {
                // The list is never cleared, so entries from successive createBundle calls
                // accumulate.
                this.contents.addAll(Arrays.asList(contents));
            }
            // A null array is stored as is, and writeExtras passes it on unchanged.
            bundle.putObject("Contents", contents);
        }
        return bundle;
    }

    @Override
    public void writeExtras(KeyValueStore dest, TrainingSettings bundle) {
        super.writeExtras(dest, bundle);
        dest.putStringArray("Contents", bundle.getStringArray("Contents"));
    }

    @Override
    public void applyWorkout(TargetHolder targetHolder) {

    }
}
