/*
 * Builds the "check" screen item from the request's time, id and tab parameters, replacing each
 * unusable value with a fixed default: 0, -1 and "summary".
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import java.util.regex.Pattern;

/**
 * CHECK画面生成用アイテム
 */
public class CheckView extends BaseView {

    /** 結果ID */
    private long time;

    /** ログID */
    private int id;

    /** タブの種類 */
    private String tab;

    /** 許可するタブ */
    private static final Pattern TAB_PATTERN = Pattern.compile(
            "(summary|graph|lap|playlist)");

    /* protected */

    protected CheckView(UriRequest request) {
        // Protected, so BaseView.create in the same package is where it gets built.
        super(request, "check");

        // 入力文字列を取得する
        String staTime = request.getQueryParameter("time");
        String staId = request.getQueryParameter("id");

        // timeを生成する
        try {
            // A negative time becomes 0, as does a missing or non-numeric one.
            time = Long.parseLong(staTime);
            // 値が正しくないものはデフォルトにする
            time = (time < 0) ? 0 : time;
        } catch (Exception e) {
            // 解析できない場合はデフォルトにする
            time = 0;
        }
        // idを生成する
        try {
            // Any id below 3 is stored as -1, so "2" gives -1 and "5" gives 5. An unparseable
            // value also gives -1.
            id = Integer.parseInt(staId);
            // 値が正しくないものはデフォルトにする
            id = (id < 0 || id < 3) ? -1 : id;
        } catch (Exception e) {
            // 解析できない場合はデフォルトにする
            id = -1;
        }
        // tabを生成する
        tab = request.getQueryParameter("tab");
        // The tab must match one of the four names exactly, case included, so "Graph" becomes
        // "summary".
        if (tab == null || !TAB_PATTERN.matcher(tab).matches()) {
            tab = "summary";
        }
    }

    /**
     * 結果IDを取得します。
     * @return 結果ID
     */
    public long getTime() {
        return time;
    }

    /**
     * ログIDを取得します。
     * @return ログID
     */
    public int getId() {
        return id;
    }

    /**
     * タブの種類を取得します。
     * @return タブの種類
     */
    public String getTab() {
        return tab;
    }
}
