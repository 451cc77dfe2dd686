/*
 * Callback that receives an ingest stage together with the bytes ingested so far and a
 * whole-number percent.
 */
package com.ixdavan.gnsdk;

public interface IGnBundleIngestStatusEvents {
public enum GnBundleIngestStatus {kBundleIngestStarted, kBundleIngestProgress, kBundleIngestCompleted};
public void bundle_ingest(GnBundleIngestStatus status, long bytes_ingested, int percent_complete);
}
