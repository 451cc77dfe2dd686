/*
 * Overrides the two BaseRunthroughFragment text hooks, returning id_txt_runthrough4_ttl as the
 * header and id_txt_runthrough4_dsc as the explanation, both read from string resources.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class RunthroughCheckFragment extends BaseRunthroughFragment {

    @Override
    protected String getExplainText() {
        return getResources().getString(R.string.id_txt_runthrough4_dsc);
    }

    @Override
    protected String getHeaderText() {
        return getResources().getString(R.string.id_txt_runthrough4_ttl);
    }

}
