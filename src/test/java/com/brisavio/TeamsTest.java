/*
 * Robolectric tests of the team screens, run against the stub BackendServer and its IM endpoints.
 * setUp logs in as one user in three steps: it stores a page login in loginData, copies the
 * cookies of REQUEST_URL_HD_HOST into SPValueUtil under their names, and logs into IM. It then
 * clears the queued starts. Tests drive screens through Host by view id or visible text. settle
 * stands in for the system by starting the activities that were asked for and delivering results
 * until nothing changes. Helpers read the backend's JSON teams, members and system messages to
 * check what reached the server.
 */
package com.brisavio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.host.Host;
import com.brisavio.im.contact.excepted.ContactExceptedItem;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.main.activity.ContactAddActivity;
import com.brisavio.im.main.activity.TeamInviteActivity;
import com.brisavio.im.main.activity.TeamListActivity;
import com.brisavio.im.qr.util.QRUtil;
import com.brisavio.im.session.activity.SystemMessageActivity;
import com.brisavio.im.team.TeamQRCodeActivity;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObservable;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObserver;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamManageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.BackendServer;
import stub.backend.NimEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamsTest {
    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        String login = WebLoginTest.pageLogsIn("zhangwei");
        app.getSharedPreferences("loginData", 0).edit().putString("data", login).putBoolean("isLogin", true).commit();
        // getCookie returns "a=1; b=2", so each part is trimmed and stored under its name, for
        // example "b=2" under "b". This is the same key and value format that NetLayerTest stores.
        for (String cookie : CookieManager.getInstance().getCookie(Constants.REQUEST_URL_HD_HOST).split(";")) {
            SPValueUtil.saveStringValue(app, cookie.split("=")[0].trim(), cookie.trim());
        }
        // The IM login needs time to complete. The queued starts are then cleared so that opened
        // only sees starts made by the test itself.
        LoginHelper.IMlogin(app, "sup_zhang", "7f3a9c2e8b1d4f60a5e2c9d1b7384e6f");
        Host.pass(1500);
        shadowOf(app).clearNextStartedActivities();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void teamListBrowsesAndPicksTeams() throws Exception {
        host.start(new Intent(app, TeamListActivity.class));
        host.tap("恒达建材采购群");
        // opened consumes the next started activity, so a tap on a team row in plain mode must
        // start that team's chat with the tid as "account".
        assertEquals("2001", opened(TeamMessageActivity.class).getStringExtra("account"));

        // Select type 2 with no earlier picks makes the list selectable. A tap toggles a row, and
        // the button shows the count.
        TeamListActivity list = (TeamListActivity) host.start(teamList(2, new String[0]));
        host.tap("恒达建材采购群");
        assertEquals("确定 (1)", text("btnSelect"));
        host.click("btnSelect");
        Intent result = shadowOf(list).getResultIntent();
        assertTrue(list.isFinishing());
        // The picked tid is returned both under "multiResult" and under "witchTeam", with
        // selectComplete set.
        assertEquals(Arrays.asList("2001"), result.getStringArrayListExtra("multiResult"));
        assertEquals(Arrays.asList("2001"), result.getStringArrayListExtra("witchTeam"));
        assertTrue(result.getBooleanExtra("selectComplete", false));
    }

    @Test
    public void createTeamFromTheListPicksFriendsAndOpensTheNewTeamsChat() throws Exception {
        host.start(new Intent(app, TeamListActivity.class));
        host.click("create_team_btn");
        settle();
        // The create button opens the contact selector instead of creating a team directly.
        assertTrue(host.current() instanceof ContactSelectActivity);
        host.tap("王经理");
        host.tap("刘洋");
        host.click("btnSelect");
        // Creating the team needs a server round trip between the selector's result and the start
        // of the chat. That is why the code settles, passes time, and settles again.
        settle();
        Host.pass(1000);
        settle();

        assertTrue(host.current() instanceof TeamMessageActivity);
        String tid = host.current().getIntent().getStringExtra("account");
        JSONObject team = backendTeam(tid);
        // The backend team is named after its three members joined by "、", is owned by the
        // logged-in account, and counts the creator as a member.
        assertEquals("张伟、王芳、刘洋", team.getString("name"));
        assertEquals("sup_zhang", team.getString("owner"));
        assertEquals(3, team.getJSONArray("members").size());
        // The new team must also be known to the local TeamService, not only to the backend.
        assertNotNull(NIMClient.getService(TeamService.class).queryTeamBlock(tid));
    }

    @Test
    public void agreeingToAnInvitationJoinsTheTeam() throws Exception {
        host.start(new Intent(app, SystemMessageActivity.class));
        // The tap opens the invitation in the system message list, which shows the team, its count
        // of two, and the agree button.
        host.tap("查看");
        settle();
        assertTrue(host.current() instanceof TeamInviteActivity);
        assertTrue(texts().containsAll(Arrays.asList("华锦置业项目群", "共（2）人", "同意加入该群")));

        host.click("agree_invite");
        Host.pass(1000);
        // Once the backend accepts, the button changes to its agreed label, the account is a team
        // member, and the invitation's status becomes "passed".
        assertEquals("已同意", text("agree_invite"));
        assertNotNull(member(backendTeam("2002"), "sup_zhang"));
        assertEquals("passed", systemMessage(8).getString("status"));
    }

    @Test
    public void aNoticeArrivingAboveAnInvitationShowsNoInviteEntry() throws Exception {
        host.start(new Intent(app, SystemMessageActivity.class));
        // The backend data is changed while the screen is open, so the change is made while
        // holding the shared server's lock.
        synchronized (BackendServer.shared()) {
            NimEndpoints.addSystemMessage(BackendServer.shared().data(), "AddFriend", "pur_wang", "sup_zhang", "pur_wang",
                    null, new JSONObject().fluentPut("event", "RECV_AGREE_ADD_FRIEND"));
        }
        Host.pass(2000);
        assertTrue(texts().contains("通过了你的好友请求"));
        // Only one view entry may remain: the new notice row above the invitation must not show
        // one of its own.
        assertEquals(1, Collections.frequency(texts(), "查看"));
    }

    @Test
    public void teamQrShowsSavesSharesAndItsScanJoinsTheTeam() throws Exception {
        ActivityInfo target = new ActivityInfo();
        target.packageName = "com.example.share";
        target.name = "Share";
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = target;
        // A share target is registered for image sends, so the share button's chooser has an
        // activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), share);

        openTeamInfo("2001");
        host.tap("群二维码");
        settle();
        assertTrue(host.current() instanceof TeamQRCodeActivity);
        assertTrue(texts().containsAll(Arrays.asList("群二维码", "分享", "恒达建材采购群", "3人")));
        ImageView code = (ImageView) host.view("qrcode_icon");
        // The decoded code is the tid and the logged-in account joined by an underscore.
        assertEquals("2001_sup_zhang", QRUtil.decodeBitmap(((BitmapDrawable) code.getDrawable()).getBitmap(), -1).getText());

        // The picture count is taken before saving. Saving adds exactly one picture, and sharing
        // must leave the count unchanged.
        int saved = pictures();
        host.click("save_qrcode");
        assertEquals("保存成功", Host.latestToast());
        assertEquals(saved + 1, pictures());
        host.click("tvRight");
        Host.pass(300);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("shared pictures are not kept", saved + 1, pictures());

        host.start(new Intent(app, ContactAddActivity.class));
        host.tap("扫一扫");
        settle();
        // This stands in for the scanner by returning a code for team 2002. settle then routes
        // that code to the invite screen, which offers to join.
        host.finishWithResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "2002_pur_chen"));
        settle();
        assertEquals("确认加入该群", text("agree_invite"));
        host.click("agree_invite");
        Host.pass(800);
        // Joining by scan opens the team's chat and adds the account to the backend team.
        assertEquals("2002", opened(TeamMessageActivity.class).getStringExtra("account"));
        assertNotNull(member(backendTeam("2002"), "sup_zhang"));
    }

    @Test
    public void manageScreenTransfersTheOwnerThenDismissingIsRefused() throws Exception {
        openTeamInfo("2001");
        Activity info = host.current();
        host.tap("群管理");
        settle();
        Activity manage = host.current();
        // The transfer entry opens a member selector with its own title, and tapping a member
        // picks them at once.
        host.tap("转让群主");
        settle();
        assertEquals("选择群转移的对象", host.current().getTitle().toString());
        host.tap("刘洋");
        settle();
        Host.pass(800);

        // After the transfer, the manage screen closes back to the info screen, the backend owner
        // changes, and the manage entry is hidden.
        assertTrue(manage.isFinishing());
        assertEquals(info, host.current());
        assertEquals("emp_liu", backendTeam("2001").getString("owner"));
        assertEquals(View.GONE, host.view("team_info_manage").getVisibility());

        // The manage screen is opened again directly with request code 7. Dismissing the team is
        // refused now that the account is no longer the owner: a toast appears, the screen stays,
        // and the team still exists.
        AdvancedTeamManageActivity.start(info, "2001", new ArrayList<>(Arrays.asList("sup_zhang", "emp_liu")), 7);
        settle();
        manage = host.current();
        host.tap("解散该群");
        Host.pass(500);
        assertEquals("解散群失败", Host.latestToast());
        assertFalse(manage.isFinishing());
        assertNotNull(backendTeam("2001"));
    }

    @Test
    public void memberListFiltersAndKickingAsksThroughTheSelectorsDialog() throws Exception {
        openTeamInfo("2001");
        host.tap("群成员");
        settle();
        Activity holder = host.current();
        assertTrue(texts().containsAll(Arrays.asList("刘洋", "王芳")));
        host.type("et_search_executelog", "刘");
        // The filter is applied after time passes, not while typing.
        Host.pass(300);
        assertTrue(texts().contains("刘洋"));
        assertFalse(texts().contains("王芳"));

        ContactSelectFragment.Option option = new ContactSelectFragment.Option();
        option.type = ContactSelectFragment.ContactSelectType.TEAM_MEMBER;
        option.teamId = "2001";
        // REMOVEMEMBER makes the selector ask for confirmation before it returns the picked
        // account.
        option.selectedWithDialog = ContactSelectFragment.SelectDialogType.REMOVEMEMBER;
        NimUIKit.startContactSelector(holder, option, 9);
        settle();
        Activity selector = host.current();
        host.tap("王芳");
        host.click("btnSelect");
        assertTrue(dialogTexts().contains("确定踢出所选群成员？"));
        host.tap("确定");
        assertTrue(selector.isFinishing());
        // The result holds the IM account of the tapped member.
        assertEquals(Arrays.asList("pur_wang"), shadowOf(selector).getResultIntent()
                .getStringArrayListExtra(ContactSelectFragment.RESULT_DATA));
    }

    @Test
    public void selectorPicksATeamFromMyTeamsAndForwardsItWithALeftMessage() throws Exception {
        Activity caller = host.start(new Intent(app, TeamListActivity.class));
        ContactSelectFragment.Option option = new ContactSelectFragment.Option();
        option.type = ContactSelectFragment.ContactSelectType.SESSION;
        option.multi = false;
        option.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD;
        // The func item adds extra entries above the contacts, in single select mode with the
        // forward dialog.
        IContactFuncItemProvide.ContactExceptedOption funcOption = new IContactFuncItemProvide.ContactExceptedOption();
        funcOption.selectMode = IContactFuncItemProvide.Select.single;
        funcOption.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD;
        NimUIKit.startContactSelectorWithFunc(caller, option, new ContactExceptedItem(funcOption, "外部好友", "手机联系人"), 3);
        settle();
        Activity selector = host.current();
        host.type("search_src_text", "王");
        Host.pass(300);
        assertTrue(texts().contains("王经理"));
        // While a search is active, the team entry is hidden.
        assertFalse(texts().contains("我的群组"));
        // The search is cleared so that the team entry shows again.
        host.type("search_src_text", "");
        Host.pass(300);

        host.tap("我的群组");
        settle();
        assertTrue(host.current() instanceof TeamListActivity);
        host.tap("恒达建材采购群");
        Dialog forward = ShadowDialog.getLatestDialog();
        // Picking a team opens the forward dialog, where a message can be left before sending.
        assertTrue(dialogTexts().contains("发送给："));
        ((EditText) forward.findViewById(R.id.forward_leave_msg)).setText("请看一下");
        host.tap("发送");
        settle();

        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Arrays.asList("2001"), result.getStringArrayListExtra(ContactSelectFragment.RESULT_DATA));
        // The result carries the tid, the Team session type value and the message that was left.
        assertEquals(Arrays.asList(SessionTypeEnum.Team.getValue()), result.getIntegerArrayListExtra(ContactSelectFragment.RESULT_SESSION_TYPE));
        assertEquals("请看一下", result.getStringExtra(ContactSelectFragment.RESULT_FORWARDMSG));
    }

    @Test
    public void aTeamRowReusedBeforeItsLatestMessageArrivesShowsOnlyItsNewTeam() throws Exception {
        // The test logs in as a second account that is a member of both teams.
        LoginHelper.IMlogin(app, "pur_wang", "9b52d7e1a0c34f8e86b4f2a7c1e05d93");
        Host.pass(1500);
        host.start(new Intent(app, TeamListActivity.class));
        ListView rows = (ListView) host.view("group_list");
        // These are the adapter positions of the two teams. Items that are not contacts get an
        // empty id and match neither.
        int first = -1;
        int second = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            String tid = item instanceof ContactItem ? ((ContactItem) item).getContact().getContactId() : "";
            first = tid.equals("2001") ? i : first;
            second = tid.equals("2002") ? i : second;
        }
        View row = rows.getAdapter().getView(first, null, rows);
        Thread.sleep(500); // 2001's latest message ("收到" from 刘洋) is fetched; its callback waits.
        // The row for 2001 is reused for 2002 before the callback for 2001 arrives.
        rows.getAdapter().getView(second, row, rows);
        // Running the pending main-looper work delivers the late callback for 2001, which must not
        // write into the row now showing 2002.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Host.texts(row).toString().contains("收到"));
    }

    @Test
    public void anInviteObserverThatLeavesDuringTheOutcomeLetsTheNextOneHearIt() {
        // The first observer unregisters itself inside onSucc. The second must still be told, so
        // notifying must not skip the next observer when the list shrinks.
        final LeconsTeamInviteObservable invites = new LeconsTeamInviteObservable(app);
        final List<String> heard = new ArrayList<>();
        for (final String name : Arrays.asList("leaves", "stays")) {
            invites.registerObserver(new LeconsTeamInviteObserver() {
                @Override
                public void onAgree(SystemMessage msg) {
                }

                @Override
                public void onSucc(SystemMessage msg) {
                    if (name.equals("leaves")) {
                        // Passing false to registerObserver removes this observer.
                        invites.registerObserver(this, false);
                    } else {
                        heard.add(name);
                    }
                }

                @Override
                public void onFaild(SystemMessage msg) {
                }
            }, true);
        }
        invites.notifySucc(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("stays"), heard);
    }

    @Test
    public void aSelectorSearchWithNoRowsReloadsWithItsQuery() throws Exception {
        // With default options the selector opens over the team list.
        NimUIKit.startContactSelector(host.start(new Intent(app, TeamListActivity.class)), new ContactSelectFragment.Option(), 4);
        settle();
        host.type("search_src_text", "没有这个人");
        Host.pass(300);
        ListView rows = (ListView) host.view("contact_list_view");
        assertEquals(0, rows.getChildCount());
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactSelectFragment) {
                ((ContactSelectFragment) f).reSetWithQuery();
            }
        }
        Host.pass(300);
        assertEquals(0, rows.getChildCount());
        host.type("search_src_text", "王");
        Host.pass(300);
        // A later query that matches shows rows again.
        assertTrue(texts().contains("王经理"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void aTeamPickWithAnEarlierNonFriendPickIsRefusedNamingThem() throws Exception {
        // The earlier pick is an account that is not a friend. Picking a team is refused with a
        // dialog naming that account, and the list stays open.
        TeamListActivity list = (TeamListActivity) host.start(teamList(2, new String[]{"pur_chen"}));
        host.tap("恒达建材采购群");
        host.click("btnSelect");
        assertTrue(dialogTexts().contains("“陈静”等1人 未验证信息，邀请对方下载使用最新版本工程宝"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void creatingWithOneOtherAccountOpensTheirChatInstead() throws Exception {
        Activity list = host.start(new Intent(app, TeamListActivity.class));
        int teams = teamCount();
        // A create result for request code 2 that holds the own account plus one other opens a
        // one-to-one chat instead, and adds no team.
        shadowOf(list).callOnActivityResult(2, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("sup_zhang", "pur_wang"))));
        assertEquals("pur_wang", opened(P2PMessageActivity.class).getStringExtra("account"));
        assertEquals(teams, teamCount());
    }

    @Test
    public void agreeingAfterTheTeamIsGoneFailsAndOffersAgain() throws Exception {
        // The team is removed from the backend before agreeing, so the join fails.
        BackendServer.shared().data().getJSONArray("teams").remove(backendTeam("2002"));
        host.start(new Intent(app, SystemMessageActivity.class));
        host.tap("查看");
        settle();
        host.click("agree_invite");
        Host.pass(800);
        assertEquals("加入失败，请重试", Host.latestToast());
        assertEquals("同意加入该群", text("agree_invite"));
        // A failed join shows a retry toast, restores the agree label, and leaves the invitation's
        // status as "init".
        assertEquals("init", systemMessage(8).getString("status"));
    }

    @Test
    public void teamQrCodesOpenTheChatOfAMemberAndAreRefusedFromOutsiders() throws Exception {
        // A code for a team the account already belongs to opens that team's chat directly.
        TeamInviteActivity.start(host.start(new Intent(app, TeamListActivity.class)), null, "2001_emp_liu");
        settle();
        assertTrue(host.current() instanceof TeamMessageActivity);

        // A code naming team 2002 with the same account is refused as expired, and nothing joins.
        TeamInviteActivity.start(host.current(), null, "2002_emp_liu");
        settle();
        host.click("agree_invite");
        Host.pass(800);
        assertEquals("二维码已失效", Host.latestToast());
        assertEquals("确认加入该群", text("agree_invite"));
        assertEquals(null, member(backendTeam("2002"), "sup_zhang"));
    }

    @Test
    public void aRefusedTransferIsToldAndKeepsTheScreen() throws Exception {
        Activity info = host.start(new Intent(app, AdvancedTeamInfoActivity.class).putExtra("EXTRA_ID", "2002"));
        // The transfer result is delivered straight to the info screen for team 2002. The backend
        // refuses it, so a toast is shown and the screen stays open.
        shadowOf(info).callOnActivityResult(1, Activity.RESULT_OK, new Intent(AdvancedTeamManageActivity.RESULT_TRANSFER)
                .putStringArrayListExtra(ContactSelectFragment.RESULT_DATA, new ArrayList<>(Arrays.asList("pur_wang"))));
        Host.pass(800);
        assertNotNull(Host.latestToast());
        assertFalse(info.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private Intent teamList(int selectType, String[] picked) {
        // The extras set the select mode, the accounts picked earlier, and an empty list of
        // already selected teams.
        return new Intent(app, TeamListActivity.class)
                .putExtra("EXTRA_DATA_SELECT_TYPE", selectType)
                .putStringArrayListExtra("EXTRA_DATA_SELECRED", new ArrayList<>(Arrays.asList(picked)))
                .putStringArrayListExtra("EXTRA_DATA_SELECTED_TEAM", new ArrayList<String>());
    }

    /** the team's chat, then its info screen from the title bar */
    private void openTeamInfo(String tid) throws Exception {
        // The info screen opened through this helper is then checked for the fixture team's name,
        // size and members.
        host.start(new Intent(app, TeamMessageActivity.class).putExtra("account", tid));
        host.click("action_team_info");
        settle();
        assertTrue(texts().containsAll(Arrays.asList("恒达建材采购群", "3人", "刘洋", "王芳")));
    }

    /** Does what Android would for the app: starts the screens asked for and hands back results. */
    private void settle() throws Exception {
        // Each round passes 300 and follows one start. The loop repeats until a round neither
        // changes the current activity nor returns a result.
        Activity before;
        do {
            before = host.current();
            Host.pass(300);
            host.followStarted();
        } while (host.current() != before || host.returnResult());
    }

    private static int pictures() {
        // listFiles returns null when the folder does not exist yet, which counts as zero
        // pictures.
        File[] files = new File(Constants.STORAGE_PICTURE).listFiles();
        return files == null ? 0 : files.length;
    }

    private Intent opened(Class<? extends Activity> screen) {
        // This consumes the next queued start, so calling it twice reads two different starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    private List<String> dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String text(String id) {
        return ((android.widget.TextView) host.view(id)).getText().toString();
    }

    private static int teamCount() {
        return BackendServer.shared().data().getJSONArray("teams").size();
    }

    private static JSONObject backendTeam(String tid) {
        // find compares one field of the array's objects with the given value.
        return BackendServer.find(BackendServer.shared().data().getJSONArray("teams"), "tid", tid);
    }

    private static JSONObject member(JSONObject team, String accid) {
        return BackendServer.find(team.getJSONArray("members"), "accid", accid);
    }

    private static JSONObject systemMessage(long id) {
        // The id is passed as a string because find takes the value to match as a string.
        return BackendServer.find(BackendServer.shared().data().getJSONArray("systemMessages"), "id", String.valueOf(id));
    }
}
