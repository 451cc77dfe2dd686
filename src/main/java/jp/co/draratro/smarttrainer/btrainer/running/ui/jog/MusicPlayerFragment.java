/*
 * Shows the music panel of the jog screen, with play, pause, next and previous buttons, the title,
 * the album and the cover art. A button click calls a MusicController method. The controller's
 * messages come back through MusicPlayerHandler, which calls stateChanged, contentNext,
 * contentPrev or onBound while the fragment is active. On the handler's pause path it calls the
 * OnPause variants instead; these only record the last state and content and count next and
 * previous moves. onResume then replays them once through checkStateOnPause. The controller and
 * handler are created in onCreate and released and nulled in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;

public class MusicPlayerFragment extends JogBaseFragment {

    /**
     * Bundle key for mCurrentState; onSaveInstanceState writes it and onCreate reads it back, with
     * -1 when the key is absent.
     */
    static final String KEY_MUSIC_STATE = "KEY_MUSIC_STATE";

    ImageButton mNextButton;
    ImageButton mPrevButton;
    ImageButton mPlayButton;
    ImageButton mPauseButton;
    TextView mMusicTitleView;
    TextView mMusicArtistView;
    CoverArtView mMusicCoverArt;
    RelativeLayout mLayout;
    /**
     * Created in onCreate only when still null, so a controller assigned before onCreate is kept.
     */
    MusicController mJogMusicPlayerController;

    private MusicPlayerHandler mHandler;
    /**
     * Last state given to stateChanged; -1 means none yet, and onBound redraws only when this is 0
     * or more.
     */
    private int mCurrentState = -1;
    /**
     * Counts of previous and next content messages received while paused; only their difference
     * matters on resume.
     */
    private int mPrevCount;
    private int mNextCount;
    /**
     * Last content received while paused; earlier ones are overwritten.
     */
    private MusicContent mMusicContentOnPause;
    /**
     * Last state received while paused; -1 means nothing to replay.
     */
    private int mStateOnPause;

    /**
     * Milliseconds that disableButtonTemporarily keeps all four buttons disabled.
     */
    static final int DISABLE_INTERVAL = 2000;

    /**
     * The clicked view is matched by identity against the four buttons; the listener changes no
     * view itself, because button visibility only changes in stateChanged.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mNextButton) {
                mJogMusicPlayerController.next();
            } else if (v == mPrevButton) {
                mJogMusicPlayerController.previous();
            } else if (v == mPlayButton) {
                mJogMusicPlayerController.resume();
            } else if (v == mPauseButton) {
                mJogMusicPlayerController.pause();
            }
        }
    };

    /**
     * Replays the state first and then the content. Only the last content is drawn, and the net
     * count chooses which of the two drawing methods is used.
     */
    private void checkStateOnPause() {
        if (mStateOnPause != -1) {
            stateChanged(mStateOnPause);
        }
        if (mMusicContentOnPause != null) {
            // Example: 3 next and 1 previous gives diff 2, so contentNext is used; 2 and 2 gives
            // 0, so the stored content is dropped without being drawn.
            int diff = mNextCount - mPrevCount;
            if (diff > 0) {
                contentNext(mMusicContentOnPause);
            } else if (diff < 0) {
                contentPrev(mMusicContentOnPause);
            }
        }

        // Reset, so that a later resume with nothing new received replays nothing.
        mStateOnPause = -1;
        mNextCount = 0;
        mPrevCount = 0;
        mMusicContentOnPause = null;
    }

    /**
     * Shows title, album (in the artist view) and cover art embedded in the file at getPath().
     * Falls back to the default icon when that path is empty, has no picture, or setDataSource
     * throws IllegalArgumentException. Null content leaves the views unchanged.
     */
    final void contentNext(MusicContent content) {
        if (content != null) {
            mMusicTitleView.setText(content.getTitle());
            mMusicArtistView.setText(content.getAlbum());
            String path = content.getPath();
            if (path != null && !path.isEmpty()) {
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(path);
                    byte[] art;
                    art = metaRetriver.getEmbeddedPicture();
                    if (metaRetriver.getEmbeddedPicture() != null) {
                        Bitmap songImage = BitmapFactory
                                .decodeStream(new ByteArrayInputStream(art));
                        mMusicCoverArt.setImageBitmap(songImage);
                    } else {
                        mMusicCoverArt.setImageResource(R.drawable.img_icon_coverart);
                    }
                } catch (IllegalArgumentException e) {
                    mMusicCoverArt.setImageResource(R.drawable.img_icon_coverart);
                } finally {
                    // The release is in finally, so the retriever is freed both after decoding and
                    // after IllegalArgumentException; an IOException from release is only logged.
                    try {
                        metaRetriver.release();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
            } else {
                mMusicCoverArt.setImageResource(R.drawable.img_icon_coverart);
            }
        }
    }

    /**
     * Every call is counted even though only the newest content is kept, so next and previous
     * moves made while paused cancel each other out in checkStateOnPause.
     */
    final void contentNextOnPause(MusicContent content) {
        mMusicContentOnPause = content;
        mNextCount++;
    }

    /**
     * Same steps as contentNext, but every image goes through the Reverse setters of CoverArtView,
     * both the decoded art and the default icon.
     */
    final void contentPrev(MusicContent content) {
        if (content != null) {
            mMusicTitleView.setText(content.getTitle());
            mMusicArtistView.setText(content.getAlbum());
            String path = content.getPath();
            if (path != null && !path.isEmpty()) {
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(path);
                    byte[] art;
                    art = metaRetriver.getEmbeddedPicture();
                    if (metaRetriver.getEmbeddedPicture() != null) {
                        Bitmap songImage = BitmapFactory
                                .decodeStream(new ByteArrayInputStream(art));
                        mMusicCoverArt.setImageBitmapReverse(songImage);
                    } else {
                        mMusicCoverArt.setImageResourceReverse(R.drawable.img_icon_coverart);
                    }
                } catch (IllegalArgumentException e) {
                    mMusicCoverArt.setImageResourceReverse(R.drawable.img_icon_coverart);
                } finally {
                    try {
                        metaRetriver.release();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
            } else {
                mMusicCoverArt.setImageResourceReverse(R.drawable.img_icon_coverart);
            }
        }
    }

    /**
     * Counterpart of contentNextOnPause that increments mPrevCount instead.
     */
    final void contentPrevOnPause(MusicContent content) {
        mMusicContentOnPause = content;
        mPrevCount++;
    }

    /**
     * The re-enable is posted on mHandler after DISABLE_INTERVAL, so mHandler must be set when
     * this runs.
     */
    private void disableButtonTemporarily() {
        mNextButton.setEnabled(false);
        mPrevButton.setEnabled(false);
        mPlayButton.setEnabled(false);
        mPauseButton.setEnabled(false);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mNextButton.setEnabled(true);
                mPrevButton.setEnabled(true);
                mPlayButton.setEnabled(true);
                mPauseButton.setEnabled(true);
            }
        }, DISABLE_INTERVAL);
    }

    /**
     * State 0 shows pause, next, previous, title and artist and hides play. State 1 shows play,
     * hides pause and removes both texts with GONE. State 2 only swaps to the play button and
     * leaves the texts as they were. Any other value is stored in mCurrentState but changes no
     * view.
     */
    final void stateChanged(int state) {
        mCurrentState = state;
        switch (state) {
            case 0: {
                mPlayButton.setVisibility(View.INVISIBLE);
                mPauseButton.setVisibility(View.VISIBLE);
                mNextButton.setVisibility(View.VISIBLE);
                mPrevButton.setVisibility(View.VISIBLE);
                mMusicTitleView.setVisibility(View.VISIBLE);
                mMusicArtistView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mPlayButton.setVisibility(View.VISIBLE);
                mPauseButton.setVisibility(View.INVISIBLE);
                mMusicTitleView.setVisibility(View.GONE);
                mMusicArtistView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mPlayButton.setVisibility(View.VISIBLE);
                mPauseButton.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the most recent state is kept; it is applied by checkStateOnPause.
     */
    final void stateChangedOnPause(int state) {
        mStateOnPause = state;
    }

    /**
     * Queries the content resolver for the DATA column of uri and returns the first row's value.
     * It returns null when the query gives no cursor or no rows. The cursor is closed on both
     * paths, and getActivity must not be null.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().
                query(uri, new String[] {
                    MediaStore.Audio.Media.DATA
                }, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }
        cursor.close();
        return path;
    }

    /**
     * Returns mLayout, which stays null until onCreateView has run.
     */
    @Override
    public View getView() {
        return mLayout;
    }

    /**
     * Handles message 200. Redraws the last known state only if one exists. All buttons are
     * enabled only when the controller's playlist size is above 0; otherwise they are disabled and
     * the default cover art is shown.
     */
    public void onBound() {
        if (mCurrentState >= 0) {
            // The content is redrawn with contentNext, so the forward setters are used whatever
            // direction it was last shown in.
            MusicContent content = mJogMusicPlayerController.getCurrentMusic();
            if (content != null) {
                contentNext(content);
            }
            stateChanged(mCurrentState);
        }
        if (mJogMusicPlayerController.getPlaylistSize() <= 0) {
            mPauseButton.setEnabled(false);
            mNextButton.setEnabled(false);
            mPrevButton.setEnabled(false);
            mPlayButton.setEnabled(false);
            mMusicCoverArt.setImageResource(R.drawable.img_icon_coverart);
        } else {
            mPauseButton.setEnabled(true);
            mNextButton.setEnabled(true);
            mPrevButton.setEnabled(true);
            mPlayButton.setEnabled(true);
        }
    }

    /**
     * The pause bookkeeping is reset before the handler is handed to the controller. A restored
     * bundle brings back mCurrentState so that onBound can redraw it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mJogMusicPlayerController == null) {
            mJogMusicPlayerController = new MusicController();
        }
        if (mHandler == null) {
            mHandler = new MusicPlayerHandler(this);
        }
        mMusicContentOnPause = null;
        mNextCount = 0;
        mPrevCount = 0;
        mStateOnPause = -1;

        mJogMusicPlayerController.setHandler(mHandler);
        if (savedInstanceState != null) {
            mCurrentState = savedInstanceState.getInt(KEY_MUSIC_STATE, -1);
        }
    }

    /**
     * The initial look matches the visibility that state 1 sets: play visible, pause invisible,
     * texts GONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_jogging_music_controller, container, false);
        mPlayButton = (ImageButton)mLayout.findViewById(R.id.imageButtonPlay);
        mPauseButton = (ImageButton)mLayout.findViewById(R.id.imageButtonPause);
        mNextButton = (ImageButton)mLayout.findViewById(R.id.imageButtonNext);
        mPrevButton = (ImageButton)mLayout.findViewById(R.id.imageButtonPrev);
        mPlayButton.setOnClickListener(mButtonClickListener);
        mPauseButton.setOnClickListener(mButtonClickListener);
        mNextButton.setOnClickListener(mButtonClickListener);
        mPrevButton.setOnClickListener(mButtonClickListener);

        mMusicTitleView = (TextView)mLayout.findViewById(R.id.textViewMusicInfo);
        mMusicArtistView = (TextView)mLayout.findViewById(R.id.textViewArtistName);
        mMusicCoverArt = (CoverArtView)mLayout.findViewById(R.id.imageViewCoverArt);
        // All buttons start disabled; onBound enables them only when the playlist size is above 0.
        mPauseButton.setEnabled(false);
        mNextButton.setEnabled(false);
        mPrevButton.setEnabled(false);
        mPlayButton.setEnabled(false);
        mPauseButton.setVisibility(View.INVISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
        mPrevButton.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.VISIBLE);
        mMusicTitleView.setVisibility(View.GONE);
        mMusicArtistView.setVisibility(View.GONE);
        return mLayout;
    }

    @Override
    public void onDestroy() {
        // The controller is released with the application context, the same context that onResume
        // passes to init.
        mJogMusicPlayerController.release(getActivity().getApplicationContext());
        mMusicCoverArt.setImageBitmap(null);
        mHandler = null;
        mJogMusicPlayerController = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The handler is paused before super.onPause.
        mHandler.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.resume();
        // init runs on every resume, not only the first. The replay comes last, after the handler
        // is resumed and the controller initialised.
        mJogMusicPlayerController.init(getActivity().getApplicationContext());
        checkStateOnPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_MUSIC_STATE, mCurrentState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the color on mLayout, so it works only after onCreateView.
     */
    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }
}
