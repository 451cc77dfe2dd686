/*
 * Contract each setup step implements, so a host can label and enable its shared Negative and
 * Positive buttons, show or hide navigation, prepare the step and forward button presses to it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

public interface SetupFragmentInterface {
	
	/**
	 * Negativeボタンの文言取得
	 */
	public String getNegativeButtonText();
	
	/**
	 * Positiveボタンの文言取得
	 */
	public String getPositiveButtonText();
	
	/**
	 * Navigationの表示
	 */
	public boolean isNavigationVisible();
	
	/**
	 * Negativeボタンの押下可否
	 */
	public boolean isNegativeButtonEnabled();
	
	/**
	 * Positiveボタンの押下可否
	 */
	public boolean isPositiveButtonEnabled();
	
	/**
	 * 準備処理
	 */
	public void prepare();
	
	/**
	 * Negativeボタン押下
	 */
	public void actionNegative();
	
	/**
	 * Positiveボタン押下
	 */
	public void actionPositive();
}
