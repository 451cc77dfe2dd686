/*
 * Holds one segment of a frame animation as drawable resource ids and decodes each frame into a
 * cached Bitmap on first use. RunthroughAnimationView creates one per segment, preloads all of
 * them on a background thread through startLoading, reads frames with get on its timer thread, and
 * frees them with release; get decodes again any frame that was released.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

class AnimationAssets {
    final RunthroughAnimationView view;

    public int[] mResources;
    private Bitmap[] mBitmaps;
    BitmapFactory.Options mOptions;
    private boolean mCancelFlag;
    public int mLoopIndex; // アニメーションをループするフレーム位置

    public AnimationAssets(final RunthroughAnimationView view, int[] resources, int loopStartResource) {
        this.view = view;
        mCancelFlag = false;
        mResources = resources;
        mOptions = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Finds where loopStartResource sits in the frame list; the last match wins, and the index
        // stays 0 if it is absent, e.g. 12 for PROGRESS_RESOURCE_ARRAY_1.
        for(int i=0; i<resources.length; i++) {
            if(loopStartResource == resources[i]) {
                mLoopIndex = i;
            }
        }
        mBitmaps = new Bitmap[resources.length];
    }

    public void cancelLoading() {
        mCancelFlag = true;
    }

    public Bitmap get(int index) {
        if(mBitmaps[index] == null || mBitmaps[index].isRecycled()) {
            try {
                mBitmaps[index] = BitmapFactory.decodeResource(view.getResources(), mResources[index], mOptions);
            } catch (OutOfMemoryError error) {
                Logger2.logException(error);
            }
        }
        return mBitmaps[index];
    }

    public void release() {
        for(int i=0; i<mBitmaps.length; i++) {
            if(mBitmaps[i] != null && !mBitmaps[i].isRecycled()) {
                mBitmaps[i].recycle();
            }
            mBitmaps[i] = null;
        }
    }

    public void startLoading() {
        mCancelFlag = false;
        for(int i=0; i<mResources.length; i++) {
            if(mCancelFlag) {
                return;
            }
            // A failed decode frees every frame of this segment, then the same index is tried
            // again.
            if(get(i) == null) {
                release();
                i -= 1;
            }
        }
    }

}
