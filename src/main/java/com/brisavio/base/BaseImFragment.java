/*
 * Base fragment that keeps a reference to its host activity and passes add, replace, hide, show,
 * remove and pop requests on to it. It also owns a progress dialog that is created on first use
 * and dismissed when the fragment is destroyed. onAttach casts the context to BaseImActivity, so
 * attaching to any other context throws ClassCastException.
 */
package com.brisavio.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

import com.brisavio.common.R;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.common.baseUtils.csustomdialog.MainProgressDialog;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

/**
 * Subclasses opt into EventBus by overriding registerEventBus to return true. Registration happens
 * in onAttach and unregistration in onDetach.
 */
public abstract class BaseImFragment extends Fragment {
    /**
     * Assigned in onAttach and returned by getHoldingActivity. The fragment helpers dereference
     * it, so they need an attached fragment.
     */
    protected BaseImActivity mActivity;
    public MainProgressDialog mProgressDialog;
    /**
     * Holds the value registerEventBus returned at attach time, so onDetach unregisters exactly
     * when onAttach registered.
     */
    private boolean hasRegisterEventBus = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseImActivity) context;
        hasRegisterEventBus = registerEventBus();
        if (hasRegisterEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (hasRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    protected BaseImActivity getHoldingActivity() {
        return mActivity;
    }

    /**
     * Each of these helpers passes its argument to Utils.checkNotNull and then calls the host
     * activity method of the same name.
     */
    protected void addFragment(BaseImFragment fragment, @IdRes int frameId) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().addFragment(fragment, frameId);
    }

    protected void replaceFragment(BaseImFragment fragment, @IdRes int frameId) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().replaceFragment(fragment, frameId);
    }

    protected void hideFragment(BaseImFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().hideFragment(fragment);
    }

    protected void showFragment(BaseImFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().showFragment(fragment);
    }

    protected void removeFragment(BaseImFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().removeFragment(fragment);
    }

    protected void popFragment() {
        getHoldingActivity().popFragment();
    }


    /**
     * Only the first call builds the dialog, using mActivity, so that first call needs the
     * fragment to be attached. Later calls show the same dialog again.
     */
    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        } else {
            mProgressDialog = new MainProgressDialog(mActivity, R.style.MainProgressDialogStyle);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if showProgress was never called. The dialog object is kept so it can be shown
     * again.
     */
    public void hindProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public boolean registerEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog that still exists before the fragment finishes destroying.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Default main-thread EventBus handler, which does nothing. Subclasses that return true from
     * registerEventBus override it.
     */
    public void onEventMainThread(EventCenter event) {
    }
}
