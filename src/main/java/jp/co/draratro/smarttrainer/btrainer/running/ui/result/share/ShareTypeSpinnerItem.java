/*
 * Spinner entry that keeps the ActivityInfo of a share-capable app with its label and icon.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;

public class ShareTypeSpinnerItem extends JogSpinnerItem {

    ActivityInfo    mInfo;

    public ShareTypeSpinnerItem(String text, ActivityInfo info, Drawable icon) {
        // The same drawable fills both icon slots of the base item.
        super(text, icon, icon );
        mInfo = info;
    }

    public ActivityInfo getActivityInfo() {
        return mInfo;
    }

    public void setActivityInfo(ActivityInfo info) {
        this.mInfo = info;
    }
}
