/*
 * Sends the username and password as a JSON POST to the login URL and acts on the result. On
 * success it shows a toast and routes to the main screen; on failure it shows the server's message
 * on the view.
 */
package com.brisavio.main;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sdk.netservice.BaseResponse;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.ViewManager;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class LoginPersener implements LoginContract.Presenter {
    private Context mContext;
    private LoginContract.View mView;

    public LoginPersener(Context context, LoginContract.View view) {
        this.mContext = context;
        this.mView = view;
        // Registers itself with the view, so the view's login button can reach loginReq.
        mView.setPresenter(this);
    }


    @Override
    public void loginReq(final String userName, String passWrod) {
        Map<String, String> para = new HashMap<>();
        para.put("username", userName);
        para.put("password", passWrod);

        NetReqModleNew netReqModleNew = new NetReqModleNew(mContext);
        netReqModleNew.postJsonHttp(Constants.LOGIN_URL, 100, mContext, para, new OnHttpCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(int id, BaseResponse baseResponse) {
                UIHelper.ToastMessage(ViewManager.getInstance().currentActivity(), "登陆成功");
                ARouter.getInstance().build("/main/main").navigation();
                // Backs out of the current activity after starting navigation, so the screen that
                // started the login does not stay behind the main screen.
                ViewManager.getInstance().currentActivity().onBackPressed();

            }

            @Override
            public void onFaild(int id, BaseResponse baseResponse, String err) {
                // A null or empty error text shows nothing.
                if (!TextUtils.isEmpty(err)) {
                    mView.showError(err);
                }
            }
        });

    }

}
