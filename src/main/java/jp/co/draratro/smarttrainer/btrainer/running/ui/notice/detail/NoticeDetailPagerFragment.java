/*
 * Shows notices one per page in a swipeable pager with previous and next buttons, and tracks which
 * notice is open. The notices come from ResultManager.getNotices for the device language.
 * updateNoticeList builds a list of page views in the same order, reusing a view already made for
 * the same notice id. Selecting a page, by swipe or by button, goes through the page-change
 * listener to showNotice, which loads the page, logs it through ServerBridge, tells the host
 * activity about an unread notice, marks it read and updates the buttons. mCurrentNoticeId lets
 * onResume return to the same notice after the list is rebuilt.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.notice.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ResultManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.NoticeView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.NoticeViewContent;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.OnNoticeReadListener;

/**
 * お知らせ詳細画面（ページ）のためのフラグメントです。
 */
public class NoticeDetailPagerFragment extends JogBaseFragment {
    ViewPager mPager;
    RelativeLayout mLayout;
    OnNoticeReadListener mReadListener;

    PagerAdapter mAdapter;
    /**
     * mArrayNotice and mArrayView are index-aligned, so page i shows notice i. updateNoticeList
     * replaces both together.
     */
    List<NotificationItem> mArrayNotice;
    List<View> mArrayView;
    /**
     * Both controllers are created and initialised in onCreate and released in onDestroy, so they
     * are usable only between those calls.
     */
    ResultManager mNoticeController;
    ServerBridge mActionLogController;

    ImageButton mPrevButton;
    ImageButton mNextButton;

    /**
     * Id of the notice last opened through showNotice. It stays null until one is shown, and
     * onResume uses it to reopen that notice.
     */
    String mCurrentNoticeId;


    /**
     * Returns the index of the pager view showing the given notice, or -1.
     */
    private int getPagerViewIndex (String id) {
        // Views are matched by the id in their NoticeViewContent, and a view without content is
        // skipped. id must be non-null because equals is called on it.
        int index = -1;

        if (mArrayView != null) {
            for (View v : mArrayView) {
                NoticeView nv = (NoticeView)v;
                NoticeViewContent nc = nv.getNoticeContent();

                if (nc != null && id.equals(nc.getNoticeId()))  {
                    index = mArrayView.indexOf(v);
                    break;
                }
            }
        }

        return index;
    }

    /**
     * index must be valid for mArrayNotice. The listener receives the notice id, and only for a
     * notice that is still unread.
     */
    private void notifyRead (int index) {
        if (mReadListener != null) {
            NotificationItem item = mArrayNotice.get(index);
            if (!item.isRead()) {
                mReadListener.onNoticeRead(item.getNoticeId());
            }
        }
    }

    /**
     * index must be valid for both mArrayView and mArrayNotice; updateNoticeList builds them in
     * the same order. The page view is loaded and a "NoticeDetail_Show_" entry with the notice id
     * is passed to sendActionLog.
     */
    private void setCurrentPage (int index) {
        // Loading the page and logging it happen only once the pager exists.
        if (mPager != null) {
            mPager.setCurrentItem(index);
            View v = mArrayView.get(index);
            if (v != null && v instanceof NoticeView) {
                NoticeView nv = (NoticeView)v;
                // load() runs each time a page becomes current, not when its view is created in
                // updateNoticeList.
                nv.load();
            }
            NotificationItem notice = mArrayNotice.get(index);
            mActionLogController.sendActionLog(getApplicationContext(), "NoticeDetail_Show_" + notice.getNoticeId());
        }
        notifyRead(index);
        updateButtons();
    }

