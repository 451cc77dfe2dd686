/*
 * Binds each history entry to a reusable row layout and schedules when and how fast that row
 * animates. getView either inflates a new row or reuses a recycled one, pushes the adapter's
 * current display settings into the row, then hands off to updateDelayed. updateDelayed either
 * posts the row update with a delay that grows with the row position or runs it at once with bar
 * animation off. The animation flags and durations are shared adapter state that the owning list
 * changes between binds, so each bind uses whatever values are set at that moment.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.UserRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;

public class HistoryListAdaptor extends ArrayAdapter<FilteredHistoryItem> {

    /**
     * Durations and gaps are in milliseconds; the animation durations are passed to the row layout
     * and restored after each update.
     */
    public final static int DEFAULT_ANIMATION_DURATION = 1200;
    public final static int FAST_ANIMATION_DURATION = 400;
    /**
     * Extra start delay per row position, so rows animate one after another.
     */
    public final static int DEFAULT_GAP_INTERVAL = 60;
    public final static int SHORT_GAP_INTERVAL = 60;
    
    /**
     * Column duration applied only on the immediate, non-staggered update path.
     */
    int mColumAnimDuration = DEFAULT_ANIMATION_DURATION;
    int mSingleLineHeight;
    int mTwoLineHeight;
    JogLogType.Type mHistoryShowLogType = JogLogType.Type.Distance;
    /**
     * Created with no looper argument, so delayed row updates run on the looper of the thread that
     * built the adapter.
     */
    Handler mHandler = new Handler();
    boolean mIsAnimationEnabled = true;
    boolean mIsGapAnimationEnabled = true;
    UserRecord mUserRecord;

    public HistoryListAdaptor(Context context, int row,
            List<FilteredHistoryItem> arrayList) {
        super(context, row, arrayList);
        mSingleLineHeight = (int)context.getResources().getDimension(R.dimen.hisotry_column_height);
        mTwoLineHeight = (int)context.getResources().getDimension(R.dimen.hisotry_two_line_column_heigh); 
    }

    public JogLogType.Type getHistoryShowLogType() {
        return mHistoryShowLogType;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view;
        final boolean isShowAnimation;
        final ViewHolder holder;
        
        // A freshly inflated row is passed needReset false, and a recycled row is passed true.
        if (convertView == null) {
            isShowAnimation = false;
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_history, null);
            holder = new ViewHolder();
            holder.layout = (HistoryInfoLayout) view.findViewById(R.id.layoutInfo);
            holder.viewOverlap = view.findViewById(R.id.tapView);
            // Returning false lets the touch carry on to the list, so row clicks still reach the
            // list's item click listener.
            holder.viewOverlap.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.performClick();
                    return false;
                }
            });
            view.setTag(holder);
        } else {
            isShowAnimation = true;
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final FilteredHistoryItem h = getItem(position);
        
        // Settings are pushed on every bind because a recycled row may still hold values from an
        // earlier bind.
        holder.layout.setHistoryShowLogType(mHistoryShowLogType);
        holder.layout.setHeight(mSingleLineHeight, mTwoLineHeight);
        holder.layout.setAnimationEnabled(mIsAnimationEnabled);
        holder.layout.setUserRecord(mUserRecord);
        
        updateDelayed(position, parent, view, holder, h, isShowAnimation);
        
        return view;
    }

    public void setAnimationEnabled(boolean isEnabled) {
        mIsAnimationEnabled = isEnabled;
    }

    public void setColumnAnimationDuration(int duration) {
        mColumAnimDuration = duration;
    }

    public void setGapAnimationEnabled(boolean isEnnabled) {
        mIsGapAnimationEnabled = isEnnabled;
    }
    
    public void setHistoryShowLogType(JogLogType.Type type) {
        mHistoryShowLogType = type;
    }
    
    public void setUserRecord(UserRecord userRecord) {
        mUserRecord = userRecord;
    }

    /**
     * Applies the item to the row's layout, either later by a per-row delay or at once, and leaves
     * the layout's bar duration back at the default afterwards.
     */
    public void updateDelayed(final int position, final ViewGroup parent, final View view, final ViewHolder holder, 
            final FilteredHistoryItem item, final boolean needReset) {
        
        // With the gap on, row 5 waits 60 * 5 = 300 ms, and row 0 updates with no delay.
        int duration = mIsGapAnimationEnabled ? SHORT_GAP_INTERVAL * position : 0;
        final int barAnimDuration = mIsAnimationEnabled ? DEFAULT_ANIMATION_DURATION : 0;
        
        // A recycled row may still have an update queued for its old item; removing it stops that
        // stale item from being drawn over the new one.
        if (holder.pendingUpdate != null) {
            mHandler.removeCallbacks(holder.pendingUpdate);
            holder.pendingUpdate = null;
        }
        
        if (mIsGapAnimationEnabled) {
            // Each row starts its animation a little later than the one above it
            mHandler.postDelayed(holder.pendingUpdate = new Runnable() {
                @Override
                public void run() {
                    holder.layout.setBarAnimationDuration(barAnimDuration);
                    holder.layout.update(item, needReset);
                    // Restored so that later updates outside this path start from the default
                    // duration.
                    holder.layout.setBarAnimationDuration(DEFAULT_ANIMATION_DURATION);
                }
            }, duration);
        } else {
            // Bars jump straight to their values while columns use the configured duration, then
            // both durations go back to the default.
            holder.layout.setBarAnimationDuration(0);
            holder.layout.setColumnAnimationDuration(mColumAnimDuration);
            holder.layout.update(item, needReset);
            holder.layout.setBarAnimationDuration(DEFAULT_ANIMATION_DURATION);
            holder.layout.setColumnAnimationDuration(DEFAULT_ANIMATION_DURATION);
        }
    }

    /**
     * Cached per row view through its tag, so the layout lookups happen only once for each
     * inflated row.
     */
    static class ViewHolder {
        HistoryInfoLayout layout;
        View viewOverlap;
        Runnable pendingUpdate;
    }
}
