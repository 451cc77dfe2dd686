/*
 * Country lookup task started by MyAsicsUrlTask. It keeps a reference to the owning
 * RunningDataService and, on completion, only runs the base class's handling.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.AccessibleCountryTaskBase;

class CountryTask extends AccessibleCountryTaskBase {
    final RunningDataService owner;

    public CountryTask(RunningDataService owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

}
