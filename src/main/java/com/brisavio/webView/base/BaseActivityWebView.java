/*
 * Hosts a JS-bridge WebView that loads the web app's login route and lets the page call native
 * features by registered handler name. Those features cover storing login data and starting IM
 * login, opening other screens, app config, location, chat sessions, search history in a local
 * DAO, saving contacts and QR scanning. A file chooser opened by the page goes from takePhoto
 * through the camera-permission check to the image picker, then back through onActivityResult.
 * That step hands the chosen URIs to whichever pending WebView callback is set and clears both
 * callbacks. QR scan results return through the same onActivityResult. Contact saving keeps the
 * bridge callback and its data in fields until the contacts permission arrives.
 */
package com.brisavio.webView.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.githang.statusbar.StatusBarCompat;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brisavio.base.BaseImActivity;
import com.brisavio.base.EventBusCode;
import com.brisavio.base.ImgAttachment;
import com.brisavio.base.MobileBean;
import com.brisavio.base.RequestState;
import com.brisavio.bean.LoginBean;
import com.brisavio.bean.SearchHistory;
import com.brisavio.bean.SearchHistoryDao;
import com.brisavio.bean.SkipWebBean;
import com.brisavio.bean.WebCallP2PBean;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.NumberJudgeUtils;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.UriUtils;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.common.baseUtils.csustomdialog.dialogview.util.ScreenUtil;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.common.baseUtils.permssion.EasyPermission;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.login.LogoutHelper;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.newfriend.NewFrendAddActivity;
import com.brisavio.im.qr.QRCodeCheckerActivity;
import com.brisavio.im.qr.QRCodeErrorActivity;
import com.brisavio.im.session.SessionHelper;
import com.brisavio.im.session.extension.CustomAttachmentType;
import com.brisavio.im.session.extension.InquiryAttachment;
import com.brisavio.image.CommonPictureActivity;
import com.brisavio.main.CommonLibApp;
import com.brisavio.main.R;
import com.brisavio.main.YunApp;
import com.brisavio.webView.CommonActivityWebView;
import com.brisavio.webView.LoginActivityWebView;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change the start page by overriding setURL and turn on history-first back
 * handling with setRecondHistory.
 */
public class BaseActivityWebView extends BaseImActivity implements View.OnClickListener {
    /**
     * Looked up in initView; initWebView and every bridge handler dereference it, so initView must
     * run first.
     */
    public BridgeWebView my_webview;

    /**
     * Set to the login route, then replaced by setURL before loading, and overwritten with the URL
     * of every page that finishes loading.
     */
    public String loadurl;

    RelativeLayout head;
    public ValueCallback<Uri[]> uploadMessage;
    public ValueCallback mUploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public static int FILECHOOSER_RESULTCODE = 2;
    private Uri imageUri;
    private ProgressBar progressBar;

    @Override
    protected void setLayoutView() {
        // The layout must provide the webView, head, tvTitle, ivLeft and progress_bar ids that
        // initView looks up.
        setContentView(R.layout.act_webview_base);
    }

