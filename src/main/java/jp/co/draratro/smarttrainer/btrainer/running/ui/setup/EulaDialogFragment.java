/*
 * Shows the EULA or the privacy policy in a WebView inside a one-button dialog. setShowPage stores
 * the page kind and the country in the fragment arguments. setDialog reads both when it builds the
 * dialog to form a local asset URL, so they take effect only if set before the dialog is shown.
 * The privacy policy is the same document with an anchor appended.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;

/**
 * EULA・プライバシーポリシーダイアログ
 */
public class EulaDialogFragment extends JogCommonDialogFragment {

    /**
     * Eula・プライバシーポリシー表示ページ切り替え
     */
    public static enum Page {
        Eula,
        PrivacyPolicy
    }

    private static final String EULA_DIRECTORY_NAME = "eula";

    private static final String HTML_TAG_PRIVACY_POLICY = "#privacy-policy";

    private static final String KEY_SHOW_PAGE_KIND = "KEY_SHOW_PAGE_KIND";

    private static final String KEY_SELECTED_COUNTRY = "key_selected_country";

    private WebView mWebView;

    /**
     * The arguments are created here so setShowPage can write into them before show.
     */
    public EulaDialogFragment() {
        setArguments(new Bundle());
        setButtonCount(1);
    }

    /**
     * 選択された国に適したEULAのローカルURLを作成する
     *
     * @return WebViewに表示するEULAのローカルURL
     */
    private String getLocalEulaUrl() {

        // EULA取得用国コード設定
        String countryName = getArguments().getString(KEY_SELECTED_COUNTRY);
        // The file name is built from the country code; a code with no matching file in the eula
        // asset folder falls back to the UK file.
        countryName = "Sony_EULA_" + countryName + ".htm";

        // Assetsに存在しなければデフォルトのEULAを表示する
        if (!isExistInAssets(countryName)) {
            countryName = "Sony_EULA_UK.htm";
        }

        return "file:///android_asset/" + EULA_DIRECTORY_NAME + "/" + countryName;
    }

    /**
     * 引数に指定したファイル名がassets内に存在するかどうかを判定する
     *
     * @param fileName 存在を確認したいファイル名
     * @return true=存在する  false=存在しない
     */
    private boolean isExistInAssets(String fileName) {

        // Lists the eula asset folder and compares names exactly; an IOException is printed and
        // counts as not found.
        boolean ret = false;
        try {
            String[] list = getResources().getAssets().list(EULA_DIRECTORY_NAME);
            if (list != null) {
                for (String item : list) {
                    if (item.equals(fileName)) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 何を表示するかを返す
     *
     * @return　現在の表示を取得する
     */
    public Page getShowPage() {
        // The page is stored as its enum ordinal; when none is stored, it defaults to Eula.
        return EnumUtil.getEnumConstant(EulaDialogFragment.Page.class, getArguments().getInt(KEY_SHOW_PAGE_KIND, Page.Eula.ordinal()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
        // WebViewの読み込み
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setAllowFileAccess(false);
        // A blank page loads first, then the asset URL built below replaces it.
        mWebView.loadUrl("about:blank");
        builder.setView(mWebView);

        // URLを取得しWebViewに格納
        String url = getLocalEulaUrl();

        // The privacy policy view loads the same EULA document at its privacy-policy anchor.
        if (getShowPage() == Page.PrivacyPolicy) {
            url += HTML_TAG_PRIVACY_POLICY;
        }

        mWebView.loadUrl(url);
    }

    /**
     * 何を表示するかを設定する
     *
     * @param page 表示するページ
     * @param countryCode 表示する国
     */
    public void setShowPage(Page page, String countryCode) {
        getArguments().putInt(KEY_SHOW_PAGE_KIND, page.ordinal());
        getArguments().putString(KEY_SELECTED_COUNTRY, countryCode);
    }
}