    private void updateButtons () {
        // With three pages, index 0 hides prev, index 2 hides next and index 1 shows both, while a
        // single page hides both. With no pages getCount() - 1 is -1, so at index 0 next stays
        // visible.
        int index = mPager.getCurrentItem();

        if (index == 0) {
            mPrevButton.setVisibility(View.INVISIBLE);
        } else {
            mPrevButton.setVisibility(View.VISIBLE);
        }

        if (index == mAdapter.getCount() - 1) {
            mNextButton.setVisibility(View.INVISIBLE);
        } else {
            mNextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves one page back or forward and passes the newly shown notice's id to sendActionLog with
     * the "NoticeDetail_Show_" prefix.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The buttons are told apart by identity, and the bounds checks keep the index within
            // 0..getCount()-1. The page-change listener installed in updateNoticeList then carries
            // the new page to showNotice; nothing else is done here.
            if (mPrevButton == v) {
                int current = mPager.getCurrentItem();
                if (current > 0) {
                    mPager.setCurrentItem(current - 1);
                }
            }
            else if (mNextButton == v) {
                int current = mPager.getCurrentItem();
                if (current < mAdapter.getCount() - 1) {
                    mPager.setCurrentItem(current + 1);
                }
            }
        }
    };

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // The host activity becomes the read listener only if it implements OnNoticeReadListener.
        // Otherwise read and not-found events are dropped.
        if (getActivity() instanceof OnNoticeReadListener) {
            mReadListener = (OnNoticeReadListener)getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNoticeController = new ResultManager();
        mNoticeController.init(getApplicationContext());
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_notice_detail, container, false);
        mPager = (ViewPager) mLayout.findViewById(R.id.detailPager);
        mPrevButton = (ImageButton)mLayout.findViewById(R.id.prevButton);
        mNextButton = (ImageButton)mLayout.findViewById(R.id.nextButton);
        mPrevButton.setOnClickListener(mClickListener);
        mNextButton.setOnClickListener(mClickListener);

        return mLayout;
    }

    @Override
    public void onDestroy() {
        mNoticeController.release(getApplicationContext());
        mActionLogController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        updateNoticeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIsUIInitialized stops a reload before the layout is ready, since the first load comes
        // from onLayoutInitializeCompleted. The rebuild installs a new adapter, so the last notice
        // is reopened by id rather than by position, because its position may have shifted.
        if (mIsUIInitialized) {
            updateNoticeList();

            if (mCurrentNoticeId != null) {
                showNotice(mCurrentNoticeId);
            }
        }
    }

    /**
     * Notices are identified by notice id. Nothing happens before the list is loaded.
     * setCurrentPage checks isRead through notifyRead before markAsRead is called here.
     */
    public void showNotice (String noticeId) {
        // The search is linear by id and the first match wins.
        if (mArrayNotice != null) {
            for (int i = 0; i < mArrayNotice.size(); i++) {
                NotificationItem item = mArrayNotice.get(i);

                if (noticeId.equals(item.getNoticeId())){
                    mCurrentNoticeId = noticeId;
                    setCurrentPage(i);
                    if (!item.isRead()) {
                        mNoticeController.markAsRead(item);
                    }
                    return;
                }
            }

            // When the id is no longer in the list, the activity is told and the list is rebuilt.
            // Both steps happen only when a listener is attached.
            if (mReadListener != null) {
                mReadListener.onNoticeNotFound(noticeId);
                updateNoticeList();
            }
        }
    }

    public void updateNoticeList () {
        /* Request Notices */
        List<View> viewList = new ArrayList<View>();

        // The language code of the default locale, such as "ja" or "en", selects which notices are
        // fetched.
        mArrayNotice = mNoticeController.getNotices(Locale.getDefault().getLanguage());

        for (NotificationItem item : mArrayNotice) {
            // Lookups use the old mArrayView, which is replaced only after the loop. An id that
            // already has a page keeps its view and loaded content, while a new id gets a fresh
            // NoticeView.
            int index = getPagerViewIndex(item.getNoticeId());
            if (index < 0) {
                NoticeView nv = new NoticeView(getActivity());
                NoticeViewContent nc = new NoticeViewContent(item);
                nv.setNoticeContent(nc);
                viewList.add(nv);
            }
            else {
                viewList.add(mArrayView.get(index));
            }
        }
        mAdapter = new NoticePagerAdapter(viewList);
        mPager.setAdapter(mAdapter);
        mArrayView = viewList;

        // Clearing first keeps a single listener, even though this method runs again on every
        // resume.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes mArrayNotice, which works because views and notices were built
                // in the same order.
                NotificationItem notice = mArrayNotice.get(position);
                showNotice(notice.getNoticeId());
            }
        });
    }

    /**
     * Serves views that already exist instead of inflating one per position. Each view is added to
     * the container when instantiated and removed when destroyed, and the view itself is the key
     * object, so isViewFromObject compares against it directly.
     */
    static class NoticePagerAdapter extends PagerAdapter {
        List<View> mViewList;

        public NoticePagerAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

}
