/*
 * Receives the records a RecordLoader parsed, possibly an empty list.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.util.List;

public interface LoadCallback<T> {
    public void onLoaded(List<T> data);
}
