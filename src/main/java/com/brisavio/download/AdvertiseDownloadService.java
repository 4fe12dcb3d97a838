/*
 * Runs one refresh of the launch advertisements inside a started service. onStartCommand begins
 * the list request, and store() sorts and numbers the list, replaces the database rows and prunes
 * the picture folder. download() then fetches each missing picture. The pending counter ties the
 * asynchronous downloads together: it is raised once per request and lowered by finishOne() on
 * success or failure. The service stops itself when the counter returns to zero, or at once when
 * nothing needs fetching or the list request fails.
 */
package com.brisavio.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.brisavio.bean.AdvertiseBean;
import com.brisavio.bean.AdvertiseBeanDao;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.LogUtil;
import com.brisavio.common.baseUtils.Utils;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * Refreshes the launch advertisements: fetches the list, stores it (index 1..N in sortPosition
 * order), drops pictures no longer listed, downloads the missing ones into
 * STORAGE_PICTURE_ADVERTISE/&lt;imageUuid&gt; and stops itself.
 */
public class AdvertiseDownloadService extends Service {
    private static final String TAG = "AdvertiseDownload";
    /**
     * Request ids: the list uses 310, and pictures use ID_PICTURE plus the pending count at that
     * moment, so the first picture request is 312 and the second 313.
     */
    private static final int ID_LIST = 310;
    private static final int ID_PICTURE = 311;

    /**
     * Set by the first start command so that start commands arriving while the service is alive do
     * not launch a second refresh; nothing in this class clears it.
     */
    private boolean running;
    /**
     * Outstanding picture downloads; reaching zero is what stops the service.
     */
    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            fetchList();
        }
        // Not restarted by the system if killed; the next explicit start repeats the whole
        // refresh.
        return START_NOT_STICKY;
    }

    private void fetchList() {
        NetReqModleNew<BaseResponse, String> req = new NetReqModleNew<>(this);
        req.postJsonHttp(Constants.ADVERTISE_LIST, ID_LIST, this, new HashMap<String, Object>(),
                new OnHttpCallBack<BaseResponse>() {
                    @Override
                    public void onSuccessful(int id, BaseResponse response) {
                        List<AdvertiseBean> ads = JSON.parseArray(response.getBody(), AdvertiseBean.class);
                        // A null parse result is treated as an empty list, which clears every
                        // stored advertisement and deletes every stored picture.
                        store(ads == null ? Collections.<AdvertiseBean>emptyList() : ads);
                    }

                    @Override
                    public void onFaild(int id, BaseResponse response, String err) {
                        LogUtil.e(TAG, "advertise list: " + err);
                        // A failed list request leaves the database and the pictures untouched.
                        stopSelf();
                    }
                });
    }

    private void store(List<AdvertiseBean> ads) {
        // Ascending sortPosition: positions 5, 2, 9 are reordered to 2, 5, 9 and get indexes 1, 2,
        // 3.
        Collections.sort(ads, new Comparator<AdvertiseBean>() {
            @Override
            public int compare(AdvertiseBean a, AdvertiseBean b) {
                return a.getSortPosition() - b.getSortPosition();
            }
        });
        Set<String> names = new HashSet<>();
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).setIndex(i + 1);
            // The names set holds every listed imageUuid and decides which files in the folder
            // survive.
            names.add(ads.get(i).getImageUuid());
        }
        // The key is a primitive long, so the row goes through insertOrReplace, never save.
        final AdvertiseBeanDao dao = BaseApp.getDaoInstant().getAdvertiseBeanDao();
        // Deleting and reinserting in one transaction means the table holds either the old list or
        // the whole new one.
        BaseApp.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                for (AdvertiseBean ad : ads) {
                    dao.insertOrReplace(ad);
                }
            }
        });

        File dir = new File(Constants.STORAGE_PICTURE_ADVERTISE);
        // Created first so that listFiles has a folder to read; a null listing is still allowed
        // for below.
        dir.mkdirs();
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            // Pictures are stored under their imageUuid, so any other file is removed, including a
            // leftover ".part" file from an interrupted save.
            if (!names.contains(old[i].getName())) {
                old[i].delete();
            }
        }
        for (AdvertiseBean ad : ads) {
            // Advertisements without an imageUuid get no picture and are not counted.
            File picture = ad.getImageUuid() == null ? null : new File(dir, ad.getImageUuid());
            if (picture != null && !picture.exists()) {
                // Incremented before download() because download() reads pending to build the
                // request id.
                pending++;
                download(ad.getImageUuid(), picture);
            }
        }
        // Nothing was missing, so no callback will ever call finishOne, and the service stops
        // here.
        if (pending == 0) {
            stopSelf();
        }
    }

    private void download(String uuid, final File picture) {
        NetReqModleNew req = new NetReqModleNew(this);
        req.fileDownload(ID_PICTURE + pending, Utils.imageDownFileNew(uuid), this, null, new OnHttpCallBack<Object>() {
            @Override
            public void onSuccessful(int id, Object body) {
                // The save result is not checked; a failed save leaves no picture file, so the
                // next refresh counts it as missing and downloads it again.
                DuduDownloadManager.saveBody((ResponseBody) body, picture);
                finishOne();
            }

            @Override
            public void onFaild(int id, Object body, String err) {
                LogUtil.e(TAG, "picture " + picture.getName() + ": " + err);
                finishOne();
            }
        });
    }

    private void finishOne() {
        // Success and failure both count down, so one failed picture cannot keep the service
        // alive.
        if (--pending == 0) {
            stopSelf();
        }
    }
}
