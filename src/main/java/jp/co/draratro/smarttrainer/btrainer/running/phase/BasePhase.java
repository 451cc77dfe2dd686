package jp.co.draratro.smarttrainer.btrainer.running.phase;

/**
 * <p>ウォームアップ／クールダウンフェーズクラス。</p>
 */
public abstract class BasePhase extends RunningPhase {
}
