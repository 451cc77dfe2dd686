/*
 * Restyles a GridView's items as they are added. ViewUtil.applyTypefaces registers it on each
 * GridView it meets, and it keeps the five typefaces it was given so it can rerun that method on
 * each addition. Removals need no work.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

final class GridViewTypefaceListener implements ViewGroup.OnHierarchyChangeListener {
    final Typeface defaultType;
    final Typeface FRUTIGER_LIGHT;
    final Typeface FRUTIGER_BOLD;
    final Typeface FRUTIGER_EXTRA_LIGHT;
    final Typeface FRUTIGER_THIN;

    /**
     * Holds the same typefaces the first pass used, so items added later get matching fonts.
     */
    GridViewTypefaceListener(Typeface defaultType1, Typeface FRUTIGER_LIGHT1, Typeface FRUTIGER_BOLD1, Typeface FRUTIGER_EXTRA_LIGHT1, Typeface FRUTIGER_THIN1) {
        this.defaultType = defaultType1;
        this.FRUTIGER_LIGHT = FRUTIGER_LIGHT1;
        this.FRUTIGER_BOLD = FRUTIGER_BOLD1;
        this.FRUTIGER_EXTRA_LIGHT = FRUTIGER_EXTRA_LIGHT1;
        this.FRUTIGER_THIN = FRUTIGER_THIN1;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The parent is the grid this listener was set on, so the cast holds. The whole grid is
        // walked again, not just the new child.
        ViewUtil.applyTypefaces((ViewGroup) parent, defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
