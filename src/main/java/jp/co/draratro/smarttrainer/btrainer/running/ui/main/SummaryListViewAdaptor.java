/*
 * Builds rows of the workout summary list from HistoryRecord items, recycling row views through a
 * ViewHolder stored as each view's tag. Each row shows the record's formatted start date and
 * distance, and its route bitmap when one exists. A background illustration is picked by position
 * in a repeating cycle of five. A WebViewClient subclass and showView add page-load handling and a
 * delayed synthetic drag gesture on a WebView, run through the Handler created with the adapter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateFormatter;
import jp.co.draratro.smarttrainer.btrainer.running.util.DistanceFormatter;

public class SummaryListViewAdaptor extends ArrayAdapter<HistoryRecord> {
    /**
     * The Handler is created on the thread that builds the adapter, so the delayed Runnable in
     * showView runs on that thread's Looper.
     */
    Handler mHandler = new Handler();
    private static class ViewHolder {
        TextView textDate;
        TextView textDistance;
        ImageView imageRoute;
        WebView webView;
        Button button;
    }
    private class SummaryWebViewClient extends WebViewClient{
        /**
         * The flag is set on any load error and never reset, so this client keeps the WebView
         * hidden on every later page finish.
         */
        boolean mIsError = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            if(!mIsError){
                view.setVisibility(View.VISIBLE);
                showView(view);
            }
            super.onPageFinished(view, url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            mIsError = true;
            view.setVisibility(View.INVISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    public SummaryListViewAdaptor(Context context, int textViewResourceId,
            List<HistoryRecord> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Example: position 7 gives 7 % 5 = 2, which selects map_3, while positions 0, 5 and 10 fall
     * through to the default map_1.
     */
    private int getOfflineBackgroundResource(int position){
        int resourceId = R.drawable.img_illust_default_map_1;
        switch(position % 5){
        case 1:
            resourceId = R.drawable.img_illust_default_map_2;
            break;
        case 2:
            resourceId = R.drawable.img_illust_default_map_3;
            break;
        case 3:
            resourceId = R.drawable.img_illust_default_map_4;
            break;
        case 4:
            resourceId = R.drawable.img_illust_default_map_5;
            break;
        default:
            break;
        }
        return resourceId;
    }
    //3秒後にWebViewへ疑似的なドラッグ操作(押下→移動→離す)を送ります
    final void showView(final WebView view){
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
            // All times come from one uptime base, so the down, the two moves and the up carry
            // increasing event times, and each event is recycled right after it is dispatched.
            long downTimeSimulation = SystemClock.uptimeMillis();
            long eventTimeBase = SystemClock.uptimeMillis() + 10;
            MotionEvent motionEventDown = MotionEvent.obtain(downTimeSimulation, eventTimeBase + 1, MotionEvent.ACTION_DOWN, 40, 10, 0 );
            view.dispatchTouchEvent( motionEventDown );
            motionEventDown.recycle();

            MotionEvent motionEventMove_simulation_1 = MotionEvent.obtain( eventTimeBase + 2, eventTimeBase + 3, MotionEvent.ACTION_MOVE, 40, 10, 0 );
            view.dispatchTouchEvent( motionEventMove_simulation_1 );
            motionEventMove_simulation_1.recycle();

            // The second move jumps from (40,10) to (400,110), which makes the gesture a drag
            // rather than a tap.
            MotionEvent motionEventMove_simulation_2 = MotionEvent.obtain( eventTimeBase + 4, eventTimeBase + 5, MotionEvent.ACTION_MOVE, 400, 110, 0 );
            view.dispatchTouchEvent( motionEventMove_simulation_2 );
            motionEventMove_simulation_2.recycle();

            MotionEvent motionEventUp = MotionEvent.obtain(eventTimeBase + 6, eventTimeBase + 7, MotionEvent.ACTION_UP, 400, 110, 0 );
            view.dispatchTouchEvent( motionEventUp );
            motionEventUp.recycle();
            }
        }, 3000);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        // A row is inflated only when no recycled view is given, and the holder caches the lookups
        // so that a reused view skips findViewById.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_main_summary, null);
            holder = new ViewHolder();
            holder.textDate = (TextView)v.findViewById(R.id.textViewDate);
            holder.textDistance = (TextView)v.findViewById(R.id.textViewDistance);
            holder.imageRoute = (ImageView)v.findViewById(R.id.imageView);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder)v.getTag();
        }
        HistoryRecord record = getItem(position);
        Bitmap bitmap = record.getRouteImage();
        // The image is cleared explicitly when there is no bitmap, because a recycled row may
        // still show the previous record's route.
        if(bitmap != null){
            holder.imageRoute.setImageBitmap(bitmap);
        }
        else{
            holder.imageRoute.setImageBitmap(null);
        }
        holder.textDate.setText(DateFormatter.format(record.getStartTime(), getContext()));
        if(holder != null && holder.textDistance != null) {
            holder.textDistance.setText(DistanceFormatter.format(getContext(), record));
        }
        // The background depends on the position rather than the record, so it follows the row
        // slot.
        v.setBackgroundResource(getOfflineBackgroundResource(position));
        return v;
    }

}
