/*
 * Drives the friend screens under Robolectric against an in-process stub backend, checking both
 * what each screen shows and what the server's JSON data or the NIM services hold afterwards. Each
 * test logs in through WebLoginTest, then moves through the profile card, request form, requests
 * list, request detail, remark and menu screens with Host. onServer changes the server data as
 * another client would. Host.pass advances simulated time so asynchronous replies land before the
 * assertions. Requests lists are recorded as they open so that @After can detach them from the
 * shared EventBus.
 */
package com.brisavio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.host.Host;
import com.brisavio.im.login.LogoutHelper;
import com.brisavio.im.main.activity.UserAliasEidtActicity;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.main.activity.UserInfoMenuActivity;
import com.brisavio.im.main.activity.UserReportActivity;
import com.brisavio.im.newfriend.NewFrendAddActivity;
import com.brisavio.im.newfriend.NewFriendInvitationDetail;
import com.brisavio.im.session.activity.SystemMessageActivity;
import com.brisavio.main.R;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;

import stub.backend.BackendServer;
import stub.backend.NimEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Application app;
    private Host host;
    /**
     * Holds the requests lists this test opened. JUnit builds a new instance per test, so the list
     * never carries over between tests.
     */
    private final List<Activity> requestLists = new ArrayList<>();

    @Before
    public void setUp() {
        // Logs out first so a session left by an earlier test doesn't survive into the next
        // WebLoginTest.logIn. The server reset then restores the fixture friendships and requests
        // that later index-0 lookups depend on.
        LogoutHelper.logout();
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        // A new Host per test, so the current activity and launched screens start empty.
        host = new Host();
    }

    /** A requests list left open would answer the next tests' requests through the app-wide EventBus. */
    @After
    public void leaveRequestLists() {
        for (Activity list : requestLists) {
            // Each list registered itself with the default bus. Leaving one registered would let a
            // finished test's list react to later events.
            EventBus.getDefault().unregister(list);
        }
    }

    /**
     * Opens a profile card through its "account" extra, then waits 1500 ms of simulated time so
     * the card's lookups have answered before callers read its texts or button.
     */
    private Activity card(String account) throws Exception {
        Activity card = host.start(new Intent(app, UserInfoActivity.class).putExtra("account", account));
        Host.pass(1500);
        return card;
    }

    private Activity requestList() throws Exception {
        // Unlike card, this doesn't wait, so callers can tap rows straight away.
        Activity list = host.start(new Intent(app, SystemMessageActivity.class));
        // The list is recorded before it is returned, so it is unregistered even when a later
        // assertion fails.
        requestLists.add(list);
        return list;
    }

    /** Another client's change on the server, under the server's lock as its endpoints are. */
    private static void onServer(Consumer<JSONObject> change) {
        BackendServer server = BackendServer.shared();
        // Endpoints lock the same BackendServer instance, so this edit can't interleave with a
        // request being served. The consumer edits server.data() in place.
        synchronized (server) {
            change.accept(server.data());
        }
    }

    private static String text(Activity a, int id) {
        // The cast means id must name a TextView or a subclass such as EditText. An id missing
        // from the layout gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        // Robolectric pops the started-intent queue here, so each call consumes one launch. It
        // returns null when nothing was started since the last read, letting a missing launch fail
        // the assertion instead of throwing.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void profileCardShowsTheCardAndItsButtonByFriendState() throws Exception {
        // Ends one fixture friendship before logging in, so the later card for that account shows
        // the stranger state.
        onServer(data -> NimEndpoints.deleteFriend(data, "sup_zhang", "emp_liu"));
        WebLoginTest.logIn(host, "zhangwei");

        Activity friend = card("pur_wang");
        assertTrue(Host.texts(friend.getWindow().getDecorView()).containsAll(
                Arrays.asList("王芳", "采购经理", "上海筑城建设集团有限公司", "13812340003")));
        assertEquals("发送消息", text(friend, R.id.send_msg));
        // On a friend's card the button opens the peer-to-peer chat.
        host.click("send_msg");
        assertEquals(P2PMessageActivity.class.getName(), nextStarted());

        Activity supplier = card("emp_liu");
        assertTrue(Host.texts(supplier.getWindow().getDecorView()).containsAll(
                Arrays.asList("杭州恒达建材有限公司", "螺纹钢,水泥,商品混凝土,", "刘洋", "加好友可查看联系方式")));
        // A stranger's card hides the more button and holds back contact details until the two are
        // friends.
        assertEquals(View.GONE, supplier.findViewById(R.id.tvRight).getVisibility());
        assertEquals("加好友", text(supplier, R.id.send_msg));
        host.click("send_msg");
        // The intent is read directly rather than through nextStarted, because its customer-id
        // extra is checked too.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(NewFrendAddActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("10002", form.getStringExtra(NewFrendAddActivity.EXTRA_CUSTOMER_ID));

        // This account has a pending request to the logged-in user, so the button accepts it by
        // opening the requests list.
        card("pur_chen");
        assertEquals("接受好友申请", text(host.current(), R.id.send_msg));
        host.click("send_msg");
        assertEquals(SystemMessageActivity.class.getName(), nextStarted());
    }

    @Test
    public void requestFormPrefillsSendsAndTheOtherAccountGetsTheRequest() throws Exception {
        WebLoginTest.logIn(host, "liuyang");
        card("pur_chen");
        host.click("send_msg");
        Activity form = host.followStarted();
        // The form prefills its message from the sender's own company and name.
        assertEquals("我是杭州恒达建材有限公司的刘洋", text(form, R.id.et_content));
        host.click("send");
        Host.pass(1500);
        assertEquals("发送成功", Host.latestToast());
        // A successful send shows the toast and finishes the form.
        assertTrue(form.isFinishing());

        // Logging in as the receiver on the same stub server shows the request stored by the
        // previous client. It is expected first among the first 100 system messages.
        WebLoginTest.logIn(host, "chenjing");
        SystemMessage request = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 100).get(0);
        assertEquals(SystemMessageType.AddFriend, request.getType());
        assertEquals("emp_liu", request.getFromAccount());
        assertEquals("我是杭州恒达建材有限公司的刘洋", request.getContent());
    }

    @Test
    public void requestsListOpensTheDetailWhoseAgreeMakesBothFriends() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        Activity list = requestList();
        assertTrue(Host.texts(list.getWindow().getDecorView()).contains("请求添加好友：我是南京华锦置业的陈静"));
        host.tap("请求添加好友：我是南京华锦置业的陈静");
        Activity detail = host.followStarted();
        Host.pass(1500);
        assertEquals("南京华锦置业有限公司", text(detail, R.id.tv_company));
        assertEquals("我是南京华锦置业的陈静", text(detail, R.id.tv_apply_message));

        // Agreeing is checked on both ends: in the local FriendService and in the server's friend
        // data.
        host.click("shadowLayout_agree");
        Host.pass(1500);
        assertEquals("操作成功", Host.latestToast());
        assertTrue(detail.isFinishing());
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend("pur_chen"));
        assertTrue(NimEndpoints.areFriends(BackendServer.shared().data(), "pur_chen", "sup_zhang"));

        host.followStarted();
        // The team id compared below is the one this invitation names in the fixture.
        host.tap("邀请你加入群 华锦置业项目群"); // The same sender's team invitation joins the team.
        host.followStarted();
        host.click("shadowLayout_agree");
        Host.pass(1500);
        // Membership is checked by searching for the account in the members array's JSON text.
        JSONObject team = BackendServer.find(BackendServer.shared().data().getJSONArray("teams"), "tid", "2002");
        assertTrue(team.getJSONArray("members").toString().contains("sup_zhang"));
    }

    @Test
    public void profileMenuSetsARemarkOpensTheReportAndDeletesTheFriend() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        card("pur_wang");
        host.click("tvRight");
        Activity menu = host.followStarted();
        // The delete entry is visible only for a friend, as the account opened here is.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_delete).getVisibility());

        host.tap("设置备注");
        Activity alias = host.followStarted();
        assertEquals("王经理", text(alias, R.id.edit_alias));
        // A remark of one space is refused, so the check trims before testing for emptiness.
        host.type("edit_alias", " ");
        host.click("tvRight");
        assertEquals("昵称不能为空", Host.latestToast());
        host.type("edit_alias", "王芳华锦置业采购经理负责钢材水泥和混凝土询价");
        // Typing the long remark keeps only 20 characters, and the saved alias is exactly that
        // 20-character prefix.
        assertEquals(20, text(alias, R.id.edit_alias).length());
        host.click("tvRight");
        Host.pass(2500);
        assertEquals("设置成功", Host.latestToast());
        assertTrue(alias.isFinishing());
        assertEquals("王芳华锦置业采购经理负责钢材水泥和混凝土", NIMClient.getService(FriendService.class).getFriendByAccount("pur_wang").getAlias());

        // Clicked through the menu's own views, because the alias screen was the last one
        // followed.
        menu.findViewById(R.id.user_report).performClick();
        assertEquals(UserReportActivity.class.getName(), nextStarted());

        // Deleting asks for confirmation. Success returns to MainActivity, removes the friend, its
        // recent contact and the stored chat messages.
        menu.findViewById(R.id.tv_delete).performClick();
        host.tap("确定");
        Host.pass(1500);
        assertEquals("删除成功", Host.latestToast());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend("pur_wang"));
        for (RecentContact recent : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            assertFalse("pur_wang".equals(recent.getContactId()));
        }
        assertTrue(ChatCardsTest.stored("pur_wang").isEmpty());
    }

    /** The detail looks a supplier-side sender up by customer id and a purchaser by account. */
    @Test
    public void detailShowsASupplierSendersGoodsAndAPurchaserSendersCompanyAndPosition() throws Exception {
        onServer(data -> {
            // Adds two fresh requests to the same receiver, one from a supplier-side account and
            // one from a purchaser account, so both lookup paths run.
            NimEndpoints.applyFriend(data, "emp_liu", "pur_chen", "我是恒达建材的刘洋");
            NimEndpoints.applyFriend(data, "pur_wang", "pur_chen", "我是筑城建设的王芳");
        });
        WebLoginTest.logIn(host, "chenjing");
        requestList();

        host.tap("刘洋");
        Activity supplier = host.followStarted();
        Host.pass(1500);
        assertEquals("主营货品:螺纹钢;水泥;商品混凝土;", text(supplier, R.id.tv_company));

        // Reopens a list so the next tap lands on list rows rather than on the detail left on top.
        requestList();
        host.tap("王芳");
        Activity purchaser = host.followStarted();
        Host.pass(1500);
        assertEquals("上海筑城建设集团有限公司", text(purchaser, R.id.tv_company));
        assertEquals("采购经理", text(purchaser, R.id.tv_profession));
    }

    /** Refusing the team invitation leaves the same sender's friend request as it was. */
    @Test
    public void refusingFromTheDetailMarksTheRequestDeclined() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        Activity list = requestList();
        host.tap("邀请你加入群 华锦置业项目群");
        host.followStarted();
        host.click("tv_refuse");
        Host.pass(1500);
        JSONObject data = BackendServer.shared().data();
        // Only the team invitation, system message 8, becomes declined. The friend request at
        // index 0 stays "init", and the list shows no refused label yet.
        assertEquals("declined", BackendServer.find(data.getJSONArray("systemMessages"), "id", 8).getString("status"));
        assertEquals("init", data.getJSONArray("friendRequests").getJSONObject(0).getString("status"));
        assertFalse(Host.texts(list.getWindow().getDecorView()).contains("已拒绝"));

        host.followStarted();
        host.tap("请求添加好友：我是南京华锦置业的陈静");
        Activity detail = host.followStarted();
        // Refusing the friend request itself finishes the detail, labels the list row and marks
        // the server record declined.
        host.click("tv_refuse");
        Host.pass(1500);
        assertEquals("操作成功", Host.latestToast());
        assertTrue(detail.isFinishing());
        assertTrue(Host.texts(list.getWindow().getDecorView()).contains("已拒绝"));
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend("pur_chen"));
        JSONObject request = BackendServer.shared().data().getJSONArray("friendRequests").getJSONObject(0);
        assertEquals("declined", request.getString("status"));
    }

    /** A refused request or remark shows why and leaves the form open to try again. */
    @Test
    public void refusedRequestOrRemarkKeepsTheScreenOpen() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        // The customer id is the literal text "null", and the employee id is an account that is
        // already a friend, so the server refuses the request.
        Activity form = host.start(new Intent(app, NewFrendAddActivity.class)
                .putExtra(NewFrendAddActivity.EXTRA_CUSTOMER_ID, "null")
                .putExtra(NewFrendAddActivity.EXTRA_EMPLOYEE_ID, "pur_wang"));
        host.click("send");
        Host.pass(1500);
        assertEquals("对方已是你的好友", Host.latestToast());
        assertFalse(form.isFinishing());

        Activity alias = host.start(new Intent(app, UserAliasEidtActicity.class).putExtra("account", "pur_chen"));
        ((EditText) alias.findViewById(R.id.edit_alias)).setText("陈静");
        host.click("tvRight");
        Host.pass(1500);
        assertEquals("设置失败，请重试", Host.latestToast());
        assertFalse(alias.isFinishing());
    }

    /** A friendship ended elsewhere turns the open card's button back to 加好友 and hides 更多. */
    @Test
    public void openCardFollowsFriendListChanges() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        Activity card = card("pur_wang");
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvRight).getVisibility());
        // The server-side delete happens while the card is open. The 2500 ms pass lets the
        // friend-list change reach the card.
        onServer(data -> NimEndpoints.deleteFriend(data, "pur_wang", "sup_zhang"));
        Host.pass(2500);
        assertEquals("加好友", text(card, R.id.send_msg));
        assertEquals(View.GONE, card.findViewById(R.id.tvRight).getVisibility());
        assertNull(NIMClient.getService(FriendService.class).getFriendByAccount("pur_wang"));
    }
}
