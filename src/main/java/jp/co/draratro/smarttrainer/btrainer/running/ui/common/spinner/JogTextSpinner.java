/*
 * Spinner backed by a JogTextSpinnerAdapter that keeps the adapter's checked position in step with
 * the selection. Each constructor runs init, which creates the adapter through an overridable
 * factory and installs it. Both setSelection overloads call the parent first, then record the
 * position in the adapter. setOnItemClickListener is overridden to store the listener in
 * mParentListener instead of handing it to Spinner. setStrings adds entries and refreshes once,
 * and the other setters delegate to the adapter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.List;

/**
 * テキストリストのスピナー
 */
public class JogTextSpinner extends Spinner {

    JogTextSpinnerAdapter mAdapter;
    OnItemClickListener mParentListener;

    public JogTextSpinner(Context context) {
        super(context);
        init(context);
    }

    public JogTextSpinner(Context context, int mode) {
        super(context, mode);
        init(context);
    }

    public JogTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JogTextSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public JogTextSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        init(context);
    }

    private void init(Context context) {
        // This runs from the constructor, so a subclass overriding createSpinnerAdaptor sees its
        // own fields before they are initialized.
        mAdapter = createSpinnerAdaptor(context);
        setAdapter(mAdapter);
        // This goes through the override below, so it is stored in mParentListener and is replaced
        // by any later caller's listener.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mParentListener != null) {
                    mParentListener.onItemClick(parent, view, position, id);
                }
                mAdapter.setCurrentCheckPosition(position);
            }
        });
    }

    /**
     * Overridable factory. The default passes 0 as the resource argument.
     */
    protected JogTextSpinnerAdapter createSpinnerAdaptor(Context context) {
        return new JogTextSpinnerAdapter(context, 0);
    }

    /**
     * エントリを設定する
     *
     * @param resource 文字列配列のリソースID
     */
    public void setEntries(int resource) {
        mAdapter.setArrayResource(resource);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // Spinner's own setOnItemClickListener throws, so this override only stores the listener
        // and never calls super.
        mParentListener = l;
    }

    @Override
    public void setSelection(int position) {
        // Recording the position after the parent call keeps the adapter's checked entry in step
        // with selections made in code.
        super.setSelection(position);
        mAdapter.setCurrentCheckPosition(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        mAdapter.setCurrentCheckPosition(position);
    }

    /**
     * エントリを設定する
     *
     * @param entries 文字列配列
     */
    public void setStrings(List<String> entries) {
        // Each entry is added in list order, then the adapter is notified once after the loop.
        for (String entry : entries) {
            mAdapter.add(entry);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * エントリを設定する
     *
     * @param entries 文字列配列
     */
    public void setStrings(String[] entries) {
        // Adds entries in array order, as the List overload does, with one notify at the end.
        for (String entry : entries) {
            mAdapter.add(entry);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * テキストの色を変更する
     *
     * @param textColorMode 色の種類
     */
    public void setTextColorMode(JogTextSpinnerAdapter.TextColorMode textColorMode) {
        // The colour mode is held and applied by the adapter.
        mAdapter.setTextColorMode(textColorMode);
    }

}
