/*
 * Supplies the account screen's layout to JogBaseActivity and defers menu handling entirely to the
 * base class.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

import android.view.MenuItem;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

public class MyAccountActivity extends JogBaseActivity {



    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_account;
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
      return super.onOptionsItemSelected (item);
    }

}
