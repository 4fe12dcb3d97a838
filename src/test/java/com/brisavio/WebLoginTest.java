/*
 * Robolectric tests that drive the web login page through its JavaScript keys and check what login
 * and logout leave behind: the saved login state and customer, the stored session, the IM account,
 * whether the login screen finishes and which activity starts next. Before each test the shared
 * backend is reset and a fresh LoginActivityWebView is started on the "/login" route, and its
 * WebView becomes the page the tests call into. Every call to the page is followed by
 * Host.pass(2500) before anything is asserted. The static logIn helper repeats these steps for
 * tests elsewhere that need a logged-in user.
 */
package com.brisavio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.host.Host;
import com.brisavio.main.R;
import com.brisavio.webView.LoginActivityWebView;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    private Application app;
    private Host host;
    private WebView page;

    @Before
    public void openLoginPage() throws Exception {
        // Reset first so each test starts from the same backend data, whatever an earlier test did
        // to the shared instance.
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        Activity login = host.start(new Intent(app, LoginActivityWebView.class).putExtra("router", "/login"));
        page = login.findViewById(R.id.webView);
    }

    /**
     * Every test user logs in with the same password. The result is the payload handed to the
     * LOGIN key, a JSON string whose "customer" object the second test edits.
     */
    static String pageLogsIn(String username) throws Exception {
        return Host.pageLogsIn(username, "123456");
    }

    /** Logs in on the web login page (IM included); the main screen it reopens is left out. */
    static void logIn(Host host, String username) throws Exception {
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivityWebView.class)
                .putExtra("router", "/login"));
        Host.pageCalls(login.findViewById(R.id.webView), WebJSKey.LOGIN, pageLogsIn(username));
        Host.pass(2500);
        // Cleared so that a caller's later getNextStartedActivity check sees only activities the
        // caller started itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void loginHandlerStoresTheLoginLogsIntoImAndReopensTheMainScreen() throws Exception {
        Host.pageCalls(page, WebJSKey.LOGIN, pageLogsIn("zhangwei"));
        Host.pass(2500);

        assertTrue(LoginDataUtil.getLoginState(app));
        assertEquals("sup_zhang", LoginDataUtil.getLoginData(app).getCustomer().getImAccid());
        // The session is stored as a whole "SESSION=..." pair, not only its value.
        assertTrue(SPValueUtil.getStringValue(app, "SESSION").startsWith("SESSION="));
        assertEquals("sup_zhang", NimUIKit.getAccount());
        assertTrue(host.current().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logout goes through the same page with an empty argument and must undo the login state,
        // the stored session and the IM account set above.
        Host.pageCalls(page, WebJSKey.LOGOUT, "");
        assertFalse(LoginDataUtil.getLoginState(app));
        assertEquals("", SPValueUtil.getStringValue(app, "SESSION"));
        assertNull(NimUIKit.getAccount());
    }

    @Test
    public void wrongImTokenToastsAndTheLoginPageStays() throws Exception {
        JSONObject login = JSONObject.parseObject(pageLogsIn("wangfang"));
        // Only the IM token is replaced, so the rest of the payload stays as the backend gave it
        // and only the IM step fails.
        login.getJSONObject("customer").put("imToken", "not-the-token");
        Host.pageCalls(page, WebJSKey.LOGIN, login.toJSONString());
        Host.pass(2500);

        assertEquals("IM登录失败", Host.latestToast());
        // Unlike the successful login in the first test, the login screen must not finish when IM
        // login fails.
        assertFalse(host.current().isFinishing());
    }
}
