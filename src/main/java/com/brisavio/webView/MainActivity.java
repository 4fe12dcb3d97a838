package com.brisavio.webView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.brisavio.BadgeUtils;
import com.brisavio.adapter.MyFragmentPageAdapter;
import com.brisavio.base.BaseImActivity;
import com.brisavio.base.EventBusCode;
import com.brisavio.bean.FileJsBean;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.ImageUtil;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.csustomdialog.dialogview.util.ScreenUtil;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.common.widgt.NoScrollViewPager;
import com.brisavio.im.reminder.ReminderItem;
import com.brisavio.im.reminder.ReminderManager;
import com.brisavio.im.reminder.ReminderSettings;
import com.brisavio.main.R;
import com.brisavio.main.SessionListFragment;
import com.brisavio.sensordemo.ConfirmDialog;
import com.brisavio.sensordemo.ShakeUtils;
import com.brisavio.signature.DoodleActivity;
import com.brisavio.signature.FeedBackActivity;
import com.brisavio.signature.FeedBackRcord;
import com.brisavio.webView.base.CommonFragmentWebView;
import com.netease.nim.uikit.api.IphoneDialog;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/main")
public class MainActivity extends BaseImActivity implements ReminderManager.UnreadNumChangedCallback {

    private ArrayList<Fragment> list;
    private String loadurl;
    private LinearLayout layoutRoot;
    private LinearLayout business;
    private FrameLayout message;
    private LinearLayout my;
    private NoScrollViewPager viewPager;
    private ImageView businessImg;
    private ImageView messageImg;
    private ImageView myImg;
    private MenuItem menuItem;

    private MyFragmentPageAdapter adapter;
    private SessionListFragment sessionListFragment;
    private CommonFragmentWebView homeFrament;
    private CommonFragmentWebView myFragment;

    String sourceData = "";

    private DragFloatActionButton2 floatBtn;
    private WindowManager windowManager;

    private WindowManager.LayoutParams windowManagerParams;


    private boolean hasOpenPermission = false;
    private boolean floatShouldShow = false;
    /**
     * floatBtnAttach is true while floatBtn is added to windowManager; floatShouldShow marks that
     * it should be added again on the next onResume.
     */
    private boolean floatBtnAttach = false;//floatBtn是否在view中

    private ConfirmDialog confirmDialog;

