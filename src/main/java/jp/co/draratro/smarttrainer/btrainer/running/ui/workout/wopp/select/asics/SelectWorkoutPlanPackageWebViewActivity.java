/*
 * Hosts a web-based training-menu picker: a WebView shows the site's pages with Accept-Language
 * and bearer-token headers, and custom URL schemes from those pages drive the native side. On
 * start it does one of three things: it clears the site's localStorage and then fetches a start
 * link (when no token is stored), fetches that start link directly, or opens a result path passed
 * in the intent. A session-scheme link stores a new access token. A training-session link is
 * rewritten to https, confirmed by the user, and handed to DownloadJsonTask, which fetches the
 * plan JSON and, if the sound package is not yet available, chains DownloadFileTask for the zip.
 * Both tasks share the owner's progress dialog and package ID, and on success control moves to the
 * package progress screen, deferred until resume if the screen is in the background.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DialogUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.NetworkUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UrlUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * トレーニングメニュー選択(Web)画面
 */
public class SelectWorkoutPlanPackageWebViewActivity extends JogBaseActivity {

    /**
     * Intent extra holding a path rather than a full URL; onCreate appends it to the fixed https
     * site prefix and loads it only if the result still points at that host.
     */
    public static final String EXTRA_RSULT_URL =
            "jp.co.draratro.smarttrainer.btrainer.running.extra.EXTRA_RESULT_URL";
    /**
     * Query parameter that pages use to request a discard-input confirmation before back or exit;
     * only the exact value "true" (TRUE below) triggers the dialog, so "alert=1" or "alert=TRUE"
     * does not.
     */
    private static final String ALERT = "alert";
    private static final String TRUE = "true";

    static final String TAG = SelectWorkoutPlanPackageWebViewActivity.class.getSimpleName();

    /**
     * Dialog tags routed through onPositiveButtonClick; TAG_NETWORK_ERROR and TAG_SERVER_ERROR
     * match no branch there and fall through to the base class handler.
     */
    private static final String TAG_ALERT_EXIT = "TAG_ALERT_EXIT";
    private static final String TAG_ALERT_BACK = "TAG_ALERT_BACK";
    private static final String TAG_ALERT_BACK_ACTION_BAR = "TAG_ALERT_BACK_ACTION_BAR";
    private static final String TAG_NETWORK_ERROR = "TAG_NETWORK_ERROR";
    private static final String TAG_NETWORK_ERROR_FINISH = "TAG_NETWORK_ERROR_FINISH";
    private static final String TAG_SERVER_ERROR = "TAG_SERVER_ERROR";
    private static final String TAG_DOWNLOAD_CONFIRMATION = "TAG_DOWNLOAD_CONFIRMATION";

    private static final String KEY_USERNAME = "username";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_MAX_HEART_RATE = "max_heart_rate";
    private static final String KEY_RESTING_HEART_RATE = "resting_heart_rate";
    /**
     * Query parameter that HttpUrlConnectionGetTask appends to the start link, carrying the
     * country read from UserSettings.
     */
    private static final String KEY_COUNTRY_CODE = "country_code";

    /**
     * The three services are created and init'd in onCreate and released and nulled in onDestroy;
     * mUserInfoController holds the profile whose token is read by createHeaders and
     * DownloadJsonTask and written by the session-scheme handler.
     */
    LocalizedDataService mPackageController;
    private AccountManager mAuthController;
    CurrentWorkoutService mUserInfoController;

    /**
     * Extra attempts after the first: both download tasks loop retry = 0..RETRY_TIMES, so a value
     * of 2 gives up to three attempts.
     */
    private static final int RETRY_TIMES = 2;

    /**
     * Keys use the Locale.toString() form with an underscore; a match sends the hyphenated tag, so
     * zh_HK also sends zh-TW, while any other locale, such as ja_JP, sends only its language,
     * "ja".
     */
    private static final Map<String, String> SUPPORTED_LANGUAGES = new HashMap<String, String>() {{
        put("zh_TW", "zh-TW");
        put("zh_HK", "zh-TW");
    }};

    View mProgressView;
    WebView mWebView;
    private ImageButton mActionBackButton;

