/*
 * Declares content operations: it resolves file paths for a type and keys, loads and releases
 * content by key, and starts or cancels downloads of a DownloadType for a given id, label, build
 * number and variant. It also adds and removes ResponseListener instances that receive ApiRequest
 * events.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;

public interface ContentClient {
    
    List<String> getFilePaths(String type, List<String> keys);

    SyncError loadContent(String contentKey);

    void cancelDownload(DownloadType type, String id, String label, String buildNumber, String variant);
    
    void startDownloadBatch(DownloadType type, List<String> versions, String id, String label, String buildNumber, String variant);
    
    void addListener(ResponseListener<ApiRequest> listener);
    
    void releaseContent(String contentKey);
    
    void removeListener(ResponseListener<ApiRequest> listener);
}
