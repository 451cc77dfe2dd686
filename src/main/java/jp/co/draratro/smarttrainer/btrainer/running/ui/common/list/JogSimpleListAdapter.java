/*
 * Adapts a list of strings into rows of the list_item_simple layout, each row showing the string
 * at its position in one TextView. Rows are recycled: a freshly inflated row keeps a holder with
 * its TextView in its tag, and a reused row reads that holder back instead of searching the layout
 * again. A check index, -1 until set, is kept alongside and exposed through a setter and getter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * JogSimpleListのadapter.<br>
 * コンテンツとリストアイテムを反映するだけ.
 */
public class JogSimpleListAdapter extends ArrayAdapter<String> {

    /** チェックアイテムのindex */
    int mCheckIndex;

    /** viewholder class */
    static class ViewHolder {
        /**
         * Cached reference to the row's TextView, filled once when the row is inflated.
         */
        TextView textView;
    }

    /**
     * チェックアイテムのindexを設定する.
     * 
     * @param index index of check
     */
    public void setCheckIndex(int index) {
        this.mCheckIndex = index;
    }

    /**
     * @return the checkIndex
     */
    public int getCheckIndex() {
        return mCheckIndex;
    }

    /**
     * constructor of {@link JogSimpleListAdapter}.
     * 
     * @param context 自身
     * @param textViewResourceId 背景リソース(必要が無いのですが、親コンストラクタに依存します)
     * @param objects コンテンツlist
     */
    public JogSimpleListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        // -1 means no item is checked until setCheckIndex is called.
        this.mCheckIndex = -1;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation happens only when the list has no spare row to hand back, so scrolling reuses
        // existing views.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.list_item_simple, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView)convertView.findViewById(R.id.textView);
            // Keeping the holder in the tag lets the reuse branch reach the TextView without
            // another findViewById.
            convertView.setTag(viewHolder);

        } else {
            // A reused row must have been built by this method, since its tag is cast to
            // ViewHolder.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.textView.setText(this.getItem(position));

        return convertView;
    }
}
