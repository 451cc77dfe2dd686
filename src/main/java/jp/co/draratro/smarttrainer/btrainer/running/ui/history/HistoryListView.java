/*
 * Shows the history records as a scrolling list on a background faintly tinted with the colour of
 * the current log type. Records are wrapped into filtered items and held in a list that is handed
 * to the adapter, which is created on first use. A scroll listener turns row animations off while
 * the list moves and restores them when it stops, depending on filter mode. Touches are ignored
 * until a timer, sized to the staggered start of the rows, lets scrolling begin. Changing the log
 * type fades the background from the old colour to the new one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.UserRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class HistoryListView extends ListView {
    
    /**
     * Alpha out of 255, so the type colour shows only as a faint tint behind the rows.
     */
    static final int ALPHA_BACKGROUND = 12;
    
    public interface OnItemClickedLinstener {
        public void onItemClicked(FilteredHistoryItem item);
    }
    
    /**
     * This list is the one handed to the adapter, so adding to it or clearing it shows only after
     * notifyDataSetChanged.
     */
    ArrayList<FilteredHistoryItem> mArrayListItem;
    HistoryListAdaptor mListAdapter;
    OnItemClickedLinstener mLinstener;
    UserRecord mUserRecord;
    boolean mIsFilterMode = false;
    /**
     * Stays false until the timer posted in setHistoryItemList fires; until then
     * dispatchTouchEvent drops every touch.
     */
    boolean mCanScroll = false;
    
    JogLogType.Type mCurrentShowType;
    
    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mCurrentShowType = JogLogType.Type.Distance;
        mArrayListItem = new ArrayList<FilteredHistoryItem>();
        int base500Color = JogLogType.getBaseColor500(getContext(), mCurrentShowType);
        setBackgroundColor(Color.argb(ALPHA_BACKGROUND, Color.red(base500Color), Color.green(base500Color), Color.blue(base500Color)));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                if (mLinstener != null) {
                    // The list position is used directly as an index into the backing list.
                    mLinstener.onItemClicked(mArrayListItem.get(position));
                }
            }
        });
        
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
                // When scrolling stops, filter mode gets immediate updates with the fast column
                // duration, and normal mode gets full staggered animation again.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    mListAdapter.setAnimationEnabled(!mIsFilterMode);
                    mListAdapter.setGapAnimationEnabled(mIsFilterMode ? false : true);
                    mListAdapter.setColumnAnimationDuration(mIsFilterMode ? HistoryListAdaptor.FAST_ANIMATION_DURATION : HistoryListAdaptor.DEFAULT_ANIMATION_DURATION);
                } else {
                    mListAdapter.setAnimationEnabled(false);
                    mListAdapter.setGapAnimationEnabled(false);
                    mListAdapter.setColumnAnimationDuration(0);
                }
            }
        });
    }

    /**
     * The adapter is not notified here; refresh or update must be called for the new item to
     * appear.
     */
    public void addHistoryItem(FilteredHistoryItem item) {
        mArrayListItem.add(item);
    }

    public void clear() {
        if (mArrayListItem != null) {
            mArrayListItem.clear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed until the initial row animations have finished
        if (!mCanScroll) {
            // Returning true marks the event as handled without passing it to the list or its
            // children.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public ArrayList<FilteredHistoryItem> getHistoryList() {
        return mArrayListItem;
    }

    /**
     * Creates the adapter on first call, with the current type and user record, then redraws the
     * rows.
     */
    public void refresh() {
        if (mListAdapter == null) {
            mListAdapter = new HistoryListAdaptor(getContext(), 0, mArrayListItem);
            mListAdapter.setHistoryShowLogType(mCurrentShowType);
            mListAdapter.setUserRecord(mUserRecord);
            setAdapter(mListAdapter);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the adapter to exist already. Filter mode turns off bar and stagger animation and sets
     * the fast column duration.
     */
    public void setFilterAnimationEnable(boolean isEnable) {
        mListAdapter.setAnimationEnabled(!isEnable);
        mListAdapter.setGapAnimationEnabled(!isEnable);
        mListAdapter.setColumnAnimationDuration(HistoryListAdaptor.FAST_ANIMATION_DURATION);
        mIsFilterMode = isEnable;
    }

    /**
     * Replaces the contents rather than appending, and does not notify an adapter that already
     * exists.
     */
    public void setHistoryItemList(List<HistoryRecord> list) {
        mArrayListItem.clear();
        for (HistoryRecord h : list) {
            mArrayListItem.add(new FilteredHistoryItem(h));
        }
        if (mListAdapter == null) {
            mListAdapter = new HistoryListAdaptor(getContext(), 0, mArrayListItem);
            mListAdapter.setHistoryShowLogType(mCurrentShowType);
            mListAdapter.setUserRecord(mUserRecord);
            setAdapter(mListAdapter);
        }
        
        // The wait matches the start of the last row's animation: 10 items give 60 * 10 = 600 ms
        // before touches are accepted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HistoryListView.this.mCanScroll = true;
            }
        }, HistoryListAdaptor.DEFAULT_GAP_INTERVAL * mArrayListItem.size());
    }

    /**
     * Does nothing before the adapter exists, so the type and colour stay unchanged until
     * setHistoryItemList or refresh has run.
     */
    public void setHistoryShowLogType(final JogLogType.Type logType) {

        if (mListAdapter != null) {
            mListAdapter.setHistoryShowLogType(logType);
            // Both colours are read before mCurrentShowType changes, so the animation fades from
            // the old type's colour to the new one's.
            final int currentColor = JogLogType.getBaseColor500(getContext(), mCurrentShowType);
            final int nextColor = JogLogType.getBaseColor500(getContext(), logType);
            final JogValueAnimator anim = JogValueAnimator.ofFloat(0, 1);
            anim.setDuration(1600);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Each channel is blended in a straight line; at value 0.25 a red going from
                    // 200 to 100 gives 200 * 0.75 + 100 * 0.25 = 175.
                    int red = (int)(Color.red(currentColor) * (1f - value) + Color.red(nextColor) * value);
                    int green = (int)(Color.green(currentColor) * (1f - value) + Color.green(nextColor) * value);
                    int blue = (int)(Color.blue(currentColor) * (1f - value) + Color.blue(nextColor) * value);
                    setBackgroundColor(Color.argb(ALPHA_BACKGROUND, red, green, blue));
                }
            });
            anim.start();
            // Updated as soon as the animation starts, so a second change begins from the new
            // colour even if the fade has not finished.
            mCurrentShowType = logType;
        }
    }

    public void setOnItemClickedLinstener(OnItemClickedLinstener listener) {
        mLinstener = listener;
    }

    /**
     * Stored for an adapter created later and passed on now if the adapter already exists.
     */
    public void setUserRecord(UserRecord userRecord) {
        mUserRecord = userRecord;
        if (mListAdapter != null) {
            mListAdapter.setUserRecord(userRecord);
        }
    }

    /**
     * Needs the adapter to exist. It redraws every visible row, staggered only if isShowAnimation
     * is true.
     */
    public void update(boolean isShowAnimation) {
        mListAdapter.setGapAnimationEnabled(isShowAnimation);
        mListAdapter.notifyDataSetChanged();
    }
    
}
