/*
 * Contract a component follows: it is given a WeakHandler to report through, is set up in init
 * with a Context and is torn down in release with a Context.
 */
package jp.co.draratro.smarttrainer.platform.base.component;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.base.handler.WeakHandler;

/**
 * Componentのライフサイクル定義(I/F)
 *
 */
public interface ComponentLifecycle {

    void setHandler(WeakHandler<?> handler);

    /**
     * コンポーネントの生成イベントのコールバック<br>
     * 本メソッドで主にコンポーネントの生成処理を実装する
     *
     * @param context
     */
    void init(Context context);

    /**
     * コンポーネントの破棄イベントのコールバック<br>
     * 本メソッドで主にコンポーネントに対する破棄ロジックを実装する
     *
     * @param context
     */
    void release(Context context);

}
