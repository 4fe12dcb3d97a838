/*
 * Tests how the app handles push broadcasts and the IM kick-out notice. Broadcasts go in through
 * Host.broadcast or sendBroadcast. Their effects are read from the EventCenter codes this test
 * collects on EventBus, from the queued activity starts, from stored preferences and from the
 * dialogs shown. setUp registers with the default EventBus and tearDown unregisters and logs out,
 * so that nothing from one test reaches the next.
 */
package com.brisavio;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brisavio.base.EventBusCode;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.host.Host;
import com.brisavio.im.login.LogoutHelper;
import com.brisavio.im.session.MyUserKick;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusCode;
import com.sdk.EventCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushKickTest {
    private Application app;
    private Host host;
    /**
     * These are the codes of the received EventCenter events, in the order they arrived.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        // The activity list is static: a new process starts with none.
        BaseApp.getsInstance().finishAllActivity();
        // Registering is what lets onEventMainThread receive events. tearDown must undo it, or
        // this test instance stays subscribed to the default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The kick-out test leaves an IM login behind, so every test ends by logging out.
        LogoutHelper.logout();
    }

    /**
     * This greenrobot EventBus finds subscriber methods by their name, so this method must stay
     * public and keep this name.
     */
    public void onEventMainThread(EventCenter event) {
        events.add(event.getEventCode());
    }

    /** Returns the activities the app asked to start since the last call, by class name. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void pushMessagesRefreshTheCountAndOpenedNotificationsOpenTheMainScreen() throws Exception {
        Host.broadcast("cn.jpush.android.intent.MESSAGE_RECEIVED?cn.jpush.android.MESSAGE=新的询价单");
        Host.pass(200);
        // A received push message must raise REFLASH_MESSAGE_NUM as the first event.
        assertEquals(Integer.valueOf(EventBusCode.REFLASH_MESSAGE_NUM), events.get(0));

        Host.broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED?cn.jpush.android.NOTIFICATION_TITLE=询价提醒");
        Host.pass(200);
        assertTrue(started().contains(MainActivity.class.getName()));

        Host.broadcast("com.huawei.android.push.intent.REGISTRATION?device_token=hms-0a1b2c");
        Host.pass(200);
        // The registration broadcast stores its token in preferences under "sp_hms_token".
        assertEquals("hms-0a1b2c", SPValueUtil.getStringValue(app, "sp_hms_token"));

        Host.broadcast("com.huawei.android.push.intent.CLICK?pushMsg=询价提醒");
        Host.pass(200);
        assertTrue(started().contains(MainActivity.class.getName()));
    }

    @Test
    public void receiversIgnoreTheOtherActionsAndHmsCancelsTheOpenedNotification() throws Exception {
        Host.broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED?cn.jpush.android.NOTIFICATION_TITLE=询价提醒");
        Host.broadcast("cn.jpush.android.intent.CONNECTION?cn.jpush.android.CONNECTION_CHANGE=true");
        Host.pass(200);
        // The notification-received and connection actions must start nothing and post no event.
        assertTrue(started().isEmpty());
        assertTrue(events.isEmpty());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 7 matches the pushNotifyId extra below. The later check for zero notifications
        // shows that the click cancels the notification whose id it carries.
        notifications.notify(7, new android.app.Notification());
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").setPackage(app.getPackageName())
                .putExtra("pushNotifyId", 7).putExtra("click_btn", true));
        // The RECEIVE action carries its message as UTF-8 bytes in msg_data and is expected to
        // raise the refresh event.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", "询价提醒".getBytes("UTF-8")));
        Host.pass(200);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(started().contains(MainActivity.class.getName()));
        assertEquals(Integer.valueOf(EventBusCode.REFLASH_MESSAGE_NUM), events.get(0));
    }

    @Test
    public void kickedOutShowsTheNoticeToLogInAgainOrLogOut() throws Exception {
        // FeedbackTest.loggedInMainScreen supplies a main screen that is already logged in, which
        // the kick-out needs before anything can be checked.
        MainActivity main = FeedbackTest.loggedInMainScreen(app, host);
        Host.logsInElsewhere("zhangwei", "123456");
        Host.pass(2500);
        // After the kick-out the IM account is gone, and the first text of the newest dialog is
        // the notice title.
        assertNull(NimUIKit.getAccount());
        assertEquals("下线通知", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));

        host.tap("重新登录");
        Host.pass(2500);
        // Tapping the re-login choice logs in again with the stored login, so the IM account
        // returns.
        assertEquals("sup_zhang", NimUIKit.getAccount());

        Host.logsInElsewhere("zhangwei", "123456");
        Host.pass(2500);
        main.getViewPager().setCurrentItem(1, false);
        started();
        host.tap("退出登录");
        Host.pass(500);
        assertFalse(LoginDataUtil.getLoginState(app));
        assertNull(NimUIKit.getAccount());
        assertEquals(0, main.getViewPager().getCurrentItem());
        assertTrue(started().contains(MainActivity.class.getName()));
    }

    @Test
    public void aWrongPasswordOnlyToastsAndTheNoticeIsNotStacked() throws Exception {
        host.start(new Intent(app, MainActivity.class));
        MyUserKick kick = new MyUserKick();
        // A password error only shows a toast, and the assertions expect no dialog.
        kick.kickOut(app, StatusCode.PWD_ERROR);
        assertEquals(app.getString(com.brisavio.main.R.string.login_failed), Host.latestToast());
        assertNull(ShadowDialog.getLatestDialog());

        kick.kickOut(app, StatusCode.KICK_BY_OTHER_CLIENT);
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // A second kick-out while the notice is showing must leave the same dialog as the latest
        // and still showing, which shows that no second notice is stacked on it.
        kick.kickOut(app, StatusCode.KICK_BY_OTHER_CLIENT);
        assertTrue(notice == ShadowDialog.getLatestDialog() && notice.isShowing());
    }
}
