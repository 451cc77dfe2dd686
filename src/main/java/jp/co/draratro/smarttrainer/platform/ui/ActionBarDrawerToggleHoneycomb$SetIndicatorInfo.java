package jp.co.draratro.smarttrainer.platform.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;

class ActionBarDrawerToggleHoneycomb$SetIndicatorInfo {
	public Method setHomeAsUpIndicator;
	public Method setHomeActionContentDescription;
	public ImageView upIndicatorView;
	
	ActionBarDrawerToggleHoneycomb$SetIndicatorInfo(Activity activity) {
		try {
			// Both methods are looked up in one try. If either is missing, the view-based fallback
			// is used instead.
			setHomeAsUpIndicator = ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator", Drawable.class);
			setHomeActionContentDescription = ActionBar.class.getDeclaredMethod(
					"setHomeActionContentDescription", Integer.TYPE);
		} catch (NoSuchMethodException e) {
			// Fall back to finding the up indicator view next to the home view
			View home = activity.findViewById(android.R.id.home);
			if (home == null) {
				return;
			}

			ViewGroup parent = (ViewGroup) home.getParent();
			final int childCount = parent.getChildCount();
			// The fallback only handles a parent that holds exactly the home view and one sibling.
			if (childCount != 2) {
				return;
			}

			View first = parent.getChildAt(0);
			View second = parent.getChildAt(1);
			// Takes whichever child is not the home view. It is used only if it is an ImageView.
			View up = first.getId() == android.R.id.home ? second : first;

			if (up instanceof ImageView) {
				upIndicatorView = (ImageView) up;
			}
		}
	}
}
