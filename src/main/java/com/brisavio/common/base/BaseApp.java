/*
 * Application subclass that, at process start, opens the greenDAO session, initialises MobSDK,
 * runs each ApplicationDelegate obtained from ClassUtils, starts continuous AMap location updates,
 * loads app config, registers activity tracking and sets up Bugly. Push is not started from
 * onCreate. A call to initJpush picks Huawei HMS on EMUI devices or JPush on non-MIUI devices and
 * records the choice in deviceType, and a failed HMS connection falls back to JPush. Created
 * activities are kept in a static synchronized list in creation order, so the last entry serves as
 * the top activity for the lookup and finish helpers.
 */
package com.brisavio.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.brisavio.bean.DaoMaster;
import com.brisavio.bean.DaoSession;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.LogUtil;
import com.brisavio.map.MapUtil;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.common.baseUtils.localData.AppConfigUtils;
import com.brisavio.map.MyLocationListener;
import com.brisavio.sensordemo.ShakeUtils;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;
import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * APK主App。Application类。
 */

public class BaseApp extends Application implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    private static final String TAG = "BaseApp";
    //定义静态final字符串类型的KEY_MI_PUSH_PAUSE
    private static final String KEY_MI_PUSH_PAUSE = "mi_pause";
    /**
     * Filled once in onCreate. onTerminate, onLowMemory and onTrimMemory forward to each delegate
     * in it, so they rely on onCreate having run.
     */
    private List<ApplicationDelegate> mAppDelegateList;
    private static DaoSession daoSession;

	private String deviceType = null;//1代表安卓设备推
