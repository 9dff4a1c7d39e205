/*
 * Shows a web page in a WebView created in code and added to a container layout. The intent extras
 * "type", "url" and "title" decide the header text and the page that loads. initview attaches the
 * page and chrome clients, applies the settings and loads the page for the matching type. Type
 * "12" also gets extra settings and a download handler. The chrome client drives the progress bar,
 * and onDestroy detaches and destroys the WebView.
 */
package com.draravex.peiyinwang.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class WebActivity extends BaseActivity {
    private WebView wv;
    private TextView titleTv;
    private FrameLayout mLay;
    private RelativeLayout ivBack;
    private ProgressBar progressBar;
    /**
     * This default is overwritten in onCreate. If the "type" extra is absent it becomes null, no
     * branch in initview matches, and the view stays blank with the layout's original title.
     */
    private String type = "1";
    String url;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        ivBack = findViewById(R.id.back_lay);
        mLay = findViewById(R.id.id_web_wv_lay);
        // The WebView is built with the application context rather than inflated from XML. It is
        // then added to mLay, and onDestroy removes it from that parent.
        wv = new WebView(getApplicationContext());
        titleTv = findViewById(R.id.page_title);
        mLay.addView(wv);
        progressBar = findViewById(R.id.webview_progressbar);
        // All three extras must be read before initview(), which branches on type and may use url
        // and title.
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initview();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Apart from the visibility and SSL handling, every override here only delegates to the
     * WebViewClient defaults.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A hidden WebView is shown only after its page finishes loading.
            if (wv.getVisibility() == View.GONE)
                wv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error, mixed content is allowed (API 21 and up) and the request
            // is then cancelled. The page with the error therefore does not load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            handler.cancel();
        }
    };

    private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();

    /**
     * Example of the progress flow: a change to 40 shows the bar at 40. At exactly 100 the bar is
     * hidden, and the next load shows it again.
     */
    private class WebChromeClientBase extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);        //设置ProgressBar可见
            progressBar.setProgress(newProgress);       //设置ProgressBar当前进度
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);   //设置ProgressBar不可见
            }
        }

        /**
         * These overrides only return or call the WebChromeClient defaults, so dialogs,
         * permissions, titles and new windows behave as in the base class.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }


    private void initview() {


        // Every type gets the clients, so pages open in this view and move the progress bar, and
        // JavaScript with DOM storage. Only type "12" also gets the download handler.
        android.webkit.WebSettings mWebSettings;
        mWebSettings = wv.getSettings();
        wv.setWebViewClient(webViewClient);
        wv.setWebChromeClient(mWebChromeClientBase);
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setDomStorageEnabled(true);
        // Type "12" gets extra setup before loading: history and cache are cleared, a hardware
        // layer and overlay scrollbars are set, mixed content is always allowed, network images
        // are unblocked and the view takes touch focus.
        if ("12".equals(type)) {
            wv.clearHistory();
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            wv.clearCache(true);

            wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            mWebSettings.setBlockNetworkImage(false);

            wv.requestFocusFromTouch();
            wv.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Downloads are handed to an external app through ACTION_VIEW. If no app
                    // handles the URL, the ActivityNotFoundException is caught and the download
                    // is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The BROWSABLE category limits the chooser to apps that declare they can open
                    // links from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });


        }

        // Types "8" and "9" take the header from the title extra, and only "8" also loads the url
        // extra. Any other value loads nothing.
        if ("1".equals(type)) {
            titleTv.setText("用户协议");
            wv.loadUrl(getString(R.string.yonghuxieyi));
        } else if ("2".equals(type)) {
            titleTv.setText("隐私政策");
            wv.loadUrl(getString(R.string.yinsizhengce));
        } else if ("3".equals(type)) {
            titleTv.setText("常见问题");
            wv.loadUrl(getString(R.string.question_url));
        } else if ("6".equals(type)) {
            titleTv.setText("使用教程");
            wv.loadUrl(getString(R.string.use_url));
        } else if ("7".equals(type)) {
            titleTv.setText("使用教程");
            wv.loadUrl(getString(R.string.duo_use_url));
        } else if ("8".equals(type)) {
            titleTv.setText(title);
            wv.loadUrl(url);
        } else if ("9".equals(type)) {
            titleTv.setText(title);
            wv.loadUrl(getString(R.string.shudan_use_url));
        } else if ("10".equals(type)) {
            titleTv.setText("AI算法公约");
            wv.loadUrl(getString(R.string.ai_gongyue));
        } else if ("11".equals(type)) {
            titleTv.setText("会员服务协议");
            wv.loadUrl(getString(R.string.vipxieyi));
        } else if ("12".equals(type)) {
            titleTv.setText("APP备案号查询");
            wv.loadUrl(getString(R.string.beian_web));
        } else if ("13".equals(type)) {
            titleTv.setText("儿童个人信息保护指引");
            wv.loadUrl(getString(R.string.shaonian_web));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            // The clients are detached first so no callback reaches this finishing activity. The
            // view is then blanked and its history cleared.
            wv.setWebViewClient(null);
            wv.setWebChromeClient(null);
            wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv.clearHistory();
            ((ViewGroup) wv.getParent()).removeView(wv);
            // The WebView is removed from its parent before destroy(), and the field is cleared so
            // the null check above skips any repeat.
            wv.destroy();
            wv = null;
        }
        // The content view is swapped for the view_null layout after the WebView is gone.
        setContentView(R.layout.view_null);

    }
}
