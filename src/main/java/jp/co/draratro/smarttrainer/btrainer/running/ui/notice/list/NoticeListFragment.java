/*
 * Lists notices for the device language in a vertical RecyclerView and hands the id of a tapped
 * notice to the host activity through OnNoticeListListener. The notices come from ResultManager,
 * which is initialised in onCreate, released in onDestroy and also used by read to mark notices.
 * The list and adapter are rebuilt when the layout finishes initialising and on each later resume,
 * while refresh only redraws the current adapter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.notice.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ResultManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.NoticeRecyclerAdapter;

public class NoticeListFragment extends JogBaseFragment {
    RecyclerView mRecyclerView;
    RelativeLayout mLayout;
    NoticeRecyclerAdapter mAdapter;
    List<NotificationItem> mArrayNotice;
    OnNoticeListListener mListener;
    ResultManager mNoticeController;

    public interface OnNoticeListListener {
        public void onNoticeClicked (String noticeId);
    }

    @Override
    public void onAttachActivity(Activity activity) {
        // The listener is set only when the activity implements the interface and is cleared in
        // onDetach, so clicks after detaching are ignored.
        if (activity instanceof OnNoticeListListener) {
            mListener = (OnNoticeListListener)getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNoticeController = new ResultManager();
        mNoticeController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_notice_list, container, false);
        mRecyclerView = (RecyclerView)mLayout.findViewById(R.id.recyclerView);
        /* LayoutManager */
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        // setHasFixedSize tells RecyclerView that item changes do not resize the RecyclerView
        // itself, so it can skip relaying it out.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollbarFadingEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        return mLayout;
    }

    @Override
    public void onDestroy() {
        mNoticeController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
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

        // Before the layout completes, the first load comes from onLayoutInitializeCompleted, so
        // resume reloads only after that.
        if (mIsUIInitialized) {
            updateNoticeList();
        }
    }

    /**
     * Marks every notice whose id (getNoticeId) matches, including duplicates, then redraws. Does
     * nothing before the list is loaded. Each notice's id must be non-null.
     */
    public void read (String noticeId) {
        if (mArrayNotice != null) {
            for (NotificationItem item : mArrayNotice) {
                if (item.getNoticeId().equals(noticeId)){
                    mNoticeController.markAsRead(item);
                }
            }
            // refresh needs mAdapter, which updateNoticeList sets together with mArrayNotice, so
            // the null check above covers it too.
            refresh();
        }
    }

    public void refresh () {
        mAdapter.notifyDataSetChanged();
    }

    public void updateNoticeList () {
        /* Request Notices */
        mArrayNotice = mNoticeController.getNotices(Locale.getDefault().getLanguage());

        /* Adapter */
        mAdapter = new NoticeRecyclerAdapter(getActivity(), mArrayNotice);
        // Each call wraps the freshly fetched list in a new adapter that replaces the previous
        // one.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new NoticeRecyclerAdapter.OnRecyclerItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                // position comes from the adapter and is checked against the current list, because
                // the list may have been replaced since the row was bound.
                if (mListener != null && mArrayNotice != null && position < mArrayNotice.size()) {
                    mListener.onNoticeClicked(mArrayNotice.get(position).getNoticeId());
                }
            }
        });
    }
}
