/*
 * A RecyclerView that keeps a list of FilteredHistoryItem wrappers built from workout summaries
 * and shows them through a HistoryRecyclerAdapter, which is constructed with that same list.
 * setHistoryItemList fills the list and creates the adapter on first use. update renumbers the
 * rows after filtering and briefly pins scrolling to the top. The scroll listener turns the
 * adapter's animations off while the list moves and restores them when it goes idle. The
 * background is a faint tint of the current log type's colour, animated when the type changes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class HistoryRecyclerView extends RecyclerView {
    /**
     * Alpha channel for the background tint, out of 255, so the colour shows only faintly.
     */
    static final int ALPHA_BACKGROUND = 12;

    HistoryRecyclerAdapter mRecyclerAdapter;
    ArrayList<FilteredHistoryItem> mArrayListItem;

    JogLogType.Type mCurrentShowType;
    HistoryRecyclerView.OnItemClickedLinstener mLinstener;
    RunningTotals mUserRecord;
    boolean mIsFilterMode = false;

    /**
     * Stays true until 100 ms after createAdapter runs; update does nothing while it is true.
     */
    boolean mIsUninitialized = true;

    /**
     * While true, every scroll event or scroll-state change snaps the list back to position 0.
     */
    boolean mScrollUnavailable = false;

    public HistoryRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void addHistoryItem(FilteredHistoryItem item) {
        mArrayListItem.add(item);
    }

    public void clear() {
        if (mArrayListItem != null)
            mArrayListItem.clear();
    }

    public ArrayList<FilteredHistoryItem> getHistoryList() {
        return mArrayListItem;
    }

    /**
     * Unlike createAdapter, an adapter built here gets no click listener or animation settings;
     * each existing row is then notified one by one.
     */
    public void refresh() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), mArrayListItem);
            mRecyclerAdapter.setHistoryShowLogType(mCurrentShowType);
            mRecyclerAdapter.setUserRecord(mUserRecord);
            setAdapter(mRecyclerAdapter);
        }
        for (int i = 0; i < mArrayListItem.size(); i++) {
            mRecyclerAdapter.notifyItemChanged(i);
        }
    }

    /**
     * The flag is inverted for the adapter: entering filter mode turns row and gap animation off.
     * Requires the adapter to exist already.
     */
    public void setFilterAnimationEnable(boolean isEnable) {
        mRecyclerAdapter.setAnimationEnabled(!isEnable);
        mRecyclerAdapter.setGapAnimationEnabled(!isEnable);
        mRecyclerAdapter.setColumnAnimationDuration(HistoryRecyclerAdapter.FAST_ANIMATION_DURATION);
        mIsFilterMode = isEnable;
    }

    /**
     * When the size differs, the list is rebuilt with show indexes 0..n-1, e.g. 5 summaries over 3
     * items gives indexes 0 to 4. When the size matches, items are replaced in place and no notify
     * call is made in that branch.
     */
    public void setHistoryItemList(List<WorkoutSummary> list) {
        if (list.size() != mArrayListItem.size()) {
            mArrayListItem.clear();
            int index = 0;
            for (WorkoutSummary sum : list) {
                FilteredHistoryItem item = new FilteredHistoryItem(sum);
                item.setShowIndex(index);
                mArrayListItem.add(item);
                index++;
            }
            if (mRecyclerAdapter == null) {
                createAdapter();
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                FilteredHistoryItem item = new FilteredHistoryItem(list.get(i));
                mArrayListItem.set(i, item);
            }
            // Fresh items need their show index, which here simply equals their position.
            for (int i = 0, size = mArrayListItem.size(); i < size; i++) {
                mArrayListItem.get(i).setShowIndex(i);
            }
            if (mRecyclerAdapter == null) {
                this.createAdapter();
            }
        }
    }

    /**
     * Does nothing, not even recording the new type, until an adapter exists. Otherwise it fades
     * the background from the old type's colour to the new one over 1.6 s.
     */
    public void setHistoryShowLogType(final JogLogType.Type historyShowLogType) {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setHistoryShowLogType(historyShowLogType);
            final int currentColor = JogLogType.getBaseColor500(getContext(), mCurrentShowType);
            final int nextColor = JogLogType.getBaseColor500(getContext(), historyShowLogType);
            JogValueAnimator colorAnimation = JogValueAnimator.ofFloat(0.0f, 1.0f);
            colorAnimation.setDuration(1600L);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (Float) animation.getAnimatedValue();
                    // Linear blend per channel; e.g. a red of 200 fading to 0 at ratio 0.25 gives
                    // 200*0.75 = 150.
                    int r = (int) (Color.red(currentColor) * (1 - ratio) + Color.red(nextColor) * ratio);
                    int g = (int) (Color.green(currentColor) * (1 - ratio) + Color.green(nextColor) * ratio);
                    int b = (int) (Color.blue(currentColor) * (1 - ratio) + Color.blue(nextColor) * ratio);
                    setBackgroundColor(Color.argb(ALPHA_BACKGROUND, r, g, b));
                }
            });
            colorAnimation.start();
            // Recorded after starting, so the next call fades from this colour.
            mCurrentShowType = historyShowLogType;
        }
    }

    public void setOnItemClickedLinstener(HistoryRecyclerView.OnItemClickedLinstener linstener) {
        mLinstener = linstener;
    }

    public void setUserRecord(RunningTotals record) {
        mUserRecord = record;
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setUserRecord(mUserRecord);
        }
    }

    private void createAdapter() {
        mRecyclerAdapter = new HistoryRecyclerAdapter(getContext(), mArrayListItem);
        mRecyclerAdapter.setHistoryShowLogType(mCurrentShowType);
        mRecyclerAdapter.setUserRecord(mUserRecord);
        mRecyclerAdapter.setAnimationEnabled(true);
        mRecyclerAdapter.setGapAnimationEnabled(true);
        // Filter mode chooses the fast column duration; otherwise the default one is used.
        mRecyclerAdapter.setColumnAnimationDuration(mIsFilterMode ? HistoryRecyclerAdapter.FAST_ANIMATION_DURATION : HistoryRecyclerAdapter.DEFAULT_ANIMATION_DURATION);
        mRecyclerAdapter.setOnRecyclerItemClickListener(new HistoryRecyclerAdapter.OnRecyclerItemClickListener() {

            @Override
            public void onItemClicked(int position) {
                if (mLinstener != null) {
                    // The adapter's position is used directly as an index into mArrayListItem, so
                    // adapter rows must line up with list order.
                    mLinstener.onItemClicked(mArrayListItem.get(position));
                }
            }
        });
        setAdapter(mRecyclerAdapter);
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // looper thread such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsUninitialized = false;
            }
        }, 100);
    }

    /**
     * Starts on the Distance type with its tint. The layout manager is linear and vertical, and
     * view type 0 keeps at most one recycled view until update widens the pool.
     */
    private void initView(Context context) {
        mCurrentShowType = JogLogType.Type.Distance;
        mArrayListItem = new ArrayList<>();
        int color = JogLogType.getBaseColor500(getContext(), mCurrentShowType);
        setBackgroundColor(
                Color.argb(ALPHA_BACKGROUND, Color.red(color), Color.green(color), Color.blue(color)));
        this.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mScrollUnavailable) {
                    HistoryRecyclerView.this.getLayoutManager().scrollToPosition(0);
                }
                // Idle restores animation according to filter mode. Dragging or settling disables
                // row and gap animation and sets the column duration to 0, so rows bound
                // mid-scroll do not animate.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerAdapter.setAnimationEnabled(!mIsFilterMode);
                    mRecyclerAdapter.setGapAnimationEnabled(!mIsFilterMode);
                    mRecyclerAdapter.setColumnAnimationDuration(mIsFilterMode ? HistoryRecyclerAdapter.FAST_ANIMATION_DURATION : HistoryRecyclerAdapter.DEFAULT_ANIMATION_DURATION);
                } else {
                    mRecyclerAdapter.setAnimationEnabled(false);
                    mRecyclerAdapter.setGapAnimationEnabled(false);
                    mRecyclerAdapter.setColumnAnimationDuration(0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mScrollUnavailable) {
                    HistoryRecyclerView.this.getLayoutManager().scrollToPosition(0);
                }
            }

        });
        this.setVerticalScrollBarEnabled(true);
        this.setScrollbarFadingEnabled(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        this.setLayoutManager(new LinearLayoutManager(getContext()));
        this.getRecycledViewPool().setMaxRecycledViews(0, 1);
    }

    /**
     * Skipped until an adapter exists and the 100 ms settling delay has passed. gapEnabled goes
     * straight to the adapter.
     */
    public void update(boolean gapEnabled, boolean columnEnabled) {
        Handler handler = new Handler();
        if (mRecyclerAdapter != null && !mIsUninitialized) {
            mRecyclerAdapter.setGapAnimationEnabled(gapEnabled);
            // Column animation runs at the fast duration, then 400 ms later animation is switched
            // off and the duration drops to 10.
            if (columnEnabled) {
                mRecyclerAdapter.setColumnAnimationDuration(HistoryRecyclerAdapter.FAST_ANIMATION_DURATION);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerAdapter.setAnimationEnabled(false);
                        mRecyclerAdapter
                                .setColumnAnimationDuration(10);
                    }
                }, 400L);
            }
            int viewHeight = this.getHeight();
            int columnHeight = (int) getResources().getDimension(R.dimen.hisotry_column_height);
            // Pool size is the number of rows that fit plus 2; e.g. a height of 1000 with columns
            // of 120 gives 8 + 2 = 10.
            this.getRecycledViewPool().setMaxRecycledViews(0, viewHeight / columnHeight + 2);

            int index = 0;
            int size = mArrayListItem.size();
            // Each item gets the count of shown items before it, so hidden items share the next
            // shown item's index; e.g. shown flags [yes, no, yes] give 0, 1, 1 and a final count
            // of 2.
            for (int i = 0; i < size; i++) {
                FilteredHistoryItem filterItem = mArrayListItem.get(i);
                filterItem.setShowIndex(index);
                if (filterItem.isShow())
                    index++;
            }
            mRecyclerAdapter.notifyDataSetChanged();
            int maxSize = index;
            // If any item is hidden, scrolling is locked at the top for 20 ms per hidden item;
            // e.g. 10 items with 4 shown locks for 6 * 20 = 120 ms.
            if (maxSize < size) {
                HistoryRecyclerView.this.getLayoutManager().scrollToPosition(0);
                mScrollUnavailable = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollUnavailable = false;
                    }
                }, 20 * (size - maxSize));
            }
        }
    }

    /**
     * Receives the FilteredHistoryItem at the clicked adapter position.
     */
    public interface OnItemClickedLinstener {

        public abstract void onItemClicked(final FilteredHistoryItem historyItem);
    }
}
