/*
 * Hosts the login screen: builds a LoginView in code, sets it as the content, and wires a
 * LoginPersener to it.
 */
package com.brisavio.main;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brisavio.common.base.BaseActivity;

@Route(path = "/main/login")
public class LoginActivity extends BaseActivity {

    private LoginContract.Presenter mPresenter;
    private LoginView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);


        mView = new LoginView(this);
        setContentView(mView);

        // Created after the view because its constructor calls setPresenter on that view.
        mPresenter = new LoginPersener(this, mView);


    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void initUIData() {

    }

    @Override
    protected void setListener() {

    }
}
