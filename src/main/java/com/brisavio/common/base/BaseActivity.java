/*
 * Gives every screen the same start-up: an optional translucent status bar, then the subclass's
 * layout and wiring hooks, then optional EventBus registration, which onDestroy undoes. It also
 * serves as click listener and permission callback with empty handlers, and reads the stored user
 * profile.
 */
package com.brisavio.common.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.brisavio.bean.RusBody;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.permssion.EasyPermission;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's activities. onCreate runs setLayoutView, initView, initUIData and setListener
 * in that order; subclasses that return true from registerEventBus get EventCenter events in
 * onEventMainThread.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermission.PermissionCallback {
    /**
     * getClass() makes TAG the simple name of the concrete subclass, not BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /** False keeps the status bar as the theme draws it. */
    protected boolean setStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before setLayoutView runs. A subclass must therefore change it in a
        // field initializer or constructor; changing it in setLayoutView or later has no effect.
        if (setStatusBar) {
            setTranslucentStatus();
        }
        setLayoutView();
        initView();
        initUIData();
        setListener();
        // Registration comes after the views exist, so onEventMainThread can touch them.
        // registerEventBus must return the same value here and in onDestroy, because unregister is
        // called only when it returns true.
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract void setLayoutView();

    protected void initView() {
    }

    protected abstract void initUIData();

    protected abstract void setListener();

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag exists from KitKat (API 19) on; older versions leave the status bar
            // unchanged.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public boolean registerEventBus() {
        return false;
    }

    /**
     * greenrobot EventBus finds this handler by its method name and calls it on the main thread
     * for each posted EventCenter. Subclasses override it to react to events.
     */
    public void onEventMainThread(EventCenter eventCenter) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The signed-in user's data stored by LoginDataUtil.setUserJson.
     */
    public RusBody getUserBody() {
        // Parses the JSON stored under "user_info_new" on every call, so changes made to the
        // returned object are not stored.
        return JSON.parseObject(SPValueUtil.getStringValue(this, "user_info_new"), RusBody.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity, as its PermissionCallback, to EasyPermission together with the
        // result.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
    }
}
