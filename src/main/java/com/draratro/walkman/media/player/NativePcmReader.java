/*
 * Reads PCM data through a native peer handle that subclasses can replace with setPeer. read
 * passes the buffer and length to nRead along with one-element output arrays. It throws
 * MediaErrorException for any nonzero code and otherwise returns the reported read size.
 */
package com.draratro.walkman.media.player;

import android.util.Log;

/* package */abstract class NativePcmReader implements IPcmReader {
    private long mPeer;

    private native int nRead(final long peer, final byte[] buffer, final int length,
            final int[] out_read_size, final long[] out_continued_size,
            final int[] out_is_last_frame);

    /*package*/NativePcmReader(final long peer) {
        Log.e("NativePcmReader", "1:mPeer = " + peer);
        mPeer = peer;
    }

    public long getPeer() {
        return mPeer;
    }

    @Override
    public int read(final byte[] buffer, final int length) throws MediaErrorException {
        final int[] out_read_size = new int[1];
        final long[] out_continued_size = new long[1];
        final int[] out_is_last_frame = new int[1];
        // The continued-size and last-frame outputs are dropped here; only the read size reaches
        // the caller.
        final int errorCode = nRead(mPeer, buffer, length, out_read_size, out_continued_size,
                out_is_last_frame);
        if (errorCode != 0) {
            throw new MediaErrorException(errorCode);
        }
        return out_read_size[0];
    }

    protected void setPeer(final long peer) {
        Log.e("NativePcmReader", "2:mPeer = " + peer);
        mPeer = peer;
    }

}
