/*
 * Callback that BaseFileWriter.run fires once its write attempt ends, whether or not it succeeded.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.export;

public interface CompletionListener {
	public void onComplete();
}
