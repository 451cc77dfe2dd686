/*
 * Feeds a bundle, read from app assets or a file, to a caller that pulls it in chunks through
 * getBundleData, and reports ingest progress to an optional delegate. When a delegate is given,
 * the constructor records the size, picks a reporting interval of about 5 percent and fires the
 * started event. Each read copies bytes into the caller's ByteBuffer, counts them against that
 * interval and fires progress or completed events. At end of stream the input is closed and
 * dropped, so later reads return 0, as they do after a failed open.
 */
package com.ixdavan.gnsdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GnBundle implements IGnBundleSource {

    private InputStream bundleInputStream = null;
    private byte[] ingestBuffer = null;
    private long bundleFileSize = 0;
    private long totalBytesRead = 0;
    /**
     * Bytes between progress events; callbackTracker counts down from it and is reset on each
     * event.
     */
    private long callbackMarker = 0;
    private long callbackTracker = 0;

    IGnBundleIngestStatusEvents eventDelegate = null;

    /**
     * Overloaded constructor
     * @param context context whose assets hold the bundle
     * @param filename bundle filename
     * @param delegate bundle ingest status delegate
     *
     */
    public GnBundle(Context context, String filename, IGnBundleIngestStatusEvents delegate){
        if(context != null && filename != null){
            try {
                AssetManager assetManager = context.getAssets();

                bundleInputStream = assetManager.open(filename);
                if(delegate != null){
                    eventDelegate = delegate;
                    bundleFileSize = bundleInputStream.available();
                    if (bundleFileSize > 0) {
                        // A 2,000,000-byte bundle gives an interval of 100,000 bytes, so about
                        // twenty progress events. A size of 0 falls back to an interval of 1000
                        // bytes.
                        callbackMarker = (long) (bundleFileSize * 0.05);    // callback every 5%
                    } else {
                        callbackMarker = 1000;
                    }
                    eventDelegate.bundle_ingest(IGnBundleIngestStatusEvents.GnBundleIngestStatus.kBundleIngestStarted, 0, 0);

                    callbackTracker = callbackMarker;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public GnBundle(File file, IGnBundleIngestStatusEvents callback){
        try {
            bundleInputStream = new FileInputStream(file);
            if (callback != null) {
                eventDelegate = callback;

                bundleFileSize = file.length();
                if (bundleFileSize > 0) {
                    callbackMarker = (long) (bundleFileSize * 0.05); // callback every 5%
                } else {
                    callbackMarker = 1000;
                }
                eventDelegate.bundle_ingest(IGnBundleIngestStatusEvents.GnBundleIngestStatus.kBundleIngestStarted, 0, 0);

                callbackTracker = callbackMarker;
            }

        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getBundleData(ByteBuffer buffer, long size, final IGnCancellable canceller) {
        if(bundleInputStream == null) return 0;

        if(ingestBuffer == null || ingestBuffer.length < size) {
            ingestBuffer = new byte[(int)size];
        }

        int bytes_read = 0;
        try {
            int reader = bundleInputStream.read(ingestBuffer, 0, (int)size);

            bytes_read = (reader == -1)?0:reader;
            // The field is cleared before closing, so the next call returns 0 even if close
            // throws.
            if (reader == -1) {
                InputStream finished = bundleInputStream;
                bundleInputStream = null;
                finished.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(bytes_read != 0)
            buffer.put(ingestBuffer, 0, bytes_read);

        if(eventDelegate != null && bytes_read > 0) {
            totalBytesRead += bytes_read;
            callbackTracker -= bytes_read;
            // An event fires when the interval is used up or when the running total equals the
            // known size, so the last chunk reports even if it leaves the tracker positive.
            if((callbackTracker <= 0) || (totalBytesRead == bundleFileSize)){

                callbackTracker = callbackMarker;
                int percentComplete = 0;
                if(bundleFileSize > 0) {
                    // With 250,000 of 1,000,000 bytes read this gives 25. When the size is 0 the
                    // percent stays 0, so only progress events are sent.
                    percentComplete = (int)(((float)totalBytesRead / (float) bundleFileSize)*100);
                }

                IGnBundleIngestStatusEvents.GnBundleIngestStatus status = (percentComplete < 100)?IGnBundleIngestStatusEvents.GnBundleIngestStatus.kBundleIngestProgress
                        :IGnBundleIngestStatusEvents.GnBundleIngestStatus.kBundleIngestCompleted;
                eventDelegate.bundle_ingest(status, totalBytesRead, percentComplete);
            }
        }
        return bytes_read;
    }
}
