/*
 * Login form view that inflates the login layout into itself and serves as the contract's view.
 * Its login button reads both fields through the getters. A getter returns null and toasts a
 * prompt when its field is empty. The request is sent only when both fields hold text.
 */
package com.brisavio.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.baseUtils.UIHelper;

public class LoginView extends FrameLayout implements LoginContract.View {
    private Context mcontext;

    public LoginView(Context context) {
        super(context);
        this.mcontext = context;
        initView();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        initView();
    }

    EditText evAccount;
    EditText evPassword;
    TextView tvLogin;
    ImageView ivVisible;
    TextView tvRegisterFree;
    TextView tvForgotPassword;

    private boolean mActive;
    /**
     * Set by setPresenter, which LoginPersener's constructor calls; the click handler depends on
     * this having happened first.
     */
    private LoginContract.Presenter loginPresenter;

    public void initView() {
        inflate(getContext(), R.layout.activity_login, this);
        evAccount = (EditText) findViewById(R.id.ev_account);
        evPassword = (EditText) findViewById(R.id.ev_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        ivVisible = (ImageView) findViewById(R.id.iv_visible);
        tvRegisterFree = (TextView) findViewById(R.id.tv_register_free);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        tvLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && stops at a null user name, so an empty account shows only its own prompt;
                // when both fields are filled, each getter runs twice and reads the same text.
                if (getUserName() != null && getPassWrod() != null) {
                    loginPresenter.loginReq(getUserName(), getPassWrod());
                }
            }
        });
        mActive = true;


    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showError(String error) {

        UIHelper.ToastMessage(mcontext, error);

    }

    @Override
    public String getUserName() {
        String account = null;
        // TextUtils.isEmpty only rejects zero-length text, so an account made only of spaces is
        // returned as the user name.
        if (!TextUtils.isEmpty(evAccount.getText().toString())) {
            account = evAccount.getText().toString();

        } else {
            UIHelper.ToastMessage(mcontext, "请填写用户名");

        }

        return account;

    }

    @Override
    public String getPassWrod() {
        String password = null;
        // Same rule as the user name: only a zero-length entry yields null and shows the password
        // prompt.
        if (!TextUtils.isEmpty(evPassword.getText().toString())) {
            password = evPassword.getText().toString();
        } else {
            UIHelper.ToastMessage(mcontext, "请输入密码");

        }

        return password;

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActive = false;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.loginPresenter = presenter;
    }
}
