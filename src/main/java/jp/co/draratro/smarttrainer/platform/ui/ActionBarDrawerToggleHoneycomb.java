/*
 * Sets the action bar's up indicator and its content description, preferring ActionBar methods
 * found by reflection and otherwise swapping the image on a view beside the home view. The lookup
 * lives in a SetIndicatorInfo that callers get back and pass in again, so reflection and the view
 * search run only when they pass null.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;

class ActionBarDrawerToggleHoneycomb {
	private static final int[] THEME_ATTRS = new int[] {
		android.R.attr.homeAsUpIndicator
	};
	
	public static Drawable getThemeUpIndicator(Activity activity) {
		// Reads the theme's homeAsUpIndicator drawable, recycling the TypedArray before returning
		// it.
		final TypedArray array = activity.obtainStyledAttributes(THEME_ATTRS);
		final Drawable result = array.getDrawable(0);
		array.recycle();
		return result;
	}
	
	public static Object setActionBarDescription(Object info, Activity activity,
			int contentDescRes) {
		if (info == null) {
			info = new SetIndicatorInfo(activity);
		}
		SetIndicatorInfo sii = (SetIndicatorInfo) info;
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
			info = new SetIndicatorInfo(activity);
		}
		SetIndicatorInfo sii = (SetIndicatorInfo) info;
		if (sii.setHomeAsUpIndicator != null) {
			try {
				final ActionBar actionBar = activity.getActionBar();
				// Any exception from these reflective calls is ignored, and the info is still
				// returned.
				sii.setHomeAsUpIndicator.invoke(actionBar, drawable);
				sii.setHomeActionContentDescription.invoke(actionBar, contentDescRes);
			} catch (Exception e) {
			}
		} else if (sii.upIndicatorView != null) {
			// Without the reflected methods only the drawable is applied; contentDescRes is not
			// used on this path.
			sii.upIndicatorView.setImageDrawable(drawable);
		}
		return info;
	}

	static class SetIndicatorInfo {
		public Method setHomeAsUpIndicator;
		public Method setHomeActionContentDescription;
		public ImageView upIndicatorView;
	
		SetIndicatorInfo(Activity activity) {
			try {
				setHomeAsUpIndicator = ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator", Drawable.class);
				setHomeActionContentDescription = ActionBar.class.getDeclaredMethod(
						"setHomeActionContentDescription", Integer.TYPE);
			} catch (NoSuchMethodException e) {
				// Fall back to finding the up indicator view next to the home view
				View home = activity.findViewById(android.R.id.home);
				if (home == null) {
					return;
				}

				// This path expects exactly two children, the home view and the up indicator; any
				// other layout leaves upIndicatorView null.
				ViewGroup parent = (ViewGroup) home.getParent();
				final int childCount = parent.getChildCount();
				if (childCount != 2) {
					return;
				}

				View first = parent.getChildAt(0);
				View second = parent.getChildAt(1);
				// Whichever child is not the home view is taken as the indicator.
				View up = first.getId() == android.R.id.home ? second : first;

				if (up instanceof ImageView) {
					upIndicatorView = (ImageView) up;
				}
			}
		}
	}
}