    @Override
    public void setTranslucentStatus() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_grey_999999), true);
    }

    @Override
    protected void initUIData() {
        // Order matters: initView fills my_webview and progressBar, which initWebView uses right
        // away.
        initView();
        initWebView();
    }

    @Override
    public void initView() {
        my_webview = (BridgeWebView) findViewById(R.id.webView);
        head = (RelativeLayout) findViewById(R.id.head);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivLeft = findViewById(R.id.ivLeft);
        // The native header starts hidden, and nothing in this class shows it again.
        head.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        // Uses the status bar height as top margin so the bar sits just below the status bar; null
        // selects the default white progress drawable.
        setProgressBar(ScreenUtil.getStatusBarHeight(this), null);
    }

    // 设置进度条状态
    private void setProgressBar(int marginTop, Drawable drawable) {
        // The cast requires the progress bar to be a direct child of a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        lp.topMargin = marginTop;
        progressBar.setLayoutParams(lp);
        if (drawable == null) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_white));
        } else {
            progressBar.setProgressDrawable(drawable);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        //get webview settings
        WebSettings webSettings = my_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//js交互
        //启用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //启用或禁止WebView支持多个视窗。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);

        //用于设置缓存的模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //启用或危机应用程序缓存api的开/关
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Network images stay blocked until onProgressChanged reports 100, so text and layout
        // render first.
        webSettings.setBlockNetworkImage(true);
        //允许跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        //隐藏第一次加载webview滚动条
        my_webview.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page never loads http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0后开启第三方cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(my_webview, true);
        }
        //取消scrollView效果
        my_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // A view holds only one OnLongClickListener, so this one and the one in setListener
        // replace each other, and whichever is set last wins.
        my_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult clickResult = ((WebView) v).getHitTestResult();
                if (clickResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                }
                return false;
            }
        });

        // MyWebViewClient receives the WebView so its base shouldOverrideUrlLoading can route
        // bridge messages into it.
        my_webview.setWebViewClient(new MyWebViewClient(my_webview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, so ordinary links only
                // skip that when they match one of the cases below.
                boolean returnData = false;
                String YY_OVERRIDE_SCHEMA = "yy://";
                String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";//格式返回数据
                //重定向拦截
                if (url.startsWith("tel:")) {//拦截电话
                    // A tel: URL such as tel:123 opens the dialer prefilled with the number;
                    // ACTION_DIAL does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    returnData = true;
                } else if (url.startsWith(YY_RETURN_DATA) || url.startsWith(YY_OVERRIDE_SCHEMA)) {
                    returnData = super.shouldOverrideUrlLoading(view, url);//拦截js 调用
                }
                return returnData;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded before super so loadurl already holds the finished page when the base
                // client runs.
                loadurl = url;
                super.onPageFinished(view, url);
                // Paired with showProgress in onPageStarted; onProgressChanged also calls
                // hindProgress at 100, so it may run twice per page.
                hindProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request, so a page with an invalid
                // certificate does not load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description,
                                        final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Closes the inherited progress dialog so a failing page does not leave it on
                // screen.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

        my_webview.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads are not overrides. Older WebViews find them by name,
            // and all of them end here, storing the single-Uri callback and asking for a
            // single-select pick (mode 0).
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("filechooser", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = uploadMsg;
                takePhoto(0);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e("filechooser", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                Log.e("filechooser", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(uploadMsg);
            }

            //5.0 以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("filechooser", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // getMode gives 0 for MODE_OPEN and 1 for MODE_OPEN_MULTIPLE, which
                    // startTakePhoto maps to single or multi select.
                    takePhoto(fileChooserParams.getMode());
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the page has loaded, so progress is hidden and the image block set in
                // initWebView is lifted.
                if (newProgress == 100) {
                    hindProgress();
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
        // Downloads are handed to another app rather than saved here; see MyDownloadStart.
        my_webview.setDownloadListener(new MyDownloadStart());
        String sdStatus = Environment.getExternalStorageState(); //得到SD卡状态
        boolean sdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED); //判断SD卡是否存在
        // Loading happens only when external storage is mounted; otherwise a toast appears and the
        // WebView stays empty.
        if (sdCardExist) {
            loadurl = Constants.LOADURL + "#/Login";
            // Handlers are registered before loadUrl so they exist when the page first calls into
            // the bridge.
            registerJsHander();
            // setURL runs after the default assignment above, so an override in a subclass decides
            // the URL that is actually loaded.
            setURL();
            my_webview.loadUrl(loadurl);
        } else {
            UIHelper.ToastMessage(this, "路径不正确");
        }
    }

    public void setURL() {
        // Default start page: the login route under Constants.LOADURL's hash routing.
        loadurl = Constants.LOADURL + "#/Login";
    }

    @Override
    protected void setListener() {
        my_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press suppresses the WebView's default long-press
                // behaviour, such as text selection.
                return true;
            }
        });
    }

    protected ImageView ivLeft;
    protected TextView tvTitle;
    /**
     * When true, the back key walks WebView history first; when false, back gets the activity's
     * default handling.
     */
    private boolean recondHistory = false;

    public boolean isRecondHistory() {
        return recondHistory;
    }

    public void setRecondHistory(boolean recondHistory) {
        this.recondHistory = recondHistory;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is intercepted, and only with the flag set. With two pages in history, back
        // returns to the first page; on the first page it falls through to onBackPressed.
        if (recondHistory && keyCode == KeyEvent.KEYCODE_BACK) {
            //goBack()表示返回WebView的上一页面
            if (my_webview.canGoBack()) {
                my_webview.goBack();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //通讯录
    private String mobileData;
    /**
     * 返回
     */
    @Override
    public void onClick(View v) {
        // Same history-first logic as onKeyDown, but it finishes the activity instead of calling
        // onBackPressed and ignores recondHistory.
        if (my_webview.canGoBack()) {
            my_webview.goBack();
        } else {
            finish();
        }
    }

    /* 图片选择返回值 */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * At most one of these two callbacks is set while a chooser is open. Each path that answers it
     * also nulls it, because the WebView opens no new chooser until the pending callback has been
     * answered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;

    /**
     * Request code passed to PickImageHelper; onActivityResult matches it to tell picker results
     * from scan results.
     */
    private int REQUEST_CODE = 1234;
    /**
     * Written by the requestState bridge handler; nothing in this class reads it.
     */
    public boolean requestState = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null unless requestCode is IntentIntegrator.REQUEST_CODE, so
        // result is non-null only for scans started by the Scan handler.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A picker that returns OK without data still has to answer the pending callback, here
            // with null.
            if (data == null) {
                if (mUploadCallbackBelow != null) {
                    mUploadCallbackBelow.onReceiveValue(null);
                } else if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackBelow = null;
                mUploadCallbackAboveL = null;
            } else {
                // from_local marks a pick from the gallery, read as a photo list by chooseBelow or
                // chooseAbove2. Otherwise the picker supplies one captured file in file_path.
                boolean from_local = data.getBooleanExtra("from_local", false);
                if (from_local) {
                    if (mUploadCallbackBelow != null) {
                        chooseBelow(resultCode, data);
                    } else if (mUploadCallbackAboveL != null) {
                        chooseAbove2(resultCode, data);
                    } else {
                        Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String filepath = data.getStringExtra("file_path");
                    // With an empty path the callbacks are left set and not answered.
                    if (TextUtils.isEmpty(filepath) ) {
                        Toast.makeText(this,
                                com.netease.nim.uikit.R.string.picker_image_error,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Uri uri = Uri.fromFile(new File(filepath));
                        Uri[] results = {uri};
                        if (mUploadCallbackBelow != null) {
                            mUploadCallbackBelow.onReceiveValue(uri);
                        } else if (mUploadCallbackAboveL != null) {
                            mUploadCallbackAboveL.onReceiveValue(results);
                        } else {
                            Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
                        }
                        mUploadCallbackBelow = null;
                        mUploadCallbackAboveL = null;
                    }
                }
            }
        } else {
            // Any other request code or a non-OK picker result lands here, so a pending chooser is
            // answered with null before the scan result is checked.
            if (mUploadCallbackBelow != null) {
                mUploadCallbackBelow.onReceiveValue(null);
            } else if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackBelow = null;
            mUploadCallbackAboveL = null;
            //添加好友扫码回来
            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                String url = result.getContents();
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getQueryParameter("type")) && uri.getQueryParameter("type").equals("MY_QR_CODE")) {
                    if ("DUDU".equals(uri.getQueryParameter("source"))) {
                        //嘟嘟用户
                        Intent userinfoIntent = new Intent(BaseActivityWebView.this, UserInfoActivity.class);
                        userinfoIntent.putExtra("account", uri.getQueryParameter("supplierAccid"));
                        startActivity(userinfoIntent);
                    } else if ("LECONS".equals(uri.getQueryParameter("source"))) {
                        Intent webIntent = new Intent(BaseActivityWebView.this, CommonActivityWebView.class);
                        // For example, companyId=5 and employeeId=9 give the router
                        // /Customer/Detail?companyId=5&&employeeId=9&&pushType=2.
                        webIntent.putExtra("router", "/Customer/Detail?companyId=" + uri.getQueryParameter("companyId") + "&&employeeId=" + uri.getQueryParameter("employeeId") + "&&pushType=2");
                        startActivity(webIntent);
                    }
                } else {
                    Intent ei = new Intent(BaseActivityWebView.this, QRCodeErrorActivity.class);
                    ei.putExtra("msg", "很抱歉，嘟嘟无法获取其他二维码数据！");
                    startActivity(ei);
                }
            }
        }
    }


    private void takePhoto(int mode) {
        // The mode is saved so that once permission is granted, onEasyPermissionGranted can call
        // takePhoto again with it, and this time the check passes.
        currentMode = mode;
        if (Utils.hasPermission(this, Manifest.permission.CAMERA)) {
            startTakePhoto(currentMode);
        } else {
            EasyPermission.requestPermissions(this, "本操作需要获取相机权限", PERMISSION_CAMERA, Manifest.permission.CAMERA);
        }
    }
    private int PERMISSION_CAMERA = 111;
    //选择图片
    private void startTakePhoto(int mode) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.picker_image_folder;
        // Mode 0 means single select and 1 means multi select; any other mode leaves multiSelect
        // at the option's default.
        if (mode == 0) {
            option.multiSelect = false;
        } else if (mode == 1) {
            option.multiSelect = true;
        }
        option.crop = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, REQUEST_CODE, option, new PickImageHelper.PickImageCallBack() {
            @Override
            public void onDialogDismess() {
                // Closing the picker dialog answers the pending chooser with null, so the page can
                // open a chooser again.
                takePhotoFail();
            }
        });
    }
    public void takePhotoFail() {
        // Only the first non-null callback is answered and cleared; the two are not expected to be
        // set at once.
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
        } else if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    private int currentMode;

    @SuppressLint("NewApi")
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("filechooser", "返回调用方法--chooseBelow");
        if (RESULT_OK == resultCode) {
            updatePhotos(); //更新图库
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("filechooser", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("filechooser", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    @SuppressLint("NewApi")
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("filechooser", "返回调用方法--chooseAbove");
        if (RESULT_OK == resultCode) {
            updatePhotos(); //更新图库
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[]{result};
                    for (Uri uri : uris) {
                        Log.e("filechooser", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("filechooser", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    @SuppressLint("NewApi")
    private void chooseAbove2(int resultCode, Intent data) {
        Log.e("filechooser", "返回调用方法--chooseAbove2");
        if (RESULT_OK == resultCode) {
            updatePhotos(); //更新图库
            if (data != null) {
                List<PhotoInfo> photos=PickerContract.getPhotos(data);
                if (photos!=null&&photos.size()>0){
                    Uri[] uris=new Uri[photos.size()];
                    for (PhotoInfo photo : photos){
                        Uri uri= UriUtils.getUri(this,photo.getAbsolutePath(),true);
                        uris[(photos.indexOf(photo))]=uri;
                    }
                    for (Uri uri : uris) {
                        Log.e("filechooser", "系统返回URI：" + uri.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(uris);
                }else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }

            } else {
                Log.e("filechooser", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    // 通知系统刷新媒体文件
    private void updatePhotos() {
        // Asks the media scanner to index imageUri so a new picture shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }


    //注册h5调用与js交互的方法
    public void registerJsHander() {
        my_webview.registerHandler(WebJSKey.LOGIN, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SharedPreferences sp = getSharedPreferences("loginData", MODE_PRIVATE);
                // The raw login JSON and the isLogin flag are stored in the loginData preferences
                // that getLoginData reads back.
                sp.edit().putString("data", data).apply();
                sp.edit().putBoolean("isLogin", true).apply();
                CookieManager cm = CookieManager.getInstance();
                String cookieStr = cm.getCookie(Constants.REQUEST_URL_HD_HOST);

                if (!TextUtils.isEmpty(cookieStr)) {

                    // The cookie header is split on semicolons, and each pair is saved under its
                    // trimmed name with the whole pair as value. For example, "token=abc; sid=9"
                    // stores key token as "token=abc" and key sid as "sid=9".
                    String[] cookies = cookieStr.split(";");

                    for (String cookie : cookies) {
                        String[] nameValue = cookie.split("=");
                        SPValueUtil.saveStringValue(CommonLibApp.getInstance().getApplicationContext(),
                               nameValue [0].trim(), cookie.trim());
                    }
                }

                LoginBean loginBean = JSONObject.parseObject(data, LoginBean.class);
                // The same login payload supplies the IM account id and token, so the page's login
                // also signs in to IM.
                LoginHelper.IMlogin(BaseActivityWebView.this, loginBean.getCustomer().getImAccid(), loginBean.getCustomer().getImToken());
            }
        });
        my_webview.registerHandler("skipWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SkipWebBean bean = JSONObject.parseObject(data, SkipWebBean.class);
                String toSkipWeb = bean.getName();
                boolean isCloseCurrent = bean.isDestroy();
                Intent intent = null;
                // Only the names login, common and main map to a screen. login and common forward
                // the page's router; main takes no router.
                switch (toSkipWeb) {
                    case "login":
                        intent = new Intent(BaseActivityWebView.this, LoginActivityWebView.class);
                        intent.putExtra("router", bean.getRouter());
                        break;
                    case "common":
                        intent = new Intent(BaseActivityWebView.this, CommonActivityWebView.class);
                        intent.putExtra("router", bean.getRouter());
                        break;
                    case "main":
                        intent = new Intent(BaseActivityWebView.this, MainActivity.class);
                        break;
                }
                BaseActivityWebView.this.startActivity(intent);
                // With isDestroy set, the current page closes after the new screen is started.
                if (isCloseCurrent) BaseActivityWebView.this.finish();
            }
        });
        my_webview.registerHandler("closeWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
               finish();
            }
        });

        my_webview.registerHandler("getLoginData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the stored login JSON and the current isLogin flag merged in, or
                // "{}" when nothing is stored.
                String loginStr = getSharedPreferences("loginData", MODE_PRIVATE).getString("data", "");
                if (!loginStr.isEmpty()) {
                    LoginBean loginBean = JSON.parseObject(loginStr, LoginBean.class);
                    loginBean.setIsLogin(getSharedPreferences("loginData", MODE_PRIVATE).getBoolean("isLogin", false));
                    function.onCallBack(JSONObject.toJSONString(loginBean));
                } else {
                    function.onCallBack("{}");
                }
            }
        });

        my_webview.registerHandler(WebJSKey.GET_APPCONFIG, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(JSONObject.toJSONString(AppConfigUtils.appConfig));
            }
        });

        my_webview.registerHandler(WebJSKey.SHAKE, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // The payload must carry an isShake boolean, which is persisted through
                // AppConfigUtils.
                boolean isShake = jsonObject.getBoolean("isShake");
                AppConfigUtils.setShake(mActivity, isShake);
            }
        });

        my_webview.registerHandler(WebJSKey.LOGOUT, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Clears local login data, signs out of IM and posts MAINACTIVITY_REFLASH so
                // EventBus subscribers can refresh.
                LoginDataUtil.loginOut(BaseActivityWebView.this);
                LogoutHelper.logout();
                EventCenter<Integer> event = new EventCenter<Integer>(EventBusCode.MAINACTIVITY_REFLASH);
                EventBus.getDefault().post(event);
            }
        });
        my_webview.registerHandler("requestState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                RequestState state = JSONObject.parseObject(data, RequestState.class);
                requestState = state.isState();
            }
        });
        my_webview.registerHandler("imgPreview", new BridgeHandler() {// 本地图片展示

            @Override
            public void handler(String data, CallBackFunction function) {
                ImgAttachment imgAttachment = JSONObject.parseObject(data, ImgAttachment.class);
                // The image list is serialized back to a JSON array string and opened at the given
                // index.
                CommonPictureActivity.start(BaseActivityWebView.this, imgAttachment.getIndex(), JSONArray.toJSONString(imgAttachment.getImgList()));
            }
        });
        my_webview.registerHandler("getLocation", new BridgeHandler() {// 获取本地地址

            @Override
            public void handler(String data, CallBackFunction function) {
                AMapLocation aMapLocation = YunApp.getInstance().getApplicationContext().getAMapLocation();
                // A failed fix restarts location, but the reply still carries the current object,
                // so the page only sees a new fix on a later call.
                if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    YunApp.getInstance().getApplicationContext().restartLocation();
                }
                function.onCallBack(JSONObject.toJSONString(aMapLocation));
            }
        });
        my_webview.registerHandler(WebJSKey.IM_START_CHAT, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WebCallP2PBean jsonObject = JSONObject.parseObject(data, WebCallP2PBean.class);

                // With inquiry info present, the chat opens with a local custom message built from
                // it; without it, a plain P2P session opens.
                if (jsonObject.getInfo() != null) {
                    InquiryAttachment inquiryAttachment = new InquiryAttachment();
                    // Null cutoff time and title become empty strings, and sheetID is the numeric
                    // id as text.
                    inquiryAttachment.setCutoffTime(jsonObject.getInfo().getCutoffTime() == null ? "" : jsonObject.getInfo().getCutoffTime());
                    inquiryAttachment.setRemainDay(jsonObject.getInfo().getRemainDay());
                    inquiryAttachment.setTitle(jsonObject.getInfo().getTitle() == null ? "" : jsonObject.getInfo().getTitle());
                    inquiryAttachment.setId(jsonObject.getInfo().getId());
                    inquiryAttachment.setSheetID(String.valueOf(jsonObject.getInfo().getId()));
                    if (jsonObject.getInfo().getInquirySheetAttachmentList() != null && jsonObject.getInfo().getInquirySheetAttachmentList().size() > 0) {
                        // Attachment entries are cast to String and parsed as JSON; only the first
                        // entry's url becomes the head image.
                        String json = (String) jsonObject.getInfo().getInquirySheetAttachmentList().get(0);
                        String realPath = JSONObject.parseObject(json).getString("url");
                        inquiryAttachment.setHeadImgUrl(realPath);
                    }
                    inquiryAttachment.setType(CustomAttachmentType.InquiryFake);

                    IMMessage inquiryMessage = MessageBuilder.createCustomMessage(jsonObject.getAccId(), SessionTypeEnum.P2P, inquiryAttachment);
                    // Marked as success so the message shows as sent when the session opens.
                    inquiryMessage.setStatus(MsgStatusEnum.success);

                    SessionHelper.startP2PSession(BaseActivityWebView.this, jsonObject.getAccId(), null, inquiryMessage);
                } else {
                    SessionHelper.startP2PSession(BaseActivityWebView.this, jsonObject.getAccId(), null);
                }
            }
        });
        my_webview.registerHandler(WebJSKey.HistorySave, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each element of value is re-serialized to a string, and rows with the same name
                // and any of those strings are deleted before fresh rows stamped with the current
                // time are saved. Saving a value that already exists therefore replaces it instead
                // of adding a duplicate.
                ArrayList<SearchHistory> histories = new ArrayList<>();
                JSONObject jsonObject = JSONObject.parseObject(data);
                String name = jsonObject.getString("name");
                JSONArray jsonArray = jsonObject.getJSONArray("value");
                List<String> values = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    String value = jsonArray.getJSONObject(i).toJSONString();
                    values.add(value);
                    SearchHistory sh = new SearchHistory();
                    sh.setName(name);
                    sh.setValue(value);
                    sh.setDate(System.currentTimeMillis());
                    histories.add(sh);
                }
                List<SearchHistory> list = BaseApp.getDaoInstant().getSearchHistoryDao().queryBuilder()
                        .where(SearchHistoryDao.Properties.Name.eq(name))
                        .where(SearchHistoryDao.Properties.Value.in(values)).list();

                BaseApp.getDaoInstant().getSearchHistoryDao().deleteInTx(list);
                BaseApp.getDaoInstant().getSearchHistoryDao().saveInTx(histories);
            }
        });
        my_webview.registerHandler(WebJSKey.HistoryGet, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Returns every stored value for the name, highest Id first, each parsed back into
                // a JSON object.
                String name = JSONObject.parseObject(data).getString("name");
                List<SearchHistory> list = BaseApp.getDaoInstant().getSearchHistoryDao().queryBuilder()
                        .where(SearchHistoryDao.Properties.Name.eq(name))
                        .orderDesc(SearchHistoryDao.Properties.Id)
                        .list();
                JSONArray jsonArray = new JSONArray();
                for (SearchHistory history : list) {
                    jsonArray.add(JSONObject.parseObject(history.getValue()));
                }
                function.onCallBack(jsonArray.toJSONString());
            }
        });
        my_webview.registerHandler(WebJSKey.HistoryClean, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Deletes the history for every name, not just one, then replies with the literal
                // "code".
                BaseApp.getDaoInstant().getSearchHistoryDao().deleteAll();
                function.onCallBack("code");
            }
        });
        my_webview.registerHandler(WebJSKey.Friend_Add, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                Intent userinfoIntent = new Intent(BaseActivityWebView.this, NewFrendAddActivity.class);
                // The page's purchaserId is passed to NewFrendAddActivity as its employee id
                // extra.
                userinfoIntent.putExtra(NewFrendAddActivity.EXTRA_EMPLOYEE_ID, jsonObject.getString("purchaserId"));
                startActivity(userinfoIntent);
            }
        });
        my_webview.registerHandler(WebJSKey.ReloadWebview, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Posts REFLASH over EventBus; the reload itself is left to its subscribers.
                EventCenter<String> strEvent = new EventCenter<>(EventBusCode.REFLASH);
                EventBus.getDefault().post(strEvent);
            }
        });
        my_webview.registerHandler(WebJSKey.SaveMobile, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback and payload are kept in fields so stratWriteContact can finish from
                // onEasyPermissionGranted after the permission prompt.
                contactFunction = function;
                mobileData = data;
                if (Utils.hasPermission(BaseActivityWebView.this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                    stratWriteContact();
                } else {
                    Utils.grantedPermissions(BaseActivityWebView.this,
                            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},"本操作需要联系人读写权限");
                }
            }
        });
        my_webview.registerHandler(WebJSKey.Scan, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Started with IntentIntegrator.REQUEST_CODE so onActivityResult's
                // parseActivityResult recognises the result as a scan.
                BaseActivityWebView.this.startActivityForResult(new Intent(mActivity, QRCodeCheckerActivity.class), IntentIntegrator.REQUEST_CODE);
            }
        });

        my_webview.registerHandler(WebJSKey.UrlSearchSave, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stored in a static field of AppConfigUtils, so the value outlives this activity
                // and can be read by other pages.
                AppConfigUtils.webData = data;

            }
        });
        my_webview.registerHandler(WebJSKey.UrlSearchGet, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the saved payload's value field; if nothing was saved, no reply is
                // sent.
                if (!TextUtils.isEmpty(AppConfigUtils.webData)) {
                    String value = JSONObject.parseObject(AppConfigUtils.webData).getString("value");
                    function.onCallBack(value);
                }
            }
        });
    }

    /**
     * Reads file_path from data and keeps it as OrigImageFilePath on cropData, then creates a
     * scaled JPEG with a thumbnail and records it as ImageFilePath. It returns true only when the
     * scaled file was created. An empty path or a failed scale shows the picker error toast and
     * returns false.
     */
    private boolean handleImagePath(Intent cropData, Intent data) {
        boolean send = false;
        String path = data.getStringExtra("file_path");
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, com.netease.nim.uikit.R.string.picker_image_error, Toast.LENGTH_LONG).show();
        } else {
            File file = new File(path);
            cropData.putExtra("OrigImageFilePath", path);

            File imageFile = ImageUtil.getScaledImageFileWithMD5(file, MIME_JPEG);

            // Here from_local defaults to true, so a missing extra keeps the original file, and
            // only a non-local source is deleted.
            boolean local = data.getExtras().getBoolean("from_local", true);
            if (!local) {
                AttachmentStore.delete(path);
            }
            if (imageFile == null) {
                Toast.makeText(this, com.netease.nim.uikit.R.string.picker_image_error, Toast.LENGTH_LONG).show();
            } else {
                ImageUtil.makeThumbnail(this, imageFile);
                cropData.putExtra("ImageFilePath", imageFile.getAbsolutePath());
                send = true;
            }
        }

        return send;
    }

    /**
     * Pending SaveMobile reply, set together with mobileData and cleared once stratWriteContact
     * answers.
     */
    private CallBackFunction contactFunction;

    private void stratWriteContact() {
        // Runs only with a pending request, so a second permission callback does nothing once both
        // fields are cleared.
        if (contactFunction != null && !TextUtils.isEmpty(mobileData)){
            MobileBean mobileBean = JSONObject.parseObject(mobileData, MobileBean.class);
            boolean isSave = false;
            for (MobileBean.SaveMobileBean bean : mobileBean.getSaveMobile()) {
                // Entries with a null or empty mobile are skipped. With two entries, one of them
                // empty, one contact is saved and the page receives "1"; "0" means nothing was
                // saved.
                if (bean.getMobile() != null && bean.getMobile().length() > 0) {
                    NumberJudgeUtils.saveToPhonebook(mActivity, bean.getEmployeeName(), bean.getMobile(),
                            null, null);
                    isSave = true;
                }
            }
            if (isSave) {
                contactFunction.onCallBack("1");
            } else {
                contactFunction.onCallBack("0");
            }
            contactFunction = null;
            mobileData = null;
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        // Any request code other than the camera one is treated as the contacts request from
        // SaveMobile.
        if (requestCode == PERMISSION_CAMERA) {
            takePhoto(currentMode);
        } else {
            stratWriteContact();
        }
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        if (requestCode == PERMISSION_CAMERA) {
            // A refused camera answers the pending chooser with null; a refused contacts
            // permission sends "0" to the page.
            takePhotoFail();
        }else {
            contactFunction.onCallBack("0");
            UIHelper.ToastMessage(this, "抱歉！您没有赋予联系人读写权限");
        }
    }

    /**
     * Hands the download URL to ACTION_VIEW so another app handles it; user agent, MIME type and
     * length are ignored.
     */
    class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BaseActivityWebView.this.startActivity(intent);
        }
    }

    public static final String JPG = ".jpg";

    /**
     * MIME type passed to ImageUtil when handleImagePath scales a picked image.
     */
    public static final String MIME_JPEG = "image/jpeg";
}
