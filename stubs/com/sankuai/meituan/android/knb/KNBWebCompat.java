// Stand-in for the web container SDK (not available): a web page container over Android's WebView.
// It shows a title bar (the one set through TitansUIManager, or a plain one), a progress bar and
// the WebView; loads http(s) pages through the debug tooling's proxy host when one is set (as the
// app's other HTTP stacks do); applies the cookies set through CookieUtil to each URL it loads;
// keeps http(s) pages inside and hands white-listed schemes to an ACTION_VIEW intent; and runs JS
// bridge calls of the page (window.KNBBridge.invoke(method, paramsJson, callbackId)) through a
// BridgeManager, answering with window.KNBBridgeCallback(result) where result carries the
// callbackId.
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.ui.TitansUIManager;
import com.dianping.titans.utils.CookieUtil;
import com.dianping.titans.widget.BaseTitleBar;
import com.meituan.android.testability.Testability;
import com.sankuai.meituan.android.knb.listener.OnFilterTouchListener;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Set;

public class KNBWebCompat {

    private static final String TAG = "KNBWebCompat";
    /** Name of the object the page calls: window.KNBBridge.invoke(method, paramsJson, callbackId). */
    public static final String JS_INTERFACE_NAME = "KNBBridge";
    /** Page function that receives each bridge result. */
    public static final String JS_CALLBACK_NAME = "KNBBridgeCallback";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TitleBarHost titleBarHost = new TitleBarHost();
    private final Settings webSettings = new Settings();

