/*
 * Startup screen that first makes sure five location, storage and phone permissions are granted,
 * then runs the launch flow. When Constants.isGoFile is false it goes straight to login. Otherwise
 * it creates the resource folder and asks the server whether the app needs an update. It then
 * makes sure the newest web resource zip is downloaded and unpacked before logging in. A marker
 * file exists while a zip is being unpacked, so a leftover marker means the last unpack did not
 * finish and it is redone. login either starts IM login with stored credentials or opens the ad or
 * main screen.
 */
package com.brisavio.main;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.base.EventBusCode;
import com.brisavio.bean.AppVersonBean;
import com.brisavio.bean.LoginBean;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.common.baseUtils.PhoneUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.common.baseUtils.ZipUtils;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.dialog.UpdateDialog;
import com.brisavio.download.AdvertiseDownloadService;
import com.brisavio.download.DuduDownloadManager;
import com.brisavio.im.login.LoginHelper;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Splash主页面
 */
public class SplashActivity extends BaseActivity implements OnHttpCallBack<BaseResponse>, UpdateDialog.OnCloseCallback {
    private AppVersonBean.ServerVersionBean serverVersionBean;
    private AppVersonBean.ServerVersionBean localVersionBean;


    private int SNED_JPUSHID = 100;


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_splash);
    }

    @Override
    protected void initUIData() {
        getNessaryPermission();
    }


    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 检测是否需要的权限，若缺少则去申请
     */
    private void getNessaryPermission() {
        // Both permission callbacks call this again, so start runs only once all five permissions
        // are held, and each denial leads back to grantedPermissions.
        if (Utils.hasPermission(this, permissions)) {
            //此处写需要权限后的操作
            start();
        } else {
            Utils.grantedPermissions(this, permissions, "本应用需获取一些权限");
        }
    }

    private void start() {

        // Initialised before any APK or resource download below is started.
        DuduDownloadManager.init();

        //开启登陆验证
        if (!Constants.isGoFile) {
            login();
        } else {
            // Without mounted external storage the flow stops after the toast, and no login
            // follows.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                initFilePath(); // 初始化文件地址文件夹

                checApkUpdata(); // 检测更新

            } else {
                UIHelper.ToastMessage(this, "不存在手机sd卡");
            }

        }

    }


    private void checApkUpdata() {
        int currentCode = PhoneUtils.getSoftVersionCode(this);
        NetReqModleNew netReqModleNew = new NetReqModleNew(this);
        HashMap<String, Object> map = new HashMap<>();
        // Sends appType 1 with this build's version code; the response body is parsed as
        // AppVersonBean.
        map.put("appType", 1);
        map.put("clientVersionCode", currentCode);

        netReqModleNew.postJsonHttp(Constants.APPVERSION, 100, this, map, new OnHttpCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(int id, BaseResponse baseResponse) {

                final AppVersonBean bean = JSONObject.parseObject(baseResponse.getBody(), AppVersonBean.class);
                serverVersionBean = bean.getServerVersion();
                localVersionBean = bean.getClientVersion();
                // Example: installed code 5 with server code 7 takes the update branch; server
                // code 5 goes on to the resource check.
                if (currentCode < serverVersionBean.getVersionCode()) {
                    // A forced update only starts the APK download, and the launch flow goes no
                    // further here. An optional one shows UpdateDialog with this activity as its
                    // OnCloseCallback, whose onCallback continues with the resource check.
                    if (serverVersionBean.isIsForceUpgrade()) {
                        //强制更新
                        DuduDownloadManager.getDuduDownloadManager().startDownloadAPK(SplashActivity.this, serverVersionBean);
                    } else {
                        //非强制更新 提示更新
                        UpdateDialog dialog = new UpdateDialog(SplashActivity.this, serverVersionBean, SplashActivity.this);
                        dialog.show();
                    }
                } else {
                    //不需要更新 下一步

                    if (localVersionBean != null) {
                        // Reached only with a non-null client version bean, which supplies the
                        // highest web resource version to checkSourceUpdata; when it is null the
                        // flow stops here.
                        onCallback(localVersionBean);
                    }
                }
            }

            @Override
            public void onFaild(int id, BaseResponse baseResponse, String err) {
                // If the version request fails, any numbered zip already on storage lets launch go
                // on without the server.
                int localVersion = checkCurrentSourceVersion(); // 本地资源的最大版本
                // 本地资源存在时判断是否解压成功 没有解压成功则重新解压
                // 不存在则提示错误
                if (checkCurrentSourceVersion() != 0) {

                    if (checkLastUpzipSuccess()) {
                        // 上次解压成功
                        login();
                    } else {
                        // 上次解压失败重新解压 并且启动登陆流程
                        startUpZipFile(localVersion);
                    }

                } else {
                    // With no local resources at all, the request's error is shown and launch
                    // stops.
                    UIHelper.ToastMessage(SplashActivity.this, err);
                }

            }
        });


    }

    /**
     * 启动解压 ，完成后自动登陆
     *
     * @param maxVersion
     */
    public void startUpZipFile(int maxVersion) {
        // 创建更新标志文件
        File recordFile = new File(Constants.STORAGE_FILE_SOURCE_RECORD);
        // The marker is created before unpacking, so if the app dies mid-unpack it stays and
        // checkLastUpzipSuccess reports failure next time; an IOException here is only printed.
        try {
            recordFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }


        String folderPath = Constants.STORAGE_PATH;
        // Example: maxVersion 12 unpacks STORAGE_FILE_SOURCE/12.zip into STORAGE_PATH.
        String zipFile = Constants.STORAGE_FILE_SOURCE + "/" + maxVersion + ".zip";
        File filePath = new File(folderPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        boolean success = ZipUtils.upZipFile(zipFile, folderPath + "/");
        // Only a successful unpack removes the marker and logs in; on failure the marker stays and
        // the flow ends with a toast.
        if (success) {
            if (recordFile.exists()) {
                recordFile.delete();// 删除更新标志文件

            }
            login();
        } else {
            UIHelper.ToastMessage(this, "解压失败");

        }
    }

    /**
     * 登陆跳转
     */
    private void login() {

        LoginBean loginBean = LoginDataUtil.getLoginData(this);
        // Counts as logged out if any stored piece is missing: the customer, the IM account id or
        // the IM token.
        if (loginBean == null
                || loginBean.getCustomer() == null
                || TextUtils.isEmpty(loginBean.getCustomer().getImAccid())
                || TextUtils.isEmpty(loginBean.getCustomer().getImToken())) {
            //没有登陆态 登陆
            LoginDataUtil.loginOut(this);
            goAdvertistAct();
        } else {
            //IM 跳转下一个 activity
            LoginHelper.IMlogin(this, loginBean.getCustomer().getImAccid(), loginBean.getCustomer().getImToken());

        }

    }

    @Override
    protected void setListener() {


    }

    private void getPermission() {
        if (Utils.hasPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            //此处写需要权限后的操作
            Log.e("asd", YunApp.getInstance().getApplicationContext().getAMapLocationString());
        } else {
            Log.e("asd", "缺少权限");
        }

    }


    @Override
    public void onSuccessful(int id, BaseResponse baseResponse) {

    }

    @Override
    public void onFaild(int id, BaseResponse baseResponse, String err) {

    }


    @Override
    public boolean registerEventBus() {
        // Returning true opts this screen into EventCenter events, which are delivered to
        // onEventMainThread.
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter event) {
        super.onEventMainThread(event);
        //资源下载完成 解压
        if (event.getEventCode() == EventBusCode.FILE_DOLWNLOAD_DONE) {
            // The download-finished event carries the downloaded resource version as an Integer,
            // and that version picks the zip to unpack.
            startUpZipFile((Integer) event.getData());


        }
    }

    /**
     * 跳转广告页
     */
    public void goAdvertistAct() {
        // An empty ad picture folder means no ad can be shown yet, so the download service is
        // started to fill it and the main screen opens instead.
        int fileNums = FileUtils.getFileNums(Constants.STORAGE_PICTURE_ADVERTISE);
        Intent intent;
        if (fileNums == 0) {
            //直接到主页
            Intent serviceIntent = new Intent(this, AdvertiseDownloadService.class);
            startService(serviceIntent);

            intent = new Intent(this, com.brisavio.webView.MainActivity.class);
        } else {
            intent = new Intent(this, AdvertiseActivity.class);
        }

        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        finish();

    }

    @Override
    public void onCallback(AppVersonBean.ServerVersionBean bean) {
        // Called from checApkUpdata with the client version, and also serves as the UpdateDialog
        // close callback.
        checkSourceUpdata(bean);
    }

    /**
     * 检查web资源是否更新
     *
     * @param bean
     */
    private void checkSourceUpdata(AppVersonBean.ServerVersionBean bean) {
        int localMaxVersion = this.checkCurrentSourceVersion();
        AppVersonBean.ServerVersionBean webSource = bean.getHighestWebVersion();
        // Example: local 3 with server 4 starts a resource download, whose finished event unpacks
        // it; local 4 with server 4 reuses the local zip.
        if (localMaxVersion < webSource.getVersionCode()) {
            //下载web资源
            DuduDownloadManager.getDuduDownloadManager().startDownloadResourse(this, webSource);
        } else {
            // web压缩包资源为最新
            // 检测上一次解压是否成功
            //不成功 重新解压本地最新版本文件
            if (checkLastUpzipSuccess()) {
                // 上次解压成功
                login();
            } else {
                // 上次解压失败重新解压 并且启动登陆流程
                startUpZipFile(localMaxVersion);
            }

        }

    }

    /**
     * 0即为未检测到资源，检测到了返回最大的版本code
     *
     * @return
     */
    private int checkCurrentSourceVersion() {
        // Stays 0 when the folder list is null or holds no numbered file.
        int maxVersion = 0;
        List<String> fileList = FileUtils.getDirectoryAllFile(Constants.STORAGE_FILE_SOURCE, null);
        if (fileList != null) {
            for (String path : fileList) {
                // Example: for .../12.zip, start falls after the last slash and end at the last
                // dot, so fName is "12". Among 3.zip, 12.zip and tmp.zip the result is 12, because
                // non-numeric names are ignored.
                int start = path.lastIndexOf("/") + 1;
                int end = path.lastIndexOf(".");
                // A name without an extension, e.g. a partial download, is no version.
                String fName = end < start ? "" : path.substring(start, end);
                if (Utils.isNumeric(fName)) {
                    int version = Integer.parseInt(fName);
                    if (version > maxVersion) {
                        maxVersion = version;
                    }
                }
            }
        }
        return maxVersion;
    }

    /**
     * 检查上一次解压是否成功
     *
     * @return
     */
    private boolean checkLastUpzipSuccess() {
        boolean success = false;
        File file = new File(Constants.STORAGE_FILE_SOURCE_RECORD);
        // Success means the marker file is absent, which also holds when no unpack has ever run.
        if (!file.exists()) {
            success = true;
        }
        return success;
    }


    private void initFilePath() {
        // Creates the resource folder that checkCurrentSourceVersion scans for numbered zips.
        File file = new File(Constants.STORAGE_FILE_SOURCE);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        getNessaryPermission();
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        getNessaryPermission();
    }
}
