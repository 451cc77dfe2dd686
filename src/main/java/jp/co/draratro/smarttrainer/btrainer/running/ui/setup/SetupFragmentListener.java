/*
 * Callbacks a setup step uses to ask its host to go back, forward or skip, or to refresh button
 * states.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

public interface SetupFragmentListener {

	/**
	 * 前へ
	 */
	void onPrev();

	/**
	 * 次へ
	 */
	void onNext();

	/**
	 * スキップ
	 */
	void onSkip();

	/**
	 * ボタン有効化状態の更新
	 */
	void onButtonStatusUpdated();
}