    private Activity activity;
    private Context context;
    private String url;
    private boolean loading;
    private boolean showProgress = true;
    private boolean showTitleBar = true;
    private WebView webView;
    private BaseTitleBar titleBar;
    private ProgressBar progressBar;
    private TitansUIManager uiManager;
    private OnFilterTouchListener filterTouchListener;
    private BridgeManager bridgeManager;

    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            if (loading && webView != null) {
                Log.w(TAG, "page timed out: " + url);
                webView.stopLoading();
                onLoadEnded();
            }
        }
    };

    KNBWebCompat(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Context context, Bundle arguments) {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (filterTouchListener == null && context instanceof OnFilterTouchListener) {
            filterTouchListener = (OnFilterTouchListener) context;
        }
        KNBInitCallback initCallback = KNBWebManager.getInitCallback();
        if (initCallback != null && activity != null) {
            initCallback.init(activity);
            KNBWebManager.setInitCallback(null);
        }
        bridgeManager = new BridgeManager(activity, this::sendToPage);
    }

    public void setPrefixURL(String prefixUrl) {
    }

    public void setOnFilterTouchListener(OnFilterTouchListener listener) {
        filterTouchListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Context ctx = activity != null ? activity : (context != null ? context : inflater.getContext());
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = uiManager != null && uiManager.getDefaultTitleBar() != null
                ? uiManager.getDefaultTitleBar() : new BaseTitleBar(ctx);
        if (titleBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        }
        if (uiManager != null) {
            if (uiManager.getBackIconId() != 0) {
                titleBar.setBackIcon(uiManager.getBackIconId());
            }
            int[] padding = uiManager.getTitlePadding();
            if (padding != null) {
                titleBar.setTitlePadding(padding[0], padding[1], padding[2], padding[3]);
            }
        }
        titleBar.setBackClickListener(v -> goBack());
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(ctx);
        setUpWebView(webView);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * A URL given to loadUrl before the view existed is loaded here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        if (webView != null && !TextUtils.isEmpty(url) && TextUtils.isEmpty(webView.getUrl())) {
            startLoading(url);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (bridgeManager != null) {
            bridgeManager.destory();
        }
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bridgeManager != null) {
            bridgeManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (bridgeManager != null) {
            bridgeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        if (webView != null) {
            startLoading(url);
        }
    }

    public TitleBarHost getTitleBarHost() {
        return titleBarHost;
    }

    public Settings getWebSettings() {
        return webSettings;
    }

    private void startLoading(String page) {
        String target = throughProxy(page);
        CookieUtil.applyCookies(target);
        if (KNBWebManager.isShowDebugUrl()) {
            Log.d(TAG, "load " + target);
        }
        webView.loadUrl(target);
        loading = true;
        KNBWebManager.ISetting setting = KNBWebManager.getSetting();
        mainHandler.removeCallbacks(timeoutCheck);
        if (setting != null && setting.getWebTimeout() > 0) {
            mainHandler.postDelayed(timeoutCheck, setting.getWebTimeout());
        }
    }

    private static String throughProxy(String page) {
        String proxyHost = Testability.getProxyHost();
        if (proxyHost == null || page.startsWith(proxyHost)
                || !(page.startsWith("http://") || page.startsWith("https://"))) {
            return page;
        }
        return proxyHost + page;
    }

    private void onLoadEnded() {
        loading = false;
        mainHandler.removeCallbacks(timeoutCheck);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void setUpWebView(WebView view) {
        android.webkit.WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        KNBWebManager.IEnvironment env = KNBWebManager.getEnvironment();
        settings.setGeolocationEnabled(env != null && env.geolocationEnable());
        CookieManager.getInstance().setAcceptCookie(true);
        view.addJavascriptInterface(new PageBridge(), JS_INTERFACE_NAME);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String target) {
                return handleUrl(target);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView v, String target, Bitmap favicon) {
                loading = true;
                if (showProgress && progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView v, String target) {
                onLoadEnded();
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView v, String title) {
                if (titleBar != null) {
                    titleBar.setTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView v, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(showProgress && newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
        view.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_MOVE
                && filterTouchListener != null && filterTouchListener.onFilterWebViewMoveEvent());
    }

    /**
     * Returns true when the WebView must not load the URL itself: white-listed prefix schemes go to
     * an ACTION_VIEW intent, and schemes on neither list are dropped.
     */
    boolean handleUrl(String target) {
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        KNBWebManager.IWhiteSet whiteSet = KNBWebManager.getWhiteSet();
        Set<String> inside = whiteSet != null ? whiteSet.getSchemeWhiteSet() : null;
        if (inside == null ? ("http".equals(scheme) || "https".equals(scheme)) : inside.contains(scheme)) {
            return false;
        }
        Set<String> outside = whiteSet != null ? whiteSet.getPrefixWhiteSet() : null;
        if (outside == null || outside.contains(scheme)) {
            Context ctx = activity != null ? activity : context;
            if (ctx != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for " + target);
                }
            }
        } else {
            Log.w(TAG, "scheme not allowed: " + target);
        }
        return true;
    }

    private void sendToPage(JSONObject result) {
        // U+2028/2029 are valid in JSON text but end a line in JavaScript source.
        final String json = result.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        mainHandler.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript("window." + JS_CALLBACK_NAME + " && window." + JS_CALLBACK_NAME
                        + "(" + json + ")", null);
            }
        });
    }

    /**
     * The object the page script reaches as window.KNBBridge. Calls arrive on a WebView thread and
     * are run on the main thread.
     */
    public final class PageBridge {
        @JavascriptInterface
        public void invoke(final String method, final String params, final String callbackId) {
            mainHandler.post(() -> {
                if (bridgeManager != null) {
                    bridgeManager.invoke(method, params, callbackId);
                }
            });
        }
    }

    public final class TitleBarHost {

        public void showProgressBar(boolean show) {
            showProgress = show;
            if (!show && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final class Settings {

        /**
         * Takes effect for the view made by the next onCreateView.
         */
        public void setUIManager(TitansUIManager manager) {
            uiManager = manager;
        }

        /**
         * Shows or hides the title bar, now and in a view made later.
         */
        public void setShowTitleBar(boolean show) {
            showTitleBar = show;
            if (titleBar != null) {
                titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
