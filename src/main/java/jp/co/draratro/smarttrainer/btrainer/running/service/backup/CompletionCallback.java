/*
 * Called once a backup load has finished or been skipped.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.backup;

public interface CompletionCallback {
    void onComplete();
}
