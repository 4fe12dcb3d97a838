/*
 * Keeps the single delegate instance and the Application it was created with, both set in
 * onCreate. Offers ExceptionoUot to send the user back to the login page. Until onCreate runs,
 * getInstance and getApplicationContext return null. The terminate and memory callbacks do
 * nothing.
 */
package com.brisavio.main;

import android.content.Context;
import android.content.Intent;

import com.brisavio.common.base.ApplicationDelegate;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.webView.LoginActivityWebView;

/**
 * The common module's delegate: gives the network layer the Application and handles a login the
 * server no longer accepts.
 */
public class CommonLibApp implements ApplicationDelegate {
    private static CommonLibApp instance;
    private BaseApp applicationContext;

    public static CommonLibApp getInstance() {
        return instance;
    }

    public BaseApp getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void onCreate(BaseApp app, ApplicationDelegate self) {
        // Stores the delegate passed in, not this, so that delegate must be a CommonLibApp or the
        // cast throws.
        instance = (CommonLibApp) self;
        applicationContext = app;
    }

    /**
     * The server ended the login (code 1005): shows its message, forgets the stored login and
     * opens the login page.
     */
    public void ExceptionoUot(Context context, String msg) {
        UIHelper.ToastMessage(context, msg);
        // The stored login is cleared before the login page is started, so it is already gone when
        // that page opens.
        LoginDataUtil.loginOut(applicationContext);
        Intent login = new Intent(applicationContext, LoginActivityWebView.class).putExtra("router", "/login");
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, such
        // as the Application.
        context.startActivity(login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
