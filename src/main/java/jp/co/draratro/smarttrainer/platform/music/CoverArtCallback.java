/*
 * Receives the album lookup result for one CoverArtTask and forwards it to the ContentLoader's
 * listeners as COVER_ART data, with null data on failure.
 */
package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.LookupCallback;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.Query;

class CoverArtCallback implements LookupCallback {
	final CoverArtTask coverLoader;

    CoverArtCallback(CoverArtTask coverLoader) {
        this.coverLoader = coverLoader;
    }

	@Override
	public void onError(FetchError errorCode, Query query) {
    	// Server and network errors keep their own code, and any other error is reported as
    	// DATA_NOT_FOUND. In both cases a null COVER_ART notification follows, so listeners still
    	// get one result per request.
    	if (errorCode == FetchError.SERVER_ERROR || errorCode == FetchError.NETWORK_ERROR) {
            coverLoader.contentLoader.notifyError(errorCode);
            // Unlike onResult, the error paths find the content with findContent(query), which
            // returns null when contents holds no match.
            coverLoader.contentLoader.notifyData(DataType.COVER_ART, null,
                    coverLoader.contentLoader.findContent(query), coverLoader.contentLoader.loadedCount++,
                    coverLoader.contentLoader.contents.size());            
    	} else {
            coverLoader.contentLoader.notifyError(FetchError.DATA_NOT_FOUND);
            coverLoader.contentLoader.notifyData(DataType.COVER_ART, null,
                    coverLoader.contentLoader.findContent(query), coverLoader.contentLoader.loadedCount++,
                    coverLoader.contentLoader.contents.size());
    	}		
	}

    @Override
    public void onResult(byte[] data, Query query) {
        // Uses the task's own content instead of searching by query.
        coverLoader.contentLoader.notifyData(DataType.COVER_ART, data, coverLoader.content,
                coverLoader.contentLoader.loadedCount++, coverLoader.contentLoader.contents.size());
    }
}
