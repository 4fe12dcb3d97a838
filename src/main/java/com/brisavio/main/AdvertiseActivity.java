/*
 * Shows one cached ad image per launch and rotates through the ads using a 1-based index kept in
 * shared preferences. initUIData looks up the ad whose Index equals the saved index, shows its
 * image file and saves the next index. When no ad matches or the image file is absent, it opens
 * the main screen at once. setListener starts a three-second countdown on the skip label that
 * opens the main screen at zero. Tapping the image opens the main screen with the ad's page on
 * top. Every path also starts the service that refreshes ad data.
 */
package com.brisavio.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brisavio.bean.AdvertiseBean;
import com.brisavio.bean.AdvertiseBeanDao;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.ImageUtils;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.download.AdvertiseDownloadService;
import com.brisavio.webView.CommonActivityWebView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 每打开一次APP产生一个广告 循环显示
 */
public class AdvertiseActivity extends BaseActivity {
    private TextView tvBreak;
    private ImageView image;
    private AdvertiseBean bean;
    private int nextIndex = 0;
    private Subscription subscription;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_advertise);
    }

    @Override
    protected void initView() {
        image = (ImageView) findViewById(R.id.image);
        tvBreak = (TextView) findViewById(R.id.tv_break);
    }

    @Override
    protected void initUIData() {
        // Defaults to 1 on first launch, so the first ad shown is the one with Index 1.
        final int currentIndex = SPValueUtil.getIntValue(this, "SP_ADVTERTISE_INDEX", 1);
        List<AdvertiseBean> beans = BaseApp.getDaoInstant().getAdvertiseBeanDao().queryBuilder()
                .where(AdvertiseBeanDao.Properties.Index.eq(currentIndex)).list();
        // When no ad has the saved index, the index is not advanced and the main screen opens
        // directly.
        if (beans == null || beans.size() <= 0) {
            //直接到主页
            Intent intent = new Intent(this, com.brisavio.webView.MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            bean = beans.get(0);
            // Images are cached under the ad picture folder by their UUID; an ad whose file is not
            // there yet is treated like a missing ad.
            final File file = new File(Constants.STORAGE_PICTURE_ADVERTISE + "/" + bean.getImageUuid());
            if (file.exists()) {
                Glide.with(this).load(ImageUtils.getBitmapByFile(file)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //先进入主页 再打开webview 把要加载的URL当做参数传给webview
                        Intent mainIntent = new Intent(AdvertiseActivity.this, com.brisavio.webView.MainActivity.class);
                        // Starting main first puts it beneath the web view in the back stack, so
                        // leaving the web page returns to the main screen instead of this ad.
                        startActivity(mainIntent);

                        Intent webIntent = new Intent(AdvertiseActivity.this, CommonActivityWebView.class);
                        webIntent.putExtra("url", bean.getOuterUrl());
                        startActivity(webIntent);
                        finish();
                    }
                });
                // Wraps around after the last stored ad: with 3 ads, index 2 gives 3 and index 3
                // gives 1.
                if (currentIndex >= BaseApp.getDaoInstant().getAdvertiseBeanDao().loadAll().size()) {
                    nextIndex = 1;
                } else {
                    nextIndex = currentIndex + 1;
                }
                // Saved before the user acts, so the next launch shows the next ad even if this
                // one is skipped.
                SPValueUtil.saveIntValue(this, "SP_ADVTERTISE_INDEX", nextIndex);
            } else {
                Intent intent = new Intent(this, com.brisavio.webView.MainActivity.class);
                startActivity(intent);
                finish();
            }


        }

        //下载更新广告数据
        Intent intent = new Intent(this, AdvertiseDownloadService.class);
        // Runs in every branch, including those that already called finish, so ad data is
        // refreshed for a later launch.
        startService(intent);
    }

    @Override
    protected void setListener() {
        tvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvertiseActivity.this, com.brisavio.webView.MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Ticks 3, 2, 1, 0 one second apart on the main thread and updates the skip label on each
        // tick.
        subscription = countdown(3).doOnSubscribe(new Action0() {
            @Override
            public void call() {

            }
        }).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                // 3 2 1 0 返回的值
                tvBreak.setText("跳转(" + integer + "s)");
                // A screen already left (no ad, skip, a tap or back) does not open the main screen again.
                if (integer == 0 && !isFinishing()) {
                    startActivity(new Intent(AdvertiseActivity.this, com.brisavio.webView.MainActivity.class));
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the interval so no tick reaches a destroyed screen; this relies on setListener
        // having assigned subscription.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * 倒计时
     *
     * @param time seconds
     */
    public Observable<Integer> countdown(int time) {

        // 定义倒计时的时间
        if (time < 0) {
            // A negative time becomes 0, so take(1) lets only the immediate 0 through.
            time = 0;
        }

        final int countTime = time;

        // 0毫秒之后开始 每间隔1秒发射一个数字 最终的数字是 (countTime - increaseTime)
        // subscribeOn 事件被创建时运行在什么线程
        // observeOn 事件被使用时 运行在什么线程
        // take 只取countTime + 1个被发射的事件
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        // interval emits 0, 1, 2, ... so with countTime 3 this maps to 3, 2, 1, 0,
                        // and take(4) completes the stream after the 0.
                        return (int) (countTime - increaseTime);
                    }
                })
                .take(countTime + 1);
    }
}
