/*
 * Base activity that runs a fixed setup order in onCreate. It stores itself as mActivity, creates
 * the request helper and makes the status bar translucent. It then calls setLayoutView, initView,
 * initUIData and setListener in that order, and registers on EventBus last if the subclass opts
 * in. onDestroy undoes the registration and dismisses the progress dialog. The class also creates
 * one progress dialog lazily, offers fragment transactions keyed by the fragment's simple class
 * name, and forwards permission results to EasyPermission.
 */
package com.brisavio.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.R;
import com.brisavio.common.baseUtils.csustomdialog.MainProgressDialog;
import com.brisavio.common.baseUtils.permssion.EasyPermission;
import com.netease.nim.uikit.common.activity.UI;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;

import de.greenrobot.event.EventBus;

/**
 * Base of the IM-side activities and of the web screens: the same hooks as BaseActivity
 * (setLayoutView, initView, initUIData, setListener), a progress dialog, and the fragment
 * operations that BaseImFragment hands to its host.
 */
public abstract class BaseImActivity extends UI implements View.OnClickListener, EasyPermission.PermissionCallback {
    protected Activity mActivity;
    public MainProgressDialog mProgressDialog;
    /** The screen's backend requests (with their own progress dialog). */
    protected NetReqModleNew<BaseResponse, String> netReqModleNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Created before the subclass hooks run, so any hook can already send requests through it.
        netReqModleNew = new NetReqModleNew<>(this);
        setTranslucentStatus();
        // The layout must be set before initView and the later hooks look up views.
        setLayoutView();
        initView();
        initUIData();
        setListener();
        // Registration comes last, so no event arrives before views and listeners are ready.
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Must give the same answer as in onCreate. Otherwise unregister runs without a matching
        // register, or the activity stays registered after it is destroyed.
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        hindProgress();
        super.onDestroy();
    }

    protected abstract void setLayoutView();

    protected void initView() {
    }

    protected abstract void initUIData();

    protected abstract void setListener();

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Subclasses return true to receive EventCenter events in onEventMainThread.
     */
    public boolean registerEventBus() {
        return false;
    }

    public void onEventMainThread(EventCenter eventCenter) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The dialog is created once and reused. It is not shown again while already showing, or once
     * the activity is finishing.
     */
    public void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new MainProgressDialog(this, R.style.MainProgressDialogStyle);
        }
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hindProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void addFragment(BaseImFragment fragment, @IdRes int frameId) {
        // Tag and back-stack name are the fragment's simple class name, so two instances of one
        // class share a tag. commitAllowingStateLoss lets the commit run after state was saved,
        // but then the change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(frameId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void replaceFragment(BaseImFragment fragment, @IdRes int frameId) {
        getSupportFragmentManager().beginTransaction().replace(frameId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void hideFragment(BaseImFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void showFragment(BaseImFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(BaseImFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * With one entry or fewer left, popping would empty the container, so the activity finishes
     * instead. For example, after a single addFragment the count is 1, and this call closes the
     * screen.
     */
    public void popFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework's handling, the result also goes to EasyPermission with this
        // activity as its callback.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
    }
}
