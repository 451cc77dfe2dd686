/*
 * Fragment that only inflates the fragment_profile_show layout and keeps its root in mLayout; it
 * sets no data and registers no listeners.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * プロフィール情報を表示するための部品
 *
 */
public class ProfileShowFragment extends JogBaseFragment{

	RelativeLayout mLayout;
	
	public ProfileShowFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached to the container here, because the fragment framework adds
		// the returned view itself.
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_profile_show, container, false);
		return mLayout;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
