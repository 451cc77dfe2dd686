package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

/**
 * セットアップの共通関数用
 *
 */
public class SetupCommon {
}
