/*
 * Full-screen countdown screen that shows 3, 2, 1, 0 in a text view and routes to the login screen
 * at zero or when the timer fails. Tapping the number cancels the countdown and routes to
 * /main/main instead. The countdown observable comes from the static countdown method. Its
 * subscription is kept so that both the tap and onDestroy can stop it.
 */
package com.brisavio.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class MainActivity extends BaseActivity {
    TextView textView;
    Subscription subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window feature is requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.activity_main);


    }

    @Override
    protected void initUIData() {
        // Found here and used by setListener, so setListener relies on initUIData running first.
        textView = (TextView) findViewById(R.id.tv_main);

        subscription = countdown(3).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                LogUtil.d("MainTime", "计时开始");

            }
        }).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                LogUtil.d("MainTime", "计时完成");
            }

            @Override
            public void onError(Throwable e) {
                ARouter.getInstance().build("/main/login").navigation();
            }

            @Override
            public void onNext(Integer integer) {
                LogUtil.d("MainTime", "当前计时：" + integer);
                textView.setText(integer + "");
                // The 0 tick arrives about three seconds after subscribing; onBackPressed then
                // closes this screen, so going back from login does not return here.
                if (integer == 0) {
                    ARouter.getInstance().build("/main/login").navigation();
                    onBackPressed();
                }
            }
        });


    }

    @Override
    protected void setListener() {
        // Cancelling before navigating keeps a later 0 tick from also opening the login screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 停止计时 跳到主页
                subscription.unsubscribe();
                ARouter.getInstance().build("/main/main").navigation();
                onBackPressed();

            }
        });

    }


    @Override
    protected void onDestroy() {
        // After a tap has already cancelled the countdown, this second unsubscribe has no further
        // effect.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * 倒计时
     *
     * @param time seconds
     */
    public static Observable<Integer> countdown(int time) {

        // 定义倒计时的时间
        if (time < 0) {
            // Negative input is clamped, so countdown(-1) emits a single 0.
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
                        // Elapsed seconds 0, 1, 2, 3 map to 3, 2, 1, 0; take(countTime + 1) ends
                        // the stream after the 0.
                        return (int) (countTime - increaseTime);
                    }
                })
                .take(countTime + 1);
    }


}
