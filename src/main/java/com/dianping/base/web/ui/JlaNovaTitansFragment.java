package com.dianping.base.web.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.dianping.app.DPActivity;
import com.dianping.permission.PermissionHelper;
import com.dianping.titans.js.a.r;
import com.dianping.titans.js.f;
import com.dianping.titans.js.g;
import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.util.PermissionUtil;
import com.dianping.webbase.R;
import com.dianping.widget.view.DotterManager;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.e.a;
import com.sankuai.meituan.android.knb.e.b;
import com.sankuai.meituan.android.knb.e.c;
import com.sankuai.meituan.android.knb.e.d;
import com.sankuai.meituan.android.knb.j;
import com.sankuai.meituan.android.knb.n;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.UUID;

public abstract class JlaNovaTitansFragment extends KNBWebFragment {
    private static final String TAG = JlaNovaTitansFragment.class.getSimpleName();

    private BaseTitleBar titleBar;

    private ProductUrlFilter productUrlFilter;

    protected ValueCallback<Uri> uploadCallback;

    protected ValueCallback<Uri[]> uploadCallbackArray;

    protected WebView webView;

    protected WebChromeClient.FileChooserParams fileChooserParams;

    /**
     * Set by createCameraIntent each time a chooser is built. onActivityResult delivers it when a
     * successful result carries no intent, as after a camera capture written to EXTRA_OUTPUT. It
     * is null when external storage gives no directory.
     */
    Uri cameraImageUri;

    /**
     * Applied to URLs only when n.e() is true in onViewCreated.
     */
    protected abstract String transformUrl(String url);

    @Deprecated
    protected String currentUrl;

