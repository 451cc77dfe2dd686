package jp.co.draratro.smarttrainer.platform.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

class ActionBarDrawerToggleHoneycomb {
	private static final int[] THEME_ATTRS = new int[] {
		android.R.attr.homeAsUpIndicator
	};
	
	public static Drawable getThemeUpIndicator(Activity activity) {
		final TypedArray array = activity.obtainStyledAttributes(THEME_ATTRS);
		final Drawable result = array.getDrawable(0);
		// The TypedArray is recycled after the drawable is read. The returned drawable stays
		// usable.
		array.recycle();
		return result;
	}
	
	/**
	 * Pass the returned info back in on later calls so the reflection lookup happens only once.
	 */
	public static Object setActionBarDescription(Object info, Activity activity,
			int contentDescRes) {
		if (info == null) {
			info = new ActionBarDrawerToggleHoneycomb$SetIndicatorInfo(activity);
		}
		ActionBarDrawerToggleHoneycomb$SetIndicatorInfo sii = (ActionBarDrawerToggleHoneycomb$SetIndicatorInfo) info;
		// Without the reflected ActionBar methods, the description is not set at all. Exceptions
		// are swallowed.
		if (sii.setHomeAsUpIndicator != null) {
			try {
				final ActionBar actionBar = activity.getActionBar();
				sii.setHomeActionContentDescription.invoke(actionBar, contentDescRes);
				if (Build.VERSION.SDK_INT <= 19) {
					// Re-setting the subtitle refreshes the action bar
					actionBar.setSubtitle(actionBar.getSubtitle());
				}
			} catch (Exception e) {
			}
		}
		return info;
	}
	
	public static Object setActionBarUpIndicator(Object info, Activity activity,
			Drawable drawable, int contentDescRes) {
		if (info == null) {
			info = new ActionBarDrawerToggleHoneycomb$SetIndicatorInfo(activity);
		}
		ActionBarDrawerToggleHoneycomb$SetIndicatorInfo sii = (ActionBarDrawerToggleHoneycomb$SetIndicatorInfo) info;
		if (sii.setHomeAsUpIndicator != null) {
			try {
				final ActionBar actionBar = activity.getActionBar();
				sii.setHomeAsUpIndicator.invoke(actionBar, drawable);
				sii.setHomeActionContentDescription.invoke(actionBar, contentDescRes);
			} catch (Exception e) {
			}
		} else if (sii.upIndicatorView != null) {
			sii.upIndicatorView.setImageDrawable(drawable);
		}
		return info;
	}
}
