package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.IntentRouter;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;

/**
 * View of notice.
 */
public class NoticeView extends FrameLayout {
    /** Controller of action log. */
    ServerBridge mActionLogController;

    /** Content of notice. */
    NoticeViewContent mContent;

    /** The flag of first URL load. */
    boolean mIsFirstUrlLoaded = false;

    /** The flag of page is loaded. */
    boolean mIsPageLoaded = false;

    /** Object of WebView. */
    WebView mWebView;

    /**
     * コンストラクタ.
     * 
     * @param context Context of application.
     */
    public NoticeView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * コンストラクタ.
     * 
     * @param context Context of application.
     * @param attrs AttributeSet.
     */
    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * コンストラクタ.
     * 
     * @param context Context of application.
     * @param attrs AttributeSet.
     * @param defStyle Style of definition.
     */
    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Initialize of view.
     * 
     * @param attrs AttributeSet.
     * @param defStyle Style of definition.
     */
    @SuppressWarnings("deprecation")
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_notice, this);

        mWebView = (WebView) findViewById(R.id.webNotice);
        // Page scripts run inside the view, and every load bypasses the cache, so content is
        // always fetched fresh.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress view's drawable must be an AnimationDrawable, or the cast throws.
                // It is shown and started on page start, then stopped and hidden on page finish.
                ImageView mProgress = (ImageView) findViewById(R.id.progress);
                mProgress.setVisibility(View.GONE);
                AnimationDrawable frameAnimation = (AnimationDrawable) mProgress.getDrawable();
                frameAnimation.stop();

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ImageView mProgress = (ImageView) findViewById(R.id.progress);
                mProgress.setVisibility(View.VISIBLE);
                AnimationDrawable frameAnimation = (AnimationDrawable) mProgress.getDrawable();
                frameAnimation.start();

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation not let through below returns true, so the WebView stays on the
                // current page.
                boolean ret = true;
                // Following first URL load, such as external application is started.
                if (mIsFirstUrlLoaded) {
                    // Only the first call after load() set the flag is left to the WebView, and
                    // the flag is cleared so it passes once. Content loaded as HTML never sets it,
                    // so every link from it goes the other way.
                    mIsFirstUrlLoaded = false;
                    ret = super.shouldOverrideUrlLoading(view, url);
                } else {
                    IntentRouter router = new IntentRouter();
                    router.init(view.getContext());
                    router.setUrl(url);

                    // Link taps are logged keyed by notice ID. mActionLogController exists only
                    // while attached to a window, and mContent must be set.
                    mActionLogController.sendActionLog(getContext(),
                            "NoticeView_Link_Tap_" + mContent.getNoticeId());

                    Intent intent = null;
                    // A URL the router accepts gets the router's intent; anything else opens as a
                    // plain ACTION_VIEW of the URL.
                    if (router.isValid()) {
                        intent = router.createIntent(view.getContext().getApplicationContext());
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // A null intent from the router means nothing is started.
                    if (intent != null) {
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed application handles this URL; stay on the current page.
                        }
                    }
                }

                return ret;
            }
        });
    }

    /**
     * Get contents of notice.
     * 
     * @return NoticeContent Contents of notice.
     */
    public NoticeViewContent getNoticeContent() {
        return mContent;
    }

    /**
     * Load HTML or URL.
     */
    public void load() {
        if (mContent != null) {
            // HTML takes precedence over the URL and is reloaded on every call. A URL is only
            // loaded on the first call, because mIsPageLoaded then stays true.
            if (mContent.hasHtml()) {
                mWebView.loadDataWithBaseURL(null, mContent.getContentHtml(),
                        "text/html; charset=utf-8",
                        "utf-8", null);

            } else if (!mIsPageLoaded) {
                // Arms shouldOverrideUrlLoading to let the next navigation through to the WebView.
                mIsFirstUrlLoaded = true;
                mIsPageLoaded = true;
                mWebView.loadUrl(mContent.getContentUrl());
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Created per attach and released in onDetachedFromWindow, so log calls are only valid
        // while attached.
        mActionLogController = new ServerBridge();
        mActionLogController.init(getContext());
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        mActionLogController.release(getContext());

        super.onDetachedFromWindow();
    }

    /**
     * Set contents of notice.
     * 
     * @param content Contents of notice.
     */
    public void setNoticeContent(NoticeViewContent content) {
        mContent = content;
    }
}
