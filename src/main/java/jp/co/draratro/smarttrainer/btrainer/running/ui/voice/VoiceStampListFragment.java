/*
 * Lists the voice stamps returned for the current account's user id and deletes them after a
 * confirmation dialog. The record list and adapter are made in onCreate, and the list view is
 * wired to them in onCreateView. The managers are created and initialised in onResume. The records
 * are loaded once the inherited layout initialisation completes, which relies on onResume having
 * already run, because loading reads from both managers. Taps go through ItemClickListener, which
 * stores the row in the inherited mCurrentSelectIndex. After most inherited playback callbacks,
 * that index is copied into the adapter as the playing row and the list is redrawn.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.map.VoiceStampPlayerFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Fragment listing the recorded voice stamps.<br>
 *
 */
public class VoiceStampListFragment extends VoiceStampPlayerFragment {

    /** Main layout object. */
    RelativeLayout mLayout;

    /** Sub layout object. (when not recorded any stamps.) */
    FrameLayout mNoVoiceLayout;

    VoiceStampListAdaptor mListAdapter;

    VoiceStampPlayerDialogFragment mPlayerDialog;

    ListView mVoiceListView;
    AccountManager mAuthController;
    RunningManager mResultController;
    /** The click listener. */
    AdapterView.OnItemClickListener mClickListener = new ItemClickListener(this);

    private void createVoiceStampList() {
        // Records are appended to the list the adapter already wraps, so no new adapter is needed.
        // A null result leaves the list empty, and refresh then shows the empty-state layout.
        List<VoiceStampRecord> items = mResultController.getSegments(mAuthController.getUserId());
        if (items != null) {
            for (VoiceStampRecord item : items) {
                mArrayVoiceStamp.add(item);
            }
        }
        this.refresh();
    }
    
    /**
     * Refresh Contents.
     */
    private void refresh() {
        mListAdapter.notifyDataSetChanged();
        // A null or empty list shows the no-voice layout. For example, deleting the last remaining
        // record brings it up.
        if (mArrayVoiceStamp == null || mArrayVoiceStamp.size() <= 0) {
            mNoVoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog targets this fragment so its Yes button reaches onPositiveButtonClick, which
     * deletes the record at mCurrentSelectIndex.
     */
    final void showConfirmDialog(int position) {
        JogCommonDialogFragment newFragment = new JogCommonDialogFragment();
        newFragment.setMessage(R.string.id_txt_delete_conf);
        newFragment.setButtonCount(2);
        newFragment.setTargetFragment(VoiceStampListFragment.this, 0);
        newFragment.setPositiveButtonTextId(R.string.id_txt_btn_yes);
        newFragment.setNegativeButtonTextId(R.string.id_txt_btn_no);
        newFragment.show(getFragmentManager(), "");
    }
    
    /**
     * Finish edit mode.
     */
    public void finishEditMode() {
        // The mode flag lives in the adapter, which redraws the rows when the flag is set.
        mListAdapter.setEditMode(false);
    }
    
    /**
     * Checks if is edits the mode.
     *
     * @return true, if is edits the mode
     */
    public boolean isEditMode() {
        return mListAdapter.isEditMode();
    }
  
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArrayVoiceStamp = new ArrayList<VoiceStampRecord>();
        // The adapter wraps mArrayVoiceStamp itself, so later adds and removes on that list appear
        // after notifyDataSetChanged. Resource 0 is passed because getView inflates its own row
        // layout.
        mListAdapter = new VoiceStampListAdaptor(getActivity().getApplicationContext(), 0, mArrayVoiceStamp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_voice_list, container, false);
        mVoiceListView = (ListView)mLayout.findViewById(R.id.listView1);
        mVoiceListView.setAdapter(mListAdapter);
        mVoiceListView.setOnItemClickListener(mClickListener);
        mNoVoiceLayout =  (FrameLayout)mLayout.findViewById(R.id.layoutNoVoice);
        return mLayout;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        // The null checks cover a destroy that comes before any onResume has created the managers.
        if (mResultController != null) {
            mResultController.release(getApplicationContext());
            mResultController = null;
        }

        if (mAuthController != null) {
            mAuthController.release(getApplicationContext());
            mAuthController = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        createVoiceStampList();
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPlayerReleased() {
        super.onPlayerReleased();
        // Copies the inherited selection into the adapter and redraws, since setPlayingIndex alone
        // does not refresh the rows.
        mListAdapter.setPlayingIndex(mCurrentSelectIndex);
        mListAdapter.notifyDataSetChanged();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onPositiveButtonClick(String id) {
        try {
            // The record is read before removal so its id can be deleted from storage first. Then
            // the list entry is removed and refresh updates the rows. For example, with three
            // stamps and index 1, the middle one is deleted and two remain.
            VoiceStampRecord stamp = mArrayVoiceStamp.get(mCurrentSelectIndex);
            mResultController.removeItemsById(stamp.getId());
            mArrayVoiceStamp.remove(mCurrentSelectIndex);
            ToastUtils.showToast(getApplicationContext(), R.string.id_txt_wop_deleted);
            this.refresh();
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        // Managers are created only if missing, but they are initialised on every resume, before
        // super.onResume.
        if (mResultController == null) {
            mResultController = new RunningManager();
        }
        if (mAuthController == null) {
            mAuthController = new AccountManager(getApplicationContext());
        }
        
        mResultController.init(getApplicationContext());
        mAuthController.init(getApplicationContext());
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    public void onVoicePlayNext() {
        super.onVoicePlayNext();
        // Same resync as in onPlayerReleased. onVoicePlayPlay does not do it.
        mListAdapter.setPlayingIndex(mCurrentSelectIndex);
        mListAdapter.notifyDataSetChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void onVoicePlayPlay() {
        super.onVoicePlayPlay();
    }

    /** {@inheritDoc} */
    @Override
    public void onVoicePlayPrev() {
        super.onVoicePlayPrev();
        mListAdapter.setPlayingIndex(mCurrentSelectIndex);
        mListAdapter.notifyDataSetChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void onVoicePlayStop() {
        super.onVoicePlayStop();
        mListAdapter.setPlayingIndex(mCurrentSelectIndex);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Show edit mode.
     */
    public void showEditMode() {
        mListAdapter.setEditMode(true);
    }
}
