package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import java.util.regex.Pattern;

/**
 * 計画画面生成用アイテム
 */
public class PlanView extends BaseView {

    /** 計画タイプ */
    private final String type;

    /** 許可する計画タイプ */
    private static final Pattern TYPE_PATTERN = Pattern.compile(
            "(free|distance|time|calorie|walking|pace|diet|stamina|"
                    + "treadmill|customize)");

    /**
     * コンストラクタ
     * @param request D入力リクエスト
     */
    public PlanView(UriRequest request) {
        super(request, "plan");
        // 計画タイプを取得する
        String type = request.getQueryParameter("type");
        // A missing or unrecognized type falls back to "free"; the local variable lets the final
        // field be assigned exactly once.
        if (type == null || !TYPE_PATTERN.matcher(type).matches()) {
            type = "free";
        }
        this.type = type;
    }

    /**
     * 計画タイプを取得します。
     * @return 計画タイプ
     */
    public String getType() {
        return type;
    }
}
