/*
 * Exercises NetReqModleNew.postJsonHttp against the stub BackendServer. The post helper sends one
 * JSON body, and the shared callBack turns every outcome into an "ok:<body>" or "fail:<error>"
 * string in results, which the tests then read. The tests cover the session cookies that
 * CURRENT_DATA needs after login, server error replies and unknown endpoints, a retried request,
 * and an expired login that clears the stored login state and opens the web login screen.
 */
package com.brisavio;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.host.Host;
import com.brisavio.webView.LoginActivityWebView;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {
    /**
     * Results are added in the order the callbacks arrive. Tests clear the list between posts,
     * because post stops waiting as soon as the list holds anything.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;

    private final OnHttpCallBack<BaseResponse> callBack = new OnHttpCallBack<BaseResponse>() {
        @Override
        public void onSuccessful(int id, BaseResponse response) {
            // The "ok:" prefix is three characters, so the tests can recover the raw body with
            // substring(3).
            results.add("ok:" + response.getBody());
        }

        @Override
        public void onFaild(int id, BaseResponse response, String err) {
            results.add("fail:" + err);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.shared().reset();
    }

    private void post(String url, Object body) {
        // The request id is always 1, so the tests tell requests apart only by the order of the
        // results.
        new NetReqModleNew<BaseResponse, String>(app).postJsonHttp(url, 1, app, body, callBack);
        // This waits at most 100 rounds of Host.pass(50) for a first result and then returns
        // either way. If nothing arrived, the test's results.get(0) throws instead of reporting a
        // mismatch.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Host.pass(50);
        }
    }

    private static Map<String, String> login(String user, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("username", user);
        p.put("password", password);
        return p;
    }

    @Test
    public void loginThenHeadersCarryTheSession() throws Exception {
        post(Constants.LOGIN_URL, login("zhangwei", "123456"));
        assertTrue(results.get(0), results.get(0).startsWith("ok:"));
        assertEquals("sup_zhang", JSONObject.parseObject(results.get(0).substring(3))
                .getJSONObject("customer").getString("imAccid"));

        results.clear();
        // A login through the client alone leaves CURRENT_DATA without a session, and the call
        // fails as expired until the cookies are stored as below.
        post(Constants.CURRENT_DATA, new HashMap<>());
        assertEquals("fail:登录已失效，请重新登录", results.get(0));

        // As the web login does, each cookie of the page's login, "NAME=value", is stored under its name.
        results.clear();
        HttpURLConnection page = (HttpURLConnection) new URL(Constants.LOGIN_URL).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(JSONObject.toJSONString(login("zhangwei", "123456")).getBytes("UTF-8"));
        for (Map.Entry<String, List<String>> header : page.getHeaderFields().entrySet()) {
            // Headers other than Set-Cookie map to an empty list, so only cookie headers reach the
            // loop body.
            for (String cookie : "set-cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : new ArrayList<String>()) {
                // For example, "JSESSIONID=abc; Path=/" keeps "JSESSIONID=abc", which is stored
                // under the key "JSESSIONID" with the whole pair as its value.
                String nameValue = cookie.split(";")[0];
                SPValueUtil.saveStringValue(app, nameValue.split("=")[0], nameValue);
            }
        }
        post(Constants.CURRENT_DATA, new HashMap<>());
        assertTrue(results.get(0), results.get(0).contains("\"employee\""));
    }

    @Test
    public void envelopeErrorsAndHttpErrorsReachTheCaller() {
        post(Constants.LOGIN_URL, login("zhangwei", "wrong"));
        assertEquals("fail:用户名或密码错误", results.get(0));

        results.clear();
        // An unknown endpoint makes the client report its generic busy message instead of a server
        // error text.
        post(Constants.REQUEST_URL + "no/such/endpoint", new HashMap<>());
        assertEquals("fail:服务器正忙…", results.get(0));
    }

    @Test
    public void code1002IsSentAgainAnd1005EndsTheLogin() {
        // The counter is a one-element array so that the lambda can change it.
        final int[] calls = {0};
        BackendServer.shared().endpoint("test/busy", (exchange, params) -> {
            // Only the first call fails with 1002. The second call echoes the request params back,
            // so a body containing "username":"a" shows that the resent request carried the same
            // body.
            if (calls[0]++ == 0) {
                throw new BackendServer.ApiError(1002, "busy");
            }
            return params;
        });
        post(Constants.REQUEST_URL + "test/busy", login("a", "b"));
        // post returns after the first result, so this loop also waits for the resent call's
        // result.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Host.pass(50);
        }
        // The 1002 failure still reaches the caller, with a null error text, before the success of
        // the resent call.
        assertEquals("fail:null", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("ok:") && results.get(1).contains("\"username\":\"a\""));
        assertEquals(2, calls[0]);

        results.clear();
        // isLogin is set to true first, so the assertion below can show that the expired reply
        // clears it.
        app.getSharedPreferences("loginData", 0).edit().putBoolean("isLogin", true).commit();
        post(Constants.CURRENT_DATA, new HashMap<>());
        assertEquals("fail:登录已失效，请重新登录", results.get(0));
        assertFalse(LoginDataUtil.getLoginState(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("/login", next.getStringExtra("router"));
    }
}
