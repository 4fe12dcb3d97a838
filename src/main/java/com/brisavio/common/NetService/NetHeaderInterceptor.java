/*
 * OkHttp interceptor that adds device, client and login headers to every request. All values are
 * read once in the constructor from PhoneUtils and stored preferences, so login values saved later
 * are not seen by an instance that already exists. intercept copies each stored entry onto a
 * rebuilt request and then passes it down the chain.
 */
package com.brisavio.common.NetService;

import android.os.Build;
import android.text.TextUtils;

import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.PhoneUtils;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.main.CommonLibApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetHeaderInterceptor implements Interceptor {
    private Map<String, String> headers;

    public NetHeaderInterceptor() {
        BaseApp baseApp = CommonLibApp.getInstance().getApplicationContext();
        Map<String, String> headerParamsMap = new HashMap<>();
        headerParamsMap.put("deviceSystem", PhoneUtils.getAndroidSystem());
        headerParamsMap.put("deviceSystemVersion", Build.VERSION.RELEASE);
        headerParamsMap.put("clientVersion", PhoneUtils.getSoftVersion(baseApp));
        headerParamsMap.put("clientType", "android");
        headerParamsMap.put("deviceModel", PhoneUtils.getModel());
        headerParamsMap.put("devicebrand", PhoneUtils.getManufacturer());

        // A Cookie header is added only when SESSION is non-empty; it joins SESSION,
        // LOGIN_USERNAME, LOGIN_SEQUENCE and LOGIN_TOKEN with ";" in that order, and the last
        // three are joined even when they are empty.
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(baseApp, "SESSION"))) {
            headerParamsMap.put("Cookie",
                    SPValueUtil.getStringValue(baseApp, "SESSION")
                            + ";" + SPValueUtil.getStringValue(baseApp, "LOGIN_USERNAME")
                            + ";" + SPValueUtil.getStringValue(baseApp, "LOGIN_SEQUENCE")
                            + ";" + SPValueUtil.getStringValue(baseApp, "LOGIN_TOKEN"));
        }
        // Each login value is also sent as its own header, but only when non-empty.
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(baseApp, "LOGIN_USERNAME"))) {
            headerParamsMap.put("LOGIN_USERNAME", SPValueUtil.getStringValue(baseApp, "LOGIN_USERNAME"));
        }
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(baseApp, "LOGIN_SEQUENCE"))) {
            headerParamsMap.put("LOGIN_SEQUENCE", SPValueUtil.getStringValue(baseApp, "LOGIN_SEQUENCE"));
        }
        if (!TextUtils.isEmpty(SPValueUtil.getStringValue(baseApp, "LOGIN_TOKEN"))) {
            headerParamsMap.put("LOGIN_TOKEN", SPValueUtil.getStringValue(baseApp, "LOGIN_TOKEN"));
        }
        if (!TextUtils.isEmpty(PhoneUtils.getLECONS_SOFT())) {
            headerParamsMap.put("appMarket", PhoneUtils.getLECONS_SOFT());
        }
        // The imei header takes its value from getImsi.
        if (!TextUtils.isEmpty(PhoneUtils.getImsi(baseApp))) {
            headerParamsMap.put("imei", PhoneUtils.getImsi(baseApp));
        }
        if (!TextUtils.isEmpty(PhoneUtils.getEsn(baseApp))) {
            headerParamsMap.put("deviceUuid", PhoneUtils.getEsn(baseApp));
        }


        this.headers = headerParamsMap;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so a header with the same name already on the
        // request ends up with two values.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                requestBuilder.addHeader(headerKey, headers.get(headerKey)).build();
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
