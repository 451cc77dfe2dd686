/*
 * Keeps the activity's autoScroll flag current on every scroll event. The flag is true only when
 * the visible rows end at the list's last item.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.widget.AbsListView;

class ScrollPositionListener
    implements android.widget.AbsListView.OnScrollListener
{

    final DebugDeviceInfoActivity activity;

    ScrollPositionListener(DebugDeviceInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // An empty list also counts as scrolled to the bottom.
        if(totalItemCount == visibleItemCount + firstVisibleItem)
        {
            activity.autoScroll = true;
        } else
        {
            activity.autoScroll = false;
        }
    }

    /**
     * Scroll state changes are ignored, because only the visible positions decide the flag.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
