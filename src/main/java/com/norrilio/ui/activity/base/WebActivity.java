/*
 * Screen that shows one web page inside a WebView, with a title bar and a small navigation bar.
 * The intent supplies the title, start URL and which of the reload and OK buttons to show. The
 * WebView then loads that URL, keeps every link inside itself, and shows a loading overlay from
 * page start to page finish. The buttons close the screen, go back or forward in web history, or
 * reload the start URL.
 */
package com.norrilio.ui.activity.base;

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
import com.norrilio.util.LogUtils;

public class WebActivity extends BaseActivity{

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mWebView)
    protected WebView mWebView;
    @ViewId(R.id.mLoadingLayout)
    private View mLoadingLayout;
    @ViewId(R.id.mRefuseButton)
    private View mRefuseButton;
    @ViewId(R.id.mBackwardButton)
    private View mBackwardButton;
    @ViewId(R.id.mHomeButton)
    private View mHomeButton;
    @ViewId(R.id.mForwardButton)
    private View mForwardButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * Start page; the reload and home buttons both go back here rather than to the page currently
     * shown.
     */
    protected String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id comes from getContentViewResId, so a subclass layout must keep the same
        // view ids.
        setContentView(getContentViewResId());
        setViewClick(mBackButton,mRefuseButton,mBackwardButton,mHomeButton,mForwardButton,mOkButton);

        // Order matters: setupIntentData fills mUrl, and initView loads it at the end.
        setupIntentData();
        initView();
    }

    protected void setupIntentData(){
        String title=getIntent().getStringExtra("KEY_TITLE");
        mUrl=getIntent().getStringExtra("KEY_URL");
        // The reload button is shown unless the extra is false, and the OK button is hidden unless
        // its extra is true.
        boolean isShowRefreshButton=getIntent().getBooleanExtra("KEY_SHOW_REFRESH_BUTTON",true);
        boolean isShowOkButton=getIntent().getBooleanExtra("KEY_SHOW_OK_BUTTON",false);

        mTitleText.setText(title);
        mRefuseButton.setVisibility(isShowRefreshButton?View.VISIBLE:View.GONE);
        mOkButton.setVisibility(isShowOkButton?View.VISIBLE:View.GONE);
    }

    protected void initView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        //Content Provider 的资源访问
        mWebView.getSettings().setAllowContentAccess(true);
        //允许访问文件系统
        mWebView.getSettings().setAllowFileAccess(true);
        // setAcceptThirdPartyCookies exists only from API 21; it makes third-party cookies follow
        // the manager's global accept setting.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, cookieManager.acceptCookie());
        }

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.d("url:"+url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url:"+url);
                //页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
                view.loadUrl(url);
                // Returning true after loading in the same view marks the navigation as handled,
                // so links never leave this WebView.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("url:"+url);
                // Shown on every page start and hidden in onPageFinished, so each navigation shows
                // the overlay again.
                mLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("error:"+errorCode+"  description:"+description+"  failingUrl:"+failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("url:"+url);
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onViewClick(View v) {

        // Both buttons close the screen; the back button does not step back through web history.
        if (v==mBackButton||v==mOkButton){
            finish();

        }else if (v==mRefuseButton){
            mWebView.loadUrl(mUrl);
        }else if (v==mBackwardButton) {
            // On the first page there is no history, so the button does nothing.
            if (mWebView.canGoBack()){
                mWebView.goBack();
            }
        }else if (v==mHomeButton){
            mWebView.loadUrl(mUrl);
        }else if (v==mForwardButton){
           if (mWebView.canGoForward()){
               mWebView.goForward();
           }
        }
    }

    /**
     * Subclasses override this to use another layout with the same view ids.
     */
    protected int getContentViewResId(){
        return R.layout.activity_web;
    }

}