    /**
     * True only between onResume and onPause; goToPackagePlanActivity reads it to decide whether
     * to navigate now or leave mAlreadyDownloaded set for onResume.
     */
    private boolean mIsForeground;
    private boolean mAlreadyDownloaded;

    /**
     * Extra headers passed with every loadUrl on the main WebView; filled by createHeaders in
     * onCreate only, so a token stored later through the session scheme does not change this map.
     */
    Map<String, String> mAdditionalHttpHeaders = new HashMap<String, String>();

    /**
     * Cleared by DownloadJsonTask.onPreExecute, set from the downloaded JSON, then read by the
     * availability check and by DownloadFileTask when installing the sound package.
     */
    String mWorkoutPlanPackageId;
    /**
     * https form of the last training-session link, set before the download confirmation dialog
     * and read by downloadPlanAndSound once the user agrees.
     */
    String mUrl;
    Activity mActivity;
    /**
     * Progress dialog created by DownloadJsonTask and reused by DownloadFileTask for progress and
     * dismissal, so the chained download keeps one dialog on screen.
     */
    ProgressDialogFragment mDialogFragment;
    /**
     * Language tag from setLanguage; refreshed on every resume and sent as Accept-Language by both
     * download tasks.
     */
    String mLang;
    /**
     * Set only when DownloadJsonTask chains the sound download, so the progress dialog's cancel
     * button can stop that task as well.
     */
    AsyncTask<String, Integer, Boolean> mDownloadFileTask;

