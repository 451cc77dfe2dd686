package jp.co.draratro.smarttrainer.btrainer.running.ui.common.map;

/**
 * 画像作成基底クラス
 */
public class BaseOverlayBitmapCreator {
}
