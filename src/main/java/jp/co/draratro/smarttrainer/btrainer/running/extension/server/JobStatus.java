/*
 * Lifecycle state of a server job: finished, running, updated, or failed with an error.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public enum JobStatus {

    /**
     * 処理が完了した
     */
    COMPLETE,

    /**
     * 処理が進行中
     */
    PROGRESS,

    /**
     * 更新処理が行われた
     */
    UPDATE,

    /**
     * 処理がエラーで失敗した
     */
    FAIL;
}
