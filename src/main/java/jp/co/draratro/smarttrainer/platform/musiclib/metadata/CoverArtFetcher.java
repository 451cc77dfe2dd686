/*
 * Looks up cover art by artist, album and track text and hands the downloaded image bytes, or a
 * FetchError, to a LookupCallback together with the originating TextQuery. fetch checks
 * connectivity, runs a text search through a GnMusicId it stores in the shared IxdavanClient,
 * walks to the first asset URL of the first album's matched track, and downloads that URL with
 * FileDownloader. The current request and listener are kept in fields so the private report
 * helpers can address the same callback, and fetch is synchronized so concurrent calls on one
 * instance run one after another.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

import android.net.NetworkInfo;

import com.ixdavan.gnsdk.GnException;
import com.ixdavan.gnsdk.GnLookupData;
import com.ixdavan.gnsdk.GnMusicId;
import com.ixdavan.gnsdk.GnResponseAlbums;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class CoverArtFetcher {

    /**
     * Set by each fetch call and read by the report helpers, so outcomes go to the listener of the
     * latest call.
     */
    LookupCallback listener;

    final IxdavanClient settings;

    TextQuery request;

    public CoverArtFetcher(IxdavanClient settings) {
        this.settings = settings;
    }

    /**
     * Picks the failure kind by checking connectivity again: no active or connecting network gives
     * NETWORK_ERROR, otherwise SERVER_ERROR, and without a connectivity manager it falls back to
     * SERVER_ERROR. Nothing is reported when no listener is set.
     */
    private void reportNetworkOrServerError() {
        if (listener != null) {
            if (settings.connectivityManager != null) {
                NetworkInfo networkInfo = 
                        settings.connectivityManager.getActiveNetworkInfo();

                if (networkInfo == null
                    || !networkInfo.isConnectedOrConnecting()) {
                    listener.onError(FetchError.NETWORK_ERROR, request);

                    return;
                }
            }

            listener.onError(FetchError.SERVER_ERROR, request);
        }
    }

    private void reportNotFound() {
        if (listener != null) {
            listener.onError(FetchError.DATA_NOT_FOUND, request);
        }
    }

    /**
     * Each return below reports at most one outcome: a missing network, a lookup exception, an
     * empty response or missing URL, or a failed download gives an error, and a download gives the
     * image bytes.
     */
    public synchronized void fetch(TextQuery request, LookupCallback listener) {

        this.request = request;
        this.listener = listener;

        NetworkInfo networkInfo = 
                settings.connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {

            this.listener.onError(FetchError.NETWORK_ERROR, this.request);

            return;
        }

        // Retrieve album info using a text search query.
        // This version uses the GnMusicId Interface.
        GnResponseAlbums response = null;

        try {

            // Create GnMusicId object.
            settings.musicId = 
                    new GnMusicId(settings.user, new IxdavanStatusListener(settings));

            // Include content data (such as cover art assets) in the lookup result.
            settings.musicId.options().lookupData(GnLookupData.kLookupDataContent, true);

            // Specify the external id with which the match result should be preferred.
            settings.musicId.options().preferResultExternalId("twelvetonesmfmf");

            // Call findAlbums to issue a text search query.
            response = 
                    settings.musicId.findAlbums(
                            request.getArtist(), 
                            request.getAlbum(), 
                            request.getTrack(),
                            null, null);

        } catch (GnException e) {
            // The lookup exception is classified by current connectivity rather than by its
            // contents.
            Logger2.logException(e);
            reportNetworkOrServerError();
            return;
        }

        if (response == null) {
            reportNotFound();
            return;
        }

        // Take the URL of the first asset of the first album's matched track content.
        String coverUrl = null;
        // If any link in this chain throws, the exception is caught below and coverUrl stays null,
        // which is then reported as DATA_NOT_FOUND.
        try {
            coverUrl =
                    response
                    .albums()
                    .getIterator()
                    .next()
                    .trackMatched()
                    .contents()
                    .getIterator()
                    .next()
                    .assets()
                    .getIterator()
                    .next()
                    .url();
        } catch (GnException e) {
            Logger2.logException(e);
        } catch (RuntimeException e) {
            Logger2.logException(e);
        }

        if (coverUrl == null || coverUrl.isEmpty()) {
            reportNotFound();
            return;
        }

        // A null download counts as a network or server failure, not as missing data.
        byte[] downloaded = FileDownloader.download(coverUrl);
        if (downloaded != null) {
            if (this.listener != null) {
                this.listener.onResult(downloaded, this.request);
            }
        } else {
            reportNetworkOrServerError();
        }
    }
}