    @Override
    protected void setLayoutView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.act_webview_main);
    }

    @Override
    public void setTranslucentStatus() {
    }

    @Override
    protected void initView() {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        business = (LinearLayout) findViewById(R.id.business);
        message = (FrameLayout) findViewById(R.id.message);
        my = (LinearLayout) findViewById(R.id.my);
        myImg = (ImageView) findViewById(R.id.my_img);
        businessImg = (ImageView) findViewById(R.id.business_img);
        messageImg = (ImageView) findViewById(R.id.message_img);
        tvNum = (DropFake) findViewById(R.id.tab_new_msg_label);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initUIData() {
        // A limit of 3 covers all three pages, so the web views stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        homeFrament = CommonFragmentWebView.newInstance(Constants.LOADURL + "#/BaseView");
        sessionListFragment = new SessionListFragment();
        myFragment = CommonFragmentWebView.newInstance(Constants.LOADURL + "#/My");
        list = new ArrayList<>();
        list.add(homeFrament);
        list.add(sessionListFragment);
        list.add(myFragment);
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(),list);
        viewPager.setAdapter(adapter);
        // Swiping is disabled; pages change only through the tab clicks in onClick.
        viewPager.setPagerEnabled(false);
        registerMsgUnreadInfoObserver(true);
        senorShot();
        checkNotifocation();
    }

    @Override
    protected void setListener() {
        business.setOnClickListener(this);
        message.setOnClickListener(this);
        my.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        businessImg.setImageResource(R.drawable.main_select_business);
                        messageImg.setImageResource(R.drawable.main_unselect_message);
                        myImg.setImageResource(R.drawable.main_unselect_my);
                        break;
                    case 1:
                        businessImg.setImageResource(R.drawable.main_unselect_business);
                        messageImg.setImageResource(R.drawable.main_select_message);
                        myImg.setImageResource(R.drawable.main_unselect_my);
                        break;
                    case 2:
                        // The "My" page reloads every time its tab is selected.
                        myFragment.reFalsh();
                        businessImg.setImageResource(R.drawable.main_unselect_business);
                        messageImg.setImageResource(R.drawable.main_unselect_message);
                        myImg.setImageResource(R.drawable.main_select_my);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void synCookies(Context context, String cookies) {
        // createInstance must run before CookieSyncManager.getInstance(), or getInstance throws.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constants.REQUEST_URL_HD_HOST, cookies);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While the floating button is attached, back only detaches it, posts FEEDBACK_CLOSE
            // and consumes the event; otherwise the task moves to the background instead of
            // finishing.
            if (floatBtnAttach) {
                if (windowManager != null && floatBtn != null) {
                    windowManager.removeViewImmediate(floatBtn);
                    floatBtnAttach = false;
                    floatShouldShow = false;

                    EventBus.getDefault().post(new EventCenter(EventBusCode.FEEDBACK_CLOSE));
                }
                return true;
            } else {
                moveTaskToBack(true);
            }
        }
        // For this key code the button is detached but floatShouldShow stays true, so onResume
        // adds it back when the activity returns.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (windowManager != null && floatBtn != null) {
                windowManager.removeViewImmediate(floatBtn);
                floatBtnAttach = false;
                floatShouldShow = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (LoginDataUtil.getLoginState(this) && AppConfigUtils.appConfig.isShake()) {
            BaseApp.shakeUtils.onResume();
        }
        // Re-attaches only a button that should be showing and is not already in the window, so
        // the same view is never added twice.
        if (floatShouldShow && !floatBtnAttach) {
            setFlaotWindow();
        }

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.business) {
            viewPager.setCurrentItem(0, false);
        } else if (v.getId() == R.id.message) {
            // The message tab opens only when the stored login flag is true; otherwise the login
            // page opens and the current tab does not change.
            if(SPValueUtil.getBooleanValue(this,"loginData","isLogin",false)) {
                viewPager.setCurrentItem(1, false);
            } else {
                Intent intent = new Intent(this, LoginActivityWebView.class);
                intent.putExtra("router","/login");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my) {
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * Finishes and starts a new instance, so the whole activity is rebuilt; used for event code 0.
     */
    public void reflash() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean registerEventBus() {
        return true;
    }
    @Override
    public void onEventMainThread(EventCenter event) {
        if (event.getEventCode() == EventBusCode.MAINACTIVITY_REFLASH) {
            reflash();
        } else if (event.getEventCode() == 111) {
            // Decodes the signature just saved at inSampleSize 2, so each side is halved: 1080x1920
            // becomes 540x960, a quarter of the pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(Constants.STORAGE_PICTURE + "/qm.png", getBitmapOption(2));
            String _base64Data = ImageUtil.convertIconToString(bitmap);
            // Removes whitespace and line breaks from the Base64 text before it is sent to the
            // page.
            String base64Data = _base64Data.replaceAll("[\\s*\t\n\r]", "");
            FileJsBean bean = new FileJsBean("image/png", base64Data);
            FileJsBean bean1 = new FileJsBean("image/png", base64Data);
            FileJsBean bean2 = new FileJsBean("image/png", base64Data);
            List<FileJsBean> beans = new ArrayList<>();
            beans.add(bean);
            beans.add(bean1);
            beans.add(bean2);
            // Sends the same image three times as a JSON array to the page's "getFiles" handler.
            homeFrament.my_webview.callHandler("getFiles", JSONArray.toJSONString(beans), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.e("asd", data);
                }
            });
        } else if (event.getEventCode() == EventBusCode.FEEDBACK_SHOW_FLOAT) {
            if (!hasOpenPermission) {
                open();
            } else {
                setFlaotWindow();
            }
        } else if (event.getEventCode() == EventBusCode.FEEDBACK_SHOW_FLOAT_CUT) {
            //截图时将floatBtn从window中移除
            if (windowManager != null) {
                windowManager.removeView(floatBtn);
                //window那dismiss时将两个变量设为false
                floatShouldShow = false;
                floatBtnAttach = false;
            }
            saveScreenShoot(false);
        } else if (event.getEventCode() == EventBusCode.REFLASH) {
            myFragment.reFalsh();
            homeFrament.reFalsh();
        } else if (event.getEventCode() == EventBusCode.REFLASH_ME) {
            myFragment.reFalsh();
        }
    }

    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 显示悬浮窗按钮
     */
    private void setFlaotWindow() {
        if (floatBtn == null) {
            floatBtn = new DragFloatActionButton2(getApplicationContext());
        }

        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }

        // The params are built once and reused. The button sits 60dp above the bottom edge,
        // centred, and the window is square at the button's original width.
        if (windowManagerParams == null) {
            windowManagerParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            windowManagerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            windowManagerParams.x = 0;
            windowManagerParams.y = ScreenUtil.dip2px(getApplicationContext(), 60);
            windowManagerParams.width = floatBtn.getOriginWidth();
            windowManagerParams.height = windowManagerParams.width;
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManager.addView(floatBtn, windowManagerParams);
        // Both flags are set only after addView returns, so a throwing addView leaves them
        // unchanged.
        floatBtnAttach = true;
        floatShouldShow = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.shakeUtils.onPause();
        registerMsgUnreadInfoObserver(false);
    }

    public void open() {
        // Set before any check, so later FEEDBACK_SHOW_FLOAT events go straight to setFlaotWindow
        // without running the manufacturer check again, unless the overlay permission is refused.
        hasOpenPermission = true;
        // Only these two exact Build.MANUFACTURER strings go through the op check; every other
        // device attaches the button directly.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            requestPermission();
        } else if ("Meizu".equals(Build.MANUFACTURER)) {
            requestPermission();
        } else {
            setFlaotWindow();
        }
    }

    public void requestPermission() {
        if (isFloatWindowOpAllowed(this)) {
            setFlaotWindow();
        } else {
            openSetting();
        }
    }

    public void openSetting() {
        try {
            // A vendor permission editor is tried first; if no activity handles it, the standard
            // app details screen opens instead. Both use request code 11, which onActivityResult
            // checks again.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(intent, 11);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 belongs to the overlay permission flow; every other result is passed on
        // to the web tab on screen, whose page asked for it.
        if (requestCode == 11) {
            if (isFloatWindowOpAllowed(this)) {
                setFlaotWindow();
            } else {
                // Refused: the next request checks the permission again.
                hasOpenPermission = false;
                Toast.makeText(this, "开启悬浮窗失败", Toast.LENGTH_SHORT).show();
            }
        } else if (webTab() != null) {
            webTab().onActivityResult(requestCode, resultCode, data);
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context)

    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)

        {
            return checkOp(context, 24);
        } else

        {
            // Below API 19 the answer comes only from whether that one bit is set in the
            // application info flags.
            return (context.getApplicationInfo().flags & 134217728) == 134217728;
        }
    }

    /**
     * 判断应用是否有悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method m = manager.getClass().getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // Calls AppOpsManager.checkOp(int, int, String) by reflection with the op, the
                // calling uid and this package; only a result of 0 counts as allowed.
                int mode = ((Integer) m.invoke(manager, new Object[]{Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue();
                return mode == AppOpsManager.MODE_ALLOWED;
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * 摇一摇截屏
     */
    private void senorShot() {
        BaseApp.shakeUtils = new ShakeUtils(this);
        BaseApp.shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                // The dialog is attached to the top activity for the same reason as the
                // screenshot.
                confirmDialog = new ConfirmDialog(BaseApp.getsInstance().getTopActivity());
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onFeedbackReportError() {
                        confirmDialog.dismiss();
                        FeedbackReportError();
                    }

                    @Override
                    public void onFeedbackSuggest() {
                        confirmDialog.dismiss();
                        FeedbackSuggest();
                    }

                    @Override
                    public void onCloseShake() {
                        // Stores the setting as off; the detector stays paused, and onResume no
                        // longer restarts it.
                        AppConfigUtils.setShake(MainActivity.this, false);
                    }
                });
                // Shake detection is paused while the dialog is open, so further shakes do not
                // stack dialogs. onResume turns it back on only when logged in with shake enabled.
                BaseApp.shakeUtils.onPause();
                confirmDialog.show();
            }
        });
    }

    /**
     * 错误报告
     */
    private void FeedbackReportError() {
        saveScreenShoot(false);
    }

    /**
     * 改进意见
     */
    private void FeedbackSuggest() {
        saveScreenShoot(true);
    }

    /**
     * 截屏，skip -> true去填写改进意见，false-去标注页
     */
    public void saveScreenShoot(boolean skip) {
        File tempfile;
        tempfile = new File(Constants.STORAGE_PICTURE, "errorReport.png");
        // An old report image is deleted so it can be rewritten; the parent folders are created
        // only when the file is missing.
        if (tempfile.exists()) {
            tempfile.delete();
        } else {
            tempfile.getParentFile().mkdirs();
        }
        // Captures the top activity, not necessarily this one, because a shake can happen on any
        // screen.
        Activity topActivity = BaseApp.getsInstance().getTopActivity();
        View viewScreen = topActivity.getWindow().getDecorView();
        // Turning the drawing cache off and on again drops any earlier cached bitmap, so a fresh
        // one is built.
        viewScreen.setDrawingCacheEnabled(false);
        viewScreen.setDrawingCacheEnabled(true);
        viewScreen.buildDrawingCache();
        Bitmap bitmap = viewScreen.getDrawingCache();
        if (bitmap != null) {
            System.out.println("bitmapgot!");
            try {
                FileOutputStream out = new FileOutputStream(tempfile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // true opens the suggestion form with FeedBackRcord.type set to 1 before it
                // starts; false opens the annotation page.
                if (skip) {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    FeedBackRcord.type = 1;
                    intent.putExtra("title", "改进意见");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DoodleActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("bitmap is NULL!");
        }
    }
    public DropFake tvNum;
    RelativeLayout head;
    protected ImageView ivLeft;
    protected TextView tvTitle;

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        int unread = item.unread();
        // Zero clears the launcher badge. Above zero, the badge is capped at 99, so 150 shows as
        // 99. A negative count only hides the label.
        tvNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        if (unread == 0) {
            BadgeUtils.resetBadgeCount(BaseApp.getsInstance(), R.mipmap.app_launcher, true);
        }
        if (unread > 0) {
            tvNum.setText(ReminderSettings.unreadMessageShowRule(unread));
            BadgeUtils.setBadgeCount(BaseApp.getsInstance(), Math.min(99, unread), R.mipmap.app_launcher, true);
        }
    }

    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(NoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Registered in initUIData and unregistered in onDestroy; the two calls must stay paired.
     */
    private void registerMsgUnreadInfoObserver(boolean register) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }
    /**
     * 检测系统通知注册
     */
    private void checkNotifocation() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(BaseApp.getsInstance());
        boolean isOpened = notification.areNotificationsEnabled();
        // Checked on every initUIData. Cancel does nothing, and the other button opens this app's
        // settings page.
        if (!isOpened) {
            new IphoneDialog(this, new IphoneDialog.DialogClickListener() {
                @Override
                public void onDialogClick(View view) {

                }
            }, new IphoneDialog.DialogClickListener() {
                @Override
                public void onDialogClick(View view) {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", BaseApp.getsInstance().getPackageName(), null);
                    localIntent.setData(uri);
                    startActivity(localIntent);
                }
            }, false, "提示", "检测到未打开手机通知", "取消", "去设置").show();
        }
    }


    /** Returns the web tab on screen, or null on the message tab. */
    private CommonFragmentWebView webTab() {
        Fragment tab = list.get(viewPager.getCurrentItem());
        return tab instanceof CommonFragmentWebView ? (CommonFragmentWebView) tab : null;
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        if (requestCode == CommonFragmentWebView.PERMISSION_CAMERA && webTab() != null) {
            // Only the first permission in the array is checked.
            if (perms[0].equals(Manifest.permission.CAMERA)) {
                webTab().takePhoto(webTab().currentMode);
            }
        }
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        if (requestCode == CommonFragmentWebView.PERMISSION_CAMERA && webTab() != null) {
            if (perms[0].equals(Manifest.permission.CAMERA)) {
                webTab().takePhotoFail();
            }
        }
    }

}
