/*
 * Turns a deep-link request's query parameters into a view item. create reads "view" and falls
 * back to "main" when it is missing or not in the allowed list. It returns a PlanView,
 * CalendarView, CheckView or SonetView for those four names, and a plain BaseView for any other
 * name. Every item also keeps the request's "return_url" value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import java.util.regex.Pattern;

/**
 * ベースView(URIのクエリから生成用)
 * ViewのベースItem。Viewによっては、サブクラスに必要情報を詰めて、展開する
 */
public class BaseView {

    /** ブラウザに戻るURL */
    private final String returnUrl;

    /** Viewの名前 */
    private final String viewName;

    /** 許可するview */
    private static final Pattern VIEW_PATTERN = Pattern.compile(
            "(main|training|kin|asics|plan|loglist|calendar|check|"
                    + "voice_memo|device|setting|opinion_box|signin|"
                    + "sample_log|notice_list|sonet|profile)");

    protected BaseView(UriRequest request, String viewName) {
        this.viewName = viewName;
        // Read for every view, so it is null when the link has no return_url.
        this.returnUrl = request.getQueryParameter("return_url");
    }

    /**
     * Key情報からView情報を生成し、返す。
     * ViewによってはKeyを精査して、VIEWが不正な値の場合はメイン画面を返す。
     * @param request D入力リクエスト
     * @return ViewItem
     */
    public static BaseView create(UriRequest request) {

        // view指定なし、または不正の場合はメイン画面に設定する
        String view = request.getQueryParameter("view");
        // matches() needs the whole value to fit the pattern, so "mainx" or "Main" both become
        // "main".
        if (view == null || !VIEW_PATTERN.matcher(view).matches()) {
            view = "main";
        }

        // Viewに応じたアイテムを生成して返す
        if ("plan".equals(view)) {
            return new PlanView(request);
        } else if ("calendar".equals(view)) {
            return new CalendarView(request);
        } else if ("check".equals(view)) {
            return new CheckView(request);
        } else if ("sonet".equals(view)) {
            return new SonetView(request);
        }

        return new BaseView(request, view);
    }

    /**
     * Viewの名前が想定通りか比較する
     * @param viewName Viewの名前
     * @return 同じ場合、true
     */
    public boolean matchesViewName(String viewName) {
        // False when either name is null, since equals(null) is false.
        return ((this.viewName != null) && this.viewName.equals(viewName));
    }

    /**
     * ブラウザに戻るURLを取得する
     * @return ブラウザに戻るURL
     */
    public String getReturnUrl() {
        return returnUrl;
    }
}