    @Override
    public void onCreate(Bundle state) {
        // url 可能已编码，这里先解码
        if (getArguments() != null) {
            // Any exception, for example from a missing url or a bad percent escape, is swallowed
            // and the argument keeps its original value.
            try {
                getArguments().putString("url", URLDecoder.decode(getArguments().getString("url")));
            } catch (Exception e) {
            }
        }

        // Runs after the decode above, so anything that reads the url argument during
        // super.onCreate sees the decoded form.
        super.onCreate(state);

        // Setup happens only when the activity was started with a data URI; without one the
        // activity is finished instead of showing a page.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            productUrlFilter = new ProductUrlFilter();
            g.a(productUrlFilter);
            g.a(new TitansWebClient());
            g.a(new FileChooserClient());
            g.h().a(new ComplexButton.a() {
                @Override
                public void a(View v) {
                    DotterManager.getInstance().logEvent(v.getContext(), "back", null, "tap");
                }
            });

            com.dianping.titans.ui.d titansUiHelper = new com.dianping.titans.ui.d();
            g.g().a(titansUiHelper);
            g.a(false);
            g.b(false);

            // g.g().a() runs when the showTitleBar argument is false or the launch URI's
            // notitlebar query is "1" or "true". A missing parameter reads as null and compares
            // false.
            if (!getArguments().getBoolean("showTitleBar", true) || "1".equals(getQueryParam("notitlebar")) || "true".equals(getQueryParam("notitlebar"))) {
                g.g().a();
            }

        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (BaseTitleBar) g.f();
        webView = (WebView) view.findViewById(R.id.layout_webview);

        initTitleColors();

        // Downloads are not saved here. The URL goes to whatever app answers ACTION_VIEW, with a
        // "download" extra, and the hosting activity closes once that app starts.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("download", true);
                    startActivity(intent);
                    getActivity().finish();
                } catch (ActivityNotFoundException e) {
                    if (JlaNovaTitansFragment.this.webView != null) {
                        // Posting through the web view queues the toast on the view's UI thread.
                        JlaNovaTitansFragment.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(JlaNovaTitansFragment.this.getContext(), "下载失败，请检查是否安装浏览器", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

        // Both handlers below are registered only when n.e() holds; otherwise neither is
        // registered.
        if (n.e()) {

            // 放行所有 url
            n.a(new c() {
                @Override
                public boolean a(String url) {
                    return true;
                }
            });

            // 由子类转换 url
            g.a(new d() {
                @Override
                public String a(String url) {
                    return transformUrl(url);
                }
            });
        }
    }

    /**
     * Sets the same orange text color on all four title bar text views. Needs titleBar, so it runs
     * only after titleBar is read from g.f() in onViewCreated.
     */
    private void initTitleColors() {
        titleBar.e_3.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.d_3.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.b.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
        titleBar.c.setTextColor(getActivity().getResources().getColor(R.color.text_color_orange));
    }


    /**
     * Appends product=dpapp when the query has no non-empty product value, e.g. a query of id=1
     * becomes id=1&product=dpapp, while product=x stays as it is. Every URL seen, including null,
     * is also stored as currentUrl.
     */
    public class ProductUrlFilter implements d {
        @Override
        public String a(String url) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getQueryParameter("product"))) {
                    url = uri.buildUpon().appendQueryParameter("product", "dpapp").build().toString();
                }
            }
            JlaNovaTitansFragment.this.currentUrl = url;
            return url;
        }
    }

    public class TitansWebClient extends b {
        @Override
        public boolean a(String url) {
            boolean handled = false;
            if (url.startsWith("js://_")) {
                try {
                    // Reads field a declared on class j from this fragment's g by reflection, then
                    // passes that object and the url to f.a. A non-null result has j() called on
                    // it and is passed to bridge.a.
                    Field field = j.class.getDeclaredField("a");
                    field.setAccessible(true);
                    g bridge = (g) field.get(JlaNovaTitansFragment.this.g);
                    r action = f.a(bridge, url);
                    if (action != null) {
                        action.j();
                        bridge.a(action);
                    }
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
                handled = true;
            } else if (!url.startsWith("http") && !url.startsWith("file:///")) {
                try {
                    JlaNovaTitansFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    handled = true;
                } catch (Exception ignore) {
                }
            }
            return handled;
        }

        /**
         * Each page start logs a page view for its URL.
         */
        @Override
        public void a(String url, Bitmap favicon) {
            recordPageView(url);
        }

        /**
         * Keeps currentUrl in step with the page after super.b runs.
         */
        @Override
        public void b(String url) {
            super.b(url);
            JlaNovaTitansFragment.this.currentUrl = url;
        }

        /**
         * Every SSL error cancels the load, with no prompt and no per-certificate exception.
         */
        @Override
        public void a(SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Logs only non-empty http or https URLs, and only when the context is a DPActivity. The
     * referer is updated from the activity's launch URI and gaExtra.s is overwritten with this
     * URL. Each call sends a fresh random UUID as the page-view id.
     */
    public void recordPageView(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")
                && getContext() != null && getContext() instanceof DPActivity) {
            DPActivity activity = (DPActivity) getContext();
            boolean needUpdateReferer = DotterManager.getInstance().updateReferer(activity.gaExtra, activity.getIntent().getData());
            DotterManager.getInstance().setPageName(activity.getPageName());
            activity.gaExtra.s = url;
            DotterManager.getInstance().logPageView(getContext(), UUID.randomUUID().toString(), activity.gaExtra, needUpdateReferer);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent results) {
        // 3 is the request code FileChooserClient passes to startActivityForResult; other codes go
        // to the base class.
        if (requestCode == 3) {
            // An unsuccessful result sends null. A successful result with no intent sends the
            // camera file URI; otherwise parseResult extracts the picked URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadCallbackArray != null) {
                // Android 5.0 及以上
                if (resultCode != Activity.RESULT_OK) {
                    uploadCallbackArray.onReceiveValue(null);
                } else {
                    if (results == null) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
                    } else {
                        uploadCallbackArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, results));
                    }
                }

                // Clearing after delivery means each stored callback receives exactly one value.
                uploadCallbackArray = null;
            } else if (uploadCallback != null) {
                if (resultCode != Activity.RESULT_OK) {
                    uploadCallback.onReceiveValue(null);
                } else {
                    uploadCallback.onReceiveValue(results == null ? cameraImageUri : results.getData());
                }

                uploadCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, results);
        }
    }

    /**
     * Reads a query parameter from the activity's launch URI. Returns "" when there is no
     * activity, intent or URI, and null when the URI lacks the parameter.
     */
    private String getQueryParam(String name) {
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null ? getActivity().getIntent().getData().getQueryParameter(name) : "";
    }

    public class FileChooserClient extends a {
        FileChooserIntents chooserIntents = new FileChooserIntents();

        /**
         * Stores the page's callback and params in fragment fields so the permission callback and
         * onActivityResult can reach them later. Always returns true, taking charge of the
         * callback whether permissions are already held or must be requested first.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean a(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadCallbackArray = filePathCallback;
            JlaNovaTitansFragment.this.fileChooserParams = fileChooserParams;

            if (!PermissionHelper.hasPermissions()) {
                PermissionHelper.requestPermissions(new PermissionUtil.Callback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
                        // Proceeds only when at least three results came back and the first three
                        // are 0, the PERMISSION_GRANTED value. On any other result the page gets
                        // null and the field is cleared, even if delivering null throws.
                        if (grantResult.length > 2 && grantResult[0] == 0 && grantResult[1] == 0 && grantResult[2] == 0) {
                            Intent intent = JlaNovaTitansFragment.this.fileChooserParams.createIntent();
                            JlaNovaTitansFragment.this.startActivityForResult(chooserIntents.createChooserIntent(intent, ""), 3);
                        } else {
                            try {
                                uploadCallbackArray.onReceiveValue(null);
                                uploadCallbackArray = null;
                            } catch (Throwable throwable) {
                                uploadCallbackArray = null;
                            }
                        }
                    }
                });
                return true;
            } else {
                Intent intent = JlaNovaTitansFragment.this.fileChooserParams.createIntent();
                JlaNovaTitansFragment.this.startActivityForResult(chooserIntents.createChooserIntent(intent, ""), 3);
                return true;
            }
        }


    }

    class FileChooserIntents {
        public Intent createChooserIntent(Intent intent, String type) {
            if (intent == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(type)) {
                    intent.setType("*/*");
                } else {
                    intent.setType(type);
                }
            }
            Intent cameraIntent = createCameraIntent();
            Intent videoIntent = createVideoIntent();
            Intent audioIntent = createAudioIntent();

            Intent chooserIntent = buildChooser(cameraIntent, videoIntent, audioIntent);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
            return chooserIntent;
        }

        private Intent buildChooser(Intent... intents) {
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(com.sankuai.meituan.android.knb.R.string.image_chooser));
            return chooserIntent;
        }

        /**
         * Targets Pictures/IMG_<current millis>.jpg on external storage, creating Pictures if
         * needed; at millis 1000 the file is IMG_1000.jpg. With no external directory, the intent
         * gets no output and cameraImageUri becomes null, so a camera result without an intent
         * delivers a null URI.
         */
        private Intent createCameraIntent() {
            File externalDataDir = Environment.getExternalStorageDirectory();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (externalDataDir == null) {
                cameraImageUri = null;
                return cameraIntent;
            }
            File picturesDir = new File(externalDataDir, "Pictures");
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            File cameraDataDir = new File(picturesDir, "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            cameraImageUri = Uri.fromFile(cameraDataDir);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            return cameraIntent;
        }

        private Intent createVideoIntent() {
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            return videoIntent;
        }

        private Intent createAudioIntent() {
            Intent soundRecorder = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            return soundRecorder;
        }
    }

}
