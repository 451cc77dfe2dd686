/*
 * Wraps an Android Uri for deep links. Subclasses supply the accepted schemes, isAllowedScheme
 * checks the link's scheme against them, and getQueryParameter reads the values the view items
 * use.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import android.net.Uri;

import java.util.List;

/**
 * D入力用URI
 */
public abstract class UriRequest {

    /** URI */
    private final Uri uri;

    /**
     * スキームチェックで許可されるスキーム(種類)を取得します。
     * @return スキーム
     */
    protected abstract List<String> getAllowedSchemes();

    public UriRequest(Uri uri) {
        this.uri = uri;
    }

    /**
     * クエリパラメータを取得する
     * @param key キー
     * @return クエリパラメータ
     */
    public String getQueryParameter(String key) {
        // Passes straight through to Uri.getQueryParameter, which returns null for an absent key.
        return uri.getQueryParameter(key);
    }

    /**
     * スキームが正しいか判定する
     * @return 正しい場合、true
     */
    public boolean isAllowedScheme() {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }

        List<String> allowedSchemes = this.getAllowedSchemes();

        // The comparison is exact and case-sensitive. getAllowedSchemes must not return null, or
        // the loop throws, and an empty list rejects every scheme.
        for (String schm : allowedSchemes) {
            if (scheme.equals(schm)) {
                return true;
            }
        }
        
        return false;
    }
}
