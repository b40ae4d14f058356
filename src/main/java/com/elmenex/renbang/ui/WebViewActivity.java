/*
 * Shows a web page in an embedded WebView, with the URL and toolbar title taken from the launching
 * intent's extras. initData configures the view and loads the first intent, initListener attaches
 * the key, page and progress callbacks, and onNewIntent reloads with a later intent's extras. When
 * the jsCode extra equals PRIVACY_CODE, each finished page load calls two page-side functions with
 * the device language and the app name. Back presses step through the WebView's history before
 * leaving the screen, and links with a scheme other than http are handed to other apps.
 */
package com.elmenex.renbang.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmenex.renbang.R;
import com.elmenex.renbang.base.BaseActivity;
import com.elmenex.renbang.databinding.ActivityPublicWebBinding;
import com.elmenex.renbang.utils.L;
import com.elmenex.renbang.utils.NetWorkInfoUtils;
import com.elmenex.renbang.view.LollipopFixedWebView;

import java.util.Locale;

/**
 * <p>通用web Activity</p>
 */
public class WebViewActivity extends BaseActivity<ActivityPublicWebBinding> {
    public static final int PRIVACY_CODE = 1;
    public static final int HELP_CODE = 2;
    private LollipopFixedWebView mWebView;
    /**
     * Set from the "jsCode" extra on each intent, defaulting to 0; only PRIVACY_CODE makes initJs
     * run any script.
     */
    private int mJsCode = 0;
    private String mJsStrData;

    @Override
    protected ActivityPublicWebBinding getLayoutView() {
        return ActivityPublicWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        WebOnKey webOnKey = new WebOnKey();
        mWebView.setOnKeyListener(webOnKey);
        mWebView.setWebViewClient(new WebClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.i("加载进度:" + newProgress + "%");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initUrlTitle(intent);
    }

    @Override
    protected void initData() {
        mWebView = binding.webPublicWeb;
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        //自适应手机大小
        settings.setUseWideViewPort(true);
        //不显示内置缩放控件
        settings.setBuiltInZoomControls(false);
        //设置支持缩放
        settings.setSupportZoom(true);
        //表示支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //开启JavaScript
        settings.setJavaScriptEnabled(true);
        //开启DOM
        settings.setDomStorageEnabled(true);
        //是否有网络
        boolean networkConnected = NetWorkInfoUtils.isNetworkConnected(mContext);
        // The cache mode is picked once here, from the network state at launch, and is not changed
        // if connectivity changes later.
        if (networkConnected){
            //默认缓存策略
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            //优先使用缓存，没有缓存时加载网络中的资源
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With this mode an https page may not load http sub-resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        initUrlTitle(getIntent());
    }
    private void initUrlTitle(Intent intent) {
        if (intent!=null){
            final String mUrl = intent.getStringExtra("url");
            String mTitle = intent.getStringExtra("title");
            // Read before the URL is loaded, so the onPageFinished for this load already sees the
            // new code.
            mJsCode = intent.getIntExtra("jsCode", 0);
            mJsStrData = intent.getStringExtra("JS_STR_DATA");
            L.iw("标题:"+mTitle+"\n访问的URL:"+mUrl);
            if (mTitle != null) {
                binding.tbPublicTitle.tvPublicTitle.setText(mTitle);
            }
            // A missing or empty URL loads nothing, so the page from any earlier intent stays
            // shown.
            if (mUrl != null && !mUrl.equals("")) {
                if (mUrl.startsWith("http")){
                    mWebView.loadUrl(mUrl);
                }else {
                    mWebView.loadUrl("http://"+mUrl);
                }

            } else {
                L.e("访问的URL为空");
            }
        }
    }

    /**
     * 调用页面的 JS 方法, 传入系统语言和应用名
     */
    private void initJs() {
        String method = "";
        // With device language "en" the built call reads
        // javascript:setLanguage('en'),setAppName('<app name>'), the second value coming from the
        // app_name string resource.
        if (mJsCode == PRIVACY_CODE) {
            String appName = mContext.getString(R.string.app_name);
            method = String.format("javascript:setLanguage('%1$s'),setAppName('%2$s')", Locale.getDefault().getLanguage(), appName);
        }
        // Any other code leaves method empty, so no script is run.
        if (!TextUtils.isEmpty(method)) {
            try {
                // The result callback arrives asynchronously on the UI thread, after the script
                // has run in the page.
                mWebView.evaluateJavascript(method, result -> L.i("此处为 js 返回的结果:" + result));
            } catch (Exception e) {
                L.e("JS调用异常");
            }
        }
    }


    @Override
    protected void myFinish() {
        super.myFinish();
        try {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the back key-down only while the WebView has history to go back to; returning false
     * otherwise lets the activity handle back as usual.
     */
    private class WebOnKey implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            return false;
        }
    }

    private class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在此可以监听到点击链接
            if (!url.startsWith("http")) {
                //电话、邮件等链接交给对应的应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    L.e("没有可以打开此链接的应用:" + url);
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, including links followed inside the page, so the
            // script is sent again for each page while mJsCode is PRIVACY_CODE.
            initJs();
        }
    }




}
