/*
 * Overrides the two BaseRunthroughFragment text hooks, returning id_txt_runthrough1_ttl as the
 * header and id_txt_runthrough1_dsc as the explanation, both read from string resources.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class RunthroughWelcomeFragment extends BaseRunthroughFragment {

    @Override
    protected String getExplainText() {
        return getResources().getString(R.string.id_txt_runthrough1_dsc);
    }

    @Override
    protected String getHeaderText() {
        return getResources().getString(R.string.id_txt_runthrough1_ttl);
    }

}
