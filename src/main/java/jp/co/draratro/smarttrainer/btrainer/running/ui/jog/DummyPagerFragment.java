/*
 * Supplies an empty, fully transparent page for a pager. onCreateView returns a new FrameLayout
 * with no children, built on the application context, whose background colour 0 has alpha 0.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * ページャー表示用のダミーFragment
 */
public class DummyPagerFragment extends JogBaseFragment {

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getActivity() must be non-null here, so the fragment has to be attached when its view is
		// created.
		FrameLayout layout = new FrameLayout(getActivity().getApplicationContext());
		// 透明な背景
		layout.setBackgroundColor(0);
		return layout;
	}
}
