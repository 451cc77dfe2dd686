/*
 * Binds a list of FilteredHistoryItem objects to rows inflated from list_item_history, each drawn
 * by a HistoryInfoLayout. Each bind copies the adapter's current log type, row heights, animation
 * flag and user totals into the row, then fills it either at once or after a delay set by the
 * item's show index, so rows appear one after another. Row taps are turned into adapter positions
 * and passed to a listener, but only while the adapter is attached to a RecyclerView.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> {

    public final static int DEFAULT_ANIMATION_DURATION = 1200;

    public final static int FAST_ANIMATION_DURATION = 400;

    /**
     * Delay in milliseconds added per show index step when gap animation is on.
     */
    public final static int DEFAULT_GAP_INTERVAL = 60;

    public final static int SHORT_GAP_INTERVAL = 60;

    /**
     * The list object passed to the constructor, not a copy, so changes made to it by the caller
     * appear here after a notify.
     */
    ArrayList<FilteredHistoryItem> mArrayItem;

    LayoutInflater mLayoutInflater;

    /**
     * Column animation duration, used only when rows are filled without a gap delay.
     */
    int mColumAnimDuration = DEFAULT_ANIMATION_DURATION;

    int mSingleLineHeight;

    int mTwoLineHeight;

    OnRecyclerItemClickListener mListener;

    /**
     * Set on attach and cleared on detach; clicks are dropped while it is null.
     */
    RecyclerView mRecycler;

    JogLogType.Type mHistoryShowLogType;

    boolean mIsAnimationEnabled;

    boolean mIsGapAnimationEnabled;

    Handler mHandler;

    RunningTotals mUserRecord;

    public HistoryRecyclerAdapter(Context context, ArrayList<FilteredHistoryItem> alHistory) {
        mLayoutInflater = LayoutInflater.from(context);
        mArrayItem = alHistory;

        // The dimensions come back in pixels as floats, and the cast truncates them.
        mSingleLineHeight = (int) context.getResources().getDimension(R.dimen.hisotry_column_height);
        mTwoLineHeight = (int) context.getResources().getDimension(
                R.dimen.hisotry_two_line_column_heigh);

        mHandler = new Handler();
    }

    public JogLogType.Type getHistoryShowLogType() {
        return mHistoryShowLogType;
    }

    @Override
    public int getItemCount() {
        return mArrayItem.size();
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycler = recyclerView;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.layout.setHistoryShowLogType(mHistoryShowLogType);

        holder.layout.setHeight(mSingleLineHeight, mTwoLineHeight);

        holder.layout.setAnimationEnabled(mIsAnimationEnabled);

        holder.layout.setUserRecord(mUserRecord);

        // Always resets the row, because a recycled holder may still show another item.
        updateDelayed(position, holder, mArrayItem.get(position), true);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int type) {
        final View view = mLayoutInflater.inflate(R.layout.list_item_history, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null && mRecycler != null) {
                    // The position is looked up at click time, so it stays correct after rows
                    // move.
                    mListener.onItemClicked(mRecycler.getChildPosition(view));
                }
            }
        });

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecycler = null;
    }

    public void setAnimationEnabled(boolean flag) {
        mIsAnimationEnabled = flag;
    }

    public void setColumnAnimationDuration(int duration) {

        mColumAnimDuration = duration;
    }

    public void setGapAnimationEnabled(boolean flag) {
        mIsGapAnimationEnabled = flag;
    }

    public void setHistoryShowLogType(JogLogType.Type type) {
        mHistoryShowLogType = type;
    }

    public void setOnRecyclerItemClickListener(
            OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mListener = onRecyclerItemClickListener;
    }

    public void setUserRecord(RunningTotals runningTotals) {
        mUserRecord = runningTotals;
    }

    public void updateDelayed(final int position, final ViewHolder holder,
            final FilteredHistoryItem item, final boolean needReset) {
        // For example, with gap animation on, an item with show index 3 waits 3 × 60 = 180 ms.
        // With gap animation off there is no wait.
        int gapInterval = mIsGapAnimationEnabled ? item.getShowIndex() * DEFAULT_GAP_INTERVAL : 0;
        final int barAnimDuration = mIsAnimationEnabled ? DEFAULT_ANIMATION_DURATION : 0;
        // An update still pending from the holder's earlier binding would fill it with that item.
        mHandler.removeCallbacks(holder.pendingUpdate);
        // In the delayed path the bars animate for 1200 ms when animation is on and are drawn
        // without animation otherwise. The immediate path always uses a bar duration of 0 together
        // with the configured column duration.
        if (mIsGapAnimationEnabled) {
            // The holder keeps the posted runnable so a later bind can cancel it.
            mHandler.postDelayed(holder.pendingUpdate = new Runnable() {

                @Override
                public void run() {
                    holder.layout.update(item, needReset, barAnimDuration,
                            DEFAULT_ANIMATION_DURATION);
                }
            }, gapInterval);
        } else {
            holder.layout.update(item, needReset, 0, mColumAnimDuration);
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClicked(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        HistoryInfoLayout layout;

        View viewOverlap;

        /**
         * The update most recently posted for this holder, or null if none has been posted yet.
         */
        Runnable pendingUpdate;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (HistoryInfoLayout) itemView.findViewById(R.id.layoutInfo);
            viewOverlap = itemView.findViewById(R.id.tapView);
        }
    }
}
