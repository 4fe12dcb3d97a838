/*
 * Runs the app's two file downloads through one private download() helper. Each caller picks the
 * target file and a completion Runnable. download() shows a progress dialog, requests the URL and
 * saves the body on a worker thread through saveBody(). Back on the main thread it dismisses the
 * dialog and either runs the Runnable or shows a toast. The package path ends in install(), which
 * hands the file to the system installer, and the resources path posts an EventBus event carrying
 * the version code. AdvertiseDownloadService also uses saveBody() for its pictures.
 */
package com.brisavio.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.brisavio.base.EventBusCode;
import com.brisavio.bean.AppVersonBean;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.NetService.fileDownlaod.FIleDownloadProgressDialog;
import com.brisavio.common.NetService.fileDownlaod.OnHttpFileDownloadProgressCallback;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.LogUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.sdk.EventCenter;
import com.sdk.netservice.OnHttpCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;
import okhttp3.ResponseBody;

/**
 * Downloads the app's new package (then opens the installer) and the web resources zip (then
 * posts FILE_DOLWNLOAD_DONE with its version), each behind a progress dialog.
 */
public class DuduDownloadManager {
    /**
     * Request ids passed to the network layer, one per kind of download.
     */
    private static final int ID_APK = 300;
    private static final int ID_RESOURCE = 301;
    /**
     * MIME type on the installer intent, so the system resolves a package installer for it.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Lazily created singleton, guarded by the class lock in init() and in the getter.
     */
    private static DuduDownloadManager manager;

    public static synchronized void init() {
        if (manager == null) {
            manager = new DuduDownloadManager();
        }
    }

    /**
     * Calls init() first, so this never returns null.
     */
    public static synchronized DuduDownloadManager getDuduDownloadManager() {
        init();
        return manager;
    }

    /** Downloads bean.downloadUrl into STORAGE_PATH and hands the file to the package installer. */
    public void startDownloadAPK(final Activity activity, AppVersonBean.ServerVersionBean bean) {
        String url = bean.getDownloadUrl();
        // The name comes from the URL's last path segment when that segment names an .apk. A path
        // ending "/files/app-release.apk" keeps "app-release.apk". A path ending "/download", or a
        // null URL, gives "brisavio-" plus the version name plus ".apk".
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = "brisavio-" + bean.getVersionName() + ".apk";
        }
        // Always placed in STORAGE_PATH; an earlier file with the same name is replaced by
        // saveBody.
        final File apk = new File(Constants.STORAGE_PATH, name);
        download(activity, ID_APK, url, apk, new Runnable() {
            @Override
            public void run() {
                install(activity, apk);
            }
        });
    }

    /**
     * Downloads a web resources version (the highestWebVersion entry: its downloadUrl and
     * versionCode) into STORAGE_FILE_SOURCE/&lt;versionCode&gt;.zip, then posts FILE_DOLWNLOAD_DONE.
     */
    public void startDownloadResourse(Activity activity, AppVersonBean.ServerVersionBean webVersion) {
        final int versionCode = webVersion.getVersionCode();
        // The file is named by version code, so version 12 lands in "12.zip".
        File zip = new File(Constants.STORAGE_FILE_SOURCE, versionCode + ".zip");
        download(activity, ID_RESOURCE, webVersion.getDownloadUrl(), zip, new Runnable() {
            @Override
            public void run() {
                // Listeners receive the version code as the event's payload, not the file path.
                EventBus.getDefault().post(new EventCenter<Integer>(EventBusCode.FILE_DOLWNLOAD_DONE, versionCode));
            }
        });
    }

    /** Downloads url into target behind a progress dialog; done runs on the main thread. */
    private void download(final Activity activity, int id, String url, final File target, final Runnable done) {
        // An empty or null URL only shows a toast: no dialog appears, no request is made and the
        // completion never runs.
        if (TextUtils.isEmpty(url)) {
            UIHelper.ToastMessage(activity, "下载地址无效");
            return;
        }
        final FIleDownloadProgressDialog dialog = new FIleDownloadProgressDialog(activity);
        dialog.show();
        OnHttpFileDownloadProgressCallback progress = new OnHttpFileDownloadProgressCallback() {
            @Override
            public void onProgress(final long current, final long total, final boolean isDone) {
                // Progress is posted to the main thread before it touches the dialog, and
                // isShowing() drops updates that arrive after the dialog was dismissed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.setProgress(current, total, isDone);
                        }
                    }
                });
            }
        };
        // The body arrives already read into memory; the file is written off the main thread.
        new NetReqModleNew(activity).fileDownload(id, url, activity, progress, new OnHttpCallBack<Object>() {
            @Override
            public void onSuccessful(int id, final Object body) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // saveBody reports failure by returning false rather than throwing, so the
                        // UI runnable always runs and always dismisses the dialog.
                        final boolean saved = saveBody((ResponseBody) body, target);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed before done runs, so the installer or the event
                                // listener never starts with the progress dialog still up.
                                dialog.dismiss();
                                if (saved) {
                                    done.run();
                                } else {
                                    UIHelper.ToastMessage(activity, "文件保存失败");
                                }
                            }
                        });
                    }
                }, "download-save").start();
            }

            @Override
            public void onFaild(int id, Object body, String err) {
                // On a request failure the dialog closes and the network layer's error text is
                // shown; done is not run.
                dialog.dismiss();
                UIHelper.ToastMessage(activity, "下载失败：" + err);
            }
        });
    }

    /** Writes body to target through a temporary file, so target is whole or absent. */
    static boolean saveBody(ResponseBody body, File target) {
        // The body is written to the target name plus ".part" and renamed at the end; for "12.zip"
        // the bytes go to "12.zip.part" first.
        File part = new File(target.getPath() + ".part");
        // Creates the folder if needed; a folder that already exists is fine.
        target.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e("DuduDownloadManager", "save " + target + ": " + e);
            // A failed write removes the partial file and leaves any earlier target untouched.
            part.delete();
            return false;
        }
        // The old target is removed only after the new bytes are fully on disk, so a failed write
        // never costs the previous file.
        target.delete();
        // Returns false when the rename fails; in that case neither the old target nor the new one
        // is in place, and the ".part" file stays.
        return part.renameTo(target);
    }

    private static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the installer is started from outside the caller's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, file URIs cannot be handed to another app. The file therefore goes
        // through the FileProvider whose authority is the package name plus ".fileprovider", with
        // a read grant for the installer. Older versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        activity.startActivity(intent);
    }
}
