/*
 * Shows a web page in a WebView, with the title and start URL taken from the KEY_TITLE and KEY_URL
 * intent extras. It also provides back, forward, home and reload controls for that page. The setup
 * steps and the layout id are protected, so a subclass can replace them. onCreate registers the
 * buttons, then reads the extras, then builds the WebView, in that order.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.LogUtils;

public class OperationInformationActivity extends BaseActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mWebView)
    protected WebView mWebView;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mRefuseButton)
    private View mRefuseButton;

    @ViewId(R.id.mBackwardButton)
    private View mBackwardButton;

    @ViewId(R.id.mHomeButton)
    private View mHomeButton;

    @ViewId(R.id.mForwardButton)
    private View mForwardButton;

    @ViewId(R.id.mLoadingLayout)
    private View mLoadingLayout;

    @ViewId(R.id.mLeftView)
    private View mLeftView;

    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());

        setViewClick(mBackButton, mCloseButton, mRefuseButton, mLeftView, mBackwardButton, mHomeButton, mForwardButton);
        // Must come before initView, because initView loads mUrl, which is set here.
        setupIntentData();
        initView();
    }

    protected void setupIntentData() {
        String title = getIntent().getStringExtra("KEY_TITLE");
        mUrl = getIntent().getStringExtra("KEY_URL");
        mTitleText.setText(title);
    }

    protected void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // The third-party cookie setting needs API 21 or later. It follows the global
        // accept-cookie setting instead of forcing it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, cookieManager.acceptCookie());
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.d("url:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url:" + url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("error:" + errorCode + "  description:" + description + "  failingUrl:" + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("url:" + url);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton || v == mLeftView || v == mCloseButton) {
            finish();
        } else if (v == mRefuseButton) {
            // Both the refuse and home buttons reload the start URL from the intent, not the
            // current page.
            mWebView.loadUrl(mUrl);
        } else if (v == mBackwardButton) {
            // Back and forward are guarded by canGoBack and canGoForward, so a press with no
            // history does nothing.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (v == mHomeButton) {
            mWebView.loadUrl(mUrl);
        } else if (v == mForwardButton) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        }
    }

    /**
     * Subclasses override this to supply a different layout. Whatever they return must still
     * contain every view id bound above.
     */
    protected int getContentViewResId() {
        return R.layout.activity_operation_information;
    }

}
