/*
 * Handles the IM session being ended from the server side. A password error only shows a toast.
 * Any other status code shows a non-cancelable dialog on the top activity, offering to log out or
 * to log in again. Each dialog button calls back through the kick listener that NimUIKit currently
 * holds, so onLogout and onReLogin run on that registered listener, not necessarily on this
 * instance. The dialog field is shared between kickOut and the button handlers, and clearing it
 * after a click lets a later kick build a fresh dialog.
 */
package com.brisavio.im.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Toast;

import com.brisavio.base.EventBusCode;
import com.brisavio.bean.LoginBean;
import com.brisavio.bean.UserReq;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.im.config.preference.Preferences;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.login.LogoutHelper;
import com.brisavio.main.R;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.IUserKickListener;
import com.netease.nim.uikit.api.IphoneDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.StatusCode;
import com.sdk.EventCenter;

import de.greenrobot.event.EventBus;

public class MyUserKick implements IUserKickListener {
    private UserReq req;
    private IphoneDialog mDialog;
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
    public void kickOut(final Context context, StatusCode code) {
        // The saved token is cleared before either branch runs, so both the password-error path
        // and the kicked path leave an empty token.
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            final Activity activity = BaseApp.getsInstance().getTopActivity();
            String topActivityName  = "";
            if(context instanceof Activity){
                topActivityName = ((Activity)context).getClass().getSimpleName();
            }
            String currentActivityName = activity.getClass().getSimpleName();
            // The dialog is built only while the field is null and is then reused. Repeated kicks
            // before a button press show the same dialog, still bound to the activity that was on
            // top when it was created.
            if (mDialog == null) {
                mDialog = new IphoneDialog(activity, new IphoneDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(View view) {
                        //退出登录
                        if (NimUIKit.getUserKickListener() != null) {
                            NimUIKit.getUserKickListener().onLogout(activity);
                        }
                        mDialog = null;
                    }
                }, new IphoneDialog.DialogClickListener() {
                    @Override
                    public void onDialogClick(View view) {
                        //重新登录
                        if (NimUIKit.getUserKickListener() != null) {
                            NimUIKit.getUserKickListener().onReLogin(activity);
                        }
                        mDialog = null;
                    }
                }, false, "下线通知", "你的帐号当前在另一个设备登录，本设备会被强制退出。如果这不是你本人操作，你的帐号密码已经泄露，请立即重新登录修改帐号密码。", "退出登录", "重新登录");
                // Together these calls stop touch-outside and back-button dismissal, so the dialog
                // closes only through one of its two buttons.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
            }
            // The isShowing check keeps a repeated kick from calling show on a dialog that is
            // already on screen.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            LogUtil.i("Auth", "Kicked!");
        }
    }
	@Override
	public void onLogout(Context context) {
		LoginDataUtil.loginOut(context);
		LogoutHelper.logout();
		//完成退出后，回到主界面
		MainActivity mainActivity = (MainActivity) BaseApp.getsInstance().findActivity(MainActivity.class);
		//当前在第二页时切回第一页
		if (mainActivity != null && mainActivity.getViewPager().getCurrentItem() == 1) {
			mainActivity.getViewPager().setCurrentItem(0);
		}
		final Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);

		// The event is posted after the activity is started, so subscribers can refresh
		// MainActivity for the logged-out state.
		EventBus.getDefault().post(new EventCenter<String>(EventBusCode.MAINACTIVITY_REFLASH));



	}
    @Override
    public void onReLogin(Context context) {
		UIHelper.ToastMessage(context,"重新登录");
		LoginBean bean=LoginDataUtil.getLoginData(context);
		// Re-login runs only when saved login data exists. Otherwise only the toast appears. The
		// customer's IM account id and token from that data are passed to the login helper.
		if(bean!=null){
			LoginHelper.IMlogin(context,bean.getCustomer().getImAccid(),bean.getCustomer().getImToken());
		}
    }
}
