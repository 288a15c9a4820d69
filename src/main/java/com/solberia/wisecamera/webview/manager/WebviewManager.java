/*
 * Keeps one WebView for the process, built once from the Application wrapped in a
 * MutableContextWrapper, and lends it to one activity at a time. bindWebView points the wrapper at
 * the activity, attaches the view to a container and installs clients. These clients turn the
 * custom schemes closeapp:, openjdapp:, shareapp:, sessiontimeout: and goidentify: into app
 * actions, and they serve some script, style and image files from assets. unBindWebView reverses
 * this: it detaches, blanks and clears the view and points it back at the Application. init must
 * run before any bind. isUse and isNeedClearHistory carry state from one bind to the next.
 */
package com.solberia.wisecamera.webview.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.jd.jdsdk.JdJumpManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebviewManager {
    /**
     * The singleton holds the WebView and the Application for the life of the process; lint's
     * warning about a static field that holds a context is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static WebviewManager instance;
    private WebView mWebView;
    /**
     * isUse is true only between bindWebView and unBindWebView. isNeedClearHistory is set by
     * unbinding and by sessiontimeout:, and the next history update uses it once.
     */
    private boolean isUse = false;
    private boolean isNeedClearHistory = false;

    private Application mApplication;

    private WebviewManager() {
    }

    /**
     * Creates the instance on first use; the second null check inside the lock keeps two threads
     * that both saw null from each building one.
     */
    public static WebviewManager getInstance() {
        if (instance == null) {
            synchronized (WebviewManager.class) {
                if (instance == null) {
                    instance = new WebviewManager();
                }
            }
        }
        return instance;
    }


    /**
     * Must be called before bindWebView, which uses mWebView. Calling it again replaces the
     * WebView with a new one.
     */
    public void init(Application context) {
        mApplication = context;
        this.mWebView = createWebView();
    }

    private WebView createWebView() {
        // The wrapper lets bind switch the view's base context to the activity and unbind switch
        // it back, without building a new WebView.
        WebView webview = new WebView(new MutableContextWrapper(mApplication));
        webview.setInitialScale(100);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // Pages loaded from file URLs may not read other file URLs or reach other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);
        // The app cache lives in a private directory from getDir("cache").
        String appCaceDir = mApplication.getDir("cache",Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCaceDir);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);

        // LOAD_DEFAULT uses cached copies according to the usual HTTP cache rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return webview;
    }

    /**
     * Same as the full overload, with no progress bar, so no WebChromeClient is set.
     */
    public WebView bindWebView(FrameLayout container, Activity activity) {
        return bindWebView(container, null, activity);
    }

    public WebView bindWebView(FrameLayout container, ProgressBar progressBar, final Activity activity) {
        // A new bind first unbinds the previous owner, so the view leaves the old container and
        // keeps only one activity as its context.
        if (isUse) {
            unBindWebView();
        }
        isUse = true;
        // Paired with unbindActivity in unBindWebView.
        JdJumpManager.getInstance().bindActivity(activity);
        ((MutableContextWrapper) mWebView.getContext()).setBaseContext(activity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // addView needs the WebView to have no parent; this relies on the unBindWebView call above
        // removing it from any earlier container.
        container.addView(mWebView, layoutParams);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing here, after the new page has been recorded, leaves that page as the
                // start of the back history. The flag then resets, so this happens only once per
                // request.
                if (isNeedClearHistory) {
                    mWebView.clearHistory();
                    isNeedClearHistory = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // A handled scheme returns true so the WebView does not load it. Other URLs fall
                // through to super and load normally.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("closeapp:")) {
                        activity.finish();
                        return true;
                    } else if (url.startsWith("openjdapp:")) {
                        String sku = url.substring(url.indexOf("//") + 2);
                        JdJumpManager.getInstance().toJdAppSku(sku);
                        AnalysisUtil.getInstance().event("event_jump_to_jd",
                                mWebView.getContext().getResources().getString(R.string.event_jump_to_jd));
                        return true;
                    } else if (url.startsWith("shareapp:")) {
                        if (activity instanceof CommonWebViewActivity) {
                            ((CommonWebViewActivity) activity).showSharePopwindow();
                        } else if (activity instanceof WebViewActivity) {
                            // An empty payload, or none after "shareapp://", gives no fields
                            // and no popup.
                            String[] payload = url.split("shareapp://");
                            String result = payload.length > 1 ? payload[1] : "";
                            try {
                                // UTF-8 is a charset every Java platform must support, so this
                                // catch does not run in practice.
                                result = URLDecoder.decode(result, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String[] contents = result.split("&");
                            if (contents.length >= 3) {
                                String title = contents[0];
                                String urls = contents[1];
                                String desc = contents[2];
                                ((WebViewActivity) activity).showSharePopwindow(title, urls, desc);
                            }
                        }
                        // Returns true even when the activity is of neither type, so a shareapp:
                        // URL is never loaded as a page.
                        return true;
                    } else if (url.startsWith("sessiontimeout:")) {
                        if (activity instanceof WebViewActivity) {
                            // The flag is set before checkSign so that the next recorded page
                            // clears the history left from before the timeout.
                            isNeedClearHistory = true;
                            ((WebViewActivity) activity).checkSign();
                        }
                        return true;
                    } else if (url.startsWith("goidentify:")) {
                        Intent cameraIntent = new Intent(activity, CameraActivity.class);
                        // The extra tells CameraActivity that it was opened from this WebView.
                        cameraIntent.putExtra("action_from_webview_acticity", true);
                        activity.startActivity(cameraIntent);
                        return true;
                    } else if (url.startsWith("http://campaign.example/web/Immediate-invitationtest.html")) {
                        // 记录邀请页地址
                        if(activity instanceof WebViewActivity){
                            ((WebViewActivity)activity).mUrl = url;
                        }else if(activity instanceof CommonWebViewActivity){
                            ((CommonWebViewActivity)activity).mUrl = url;
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                if (!TextUtils.isEmpty(request.toString())) {
                    if (request.toString().startsWith("closeapp:")) {
                        activity.finish();
                        return true;
                    } else if (request.toString().startsWith("openjdapp:")) {
                        String sku = request.toString().substring(request.toString().indexOf("//") + 2);
                        JdJumpManager.getInstance().toJdAppSku(sku);
                        AnalysisUtil.getInstance().event("event_jump_to_jd",
                                mWebView.getContext().getResources().getString(R.string.event_jump_to_jd));
                        return true;
                    } else if (request.toString().startsWith("shareapp:")) {
                        if (activity instanceof CommonWebViewActivity) {
                            ((CommonWebViewActivity) activity).showSharePopwindow();
                        } else if (activity instanceof WebViewActivity) {
                            // An empty payload, or none after "shareapp://", gives no fields
                            // and no popup.
                            String[] payload = request.toString().split("shareapp://");
                            String result = payload.length > 1 ? payload[1] : "";
                            try {
                                result = URLDecoder.decode(result, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String[] contents = result.split("&");
                            if (contents.length >= 3) {
                                String title = contents[0];
                                String urls = contents[1];
                                String desc = contents[2];
                                ((WebViewActivity) activity).showSharePopwindow(title, urls, desc);
                            }
                        }
                        return true;
                    } else if (request.toString().startsWith("sessiontimeout:")) {
                        if (activity instanceof WebViewActivity) {
                            isNeedClearHistory = true;
                            ((WebViewActivity) activity).checkSign();
                        }
                        return true;
                    } else if (request.toString().startsWith("goidentify:")) {
                        Intent cameraIntent = new Intent(activity, CameraActivity.class);
                        cameraIntent.putExtra("action_from_webview_acticity", true);
                        activity.startActivity(cameraIntent);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // When no asset matches, super's answer is used and the WebView fetches the
                // resource normally.
                WebResourceResponse webResourceResponse = getLocalWebResource(url);
                if (webResourceResponse == null) {
                    webResourceResponse = super.shouldInterceptRequest(view, url);
                }
                return webResourceResponse;
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The asset lookup is keyed on request.toString() here.
                WebResourceResponse webResourceResponse = getLocalWebResource(request.toString());
                if (webResourceResponse == null) {
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                }
                return webResourceResponse;
            }

            // Matches by substring anywhere in the URL, query string included, and the first match
            // wins. If an asset cannot be opened, the IOException is logged and null is returned,
            // so the caller falls back to the network.
            private WebResourceResponse getLocalWebResource(String url) {
                WebResourceResponse webResourceResponse = null;
                if (url.contains("jquery-3.2.1.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/jquery-3.2.1.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("scroll.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/scroll.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("bootstrap3.3.min.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/bootstrap3.3.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("bootstrap.min.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/bootstrap.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("jquery-3.2.1.slim.min.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/jquery-3.2.1.slim.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("cityselect.js")) {
                    try {
                        webResourceResponse = new WebResourceResponse("application/x-javascript",
                                "UTF-8", mApplication.getAssets().open("local/js/cityselect.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("bootstrap.min3.3.css")) {
                    try {
                        webResourceResponse = new WebResourceResponse("text/css",
                                "UTF-8", mApplication.getAssets().open("local/css/bootstrap.min3.3.css"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("bootstrap.min.css")) {
                    try {
                        webResourceResponse = new WebResourceResponse("text/css",
                                "UTF-8", mApplication.getAssets().open("local/css/bootstrap.min.css"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("img/yichu/bg.png")) {
                    try {
                        webResourceResponse = new WebResourceResponse("image/png",
                                "UTF-8", mApplication.getAssets().open("local/img/bg.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("4c688cb24d294d259cc2620128b67be9.png")) {
                    try {
                        webResourceResponse = new WebResourceResponse("image/png",
                                "UTF-8", mApplication.getAssets().open("local/img/dazhuanpanbg.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return webResourceResponse;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Logs each resource URL with a timestamp, which pairs with the end time logged in
                // onPageFinished.
                Log.d("mydebug", "onLoadResource url is " + url);
                Log.d("mydebug", "onLoadResource " + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a WebViewActivity gets its title set from the loaded page.
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).setTitle(view.getTitle());
                }
                Log.d("mydebug", "end time is " + System.currentTimeMillis());
                Log.d("mydebug", "==========================");
            }
        });
        if (progressBar != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // For example, progress 40 makes the bar visible and sets it to 40, and
                    // progress 100 hides it. The bar reappears when the next load reports less
                    // than 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
        return mWebView;
    }

    public void unBindWebView() {
        // Does nothing unless the view is bound, so a second call has no effect.
        if (isUse) {
            isUse = false;
            // Stops loading and swaps the context back to the Application, so the singleton no
            // longer keeps the activity as the WebView's context.
            JdJumpManager.getInstance().unbindActivity();
            mWebView.stopLoading();
            ((MutableContextWrapper) mWebView.getContext()).setBaseContext(mApplication);
            // getParent() may be null if the view was already detached; the resulting exception is
            // caught and ignored.
            try {
                // 从父容器删除
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            } catch (Exception ignored) {
            }
            try {
                mWebView.removeAllViews();
            } catch (Exception ignored) {
            }
            // Loads a blank page and clears history, form data and cache, with true also removing
            // disk files.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            // Removing the clients drops the references they hold to the activity that was just
            // unbound.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            // Makes the next recorded page clear the back history, so earlier pages do not stay in
            // it.
            isNeedClearHistory = true;
        }
    }

}
