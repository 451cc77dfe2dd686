package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdavan.gnsdk.GnException;
import com.ixdavan.gnsdk.GnMusicId;
import com.ixdavan.gnsdk.GnUser;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Looks tracks and albums up with the music-recognition SDK: a track's SMFMF analysis, and an
 * album's cover art.
 */
public class IxdavanClient {

    final ConnectivityManager connectivityManager;

    final GnUser user = new GnUser();

    GnMusicId musicId;

    public IxdavanClient(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Fetches the cover art of the query's album.
     */
    public void lookupAlbum(TextQuery query, LookupCallback callback) {
        new CoverArtFetcher(this).fetch(query, callback);
    }

    /**
     * Fetches the SMFMF data of the query's track, that the matched track names by its
     * "twelvetonesmfmf" external id.
     */
    public void lookupTrack(TextQuery query, LookupCallback callback) {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            callback.onError(FetchError.NETWORK_ERROR, query);
            return;
        }
        String url = null;
        try {
            musicId = new GnMusicId(user, new IxdavanStatusListener(this));
            musicId.options().preferResultExternalId("twelvetonesmfmf");
            url = musicId.findAlbums(query.getArtist(), query.getAlbum(), query.getTrack(), null, null)
                    .albums().getIterator().next().trackMatched()
                    .externalIds().getIterator().next().value();
        } catch (GnException e) {
            Logger2.logException(e);
        } catch (RuntimeException e) {
            Logger2.logException(e);
            url = null;
        }
        final byte[] data = (url == null) ? null : FileDownloader.download(url);
        if (data != null) {
            callback.onResult(data, query);
        } else {
            callback.onError(FetchError.DATA_NOT_FOUND, query);
        }
    }
}
