/*
 * Shows the music playlist in a ListView whose data comes from a MusicController that reports back
 * through MusicPlayerHandler. onCreate attaches the handler to the controller, initialises it and
 * builds the backing list and adapter, and onCreateView attaches that adapter. Message 200 makes
 * the fragment clear the controller's playlist. Message 102 carries a List<MusicContent> that
 * replaces the shown items. While the fragment is paused a 102 playlist is held in
 * mContentArrayOnPause and applied in onResume, and onDestroy releases the controller and drops
 * the handler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;

public class MusicListFragment extends JogBaseFragment {
    
    /**
     * Routes controller messages to the fragment; handleMessageOnPause only stores playlists,
     * while processMessage applies them at once.
     */
    private static class MusicPlayerHandler extends FragmentHandler<MusicListFragment> {

        public MusicPlayerHandler(MusicListFragment fragment) {
            super(fragment);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            
            switch (msg.what) {
            case 102:
                {
                    MusicListFragment fragment = getFragment();
                    // Only the latest array is kept; a second 102 while paused replaces the first.
                    // It is dropped once the fragment is gone.
                    if (fragment != null) {
                        // msg.obj must be a List<MusicContent>; any other type makes this cast
                        // throw ClassCastException.
                        fragment.playlistUpdatedOnPause(((List<MusicContent>) msg.obj).toArray(new MusicContent[0]));
                    }
                }
                
                break;

            default:
                break;
            }
            
            super.handleMessageOnPause(msg);
        }

        @Override
        protected void processMessage(Message msg) {
            
            switch (msg.what) {
            // 200 signals that the service is bound, and the fragment answers by clearing the
            // controller's playlist.
            case 200:
                {
                    MusicListFragment fragment = getFragment();
                    fragment.serviceBound();
                }
                
                break;

            case 102:
                {
                    MusicListFragment fragment = getFragment();
                    fragment.playlistUpdated(((List<MusicContent>) msg.obj).toArray(new MusicContent[0]));
                }
                
                break;

            default:
                break;
            }
            
            super.processMessage(msg);
        }
    }
    
    RelativeLayout mLayout;
    ListView mListView;

    /**
     * Built at construction; onCreate rebuilds it only if onDestroy has set it to null.
     */
    MusicController mController = new MusicController();
    MusicListAdaptor mListAdapter;
    List<MusicContent> mArrayListItem;
    
    Button mButton;
    
    MusicPlayerHandler mMusicPlayerHandler;
    
    /**
     * Playlist that arrived while paused; null means nothing is waiting for onResume.
     */
    private MusicContent[] mContentArrayOnPause;
    
    public MusicListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == mController) {
            mController = new MusicController();
        }
        
        if (null == mMusicPlayerHandler) {
            mMusicPlayerHandler = new MusicPlayerHandler(this);
        }
        // The handler is attached before init, so it is already in place when the controller
        // starts.
        mController.setHandler(mMusicPlayerHandler);
        mController.init(getApplicationContext());
        
        mArrayListItem = new ArrayList<MusicContent>();
        // The adapter reads mArrayListItem directly, so playlistUpdated changes this same list and
        // then notifies. Resource 0 is passed because getView inflates its own row layout.
        mListAdapter = new MusicListAdaptor(getActivity().getApplicationContext(), 0, mArrayListItem);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_music_list, rootView, false);
        mListView = (ListView) mLayout.findViewById(R.id.listViewMusicList);
        mListView.setAdapter(mListAdapter);
        
        return mLayout;
    }

    @Override
    public void onDestroy() {
        if (null != mController) {
            mController.release(getApplicationContext());
            mController = null;
            mMusicPlayerHandler = null;
        }
        
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The handler is paused before super.onPause and resumed after super.onResume, so messages
        // keep being stored rather than applied across the whole paused span.
        mMusicPlayerHandler.pause();
        
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        mMusicPlayerHandler.resume();
        
        // The stored playlist is applied once and then cleared, so a later resume does not apply
        // it again.
        if (null != mContentArrayOnPause) {
            playlistUpdated(mContentArrayOnPause);
            mContentArrayOnPause = null;
        }
    }

    final void serviceBound() {
        mController.clearPlaylist();
    }
    
    final void playlistUpdated(MusicContent[] contentArray) {

        // A null or empty array leaves the list as it is: with 5 items shown, an update with 0
        // items still shows those 5.
        if (null != contentArray && 0 < contentArray.length) {
            mArrayListItem.clear();
            
            for (MusicContent content : contentArray) {
                mArrayListItem.add(content);
            }
            
            mListAdapter.notifyDataSetChanged();
        }
    }
    
    final void playlistUpdatedOnPause(MusicContent[] contentArray) {
        mContentArrayOnPause = contentArray;
    }
}
