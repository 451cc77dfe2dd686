/*
 * Mutable holder for one spinner entry: a label and two optional icons. JogSpinnerAdapter shows
 * the selected icon for the entry at its current position and the normal icon for the others, and
 * hides the icon when the chosen drawable is null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner;

import android.graphics.drawable.Drawable;

public class JogSpinnerItem {
    String mName;
    Drawable mDrawableSelected;
    Drawable mDrawableNormal;

    /**
     * Either drawable may be null. setItemArray passes null for both when no icon arrays are
     * given.
     */
    public JogSpinnerItem(String name, Drawable drawableSelected, Drawable drawableNormal) {
        mName = name;
        mDrawableSelected = drawableSelected;
        mDrawableNormal = drawableNormal;
    }

    /**
     * 非選択時の画像を取得します.
     * @return
     */
    public Drawable getDrawableNormal() {
        return mDrawableNormal;
    }

    /**
     * 選択時の画像を取得します.
     * @return
     */
    public Drawable getDrawableSelected() {
        return mDrawableSelected;
    }

    /**
     * 名前を取得します.
     * @return
     */
    public String getName() {
        return mName;
    }

    /**
     * 非選択時の画像を設定します.
     * @param drawable 画像
     */
    public void setDrawableNormal(Drawable drawable) {
        mDrawableNormal = drawable;
    }

    /**
     * 選択時の画像を設定します.
     * @param drawable 画像
     */
    public void setDrawableSelected(Drawable drawable) {
        mDrawableSelected = drawable;
    }

    /**
     * 名前を設定します.
     * @param name 名前
     */
    public void setName(String name) {
        mName = name;
    }

}
