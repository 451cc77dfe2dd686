/*
 * A strip of four result tabs inflated from view_workout_result_tab. Each tab is kept as a frame,
 * an image button and an underline bar in three parallel arrays indexed 0 to 3. selectTab
 * highlights one tab, shifted by mDefaultPosition, which the compare and normal modes set to 1 or
 * 0. Taps on a frame are reported to the registered OnTabTappedListener as the tab's array index.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * Result tab layout class.
 *
 */
public class ResultTabLayout extends LinearLayout {
    /** mRootLayout */
    View mRootLayout;
    /** mArrayTabLayout */
    FrameLayout[] mArrayTabLayout;
    /** mArrayButtonTab */
    ImageView mArrayButtonTab[];
    /** mArrayFrameTabBar */
    FrameLayout mArrayFrameTabBar[];
    /** mListener */
    OnTabTappedListener mListener;
    /** mDefaultPosition */
    int mDefaultPosition = 0;
    /** TAB_ARRAY_COUNT */
    static final int TAB_ARRAY_COUNT = 4; 
    /**
     * constructor
     * @param context
     */
    public ResultTabLayout(Context context) {
        // All three constructors run initLayout, so the arrays are filled however the view is
        // created.
        super(context);
        initLayout(context);
    }
    public ResultTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }
    public ResultTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }
    /**
     * Initialize for the instance.
     * @param context
     */
    private void initLayout(Context context) {
        // Passing this as the parent attaches the inflated views to this layout, so the lookups
        // below search inside it.
        mRootLayout = LayoutInflater.from(context).inflate(R.layout.view_workout_result_tab, this);
        
        mArrayTabLayout = new FrameLayout[TAB_ARRAY_COUNT];
        mArrayTabLayout[0] = (FrameLayout)mRootLayout.findViewById(R.id.layoutResultTab1);
        mArrayTabLayout[1] = (FrameLayout)mRootLayout.findViewById(R.id.layoutResultTab2);
        mArrayTabLayout[2] = (FrameLayout)mRootLayout.findViewById(R.id.layoutResultTab3);
        mArrayTabLayout[3] = (FrameLayout)mRootLayout.findViewById(R.id.layoutResultTab4);

        mArrayButtonTab = new ImageView[TAB_ARRAY_COUNT];
        mArrayButtonTab[0] = (ImageView)mRootLayout.findViewById(R.id.imageButtonResultTab1);
        mArrayButtonTab[1] = (ImageView)mRootLayout.findViewById(R.id.imageButtonResultTab2);
        mArrayButtonTab[2] = (ImageView)mRootLayout.findViewById(R.id.imageButtonResultTab3);
        mArrayButtonTab[3] = (ImageView)mRootLayout.findViewById(R.id.imageButtonResultTab4);

        mArrayFrameTabBar = new FrameLayout[TAB_ARRAY_COUNT];
        mArrayFrameTabBar[0] = (FrameLayout)mRootLayout.findViewById(R.id.frameBarResultTab1);
        mArrayFrameTabBar[1] = (FrameLayout)mRootLayout.findViewById(R.id.frameBarResultTab2);
        mArrayFrameTabBar[2] = (FrameLayout)mRootLayout.findViewById(R.id.frameBarResultTab3);
        mArrayFrameTabBar[3] = (FrameLayout)mRootLayout.findViewById(R.id.frameBarResultTab4);
        
        // mDefaultPosition is still 0 here, so the first tab starts highlighted.
        selectTab(0);

        // set click listener.
        for(int i = 0 ; i < TAB_ARRAY_COUNT ; i++) {
            // Listeners go on the frames, not the image buttons, so the click handler compares
            // against mArrayTabLayout.
            mArrayTabLayout[i].setOnClickListener(mClickListener);
        }
    }
    /**
     * Select proper tab
     * @param position current workout result index
     */
    public void selectTab( int position) {
        for (int i = 0; i < TAB_ARRAY_COUNT; i++) {
            // The position is offset by mDefaultPosition: in compare mode selectTab(0) highlights
            // tab 1. If the sum falls outside 0 to 3, e.g. position 3 in compare mode, no tab is
            // highlighted.
            if (mDefaultPosition + position == i) {
                mArrayFrameTabBar[i].setVisibility(View.VISIBLE);
                // The selected button stops mirroring its frame's pressed state so it keeps its
                // own selected look.
                mArrayButtonTab[i].setDuplicateParentStateEnabled(false);
                mArrayButtonTab[i].setSelected(true);
            }
            else {
                mArrayFrameTabBar[i].setVisibility(View.INVISIBLE);
                mArrayButtonTab[i].setSelected(false);
                // Unselected buttons mirror the parent frame's state, so pressing the frame shows
                // on the button.
                mArrayButtonTab[i].setDuplicateParentStateEnabled(true);
            }
        }
    }
    /**
     * set compare mode
     */
    public void setCompareMode() {
        // Only the offset and the images of tabs 0 and 3 change; the highlight is not redrawn
        // until selectTab is called again.
        mDefaultPosition = 1;
        mArrayButtonTab[0].setImageResource(R.drawable.img_btn_summary_black_disable);
        mArrayButtonTab[3].setImageResource(R.drawable.img_btn_playlist_black_disable);
    }
    /**
     * set normal mode
     */
    public void setNormalMode() {
        // Restores the zero offset and the selector drawables of tabs 0 and 3; as with compare
        // mode, call selectTab afterwards to move the highlight.
        mDefaultPosition = 0;
        mArrayButtonTab[0].setImageResource(R.drawable.selector_btn_summary_black);
        mArrayButtonTab[3].setImageResource(R.drawable.selector_btn_playlist_black);
    }

    /**
     * Click Listener.
     */
    OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            for (int i = 0; i < TAB_ARRAY_COUNT; i++) {
                // The reported index is the physical tab index; mDefaultPosition is not
                // subtracted.
                if (mArrayTabLayout[i] == v) {
                    
                    // With no listener set, a tap is ignored.
                    if (mListener != null) {
                        mListener.onTabClicked(i);
                    }
                    
                    break ;
                }
            }
        }
    };
    
    /**
     * Set event listener
     * @param listener
     */
    public void setOnTabTappedListener(OnTabTappedListener listener) {
        this.mListener = listener;
    }

    /**
     * Tab click event listeners
     *
     */
    public interface OnTabTappedListener {
        /**
         * when tab is clicked
         * @param position tab index
         */
        public void onTabClicked(int position);
    }
}
