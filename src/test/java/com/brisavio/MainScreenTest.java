/*
 * Tests the main screen and its sessions tab. The first test covers tab switching and the login
 * prompt for a logged-out user, the unread badge driven by ReminderManager, and back moving the
 * task. The second test covers the recent-contacts list after a web login followed by an IM login.
 * The third checks that the session observables still deliver to other observers when one
 * unregisters mid-notify. Before starting MainActivity, the second test copies the web login's
 * result and cookies into the stores the app reads. One dynamic-proxy helper builds observers for
 * any single-interface listener, so a single test covers all three observable types.
 */
package com.brisavio;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brisavio.host.Host;
import com.brisavio.im.contact.ContactsActivity;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.main.activity.TeamListActivity;
import com.brisavio.im.reminder.ReminderManager;
import com.brisavio.main.R;
import com.brisavio.webView.LoginActivityWebView;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObservable;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObserver;
import com.netease.nim.uikit.api.model.recent.SessionRemoveObservable;
import com.netease.nim.uikit.api.model.recent.SessionRemoveObserver;
import com.netease.nim.uikit.api.model.recent.SessionToTopObservable;
import com.netease.nim.uikit.api.model.recent.SessionToTopObserver;
import com.netease.nim.uikit.business.extend.base.ExtendBeanId;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private Host host;

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    @Test
    public void tabsBadgeLoginPromptAndBack() throws Exception {
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        // While logged out, the message tab opens the web login page with router "/login" and
        // leaves the pager on tab 0.
        host.click("message");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityWebView.class.getName(), login.getComponent().getClassName());
        assertEquals("/login", login.getStringExtra("router"));
        assertEquals(0, main.getViewPager().getCurrentItem());

        host.click("my");
        assertEquals(2, main.getViewPager().getCurrentItem());
        // The my tab moves the pager to index 2 and swaps its icon to the selected drawable.
        assertEquals(R.drawable.main_select_my, shadowOf(((android.widget.ImageView) host.view("my_img")).getDrawable()).getCreatedFromResId());

        // Counts above 99 show as "99+", as 120 does here, and a count of 0 hides the badge.
        ReminderManager.getInstance().updateSessionUnreadNum(120);
        TextView badge = (TextView) host.view("tab_new_msg_label");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        ReminderManager.getInstance().updateSessionUnreadNum(0);
        assertEquals(View.GONE, badge.getVisibility());

        // Back moves the task to the background instead of finishing MainActivity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void sessionsTabListsPseudoSessionsAndChatsWithUnreadCounts() throws Exception {
        String login = WebLoginTest.pageLogsIn("zhangwei");
        // Commit writes synchronously, so the login data is stored before MainActivity starts.
        app.getSharedPreferences("loginData", 0).edit().putString("data", login).putBoolean("isLogin", true).commit();
        for (String cookie : android.webkit.CookieManager.getInstance().getCookie(
                com.brisavio.common.baseUtils.Constants.REQUEST_URL_HD_HOST).split(";")) {
            // Each cookie is saved under its name with its whole "name=value" text. For example,
            // "sid=abc" is stored under "sid" as "sid=abc".
            com.brisavio.common.baseUtils.SPValueUtil.saveStringValue(app, cookie.split("=")[0].trim(), cookie.trim());
        }
        MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
        LoginHelper.IMlogin(main, "sup_zhang", "7f3a9c2e8b1d4f60a5e2c9d1b7384e6f");
        // Waits 3000 ms so the IM login and the session sync finish before the tab is opened.
        Host.pass(3000);
        host.click("message");
        assertEquals(1, main.getViewPager().getCurrentItem());

        RecentContactsFragment recents = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments that are added are searched for a child RecentContactsFragment, and
            // the last match wins. If none is found, recents stays null and unread throws.
            for (android.support.v4.app.Fragment child : f.isAdded() ? f.getChildFragmentManager().getFragments()
                    : new java.util.ArrayList<android.support.v4.app.Fragment>()) {
                if (child instanceof RecentContactsFragment) {
                    recents = (RecentContactsFragment) child;
                }
            }
        }
        Map<String, Integer> unread = unread(recents);
        assertEquals(Integer.valueOf(3), unread.get(ExtendBeanId.GCB_SEC));
        assertEquals(Integer.valueOf(2), unread.get(ExtendBeanId.GCB_HELPER));
        assertEquals(Integer.valueOf(1), unread.get(ExtendBeanId.NEW_FREND));
        assertTrue(unread.containsKey("pur_wang"));
        int total = 0;
        for (int n : unread.values()) {
            total += n;
        }
        // The tab badge must equal the sum of every row's unread count, pseudo-sessions included.
        assertEquals(String.valueOf(total), ((TextView) host.view("tab_new_msg_label")).getText().toString());

        host.tap("新的好友"); // The requests list reads them: both request rows lose their badges.
        host.followStarted();
        host.back();
        assertEquals(Integer.valueOf(0), unread(recents).get(ExtendBeanId.NEW_FREND));
        assertEquals(Integer.valueOf(0), unread(recents).get(ExtendBeanId.NEW_INVITATION));
        // The badge drops by 2 because the new-friend row had 1 and the invitation row had 1.
        assertEquals(String.valueOf(total - 2), ((TextView) host.view("tab_new_msg_label")).getText().toString());

        host.click("tv_contacts");
        assertEquals(ContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.click("tv_teams");
        assertEquals(TeamListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anObserverThatLeavesDuringASessionEventLetsTheNextOneHearIt() {
        final List<String> heard = new ArrayList<>();
        final LeconsSessionObservable sessions = new LeconsSessionObservable(app);
        final SessionRemoveObservable removes = new SessionRemoveObservable(app);
        final SessionToTopObservable tops = new SessionToTopObservable(app);
        for (String name : Arrays.asList("leaves", "stays")) {
            // Each observer registers as "leaves" first and "stays" second. This ordering tests
            // whether removing an observer during a notify makes the next one get skipped.
            sessions.registerObserver(observer(LeconsSessionObserver.class, name, heard, o -> sessions.registerObserver(o, false)), true);
            removes.registerObserver(observer(SessionRemoveObserver.class, name, heard, o -> removes.registerObserver(o, false)), true);
            tops.registerObserver(observer(SessionToTopObserver.class, name, heard, o -> tops.registerObserver(o, false)), true);
        }
        sessions.notifyAllSession();
        removes.notifySessionRemove("pur_wang", SessionTypeEnum.P2P);
        tops.notifySessionToTop("pur_wang", 1);
        // Idles the main looper in case the observables post their notifications rather than
        // calling observers directly.
        shadowOf(Looper.getMainLooper()).idle();
        // Each event is expected exactly once from "stays", in the order the events were fired.
        assertEquals(Arrays.asList("stays refreshAll", "stays sessionRemove", "stays sessionToTop"), heard);
    }

    /** An observer of the given kind: "leaves" unregisters itself at its first event, any other notes each event. */
    private static <T> T observer(Class<T> kind, String name, List<String> heard, Consumer<T> leave) {
        return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, (proxy, method, args) -> {
            // Object methods are answered by the proxy itself: equals by identity, hashCode by
            // identity hash, and toString by name. This lets an observable find and remove the
            // same instance.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            }
            if (name.equals("leaves")) {
                // The leave callback passes the proxy back with false, which the tests use to
                // unregister it.
                leave.accept(kind.cast(proxy));
            } else {
                heard.add(name + " " + method.getName());
            }
            // Returning null suits void listener methods. A method with a primitive return type
            // would fail on unboxing.
            return null;
        }));
    }

    private static Map<String, Integer> unread(RecentContactsFragment recents) {
        // Maps contact id to unread count. If a contact id repeats, the later row's count wins.
        Map<String, Integer> unread = new HashMap<>();
        for (RecentContact r : recents.getItems()) {
            unread.put(r.getContactId(), r.getUnreadCount());
        }
        return unread;
    }
}
