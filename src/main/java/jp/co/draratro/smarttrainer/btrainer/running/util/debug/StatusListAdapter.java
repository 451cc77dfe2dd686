/*
 * Shows a list of strings in larger, fixed-height rows by restyling each TextView that the base
 * ArrayAdapter returns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class StatusListAdapter extends ArrayAdapter<String>
{

    final DebugDeviceInfoActivity activity;

    /**
     * The int is the row layout resource, which has to be a TextView because getView casts each
     * row to one.
     */
    StatusListAdapter(DebugDeviceInfoActivity debugdeviceinfoactivity, Context context, int i, List list)
    {
        super(context, i, list);
        activity = debugdeviceinfoactivity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview = (TextView)super.getView(i, view, viewgroup);
        textview.setTextSize(18.0F);
        // Height and minimum height are in pixels, while the text size of 18 is in scaled pixels.
        textview.setHeight(28);
        textview.setMinimumHeight(28);
        return textview;
    }
}
