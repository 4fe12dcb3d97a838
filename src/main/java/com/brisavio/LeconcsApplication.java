/*
 * Sets up the application at startup. During attachBaseContext it installs MultiDex. In onCreate
 * it stores this instance in a static field, turns on ARouter debug mode and logging when
 * Constants.isDebug is true, and then initializes ARouter.
 */
package com.brisavio;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brisavio.common.base.ApplicationDelegate;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.Constants;

import java.util.List;

public class LeconcsApplication extends BaseApp {
    private List<ApplicationDelegate> mAppDelegateList;

    private static LeconcsApplication sInstance;

    public static final String ROOT_PACKAGE = "com.brisavio";

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;


        if (Constants.isDebug) {           // 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(this);
    }

    /**
     * Returns the static set in onCreate, so it is null until onCreate has run. It is an instance
     * method, so callers need a reference to this object first.
     */
    public LeconcsApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before the ARouter
        // setup code executes.
        MultiDex.install(this);
    }
}