//    3 代表IOS设备推
//    4代表荣耀设备推

    private static BaseApp sInstance;
    /**
     * The synchronized wrapper locks single calls only, so getTopActivity and getTopActivityName
     * lock the list itself to read size and element together.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Stays null until initHMSPush builds it, which is why HMSConnect and delHMSToken check for
     * null first.
     */
    private HuaweiApiClient huaweiApiClient = null;//华为推送
    public static ShakeUtils shakeUtils;


    public boolean constantStop =false;//地图请求 被调起 暂停定位.

    /**
     * Created in onCreate. initLocation uses it without a null check, so initLocation and
     * restartLocation must not run before onCreate.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationListener myListener;

    public String getAMapLocationString() {
        // Stays empty when no location has been stored through setAMapLocation.
        String s = "";
        if (location != null) {
            s = MapUtil.getLocationStr(getApplicationContext(), location);
        }
        return s;
    }

    public void setAMapLocation(AMapLocation location) {
        this.location = location;
    }

    public AMapLocation getAMapLocation() {
        return location;
    }

    private AMapLocation location;

    public String getPhone() {
        // phone is static, so a value set through any instance is shared, and null reads back as
        // an empty string.
        return phone==null?"":phone;
    }

    public void setPhone(String phone) {
        BaseApp.phone = phone;
    }

    private static String phone;
    private static String deviceId;//设备唯一码。。用户登录
    public static BaseApp getsInstance() {
        return sInstance;
    }

    private File tmpFile;
    private String filepath;


    @Override
    public void onCreate() {
        super.onCreate();
        // Opened first so daoSession is set before the delegates and the rest of startup run.
        initDatebase();
        // Must be assigned before the delegate loop, which hands sInstance to each delegate's
        // onCreate.
        sInstance = this;
        MobSDK.init(this);

        // The list returned for ApplicationDelegate with the "com.brisavio" argument is kept for
        // the later lifecycle forwards.
        mAppDelegateList = ClassUtils.getObjectsWithInterface(this, ApplicationDelegate.class, "com.brisavio");

        for(ApplicationDelegate ad : mAppDelegateList) {
            ad.onCreate(sInstance,ad);
        }



        // The client and listener must exist before initLocation, which attaches the listener and
        // starts updates.
        locationClient = new AMapLocationClient(this);
        myListener = new MyLocationListener();
        initLocation();
        AppConfigUtils.setAppConfig( this);
        registerActivityListener();
        initBugLy();


    }

    private void initBugLy(){
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = Utils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
// 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
// 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", Constants.isDebug, strategy);
    }
	
	private void initDatebase(){
        setupDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes in secondary dex files loadable by the
        // time onCreate runs.
        MultiDex.install(this);
    }

    public  void initJpush (){
        // A non-empty EMUI version selects Huawei HMS push with device type "4". Otherwise, on
        // non-MIUI devices, JPush is configured and started with device type "1". On MIUI neither
        // branch runs, and deviceType keeps its previous value, which is null if never set.
        if(!TextUtils.isEmpty(Utils.getEmuiVersion())){
            initHMSPush();
            deviceType = "4";
        }else if(TextUtils.isEmpty(Utils.getEmuiVersion())&&!Utils.isMIUI()){
//            非小米等移动联网设备 默认接入
            initJpushOption();
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            deviceType = "1";
        }

    }

    private void initHMSPush(){
        // The client reports back to this Application through onConnected and onConnectionFailed.
        huaweiApiClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        //业务可以根据自己业务的形态来确定client的连接和断开的时机，但是确保connect和disconnect必须是成对出现的
        if (!huaweiApiClient.isConnected()) {
            huaweiApiClient.connect();
        }

    }

    public void HMSConnect(){
        // Reconnects only on EMUI devices, and only after initHMSPush has built the client.
        if(!TextUtils.isEmpty(Utils.getEmuiVersion())){
        if (huaweiApiClient!=null){
            if (!huaweiApiClient.isConnected()) {
                huaweiApiClient.connect();
            }
        }
        }
    }
    public void delHMSToken(){
        // Disconnects the HMS client only while it is connected; no token call is made here.
        if (huaweiApiClient!=null){
            if (huaweiApiClient.isConnected()) {
                huaweiApiClient.disconnect();
            }
        }
    }

    private void initMIPush() {
        // Registration runs only in the main process, as decided by shouldInit.
        if (shouldInit()) {
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String APP_ID = applicationInfo.metaData.getString("MIPUSH.APP_ID");
                String APP_KEY = applicationInfo.metaData.getString("MIPUSH.APP_KEY");
                if (!TextUtils.isEmpty(APP_ID)&&!TextUtils.isEmpty(APP_KEY)) {
                    // The first three characters of both meta-data values are dropped before
                    // registration, so each value must be at least three characters long or
                    // substring throws.
                    APP_ID = APP_ID.substring(3);
                    APP_KEY = APP_KEY.substring(3);
                    MiPushClient.registerPush(this, APP_ID, APP_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 关闭push通道。
     */
    public void pauseMiPush (){
        // Pause and resume pass the same KEY_MI_PUSH_PAUSE string.
        MiPushClient.pausePush(this,KEY_MI_PUSH_PAUSE);

    }

    /**
     * 开启push通道。
     */
    public void resumeMiPush(){
        MiPushClient.resumePush(this,KEY_MI_PUSH_PAUSE);
    }


    /**
     *初始化 JPush Option
     */
    private void initJpushOption(){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
        builder.statusBarDrawable = com.brisavio.common.R.mipmap.app_launcher;
        // Sound, vibration and lights are combined as bit flags into one defaults value.
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // The builder is registered under id 1.
        JPushInterface.setPushNotificationBuilder(1,builder);
    }

    @Override
    public void onConnected() {

        // The callback only logs; the contents of the TokenResult are not read here.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

            @Override
            public void onResult(TokenResult result) {

                LogUtil.e("华为PUSH，token获取", "HuaweiApiClient 连接成功");
            }
        });

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
//        当华为推送不成功时，使用极光兜底。
        JPushInterface.init(this);
		deviceType = "1";
        LogUtil.e("华为PUSH失败", "=====>"+connectionResult.getErrorCode());
    }
    private boolean shouldInit() {
        // Returns true only when the running-process list has an entry with this pid whose name
        // equals the package name, that is, the main process.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public int getAppVersion(){
        // Falls back to 1 when the package lookup fails.
        int versioncode  = 1;
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versioncode;
    }
    public String getAppVersionName(){
        // Falls back to an empty string when the package lookup fails.
        String versionName = "";
        try {
        PackageInfo packageInfo=  getPackageManager().getPackageInfo(getPackageName(),0);
            versionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private  void setupDatabase(){

        // An upgrade adds the tables a newer schema brings and keeps the user's stored rows.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this,"studio_Lib.db",null) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Passing true makes greenDAO skip tables that already exist.
                DaoMaster.createAllTables(db, true);
            }
        };
        // Opening the writable database runs creation or onUpgrade through the helper before the
        // session is built.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession  = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant(){
        // Null until setupDatabase has run in onCreate.
        return daoSession;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for(ApplicationDelegate ad : mAppDelegateList) {
            ad.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for(ApplicationDelegate ad : mAppDelegateList) {
            ad.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for(ApplicationDelegate ad : mAppDelegateList) {
            ad.onTrimMemory(level);
        }
    }

    public void initLocation() {

        // The listener is attached before the options are set and updates start, so the first fix
        // reaches myListener.
        locationClient.setLocationListener(myListener);

        AMapLocationClientOption mOption = getAMapOptions();

        locationClient.setLocationOption(mOption);

        locationClient.startLocation();

    }

    /**
     * Stops updates, then initLocation re-attaches the listener, rebuilds the options and starts
     * again.
     */
    public void restartLocation() {
        locationClient.stopLocation();
        initLocation();
        locationClient.startLocation();
    }

    //定位参数
    private AMapLocationClientOption getAMapOptions() {

        // Continuous high-accuracy updates with GPS not preferred, a 30,000 ms HTTP timeout, one
        // update every 60,000 ms with address data, and location caching turned off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(1000*60);//一分钟
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setLocationCacheEnable(false);
        mOption.setOnceLocationLatest(true);
        // This is a static setter on AMapLocationClientOption, not a setting on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return mOption;

    }

    public String getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private void registerActivityListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity is appended, so list order is creation order.
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activities already removed by finishActivity or finishAllActivity are skipped
                // here.
                if (mActivitys == null || mActivitys.isEmpty()) {
                    return;
                }
                if (mActivitys.contains(activity)) {
                    popActivity(activity);
                }
            }

        });
    }

    /**
     * 将Activity添加到集合中
     *
     * @param activity Activity实例
     */
    public void pushActivity(Activity activity) {
        mActivitys.add(activity);

    }

    /**
     * 将Activity从集合中移除
     *
     * @param activity Activity实例
     */
    public void popActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * 获取最顶层的Activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (mActivitys != null && !mActivitys.isEmpty()) {
            // The last element is the most recently created activity still tracked; the result is
            // null when none are tracked.
            activity = mActivitys.get(mActivitys.size() - 1);
        }
        return activity;
    }

    /**
     * 关闭最顶层的Activity
     */
    public void finishCurrentActivity() {
        if (mActivitys != null && !mActivitys.isEmpty()) {
            Activity activity = mActivitys.get(mActivitys.size() - 1);
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param activity 要结束的Activity实例
     */
    public void finishActivity(Activity activity) {
        // Removing before finish means onActivityDestroyed later finds nothing to pop for this
        // activity.
        if (mActivitys != null && !mActivitys.isEmpty() && activity != null) {
            mActivitys.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param cls 要结束的Activity类型
     */
    public void finishActivity(Class<?> cls) {
        if (mActivitys != null && !mActivitys.isEmpty()) {
            // 遍历副本，finishActivity 会从原集合中移除
            for (Activity activity : new ArrayList<Activity>(mActivitys)) {
                // Only an exact class match counts; subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 获取一个Activity
     *
     * @param cls 要获取的Activity类型
     * @return Activity实例
     */
    public Activity findActivity(Class<?> cls) {
        Activity targetActivity = null;
        if (mActivitys != null) {
            // Returns the earliest-created match, or null when none matches.
            for (Activity activity : mActivitys) {
                if (activity.getClass().equals(cls)) {
                    targetActivity = activity;
                    break;
                }
            }
        }
        return targetActivity;
    }

    /**
     * 获取最顶层的Activity
     *
     * @return 最近启动的Activity 实例
     */
    public Activity getTopActivity() {
        // Holding the list lock keeps the size check and get consistent when another thread
        // removes entries.
        synchronized (mActivitys) {
            int last = mActivitys.size() - 1;
            if (last < 0) {
                return null;
            }
            return mActivitys.get(last);
        }
    }

    /**
     * 获取当前Activity(栈顶Activity) 的类名。
     *
     * @return null if stack is empty.
     */
    public String getTopActivityName() {
        synchronized (mActivitys) {
            int last = mActivitys.size() - 1;
            if (last < 0) {
                return null;
            }
            return mActivitys.get(last).getClass().getName();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (mActivitys != null) {
            for (Activity activity : mActivitys) {
                // Each tracked activity is finished, then the list is cleared. Their later destroy
                // callbacks return early on the empty list.
                activity.finish();
            }
            mActivitys.clear();
        }
    }

    /**
     * 退出应用程序
     */
    public void appExit() {
        // Any exception thrown while finishing activities is swallowed.
        try {
            finishAllActivity();
        } catch (Exception e) {
        }
    }
}
