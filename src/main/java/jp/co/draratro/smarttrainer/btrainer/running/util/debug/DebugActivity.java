package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

/**
 * デバッグメニュー画面
 *
 * Opened from the drawer's debug item; its layout hosts the DebugMenuFragment, whose items open
 * the debug screens.
 */
public class DebugActivity extends JogBaseActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_debug;
	}
}
