package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.AbsListView;

class ScrollPositionListener
    implements android.widget.AbsListView.OnScrollListener
{

    final DebugDeviceInfoActivity activity;

    ScrollPositionListener(DebugDeviceInfoActivity debugdeviceinfoactivity)
    {
        activity = debugdeviceinfoactivity;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // i is the first visible item, j the visible count and k the total; an empty list also
        // counts as scrolled to the bottom.
        if(k == j + i)
        {
            activity.autoScroll = true;
        } else
        {
            activity.autoScroll = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }
}
