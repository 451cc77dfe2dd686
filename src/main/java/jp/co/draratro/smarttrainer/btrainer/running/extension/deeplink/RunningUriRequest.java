/*
 * Deep-link request whose only accepted scheme is the app's own scheme. It hands itself to
 * BaseView.create to build the view item.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * D入力用URI
 */
public class RunningUriRequest extends UriRequest {

    /** 許可スキーム(想定は"jp.co.draratro.smarttrainer.btrainer.running"の１つのみ) */
    private static final List<String> allowedSchemes;
    static {
        List<String> l = new ArrayList<String>();
        l.add("jp.co.draratro.smarttrainer.btrainer.running");
        // Wrapped unmodifiable so code that gets the list from getAllowedSchemes cannot change the
        // accepted schemes.
        allowedSchemes = Collections.unmodifiableList(l);
    }

    @Override
    protected List<String> getAllowedSchemes() {
        return allowedSchemes;
    }

    public RunningUriRequest(Uri uri) {
        super(uri);
    }

    /**
     * ViewItemを生成する
     * @return ViewItem
     */
    public BaseView createView() {
        return BaseView.create(this);
    }
}
