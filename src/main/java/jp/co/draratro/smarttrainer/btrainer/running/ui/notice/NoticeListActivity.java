/*
 * Hosts a notice list fragment and a detail pager fragment in two frame layouts, and switches
 * between them by changing the detail frame's left margin and visibility. Clicking a notice passes
 * its ID to the detail fragment and then calls showDetail. Pressing back while the detail is
 * visible, or a notice that cannot be found, goes back through showList. showDetail parks the
 * drawer menu view in mTempDrawerView so that showList can restore it. An action log controller is
 * created in onCreate and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.detail.NoticeDetailPagerFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.list.NoticeListFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.list.NoticeListFragment.OnNoticeListListener;

/**
 * Notice list activity.
 */
public class NoticeListActivity extends JogBaseActivity
        implements OnNoticeReadListener, OnNoticeListListener {
    /** Tag of notice error. */
    static final String TAG_NOTICE_ERROR = "TAG_NOTICE_ERROR";

    /** Controller of action log. */
    ServerBridge mActionLogController;

    /** Fragment detail of notices. */
    NoticeDetailPagerFragment mDetailFragment;

    /** Layout of notice detail. */
    FrameLayout mDetailLayout;

    /** Fragment notice list. */
    NoticeListFragment mListFragment;

    /** Layout of notice list. */
    FrameLayout mListLayout;

    /** Menu view. */
    View mTempDrawerView;

    /*
     * (non-Javadoc)
     * @see JogBaseActivity#getLayoutResourceId()
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notice_list;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // While the detail frame is visible, back returns to the list instead of leaving the
        // activity.
        if (mDetailLayout.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller lives from here until onDestroy releases it, and the show event is logged
        // once for each activity creation.
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
        mActionLogController.sendActionLog(getApplicationContext(), "NoticeList_Show");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        mActionLogController.release(getApplicationContext());
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see NoticeListFragment.OnNoticeListListener#onNoticeClicked(java.lang.String)
     */
    @Override
    public void onNoticeClicked(String noticeId) {
        // The detail fragment is given the ID before its frame is made visible, so the frame opens
        // on the chosen notice.
        mDetailFragment.showNotice(noticeId);
        showDetail();
    }

    /*
     * (non-Javadoc)
     * @see OnNoticeReadListener#onNoticeNotFound(java.lang.String)
     */
    @Override
    public void onNoticeNotFound(String noticeId) {
        // A one-button error dialog is shown, both fragments reload their notice lists so the
        // missing notice can drop out, and the view returns to the list.
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setButtonCount(1);
        dialog.setMessage(R.string.id_txt_no_data);
        dialog.show(getFragmentManager(), TAG_NOTICE_ERROR);

        mListFragment.updateNoticeList();
        mDetailFragment.updateNoticeList();
        showList();
    }

    /*
     * (non-Javadoc)
     * @see OnNoticeReadListener#onNoticeRead(java.lang.String)
     */
    @Override
    public void onNoticeRead(String noticeId) {
        // Only the list fragment is told about the read ID; the detail view is left as it is.
        mListFragment.read(noticeId);
    }

    /*
     * (non-Javadoc)
     * @see OnNoticeReadListener#onNoticeReadFailed(java.lang.String)
     */
    @Override
    public void onNoticeReadFailed(String noticeId) {
        // Nothing to do.
    }

    /*
     * (non-Javadoc)
     * @see JogBaseActivity#onUIInitializeCompleted()
     */
    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        // The list frame's width is read here rather than in setupView, because a view reports a
        // width of 0 before it has been laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDetailLayout
                .getLayoutParams();
        params.leftMargin = mListLayout.getWidth();
        mDetailLayout.requestLayout();
        showList();
    }

    /*
     * (non-Javadoc)
     * @see JogBaseActivity#setupView(android.os.Bundle)
     */
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // Detail fragment of notices.
        mDetailLayout = (FrameLayout) findViewById(R.id.detailFrame);
        // Both fragments come from the layout by ID, so setupView must run before any callback
        // here uses them.
        mDetailFragment = (NoticeDetailPagerFragment) getFragmentManager().findFragmentById(
                R.id.fragmentDetail);

        // List fragment of notices.
        mListLayout = (FrameLayout) findViewById(R.id.listFrame);
        mListFragment = (NoticeListFragment) getFragmentManager().findFragmentById(R.id.listFragment);
    }

    /**
     * Display the detail view.
     */
    public void showDetail() {
        // The drawer view is set aside and cleared before setupBlackActionBar runs, so the action
        // bar is rebuilt without it while the detail is shown.
        mTempDrawerView = mDrawerMenuView;
        mDrawerMenuView = null;
        setupBlackActionBar();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDetailLayout
                .getLayoutParams();
        params.leftMargin = 0;
        mDetailLayout.requestLayout();
        mDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Display the list view.
     */
    public void showList() {
        // The drawer view is restored only when one was parked, so calling showList without a
        // prior showDetail keeps the current drawer view instead of nulling it.
        if (mTempDrawerView != null) {
            mDrawerMenuView = mTempDrawerView;
            mTempDrawerView = null;
        }
        setupBlackActionBar();

        // The list is refreshed each time it is shown again.
        mListFragment.refresh();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDetailLayout
                .getLayoutParams();
        // For example, a list frame 720 px wide gives a left margin of 720, which places the
        // detail frame beside the list before it is set to GONE.
        params.leftMargin = mListLayout.getWidth();
        mDetailLayout.requestLayout();
        mDetailLayout.setVisibility(View.GONE);
    }
}
