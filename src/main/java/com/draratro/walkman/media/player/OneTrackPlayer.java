/*
 * Implements IOneTrackPlayer by forwarding most calls to a WmOneTrackPlayerProxy. Any result other
 * than WM_SUCCESS is turned into a MediaErrorException by checkErrorException. Native events come
 * back through the inner WmOneTrackPlayerListener, which dispatches them to whichever listeners
 * are set at that moment. mIsPrepared records whether preparation has completed, so a listener
 * registered later gets capability and video-size reports at once. getAdapter searches the
 * adapters registered in the constructor, and both of them are built on the same proxy.
 */
package com.draratro.walkman.media.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OneTrackPlayer implements IOneTrackPlayer {

    private static final MediaLog<OneTrackPlayer> sLog = new MediaLog<>(OneTrackPlayer.class);
    /**
     * Package-private so the inner listener can read them through mPlayer; a null field means that
     * event is dropped.
     */
    IOneTrackPlayer.OnBufferingUpdateListener mBufferingListener = null;
    IOneTrackPlayer.OnCompletionListener mCompletionListener = null;
    IOneTrackPlayer.OnErrorListener mErrorListener = null;
    IOneTrackPlayer.OnInfoListener mInfoListener = null;
    IOneTrackPlayer.OnPreparedListener mPreparedListener = null;
    /**
     * getAdapter searches these in registration order, so the first matching adapter wins.
     */
    private List<Object> mAdapters = new ArrayList<Object>();
    private IOneTrackPlayer.OnVideoSizeChangedListener mVideoListener = null;
    WmOneTrackPlayerProxy mProxy = new WmOneTrackPlayerProxy();
    private Context mContext;
    /**
     * Set by prepare and by the native onPrepared callback, and cleared by reset. It decides
     * whether newly set info and video-size listeners get an immediate report.
     */
    boolean mIsPrepared;

    /**
     * Reports only missing capabilities. Seekable false with pausable true sends just
     * WM_INFO_NOT_SEEKABLE; both true sends nothing; with no info listener there is no call at
     * all.
     */
    final void callOnCapability(boolean is_seekable, boolean is_pausable) {
        if (mInfoListener != null) {
            if (!is_seekable) {
                mInfoListener.onInfo(this, WM_INFO_NOT_SEEKABLE);
            }
            if (!is_pausable) {
                mInfoListener.onInfo(this, WM_INFO_NOT_PAUSABLE);
            }
        }
    }

    /**
     * All four values are read from the proxy each time this runs; none is cached.
     */
    final void callOnVideoSizeChanged() {
        if (mVideoListener != null) {
            mVideoListener.onVideoSizeChanged(this, mProxy.getVideoWidth(),
                    mProxy.getVideoHeight(), mProxy.getVideoParWidth(), mProxy.getVideoParHeight());
        }
    }

    /**
     * The code is logged at error level before the throw, so failures show in logcat even if the
     * caller swallows the exception.
     */
    private void checkErrorException(final int error) throws MediaErrorException {
        if (error != WM_SUCCESS) {
            sLog.errorf("Error = %d", error);
            throw new MediaErrorException(error);
        }
    }

    public static IOneTrackPlayer create() {
        return new OneTrackPlayer();
    }

    /**
     * Private, so instances come from create(). The native listener is set before the adapters are
     * built.
     */
    private OneTrackPlayer() {
        mProxy.setListener(new WmOneTrackPlayerListener(this));
        mIsPrepared = false;

        // add native adapters
        registerAdapter(new PcmReader(mProxy));
        registerAdapter(new PcmAnalyzer(mProxy));
    }

    @Override
    public <T> T getAdapter(final Class<T> clazz) {
        // A null class or no match returns null. isAssignableFrom lets a request for a supertype
        // or interface match any adapter whose class extends or implements it.
        T matchingAdapter = null;
        if (clazz != null) {
            for (Object adapter : mAdapters) {
                if (clazz.isAssignableFrom(adapter.getClass())) {
                    @SuppressWarnings("unchecked")
                    final T adapter2 = (T)adapter;
                    matchingAdapter = adapter2;
                    break;
                }
            }
        }
        return matchingAdapter;
    }

    public int getAudioSessionId() {
        // Audio session id is not available; always 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mProxy.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mProxy.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mProxy.getVideoHeight();
    }

    @Override
    public int getVideoParHeight() {
        return mProxy.getVideoParHeight();
    }

    @Override
    public int getVideoParWidth() {
        return mProxy.getVideoParWidth();
    }

    @Override
    public int getVideoWidth() {
        return mProxy.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return mProxy.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mProxy.isPlaying();
    }

    public void nextChapter() {
    }

    @Override
    public void pause() throws MediaErrorException {
        checkErrorException(mProxy.pause());
    }

    @Override
    public void prepare() throws MediaErrorException {
        // An error throws before the flag is set, so a failed prepare sends no capability or size
        // reports.
        checkErrorException(mProxy.prepare());

        // Update media information to caller.
        mIsPrepared = true;
        callOnCapability(mProxy.isSeekable(), mProxy.isPausable());
        callOnVideoSizeChanged();
    }

    @Override
    public void prepareAsync() throws MediaErrorException {
        // This only starts preparation; the flag and the reports follow when native code calls
        // onPrepared.
        checkErrorException(mProxy.prepareAsync());
    }

    public void previousChapter(final int isSameChapter) {
    }

    @Override
    public void registerAdapter(final Object object) {
        mAdapters.add(object);
    }

    @Override
    public void release() {
        mProxy.release();
    }

    @Override
    public void reset() throws MediaErrorException {
        // The flag is cleared before the proxy call, so it is false even when reset fails and
        // throws.
        mIsPrepared = false;
        checkErrorException(mProxy.reset());
    }

    public void seekChapter(final int track) {
    }

    @Override
    public void seekTo(final int msec) throws MediaErrorException {
        checkErrorException(mProxy.seekTo(msec));
    }

    @Override
    public void seekToUsec(final long usec) throws MediaErrorException {
        checkErrorException(mProxy.seekToUsec(usec));
    }

    public void selectAudioStreamIndex(final int index) {
    }

    @Override
    public void setDataSource(Context context, final String uri, final String option)
            throws MediaErrorException {
        mContext = context;
        // Only uri and option reach the proxy; the context is kept in mContext.
        checkErrorException(mProxy.setDataSource(uri, option));
    }

    @Override
    public void setLooping(final boolean looping) throws MediaErrorException {
        checkErrorException(mProxy.setLooping(looping));
    }

    @Override
    public void setOnBufferingUpdateListener(
            final IOneTrackPlayer.OnBufferingUpdateListener listener) {
        mBufferingListener = listener;
    }

    @Override
    public void setOnCompletionListener(final IOneTrackPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(final IOneTrackPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(final IOneTrackPlayer.OnInfoListener listener) {
        // Passing null clears the listener, and the replay below then sends nothing because
        // callOnCapability checks for null.
        mInfoListener = listener;

        if (mIsPrepared) {
            // Already prepared: report the known capabilities to the new listener.
            callOnCapability(mProxy.isSeekable(), mProxy.isPausable());
        }
    }

    @Override
    public void setOnPreparedListener(final IOneTrackPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(
            final IOneTrackPlayer.OnVideoSizeChangedListener listener) {
        // As with the info listener, null clears it and the replay then does nothing.
        mVideoListener = listener;

        if (mIsPrepared) {
            // Already prepared: report the known video size to the new listener.
            callOnVideoSizeChanged();
        }
    }

    @Override
    public void setSpeed(final int numerator, final int denominator) throws MediaErrorException {
        checkErrorException(mProxy.setSpeed(numerator, denominator));
    }

    @Override
    public void setSurface(final Surface sf, final Rect rect) throws MediaErrorException {
        checkErrorException(mProxy.setSurface(sf, rect));
    }

    public void setVolume(final int volume) {
    }

    @Override
    public void start() throws MediaErrorException {
        checkErrorException(mProxy.start());
    }

    @Override
    public void stop() throws MediaErrorException {
        checkErrorException(mProxy.stop());
    }

    // inner class represents listener to notify callback from native
    /* package */class WmOneTrackPlayerListener implements IWmOneTrackPlayerListener {

        /**
         * Always the enclosing player, since the constructor receives this; the non-static class
         * can also reach that player directly.
         */
        private OneTrackPlayer mPlayer = null;

        /**
         * The last warning flag seen, so buffering info events fire only when it changes.
         */
        private boolean mIsBuffering;

        /* package */ WmOneTrackPlayerListener(final OneTrackPlayer player) {
            mPlayer = player;
            mIsBuffering = false;
        }

        @Override
        public void onBufferingUpdated(final long download_position, final long buffered_from,
                final long buffered_to, final int bitrate, final int percent,
                final boolean warning) {
            // Example: warnings false, true, true, false send BUFFERING_START on the second update
            // and BUFFERING_END on the fourth. The first matches the initial false and sends
            // nothing.
            if (warning != mIsBuffering) {
                mIsBuffering = warning;
                if (mPlayer.mInfoListener != null) {
                    if (mIsBuffering) {
                        mPlayer.mInfoListener.onInfo(mPlayer, WM_INFO_BUFFERING_START);
                    } else {
                        mPlayer.mInfoListener.onInfo(mPlayer, WM_INFO_BUFFERING_END);
                    }
                }
            }
            // Called on every update, whether or not the warning state changed, with bitrate and
            // percent as its two values.
            if (mPlayer.mBufferingListener != null) {
                mPlayer.mBufferingListener.onBufferingUpdate(mPlayer, bitrate, percent);
            }
        }

        @Override
        public void onCompletion() {
            if (mPlayer.mCompletionListener != null) {
                mPlayer.mCompletionListener.onCompletion(mPlayer);
            }
        }

        @Override
        public void onCurrentPosition(final int play_pos, final int total_time) {
            // No listener is notified of position updates.
        }

        @Override
        public void onPlayError(final int result) {
            // The native result is passed on as the what code; no exception is raised.
            if (mPlayer.mErrorListener != null) {
                mPlayer.mErrorListener.onError(mPlayer, result);
            }
        }

        @Override
        public void onPrepared() {
            // The prepared listener runs before the flag is set and before the capability and size
            // reports.
            if (mPlayer.mPreparedListener != null) {
                mPlayer.mPreparedListener.onPrepared(mPlayer);
            }

            // native layer have prepared done. Notify capability and video size to caller.
            mIsPrepared = true;
            // mIsPrepared, mProxy and these calls resolve to the enclosing player, which is the
            // same object as mPlayer.
            callOnCapability(mProxy.isSeekable(), mProxy.isPausable());
            callOnVideoSizeChanged();
        }
    }
}
