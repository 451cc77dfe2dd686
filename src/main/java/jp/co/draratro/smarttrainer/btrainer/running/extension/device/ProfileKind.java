package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

/**
 * プロファイル種別。
 *
 */
enum ProfileKind {

    /** 自分のプロファイル。 */
    MY_PROFILE,
    
    /** 他のプロファイル。 */
    OTHER_PROFILE,
    
    /** プロファイルなし。 */
    NO_PROFILE;
}
