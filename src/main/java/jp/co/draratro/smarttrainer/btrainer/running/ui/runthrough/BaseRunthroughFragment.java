/*
 * Gives runthrough screens a shared header-and-explanation layout, and subclasses supply only the
 * two strings. Both abstract getters are called during onCreateView, so their text must be ready
 * when the view is built.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

public abstract class BaseRunthroughFragment extends JogBaseFragment {

    FrameLayout mLayout;
    TextView mTextViewHeader;
    TextView mTextViewExplain;

    protected abstract String getHeaderText();
    protected abstract String getExplainText();

    @SuppressLint("New Api")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (FrameLayout) inflater.inflate(R.layout.fragment_runthrough_explain, container, false);
        mTextViewHeader = (TextView)mLayout.findViewById(R.id.textViewHeader);
        mTextViewExplain = (TextView)mLayout.findViewById(R.id.textViewExplain);

        mTextViewHeader.setText( getHeaderText() );
        mTextViewExplain.setText( getExplainText() );

        // setBreakStrategy exists only from API 23, so the check keeps older devices from calling
        // it. Simple breaking fills each line greedily instead of the paragraph-wide optimizing
        // that TextView uses by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            mTextViewExplain.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        return mLayout;
    }
}
