/*
 * Progress hooks: SyncScanner calls onFetchStart when an uncancelled execute begins and
 * onNoticeStart when applyUsn begins.
 */
package jp.co.draratro.smarttrainer.platform.sync;

public interface SyncListener {
	public void onNoticeStart();
	public void onFetchStart();
}
