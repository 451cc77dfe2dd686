/*
 * Turns the track lookup result for one FetchContentTask into SMFMF notifications on the
 * ContentLoader's listeners.
 */
package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.LookupCallback;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.Query;

/**
 * <p>{@link FetchContentTask} の検索結果を受け取るコールバック。</p>
 */
class FetchCallback implements LookupCallback {
	final FetchContentTask task;
	
    FetchCallback(FetchContentTask task) {
        this.task = task;
    }

    @Override
    public void onError(FetchError errorCode, Query query) {
    	// Server and network errors reset the whole loader and report only the error, with no data
    	// notification; other errors report DATA_NOT_FOUND and then a null SMFMF notification.
    	if (errorCode == FetchError.SERVER_ERROR || errorCode == FetchError.NETWORK_ERROR) {
        	MusicContent _content = task.contentLoader.findContent(query);
    		if (_content != null) {
    		}
    		// reset() runs before notifyError, so listeners already see cleared contents and
    		// loadedCount back at 0.
    		task.contentLoader.reset();
    		task.contentLoader.notifyError(errorCode);
    	} else {
    		task.contentLoader.notifyError(FetchError.DATA_NOT_FOUND);
    		task.contentLoader.notifyData(DataType.SMFMF, null, task.content,
    				task.contentLoader.loadedCount++, task.contentLoader.contents.size());
    	}
    }

    @Override
	public void onResult(byte[] data, Query query) {
    	// The index is loadedCount before the increment, so the first result after start or reset
    	// reports 0.
    	task.contentLoader.notifyData(DataType.SMFMF, data, task.content,
    			task.contentLoader.loadedCount++, task.contentLoader.contents.size());
	}
}
