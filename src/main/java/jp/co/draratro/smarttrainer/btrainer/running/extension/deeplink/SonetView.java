package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

/**
 * SoNET画面生成用アイテム
 */
public class SonetView extends BaseView {

    protected SonetView(UriRequest request) {
        // Reads no query parameters beyond the return URL handled by the base class.
        super(request, "sonet");
    }
}