    /**
     * Steps back through WebView history first; only when no history is left does callSuper let
     * the default back handling run, and with false the call then does nothing. Every shown caller
     * passes true.
     */
    final void backPressed(boolean callSuper) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (callSuper) {
            super.onBackPressed();
        }
    }

    /**
     * Clears localStorage for the site origin with a throwaway WebView: localStorage is per
     * origin, so a page on that origin is loaded first and the script runs only after it finishes.
     * The start-link task is launched from the clear's callback on KitKat and later, or right
     * after queuing the javascript: URL on older versions.
     */
    @SuppressWarnings("deprecation")
    private void clearLocalStrage() {
        final WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);       // jsを有効にする
        webSettings.setAppCacheEnabled(true);         // WebStorage(application cache)を有効にする
        webSettings.setDomStorageEnabled(true);       // localStroageを有効にする
        // localStroageを消すために適当なURLを読み込む
        webView.loadUrl(ServerUrls.onServer("https://smash.myasics.com"));

        // URL読み込み完了時にcallbackで呼ばれるメソッドを登録
        webView.setWebViewClient(new WebViewClient() {
            /**
             * Notify the host application that a page has finished loading.
             */
            @Override
            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url) {
                Logger2.verbose(TAG, "onPageFinished : "+url);
                // evaluateJavascript exists only from KitKat on; older versions run the same
                // script by loading it as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("localStorage.clear();", new ValueCallback<String>() {
                        public void onReceiveValue(String s) {
                            Logger2.verbose(TAG, "localStorage.clear();" + s);
                            new HttpUrlConnectionGetTask(SelectWorkoutPlanPackageWebViewActivity.this,
                                    getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }else {
                    final String functionName = "localStorage.clear();";
                    webView.loadUrl("javascript:" + functionName);
                    Logger2.verbose(TAG, functionName);
                    new HttpUrlConnectionGetTask(SelectWorkoutPlanPackageWebViewActivity.this,
                            getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            /**
             * Notifies the host application that an SSL error occurred while loading a resource.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger2.error(TAG, "onReceivedSslError ");

                // Cancelling refuses the failing certificate so the load does not proceed; the
                // user is told through a one-button dialog.
                handler.cancel();

                JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                dialog.setMessage(R.string.id_txt_err_ssl_error);
                dialog.setButtonCount(1);
                dialog.show(getFragmentManager(), "");
            }
        });
    }

    /**
     * Accept-Language comes from setLanguage, so that must run first; Authorization is added only
     * when the profile has a token, e.g. token "abc" becomes "Bearer abc".
     */
    private void createHeaders() {
        setLanguage();
        mAdditionalHttpHeaders.put("Accept-Language", mLang);

        CurrentWorkoutService currentWorkoutService = this.mUserInfoController;
        String token = currentWorkoutService.getCurrentProfile().getAsicsToken();
        if (token != null) {
            mAdditionalHttpHeaders.put("Authorization", "Bearer " + token);
        }
    }

    /**
     * Fetches the plan JSON for mUrl, which shouldOverrideUrlLoading set before showing the
     * confirmation that leads here.
     */
    private void downloadPlanAndSound() {
        DownloadJsonTask task = new DownloadJsonTask(this, this.mActivity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
    }

    /**
     * The flag is set first and cleared only when the activity is actually started, so a call made
     * while paused leaves it true and onResume repeats the call once mIsForeground is true again.
     * CLEAR_TOP closes any activities above an existing instance of the target.
     */
    final void goToPackagePlanActivity() {
        mAlreadyDownloaded = true;
        if (mIsForeground) {
            mAlreadyDownloaded = false;
            Intent intent = new Intent(getApplicationContext(), AxPackageProgressActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Converts the default locale through supportedLanguage, e.g. Locale zh_TW gives "zh-TW" and
     * en_US gives "en".
     */
    private void setLanguage() {
        Locale locale = Locale.getDefault();
        this.mLang = supportedLanguage(locale.toString());
    }

    private String supportedLanguage(String locale) {
        return SUPPORTED_LANGUAGES.containsKey(locale) ? SUPPORTED_LANGUAGES.get(locale) : Locale.getDefault().getLanguage();
    }

    /**
     * This screen has no navigation drawer.
     */
    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_select_web;
    }

    /**
     * 戻るボタン押下時の処理.
     * 表示中URLのクエリにalert=trueがあれば確認ダイアログを表示し、なければWebViewの履歴を戻る.
     */
    @Override
    public void onBackPressed() {
        // With no WebView or no current URL there is no page to consult for the alert flag, so
        // default back handling runs directly.
        if (null == mWebView) {
            super.onBackPressed();
        } else {
            String url = mWebView.getUrl();
            if (null == url) {
                super.onBackPressed();
            } else {
                Uri uri = Uri.parse(url);
                if (TRUE.equals(uri.getQueryParameter(ALERT))) {
                    DialogUtil.showTwoButtonDialogByIds(mActivity,
                            R.string.id_txt_discard_input_conf,
                            R.string.id_txt_btn_yes,
                            R.string.id_txt_btn_no,
                            TAG_ALERT_BACK);
                } else {
                    backPressed(true);
                }
            }
        }
    }

    /**
     * Activityがはじめて生成される場合に呼び出される.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The services are initialised before anything below reads the profile token.
        super.onCreate(savedInstanceState);
        mActivity = this;

        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());

        mUserInfoController = new CurrentWorkoutService(getApplicationContext());
        mUserInfoController.init(getApplicationContext());

        // Offline at start: no headers or page load are set up, and the OK dialog's
        // TAG_NETWORK_ERROR_FINISH makes onPositiveButtonClick finish the activity.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            String message = getResources().getString(R.string.id_txt_make_sure_network);
            DialogUtil.showOkDialog(mActivity, message, TAG_NETWORK_ERROR_FINISH);
        } else {
            createHeaders();

            Intent intent = getIntent();
            String resultUrl = intent.getStringExtra(EXTRA_RSULT_URL);
            // resultUrlがあれば、その画面表示を実施.
            if (resultUrl == null || resultUrl.isEmpty()) {
                // 認証情報がなければlocalStrageを消す
                if (mUserInfoController.getCurrentProfile().getAsicsToken() == null) {
                    // No token means no signed-in session, so storage left by an earlier one is
                    // wiped before the start link is fetched.
                    clearLocalStrage();
                } else {
                    // default画面の表示.
                    new HttpUrlConnectionGetTask(this, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } else {
                // resultUrl is appended with no separator, so it must begin with the path, e.g.
                // "/result?x=1".
                String siteUrl = "https://smash.myasics.com" + resultUrl;
                if (isSiteUrl(siteUrl)) {
                    mWebView.loadUrl(ServerUrls.onServer(siteUrl), mAdditionalHttpHeaders);
                } else {
                    Logger2.error(TAG, "invalid result url");
                }
            }
        }
    }

    private static boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equals(uri.getScheme())
                && "smash.myasics.com".equalsIgnoreCase(uri.getHost())
                && uri.getUserInfo() == null;
    }

    @Override
    public void onDestroy() {
        // Each service is released with the application context it was initialised with, and the
        // field is nulled afterwards.
        mPackageController.release(getApplicationContext());
        mPackageController = null;
        mAuthController.release(getApplicationContext());
        mAuthController = null;
        mUserInfoController.release(getApplicationContext());
        mUserInfoController = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cleared before super so a task finishing after this point leaves navigation for
        // onResume.
        mIsForeground = false;
        super.onPause();
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Network availability is checked again at confirmation time; if offline, a combined
        // download-failed and check-network message is shown instead of starting the download.
        if (tag.equals(TAG_DOWNLOAD_CONFIRMATION)) {
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                String message = getResources().getString(R.string.id_txt_err_download)
                        + getResources().getString(R.string.id_txt_make_sure_network);
                DialogUtil.showOkDialog(mActivity, message, TAG_NETWORK_ERROR);
            } else {
                downloadPlanAndSound();
            }
        }else if(tag.equals(TAG_ALERT_BACK)) {
            // Both back tags come from the discard confirmation, so the user has already agreed
            // and history is stepped without asking again.
            backPressed(true);
        }else if(tag.equals(TAG_ALERT_BACK_ACTION_BAR)) {
            backPressed(true);
        }else if(tag.equals(TAG_ALERT_EXIT) || tag.equals(TAG_NETWORK_ERROR_FINISH)) {
            // Exit confirmation and the offline-at-start dialog both close the screen.
            finish();
        } else {
            super.onPositiveButtonClick(tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsForeground = true;
        // Refreshed on each resume so later downloads send the current locale;
        // mAdditionalHttpHeaders keeps the value from onCreate.
        setLanguage();

        // ダウンロードから戻ってきたときに反映する
        if (mAlreadyDownloaded) {
            mAlreadyDownloaded = false;
            goToPackagePlanActivity();
        }
    }

    @Override
    protected void setupActionBar() {
        // Replaces title, home and logo with a custom view that carries the back and exit buttons.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_webview, null);
        actionBar.setCustomView(view);

        // Mirrors onBackPressed's alert check but uses its own dialog tag,
        // TAG_ALERT_BACK_ACTION_BAR.
        mActionBackButton = (ImageButton)findViewById(R.id.imageDrawer);
        mActionBackButton.setEnabled(true);
        mActionBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = mWebView.getUrl();
                if (null == url) {
                    backPressed(true);
                } else {
                    Uri uri = Uri.parse(url);
                    if (TRUE.equals(uri.getQueryParameter(ALERT))) {
                        DialogUtil.showTwoButtonDialogByIds(mActivity,
                                R.string.id_txt_discard_input_conf,
                                R.string.id_txt_btn_yes,
                                R.string.id_txt_btn_no,
                                TAG_ALERT_BACK_ACTION_BAR);
                    } else {
                        backPressed(true);
                    }
                }
            }
        });

        // Same alert check as the back button, but confirmation or no alert closes the screen
        // instead of stepping through history.
        ImageButton actionExit = (ImageButton)findViewById(R.id.actionExit);
        actionExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null == mWebView) {
                    finish();
                } else {
                    String url = mWebView.getUrl();
                    if (null == url) {
                        finish();
                    } else {
                        Uri uri = Uri.parse(url);
                        if (TRUE.equals(uri.getQueryParameter(ALERT))) {
                            DialogUtil.showTwoButtonDialogByIds(mActivity,
                                    R.string.id_txt_discard_input_conf,
                                    R.string.id_txt_btn_yes,
                                    R.string.id_txt_btn_no,
                                    TAG_ALERT_EXIT);
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        mProgressView = findViewById(R.id.progressView);

        mWebView = (WebView) findViewById(R.id.webView);

        // Same settings as the throwaway WebView in clearLocalStrage, with JavaScript and DOM
        // storage enabled for the site's pages.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);       // jsを有効にする
        webSettings.setAppCacheEnabled(true);         // WebStorage(application cache)を有効にする
        webSettings.setDomStorageEnabled(true);       // localStroageを有効にする

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress overlay is shown in onPageStarted and hidden here and in
                // onReceivedError; the action bar title is also updated from onReceivedTitle.
                mProgressView.setVisibility(View.GONE);
                super.onPageFinished(view, url);

                String title = view.getTitle();
                setActionBarTitle(title);
            }

            /**
             * Notify the host application that a page has started loading.
             * This method is called once for each main frame load so a page with iframes or framesets
             * will call onPageStarted one time for the main frame. This also means that onPageStarted
             * will not be called when the contents of an embedded frame changes, i.e. clicking a link whose
             * target is an iframe.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger2.error(TAG, "onReceivedError "+failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressView.setVisibility(View.GONE);
            }

            /**
             * Notifies the host application that an SSL error occurred while loading a resource.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger2.error(TAG, "onReceivedSslError ");

                // Refuses the failing certificate; the dialog uses TAG_NETWORK_ERROR, which
                // onPositiveButtonClick hands to the base class.
                handler.cancel();

                JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                dialog.setMessage(R.string.id_txt_err_ssl_error);
                dialog.setButtonCount(1);
                dialog.show(getFragmentManager(), TAG_NETWORK_ERROR);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing order matters: the two custom schemes are handled natively and consumed
                // by returning true, https links on the site domain stay in the WebView through
                // the default handling, and every other URL goes to an external ACTION_VIEW
                // intent.
                Uri data = Uri.parse(url);
                String scheme = data.getScheme();
                if("smashsession".equals(scheme)) {
                    // A session link without access_token is still consumed and leaves the stored
                    // token unchanged.
                    String result = data.getQueryParameter("access_token");
                    if(result != null) {
                        mUserInfoController.setAsicsToken(result);
                    }
                    return true;
                }

                if("smashtrainingsession".equals(scheme)) {
                    mUrl = url.replaceFirst("smashtrainingsession", "https");

                    DialogUtil.showTwoButtonDialogByIds(mActivity,
                            R.string.id_txt_wop_download_conf,
                            R.string.id_txt_btn_yes,
                            R.string.id_txt_btn_no,
                            TAG_DOWNLOAD_CONFIRMATION);
                    return true;
                }

                if(UrlUtils.isHttpsUrlForHost("myasics.com", url)){
                    return super.shouldOverrideUrlLoading(view, url);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, data);
                startActivity(intent);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setActionBarTitle(title);
            }

        });
    }

    /**
     * Fetches the start link through its superclass, which fills the inherited mApplicationLink; a
     * null link loads nothing. It keeps a strong reference to the owning activity.
     */
    static class HttpUrlConnectionGetTask extends GetMyAsicsUrlAsyncTask {
        final SelectWorkoutPlanPackageWebViewActivity owner;

        public HttpUrlConnectionGetTask(SelectWorkoutPlanPackageWebViewActivity owner, Context context) {
            super(context);
            this.owner = owner;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (mApplicationLink != null) {
                Context context = owner.getApplicationContext();
                UserSettings userSettings = new UserSettings();
                userSettings.init(context);
                String countryCode = userSettings.getCountry();
                userSettings.release(context);

                Uri uri = Uri.parse(mApplicationLink).buildUpon()
                        .appendQueryParameter(KEY_COUNTRY_CODE, countryCode)
                        .build();
                owner.mWebView.loadUrl(ServerUrls.onServer(uri.toString()), owner.mAdditionalHttpHeaders);
            }
        }
    }

    /**
     * Downloads the plan JSON in the background with retries and keeps the result in mResult. Its
     * onPostExecute either starts the sound-package download or navigates; a failure cancels the
     * task, so onCancelled dismisses the progress dialog instead.
     */
    static class DownloadJsonTask extends AsyncTask<String, Integer, Boolean> {
        final SelectWorkoutPlanPackageWebViewActivity owner;
        private boolean mResult;

        public DownloadJsonTask(SelectWorkoutPlanPackageWebViewActivity owner, Activity activity) {
            this.owner = owner;
        }
        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];

            boolean result = false;

            // A URL that is not https on the site domain returns false without sending any
            // request.
            if(UrlUtils.isHttpsUrlForHost("myasics.com", url)){
                // An IOException (non-200 status, timeout or bad JSON) is logged and retried; a
                // false result, meaning the JSON was not accepted, is retried unless the task was
                // cancelled.
                for (int retry = 0; retry <= RETRY_TIMES; retry++) {
                    try {
                        result = download(url);
                        if (result) {
                            break;
                        }else {
                            if (isCancelled()) {
                                break;
                            }
                            continue;
                        }
                    } catch (IOException e) {
                        Logger2.logException(e);
                        result = false;
                    }

                }
                // After every attempt has failed, cancel(true) makes AsyncTask call onCancelled
                // instead of onPostExecute; the message combines download-failed with retry-later.
                if (!result) {
                    cancel(true);
                    String message = owner.getResources().getString(R.string.id_txt_err_download)
                            + " " + owner.getResources().getString(R.string.id_txt_retly_later);
                    DialogUtil.showOkDialog(owner.mActivity, message, TAG_SERVER_ERROR);
                }
            }
            return result;
        }
        /**
         * Sends one authenticated JSON request and reads the whole body into memory; returns
         * mResult, which becomes false only when the package controller rejects the JSON.
         */
        private boolean download(String url) throws IOException {
            mResult = true;
            InputStream input = null;
            ByteArrayOutputStream output = null;
            String userToken = owner.mUserInfoController.getCurrentProfile().getAsicsToken();

            try {
                URL urls = new URL(ServerUrls.onServer(url));
                HttpURLConnection connection = (HttpURLConnection) urls.openConnection();
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Accept-Language", owner.mLang);
                connection.setRequestProperty("Authorization", "Bearer " + userToken);

                // 3000 ms limits for both connecting and each read.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException();
                }
                connection.getContentLength();

                input = connection.getInputStream();
                output = new ByteArrayOutputStream();

                byte data[] = new byte[1024];
                int len = 0;

                // Reads in 1 KB chunks until end of stream, stopping early if the task is
                // cancelled.
                while (((len = input.read(data))) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    output.write(data, 0, len);
                }
                if (mResult) {
                    String jsonData = output.toString("UTF-8");
                    // isDownloaded, called with the default locale and the JSON text, decides
                    // acceptance; false makes this attempt return false so the loop tries again.
                    if (owner.mPackageController.isDownloaded(LocaleUtils.getDefaultLocale(), jsonData)) {
                        try {
                            JSONObject json = new JSONObject(jsonData);
                            // A missing or unreadable WorkoutPlanPackageID is turned into an
                            // IOException, so the retry loop treats it like a network failure.
                            this.owner.mWorkoutPlanPackageId = json.getString("WorkoutPlanPackageID");
                        } catch (JSONException e) {
                            this.owner.mWorkoutPlanPackageId = null;
                            throw new IOException();
                        }
                    } else {
                        mResult = false;
                    }
                    output.flush();
                }

            } finally {
                // Streams are closed in finally, so an exception mid-read still releases them.
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            }

            return mResult;
        }

        /**
         * Runs on the main thread before doInBackground. It clears the previous package ID so a
         * stale one is not used, and shows a progress dialog that back and outside touches cannot
         * dismiss; its cancel button cancels this task and any chained sound download.
         */
        protected void onPreExecute() {
            this.owner.mWorkoutPlanPackageId = null;

            Bundle arguments = new Bundle();
            arguments.putSerializable("Message",
                    this.owner.mActivity.getResources().getString(R.string.id_txt_downloading_training_menu));

            this.owner.mDialogFragment = new ProgressDialogFragment();
            this.owner.mDialogFragment.setArguments(arguments);
            this.owner.mDialogFragment.setCancelable(false);
            this.owner.mDialogFragment.setOnCancelClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                    if(owner.mDownloadFileTask != null) {
                        owner.mDownloadFileTask.cancel(true);
                    }
                }
            });
            this.owner.mDialogFragment.show(this.owner.mActivity.getFragmentManager(), "progress");
        }

        protected void onProgressUpdate(Integer... values) {
            this.owner.mDialogFragment.setProgress(values[0].intValue());
        }

        /**
         * Runs instead of onPostExecute after cancel, whether the cancel came from the user or
         * from the failed-retry path.
         */
        protected void onCancelled() {
            mResult = false;
            if (this.owner.mDialogFragment.getDialog().isShowing()) {
                this.owner.mDialogFragment.dismiss();
            }
        }

        /**
         * On success, the force_transfer_ax preference is committed synchronously before the
         * package check.
         */
        protected void onPostExecute(Boolean result) {

            if (mResult) {
                // Axへの転送を強制するフラグを立てる
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.owner.mActivity);
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("force_transfer_ax", true);
                editor.commit();

                if (!this.owner.mPackageController.isAvailable(LocaleUtils.getDefaultLocale(),
                        this.owner.mWorkoutPlanPackageId)) {
                    // 利用可能でなければ音声パッケージをダウンロードする
                    this.owner.mDownloadFileTask = new DownloadFileTask(this.owner, this.owner.mActivity);
                    // The progress dialog stays open here because DownloadFileTask reports its
                    // percentage into it and dismisses it when done.
                    this.owner.mDownloadFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://smash.myasics.com/sound/MYASICS_VOICE.zip");
                } else {
                    if (this.owner.mDialogFragment.getDialog().isShowing()) {
                        this.owner.mDialogFragment.getDialog().dismiss();
                    }
                    this.owner.goToPackagePlanActivity();
                }
            }
        }
    }

    /**
     * Downloads the sound zip into a tmp folder under the cache directory, publishing a percentage
     * when the length is known. On success it moves the file into the cache directory and installs
     * it for the package ID from DownloadJsonTask; both success and cancellation delete the tmp
     * folder.
     */
    static class DownloadFileTask extends AsyncTask<String, Integer, Boolean> {
        private boolean mResult;
        private String mFileName;
        private String mTmpDirPath;
        final private static String TMP_DIR = "tmp";
        final SelectWorkoutPlanPackageWebViewActivity owner;


        /**
         * Resolves the tmp path once, e.g. "<cacheDir>/tmp", through the owner's activity.
         */
        public DownloadFileTask(SelectWorkoutPlanPackageWebViewActivity owner, Activity activity) {
            this.owner = owner;
            String cachePath = this.owner.mActivity.getCacheDir().getAbsolutePath();
            mTmpDirPath = cachePath + "/" + TMP_DIR;
        }

        /**
         * Deletes depth-first because a directory can only be removed once it is empty; a missing
         * path is a no-op, and failed deletes are ignored.
         */
        private void deleteDirAll(File file) {
            if (file.exists()) {
                if (file.isFile()) {
                    // ファイルを削除
                    file.delete();
                } else if (file.isDirectory()) {
                    // ディレクトリ内のファイルを一覧
                    File[] files = file.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        deleteDirAll(files[i]);
                    }
                    // ディレクトリを削除
                    file.delete();
                }
            }
        }
        private boolean download(String url) throws IOException {
            mResult = true;
            InputStream     input   = null;
            OutputStream    output  = null;

            // The saved file name is the last path segment, e.g. ".../sound/pack.zip" gives
            // "pack.zip".
            String[] link = url.split("/");
            this.mFileName = link[link.length - 1];

            try {
                URL urls = new URL(ServerUrls.onServer(url));
                HttpURLConnection connection = (HttpURLConnection)urls.openConnection();
                connection.setRequestProperty("Accept-Language", owner.mLang);
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger2.error(TAG, "Download error responseCode="+connection.getResponseCode());
                    throw new IOException();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // getContentLength returns -1 when the server sends no length; progress is then
                // not published.
                boolean sizeDefined = true;
                if (fileLength < 0) {
                    sizeDefined = false;
                }

                // download the file
                input = new BufferedInputStream(urls.openStream());

                // Wiped and recreated on every attempt, so a partial file from a failed attempt
                // does not survive.
                File tmpDir = new File(mTmpDirPath);

                // 既存の同名のテンポラリディレクトは完全に削除
                deleteDirAll(tmpDir);
                // テンポラリディレクトを作成
                tmpDir.mkdir();

                output = new FileOutputStream(mTmpDirPath + "/" + mFileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while (((count = input.read(data))) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    // publishing the progress....
                    if (sizeDefined) {
                        // total is a long, so total * 100 cannot overflow int arithmetic; e.g.
                        // 512000 of 1024000 bytes gives 50.
                        int percent = (int) (total * 100 / fileLength);
                        publishProgress(percent);
                    }
                    output.write(data, 0, count);
                }
                if (mResult) {
                    output.flush();
                }
            } finally {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            }

            return mResult;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            boolean result = false;
            if(UrlUtils.isHttpsUrlForHost("myasics.com", url)){
                for (int retry = 0; retry <= RETRY_TIMES; retry++) {
                    // Checking before each attempt lets a cancel from the progress dialog stop the
                    // retries without another request.
                    if (isCancelled()) {
                        break;
                    }
                    try {
                        result = download(url);
                        if(result) {
                            break;
                        }
                        else {
                            if (isCancelled()) {
                                break;
                            }
                            continue;
                        }
                    } catch (IOException e) {
                        Logger2.logException(e);
                        result = false;
                    }
                }

                // Error dialogs appear only for failures the user did not cause: a user cancel has
                // already set isCancelled, so no message is shown then. Otherwise, network
                // availability chooses between a check-network and a retry-later message.
                if (!result && !isCancelled()) {
                    cancel(true);
                    if (!NetworkUtils.isNetworkAvailable(this.owner.mActivity)) {
                        String message = this.owner.getResources().getString(R.string.id_txt_err_download)
                                + " " + this.owner.getResources().getString(R.string.id_txt_make_sure_network);
                        DialogUtil.showOkDialog(this.owner.mActivity, message, TAG_NETWORK_ERROR);
                    }else {
                        String message = this.owner.getResources().getString(R.string.id_txt_err_download)
                                + " " + this.owner.getResources().getString(R.string.id_txt_retly_later);
                        DialogUtil.showOkDialog(this.owner.mActivity, message, TAG_SERVER_ERROR);
                    }
                }
            }

            return result;        }

        @Override
        protected void onPreExecute() {
            /* do nothing */
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Updates the progress dialog that DownloadJsonTask created and left open.
            owner.mDialogFragment.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after any cancel, so the partial download in tmp is
            // removed here.
            mResult = false;
            if(this.owner.mDialogFragment.getDialog().isShowing()) {
                owner.mDialogFragment.dismiss();
            }
            // 途中で終わった場合、テンポラリ内のファイルを削除する
            File tmpDir = new File(mTmpDirPath);
            deleteDirAll(tmpDir);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The file moves from "<cache>/tmp/<name>" to "<cache>/<name>" and is installed for
            // the default locale and the package ID from the JSON download.
            if(mResult) {
                // テンポラリに出力したファイルをキャッシュディレクトリへ移動する
                String cachePath = this.owner.mActivity.getCacheDir().getAbsolutePath();
                File tmp   = new File(mTmpDirPath, mFileName);
                File cache = new File(cachePath, mFileName);
                tmp.renameTo(cache);

                ArrayList<String> filepaths = new ArrayList<String>();
                filepaths.add(cache.getAbsolutePath());

                ManagerProvider.getSessionStore(owner.mActivity).installPackageFiles(filepaths, LocaleUtils.getDefaultLocale(), owner.mWorkoutPlanPackageId);
            }
            // テンポラリ内のファイルを削除する
            File tmpDir = new File(mTmpDirPath);
            // The tmp folder is removed whatever the result, then the shared progress dialog is
            // closed.
            deleteDirAll(tmpDir);
            if(this.owner.mDialogFragment.getDialog().isShowing()) {
                this.owner.mDialogFragment.getDialog().dismiss();
            }
            // Navigation runs only after a successful install and is deferred by
            // goToPackagePlanActivity if the screen is in the background.
            if (mResult) {
                this.owner.goToPackagePlanActivity();
            }
        }
    }
}
