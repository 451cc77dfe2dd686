package jp.co.draratro.smarttrainer.platform.music.playback;

/**
 * 楽曲選択時のモードを表す.
 * 時間による選択と、テンポによる選択が存在する
 */
enum FadeMode {
    /** 時間ベースで選択 */
    Time,
    /** テンポベースで選択 */
    Tempo
}
