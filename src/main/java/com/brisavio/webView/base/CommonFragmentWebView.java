/*
 * Hosts a JsBridge-capable WebView inside MainActivity that loads the URL given to newInstance and
 * gives the page access to native screens, settings, login data and QR features. onCreateView
 * inflates the layout once, and initUIData then sets up settings, clients and bridge handlers
 * before starting the load. When the page asks for a file, the pending ValueCallback is stored in
 * one of two fields, depending on the WebView's API style, and takePhoto opens the image picker.
 * onActivityResult and the choose helpers answer that callback and clear it. QR scans started from
 * the bridge also come back through onActivityResult and are told apart by request code.
 */
package com.brisavio.webView.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brisavio.base.BaseImFragment;
import com.brisavio.bean.LoginBean;
import com.brisavio.bean.SkipWebBean;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.UriUtils;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.common.baseUtils.permssion.EasyPermission;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.qr.QRCodeCheckerActivity;
import com.brisavio.im.qr.QRCodeErrorActivity;
import com.brisavio.im.qr.util.QRUtil;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.brisavio.webView.LoginActivityWebView;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.uinfo.UserInfoExtension;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 首页webview
 */

public class CommonFragmentWebView extends BaseImFragment implements View.OnClickListener {
    private View layoutView;

    /**
     * Bridge-capable WebView taken from the inflated layout; every handler in registerJsHander is
     * registered on this instance.
     */
    public BridgeWebView my_webview;
    /**
     * Starts as the "url" argument and is overwritten with each finished page's URL, so loadUrl()
     * reloads the last completed page rather than the original argument.
     */
    public String loadurl;
    String sourceData = "";
    /**
     * Becomes true once any page finishes loading; nothing in this class sets it back to false.
     */
    public boolean isNet = false;

    RelativeLayout head;

    private ProgressBar progressBar;

    protected TextView tvTitle;
    protected ImageView ivLeft;
    /**
     * Set by onAttach with a cast, so attaching this fragment to any Activity other than
     * MainActivity throws ClassCastException.
     */
    private MainActivity mainActivity;

    /**
     * Picker mode saved by takePhoto and read by startTakePhoto: 0 allows one image, 1 allows
     * several.
     */
    public int currentMode;
    /**
     * Request code for the image picker; onActivityResult treats every other request code as a QR
     * scan result.
     */
    private int REQUEST_CODE = 1234;
    /**
     * Camera output location built in startTakePhoto; chooseBelow and chooseAbove fall back to it
     * when a successful result has no Intent, and updatePhotos sends it to the media scanner.
     */
    private Uri imageUri;
    public ValueCallback mUploadMessage;
    public static int FILECHOOSER_RESULTCODE = 2;
    public static int PERMISSION_CAMERA = 111;
    public ValueCallback<Uri[]> uploadMessage;
    public boolean requestState = false;
    public static final int REQUEST_SELECT_FILE = 100;

