/*
 * Robolectric tests of the native start-up and login screens against the stub BackendServer. The
 * first test follows MainActivity's countdown into LoginActivity and checks that the login button
 * checks the account and password fields before it asks the server. The server then refuses a
 * wrong password and accepts the right one. The second test checks that leaving MainActivity
 * before the countdown ends starts no activity.
 */
package com.brisavio;

import android.content.Intent;

import com.brisavio.host.Host;
import com.brisavio.main.LoginActivity;
import com.brisavio.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginTest {

    @Test
    public void countdownLeadsToLoginWhichChecksFieldsAndAsksTheServer() throws Exception {
        // The server is reset first so that the toasts read below come only from this test's own
        // requests.
        BackendServer.shared().reset();
        Host host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.pass(4500);
        // followStarted returns the activity that the countdown asked to start; the assertion
        // fails if that is not the login screen.
        assertTrue(host.followStarted() instanceof LoginActivity);

        host.click("tv_login");
        // The empty-field toasts are read right after the click, with no time passed, so these
        // checks happen on the screen without a server call.
        assertEquals("请填写用户名", Host.latestToast());
        host.type("ev_account", "wangfang");
        host.click("tv_login");
        assertEquals("请输入密码", Host.latestToast());

        host.type("ev_password", "bad");
        host.click("tv_login");
        // The password answer comes from the server, so time is passed before the toast is read.
        Host.pass(1500);
        assertEquals("用户名或密码错误", Host.latestToast());

        host.type("ev_password", "123456");
        host.click("tv_login");
        Host.pass(1500);
        assertEquals("登陆成功", Host.latestToast());
    }

    @Test
    public void leavingBeforeTheCountdownEndsOpensNothing() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().onBackPressed();
        // The controller is driven through pause, stop and destroy so that any countdown left
        // behind belongs to a destroyed screen when the 4500 pass runs.
        screen.pause().stop().destroy();
        Host.pass(4500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
