/*
 * Reads and clears the stored login. The login JSON and the isLogin flag live in their own
 * preferences file, while the user data and cookie values live in SPValueUtil's default file, and
 * loginOut clears both places. getLoginData always returns a bean with a customer, so callers need
 * not null-check either.
 */
package com.brisavio.common.baseUtils.localData;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brisavio.bean.LoginBean;
import com.brisavio.bean.UserBean;
import com.brisavio.common.baseUtils.SPValueUtil;

/**
 * The stored login: SP "loginData" ("data" = the login JSON, "isLogin"), the user's data under
 * "user_info_new" and the session cookies that NetHeaderInterceptor sends.
 */
public class LoginDataUtil {
    public static final String SP_LOGIN = "loginData";
    public static final String KEY_USER_INFO = "user_info_new";
    /**
     * Keys of the cookie values in the default preferences file. loginOut blanks each of them.
     */
    private static final String[] COOKIE_KEYS = {"SESSION", "LOGIN_USERNAME", "LOGIN_SEQUENCE", "LOGIN_TOKEN"};

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
    }

    /**
     * The stored login; a bean with an empty customer when nobody is logged in.
     */
    public static LoginBean getLoginData(Context context) {
        String data = sp(context).getString("data", null);
        // An absent or empty "data" string skips parsing, and a parse that yields null is replaced
        // below by an empty bean.
        LoginBean bean = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, LoginBean.class);
        if (bean == null) {
            bean = new LoginBean();
        }
        if (bean.getCustomer() == null) {
            bean.setCustomer(new LoginBean.CustomerBean());
        }
        // The flag comes from the separate isLogin key and overrides any login state held in the
        // JSON.
        bean.setIsLogin(getLoginState(context));
        return bean;
    }

    public static boolean getLoginState(Context context) {
        return sp(context).getBoolean("isLogin", false);
    }

    public static void setUserJson(Context context, String json) {
        SPValueUtil.saveStringValue(context, KEY_USER_INFO, json);
    }

    /**
     * The stored user data (see setUserJson); null when none is stored.
     */
    public static UserBean getUserData(Context context) {
        String json = SPValueUtil.getStringValue(context, KEY_USER_INFO);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserBean.class);
    }

    /**
     * Forgets the login, the user's data and the session cookies.
     */
    public static void loginOut(Context context) {
        // clear() empties the whole loginData file, so both "data" and "isLogin" go.
        sp(context).edit().clear().apply();
        // These keys are set to "" rather than removed. getUserData treats "" as no user.
        SPValueUtil.saveStringValue(context, KEY_USER_INFO, "");
        for (String key : COOKIE_KEYS) {
            SPValueUtil.saveStringValue(context, key, "");
        }
    }
}
