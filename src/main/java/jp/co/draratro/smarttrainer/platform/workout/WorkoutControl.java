package jp.co.draratro.smarttrainer.platform.workout;

/**
 * アプリケーションがトレーニング処理を利用するためのインタフェースを定義しています.<br/>
 * アプリケーションは{@link WorkoutClient}の具象クラスを使用してこのインタフェースの実装を使用できます.<br/>
 */
public interface WorkoutControl {
}