    /**
     * At most one of these two callbacks is expected to be pending; every answering path checks
     * the single-Uri one first and clears the field once it has answered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;         // 5.0以下
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view hierarchy reuses it, but the WebView is
        // still looked up, fully set up again and reloaded on every call.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.act_webview_login, container, false);
        }

        my_webview = layoutView.findViewById(R.id.webView);
        progressBar = layoutView.findViewById(R.id.progress_bar);
        // Zero top margin and a null drawable select the default white progress style.
        setProgressBar(0, null);

        // getArguments() must be non-null; newInstance always supplies a Bundle holding "url".
        loadurl = getArguments().getString("url");
        initUIData();

        return layoutView;
    }

    /**
     * 设置进度条样式
     *
     * @param marginTop       距离头部
     * @param progressDrawble 背景样式
     */
    private void setProgressBar(int marginTop, Drawable progressDrawble) {
        // The cast requires the progress bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.topMargin = marginTop;
        progressBar.setLayoutParams(layoutParams);

        if (progressDrawble == null) {
            progressBar.setProgressDrawable(mainActivity.getResources().getDrawable(R.drawable.progress_bg_white));
        } else {
            progressBar.setProgressDrawable(progressDrawble);
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Puts the URL into the arguments Bundle so it survives fragment recreation; onCreateView
     * reads it back under the same "url" key.
     */
    public static CommonFragmentWebView newInstance(String url) {
        Bundle bundle = new Bundle();
        CommonFragmentWebView mCommonFragmentWebView = new CommonFragmentWebView();
        bundle.putString("url", url);
        mCommonFragmentWebView.setArguments(bundle);
        return mCommonFragmentWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initUIData() {
        WebSettings webSettings = my_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Network images stay blocked while the page loads and are unblocked in onProgressChanged
        // at 100%, so text and layout render first.
        webSettings.setBlockNetworkImage(true);

        my_webview.setVerticalScrollBarEnabled(false);


        // From API 21 an HTTPS page may not load HTTP subresources, and this WebView accepts
        // third-party cookies; older versions keep the platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(my_webview, true);
        }
        my_webview.getSettings().setAllowUniversalAccessFromFileURLs(true);

        my_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        my_webview.setOnLongClickListener(new View.OnLongClickListener() {// 长按
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();

                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {////是否为图片
                }
                return false;
            }
        });

        // tel: links open the dialer outside the WebView and everything else goes to
        // MyWebViewClient. Returning true in both branches tells the WebView not to load the URL
        // itself, so any navigation comes from the superclass call.
        my_webview.setWebViewClient(new MyWebViewClient(my_webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                if (url.startsWith(WebView.SCHEME_TEL)) { // 跳转到电话
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Records the URL that actually finished, after any redirects, for later calls to
                // loadUrl().
                loadurl = url;
                isNet = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        /**
         * 进度条显示
         */
        my_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the image block set in initUIData is lifted; any
                // lower value shows the bar at that level, for example 40 leaves it 40% filled.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    my_webview.getSettings().setBlockNetworkImage(false);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // Older WebViews find these openFileChooser overloads by name rather than as
            // overrides. All three keep the single-Uri callback and open the picker in
            // single-select mode.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("smallbug", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;
                takePhoto(0);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("smallbug", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("smallbug", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                this.openFileChooser(valueCallback);
            }

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // API 21 and later path. It keeps the Uri[] callback and passes the page's mode to
                // takePhoto: MODE_OPEN is 0 and MODE_OPEN_MULTIPLE is 1, which match takePhoto's
                // single and multi convention. Returning true means the callback is answered
                // later, by onActivityResult or takePhotoFail.
                Log.e("smallbug", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePhoto(fileChooserParams.getMode());
                }

                return true;
            }
        });

        // Downloads are handed to whatever app handles ACTION_VIEW for the download URL.
        my_webview.setDownloadListener(new MyDownloadStart());
        // Handlers are registered before the first loadUrl so they are in place when the page
        // starts calling into the bridge.
        registerJsHander();
        // Returning true consumes the long press, which stops the WebView from showing its default
        // selection or context behaviour.
        my_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            // 屏蔽长按
            public boolean onLongClick(View view) {
                return true;
            }
        });
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(BaseApp.getsInstance(), "SESSION"))) {
            String sessionId = SPValueUtil.getStringValue(BaseApp.getsInstance(), "SESSION");
        }
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_USERNAME"))) {
            String userName = SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_USERNAME");
        }

        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_SEQUENCE"))) {
            String seq = SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_SEQUENCE");
        }

        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_TOKEN"))) {
            String token = SPValueUtil.getStringValue(BaseApp.getsInstance(), "LOGIN_TOKEN");
        }
        // Starts loading the URL taken from the arguments.
        my_webview.loadUrl(loadurl);
    }

    public void reFalsh() {
        my_webview.reload();
    }

    /**
     * After the first completed page, loadurl holds the last finished URL, so this may load a
     * different page than the original argument.
     */
    public void loadUrl() {
        my_webview.loadUrl(loadurl);
    }


    /**
     * 同步cookie到本地缓存
     */
    public void synCookies(String cookies) {
        // Writes the cookie string only for Constants.REQUEST_URL_HD_HOST and then persists it.
        // Before API 21 this goes through CookieSyncManager, which must be created before
        // getInstance().sync(); from API 21 CookieManager.flush() is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mainActivity);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constants.REQUEST_URL_HD_HOST, cookies);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * H5请求
     */
    private void registerJsHander() {
        // 打开外部网页
        my_webview.registerHandler(WebJSKey.EXTERNAL_SKIPWEB, new BridgeHandler() {
            // Every handler receives the page's JSON string as data. Only handlers that reply call
            // onCallBack, and the rest never answer. This one reads "outerUrl" and opens it in a
            // separate CommonActivityWebView; if the key is missing, the extra is null.
            @Override
            public void handler(String data, CallBackFunction function) {
                String url = JSONObject.parseObject(data).getString("outerUrl");
                Intent intent = new Intent(mainActivity, CommonActivityWebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // 设置摇一摇上传开关
        my_webview.registerHandler(WebJSKey.SHAKE, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload must contain isShake, because the value is unboxed to a primitive
                // boolean before it is stored.
                boolean isShake = JSONObject.parseObject(data).getBoolean("isShake");
                AppConfigUtils.setShake(mActivity, isShake);
            }
        });

        // 获取本地开关
        my_webview.registerHandler(WebJSKey.GET_APPCONFIG, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the whole AppConfigUtils.appConfig object serialized as JSON.
                function.onCallBack(JSONObject.toJSONString(AppConfigUtils.appConfig));
            }
        });

        my_webview.registerHandler("skipWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // name chooses the target screen: "login" and "common" pass the router value
                // along, "main" opens MainActivity, and any other name starts nothing. destroy
                // finishes MainActivity even when no screen was started.
                SkipWebBean bean = JSONObject.parseObject(data, SkipWebBean.class);

                String toSkipWeb = bean.getName();
                boolean isCloseCurrent = bean.isDestroy();
                Intent intent = null;
                switch (toSkipWeb) {
                    case "login":// 跳转登录界面
                        intent = new Intent(mainActivity, LoginActivityWebView.class);
                        intent.putExtra("router", bean.getRouter());
                        break;
                    case "common":// 跳转普通界面
                        intent = new Intent(mainActivity, CommonActivityWebView.class);
                        intent.putExtra("router", bean.getRouter());
                        break;
                    case "main":// 跳转到首页界面
                        intent = new Intent(mainActivity, MainActivity.class);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                if (isCloseCurrent) {
                    mainActivity.finish();
                }
            }
        });
        my_webview.registerHandler("getLoginData", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Reads the cached login JSON. When it exists, the separately stored isLogin flag
                // overrides the bean's value before the reply; when it is empty, the page gets
                // "{}".
                String loginStr = mainActivity.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                        .getString("data", "");
                if (!loginStr.isEmpty()) {
                    LoginBean bean = JSON.parseObject(loginStr, LoginBean.class);
                    bean.setIsLogin(mainActivity.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                            .getBoolean("isLogin", false));
                    function.onCallBack(JSONObject.toJSONString(bean));
                } else {
                    function.onCallBack("{}");
                }
            }
        });
        my_webview.registerHandler(WebJSKey.Scan, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mainActivity, QRCodeCheckerActivity.class);
                // The scan result comes back to onActivityResult under
                // IntentIntegrator.REQUEST_CODE, and any code other than REQUEST_CODE goes to the
                // QR branch there.
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
        });
        my_webview.registerHandler(WebJSKey.BuildQRCode, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's "path" is the base of the encoded URL. The current IM account's
                // profile is fetched asynchronously, and the dialog is built inside its callback;
                // on failure nothing is shown.
                final JSONObject object = JSONObject.parseObject(data);
                NimUIKit.getUserInfoProvider().getUserInfoAsync(NimUIKit.getAccount(), new SimpleCallback<NimUserInfo>() {
                    @Override
                    public void onResult(boolean success, NimUserInfo nimUserInfo, int code) {
                        if (!success || nimUserInfo == null) {
                            return;
                        }
                        // A purchaser's profile has no extension, so the code carries no company.
                        UserInfoExtension userInfoExtension = JSONObject.parseObject(nimUserInfo.getExtension(), UserInfoExtension.class);
                        String url = object.getString("path");
                        // For example, path "/qr", account a1 and company 7 give
                        // "/qr?supplierAccid=a1&complanyId=7&type=MY_QR_CODE&source=DUDU".
                        // onActivityResult recognises this type and source when such a code is
                        // scanned. The query is appended with "?", so path must not already carry
                        // one.
                        url += "?supplierAccid=" + NimUIKit.getAccount() + "&complanyId=" + (userInfoExtension == null ? "" : userInfoExtension.getComplanyId()) + "&type=MY_QR_CODE&source=DUDU";
                        View view = mainActivity.getLayoutInflater().inflate(R.layout.dialog_qr_show, null);
                        ImageView img_qr = view.findViewById(R.id.img_qr);
                        img_qr.setImageBitmap(QRUtil.encodeAsBitmap(mainActivity, url));
                        AlertDialog dialog = new AlertDialog.Builder(mainActivity).setView(view).create();
                        dialog.show();
                    }
                });
            }
        });
        my_webview.registerHandler(WebJSKey.PUSHMESSAGEVC, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Acts like a tap on MainActivity's message view by passing that view to the
                // activity's own onClick.
                mainActivity.onClick(mainActivity.findViewById(R.id.message));
            }
        });
        my_webview.registerHandler(WebJSKey.UrlSearchSave, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Keeps the raw payload in a static field; UrlSearchGet later parses it and
                // returns its "value" field.
                AppConfigUtils.webData = data;
            }
        });
        my_webview.registerHandler(WebJSKey.UrlSearchGet, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // With nothing saved, no reply is sent, so the page's callback never fires.
                if (!TextUtils.isEmpty(AppConfigUtils.webData)) {
                    JSONObject jsonObject = JSONObject.parseObject(AppConfigUtils.webData);
                    String url = jsonObject.getString("value");
                    callBackFunction.onCallBack(url);
                }
            }
        });
    }

    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is opened as a plain view Intent; the user agent, MIME type and
            // length are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parsed for every request code, but only the QR branch reads it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) { // 相册or相机结果回调
            if (resultCode == Activity.RESULT_OK) {
                // A successful result with no Intent answers the pending chooser with null.
                if (data == null) {// 自定义拍照结果
                    if (mUploadCallbackBelow != null) {
                        mUploadCallbackBelow.onReceiveValue(null);
                    } else if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                    }
                } else {
                    // "from_local" marks a gallery selection; otherwise the Intent is expected to
                    // carry a captured photo's "file_path".
                    boolean isFromLocal = data.getBooleanExtra("from_local", false);
                    if (isFromLocal) {// 自定义相册结果
                        if (mUploadCallbackBelow != null) {
                            // A single-Uri callback is answered through chooseBelow from
                            // data.getData(), and a Uri[] callback through chooseAbove2 from the
                            // picker's photo list.
                            chooseBelow(resultCode, data);
                        } else if (mUploadCallbackAboveL != null) {
                            chooseAbove2(resultCode, data);
                        } else {
                            Toast.makeText(mainActivity, "发生错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {// 自定义拍照结果
                        String path = data.getStringExtra("file_path");
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(mainActivity, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The one captured file becomes a single Uri or a one-element array,
                        // depending on which callback is pending.
                        Uri uri = Uri.fromFile(new File(path));
                        Uri[] uris = new Uri[]{uri};

                        if (mUploadCallbackBelow != null) {
                            mUploadCallbackBelow.onReceiveValue(uri);
                        } else if (mUploadCallbackAboveL != null) {
                            mUploadCallbackAboveL.onReceiveValue(uris);
                        } else {
                            Toast.makeText(mainActivity, "发生错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                if (mUploadCallbackBelow != null) {
                    mUploadCallbackBelow.onReceiveValue(null);
                } else if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            }
        } else { // 二维码扫描结果回调
            // Any pending chooser callback is answered with null before the scan is handled, so a
            // result that did not come from the picker never leaves the page waiting.
            if (mUploadCallbackBelow != null) {
                mUploadCallbackBelow.onReceiveValue(null);
            } else if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }

            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                String qrCodeStr = result.getContents();
                Uri uri = Uri.parse(qrCodeStr);
                // Only codes whose query has type=MY_QR_CODE are handled. Source DUDU opens
                // UserInfoActivity for supplierAccid, source LECONS opens a customer route, and
                // other sources do nothing. Codes without that type show QRCodeErrorActivity.
                if (!TextUtils.isEmpty(uri.getQueryParameter("type")) && uri.getQueryParameter("type").equals("MY_QR_CODE")) {
                    if ("DUDU".equals(uri.getQueryParameter("source"))) {
                        Intent intentDudu = new Intent(mainActivity, UserInfoActivity.class);
                        intentDudu.putExtra("account", uri.getQueryParameter("supplierAccid"));
                        mainActivity.startActivity(intentDudu);
                    } else if ("LECONS".equals(uri.getQueryParameter("source"))) {
                        Intent intentGCB = new Intent(mainActivity, CommonActivityWebView.class);
                        // For example, companyId 5 and employeeId 9 give
                        // "/Customer/Detail?companyId=5&&employeeId=9&&pushType=2"; the separators
                        // are "&&" and pushType is always 2.
                        intentGCB.putExtra("router", "/Customer/Detail?companyId=" + uri.getQueryParameter("companyId") + "&&employeeId=" + uri.getQueryParameter("employeeId") + "&&pushType=" + 2);
                        mainActivity.startActivity(intentGCB);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), QRCodeErrorActivity.class);
                    intent.putExtra("msg", "很抱歉，嘟嘟无法获取其他二维码数据！");
                    startActivity(intent);
                }
            }
        }
        // A file chooser's callback may be answered only once.
        mUploadCallbackBelow = null;
        mUploadCallbackAboveL = null;
    }

    /**
     * 调用相机相册
     *
     * @param mode 0单选，1多选
     */
    public void takePhoto(int mode) {
        // The mode is stored before the permission check, so startTakePhoto can read it whether it
        // runs now or after a later grant. Without camera permission, only the request under
        // PERMISSION_CAMERA is made here and the chooser callback stays pending.
        currentMode = mode;
        // 检测权限
        if (Utils.hasPermission(mainActivity, "android.permission.CAMERA")) {
            startTakePhoto();
        } else {
            EasyPermission.requestPermissions(mainActivity, "本操作需要获取相机权限", PERMISSION_CAMERA, "android.permission.CAMERA");
        }
    }

    public void startTakePhoto() {
        // 定义拍照后保存路径
        String sdCardPath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_PICTURES + File.separator;
        // 定义照片名称
        String name = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // 创建File对象，用于存储照直
        imageUri = Uri.fromFile(new File(sdCardPath + name));
        // 自定义照相的的Action
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is IMG_ followed by a yyyyMMdd_hhmmss timestamp; hh is the 12-hour clock
        // hour.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.picker_image_folder;
        // Mode 0 forces single select and 1 forces multi select; any other value keeps the
        // option's default.
        if (currentMode == 0) {
            option.multiSelect = false;
        } else if (currentMode == 1) {
            option.multiSelect = true;
        }
        option.crop = false;                 // 不需要裁剪
        option.cropOutputImageWidth = 720;  // 输出图片宽
        option.cropOutputImageHeight = 720; // 输出图片高
        // Picker results return to onActivityResult under REQUEST_CODE. Dismissing the picker
        // dialog instead answers the callback with null through takePhotoFail.
        PickImageHelper.pickImage(mainActivity, REQUEST_CODE, option, new PickImageHelper.PickImageCallBack() {
            @Override
            public void onDialogDismess() {
                // 取消
                takePhotoFail();
            }
        });
    }


    public void takePhotoFail() {
        // Answers whichever callback is pending with null and clears it, so the next chooser
        // request starts with no leftover callback.
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
        } else if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * 返回照片的回调方法
     *
     * @param resultCode activity回调码
     * @param data       数据
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("smallbug", "返回调用方法--chooseBelow");
        // Must only be called while mUploadCallbackBelow is non-null. On RESULT_OK with an Intent
        // it passes the data Uri, or null if there is none; on RESULT_OK without an Intent it
        // falls back to imageUri; any other result code passes null. The media scan runs first on
        // success.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("smallbug", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("smallbug", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void chooseAbove(int resultCode, Intent data) {
        // Same decision as chooseBelow, but for the Uri[] callback: a single data Uri is wrapped
        // in a one-element array, and with no Intent the array holds only imageUri.
        Log.e("smallbug", "返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[]{result};
                    for (Uri uri : uris) {
                        Log.e("smallbug", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("smallbug", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    private void chooseAbove2(int resultCode, Intent data) {
        // Reads the picker's PhotoInfo list instead of getData() and turns each absolute path into
        // a Uri through UriUtils. A missing or empty list answers null, and the callback is
        // cleared in every case.
        Log.e("smallbug", "返回调用方法--chooseAbove2");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                List<PhotoInfo> photoList = PickerContract.getPhotos(data);
                if (photoList != null && photoList.size() > 0) {

                    Uri[] uris = new Uri[photoList.size()];
                    for (PhotoInfo info : photoList) {
                        Uri uri = UriUtils.getUri(mainActivity, info.getAbsolutePath(), true);
                        // Each Uri is stored at the list position of its PhotoInfo, so the array
                        // follows the picker's order.
                        uris[photoList.indexOf(info)] = uri;
                    }

                    for (Uri uri : uris) {
                        Log.e("smallbug", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("smallbug", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * 更新照片
     */
    private void updatePhotos() {
        // Asks the media scanner to index imageUri so a captured photo appears in galleries; the
        // same broadcast is sent even when the result came from the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        mainActivity.sendBroadcast(intent);
    }
}
