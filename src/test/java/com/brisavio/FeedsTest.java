/*
 * Robolectric tests for the two IM pseudo-session feeds: the secretary's article list and the work
 * helper's notice list. Each test reaches its feed through a real web login and the messages tab,
 * talking to the stub backend. openSession does that path and waits for the first page of the
 * feed. until advances simulated time in steps until a condition holds, because loading and server
 * replies arrive after delays. The tests read results from the adapter's data, from the backend's
 * messages, articles and notices, and from the IMPrepare summary, which holds the latest content
 * and unread count. Some tests change backend records before or during a session so that the
 * server refuses or the app declines to open an item.
 */
package com.brisavio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.host.Host;
import com.brisavio.im.main.activity.SecretaryListActivity;
import com.brisavio.im.main.activity.WorkHelperActivity;
import com.brisavio.im.main.adapter.SecretaryAdapter;
import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.im.main.bean.BaseWorkHelperBean;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.im.main.viewholder.SecretaryContentViewHolder;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.brisavio.webView.LoginActivityWebView;
import com.netease.nim.uikit.business.recent.IMPrepare;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // A phone's height keeps a few rows of the feed in view.
public class FeedsTest {
    private Application app;
    private Host host;
    /**
     * The shared stub backend. It is reset in setUp so articles and notices start from the same
     * data in every test.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.shared();
        backend.reset();
        IMPrepare.clear(); // No pseudo-session summaries are left from an earlier test.
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    /** Zhangwei logs in on the web login page, opens the messages tab and taps a pseudo-session. */
    private Activity openSession(String name) throws Exception {
        // The login page is opened with the "/login" router, the way the app opens it.
        Activity login = host.start(new Intent(app, LoginActivityWebView.class).putExtra("router", "/login"));
        Host.pageCalls(login.findViewById(R.id.webView), WebJSKey.LOGIN, Host.pageLogsIn("zhangwei", "123456"));
        // The login page finishes only after the login is accepted, so waiting on that orders the
        // steps that follow.
        until(login::isFinishing);
        host.followStarted();
        host.click("message");
        // The session row appears once the messages tab has loaded its sessions, so the test waits
        // for its name among the window's texts.
        until(() -> Host.texts(host.current().getWindow().getDecorView()).contains(name));
        host.tap(name, false);
        Activity feed = host.followStarted();
        // The feed opens empty and fills after its first request, so the test waits for at least
        // one item.
        until(() -> !items().isEmpty());
        return feed;
    }

    /** Lets time pass until the condition holds (at most 20 s). */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Runs at most 200 rounds of 100 ms, which is 20 simulated seconds, and stops early once
        // the condition holds. The final assert fails the test if time ran out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Host.pass(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<?> items() {
        // Reads the adapter's data list, so header views such as the load-more header are not
        // counted.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) host.view("recycler_view")).getAdapter()).getData();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object item : items()) {
            // Rows are either secretary items or work-helper records. Any other item type would
            // throw ClassCastException.
            titles.add(item instanceof BaseSecretary ? ((BaseSecretary) item).getTitle()
                    : ((BaseWorkHelperBean.RecordsBean) item).getTitle());
        }
        return titles;
    }

    /** Returns the newest message zhangwei sent to that account, of that type (any for null), or null. */
    private JSONObject newest(String to, String msgType) {
        // The messages are read under the backend's monitor. The last match in the array's order
        // is kept, so later entries win.
        synchronized (backend) {
            JSONObject newest = null;
            for (Object o : backend.data().getJSONArray("messages")) {
                JSONObject m = (JSONObject) o;
                if ("sup_zhang".equals(m.getString("from")) && to.equals(m.getString("to"))
                        && (msgType == null || msgType.equals(m.getString("msgType")))) {
                    newest = m;
                }
            }
            return newest;
        }
    }

    private JSONObject article(int id) {
        // Returns the article with that id as a live backend object, so a test can change it or
        // remove it.
        return BackendServer.find(backend.data().getJSONArray("secretaryArticles"), "id", id);
    }

    private JSONObject notice(int id) {
        return BackendServer.find(backend.data().getJSONArray("workHelperNotices"), "id", id);
    }

    @Test
    public void secretaryFeedOpensAnArticleDeletesOneCallsAndForwardsACardThatOpensIt() throws Exception {
        assertTrue(openSession("嘟嘟小秘") instanceof SecretaryListActivity);
        // The first page holds 20 articles, and the newest is at index 19.
        assertEquals(20, items().size());
        assertEquals("采购指南：如何发布询价单", titles().get(19)); // The newest is at the bottom.

        host.tap("采购指南：如何发布询价单", false);
        assertEquals("采购指南：如何发布询价单", articleShown());
        host.back();

        // A long press opens the item menu, and deleting there changes the session summary to the
        // next newest article. The unread count becomes 2.
        host.tap("采购指南：如何发布询价单", true);
        host.tap("删除", false);
        until(() -> "行业资讯：绿色建材认证新规".equals(IMPrepare.getInstance().getSecretaryPre().getContent()));
        assertFalse(titles().contains("采购指南：如何发布询价单"));
        assertEquals(2, IMPrepare.getInstance().getSecretaryPre().getUnreadCount());

        // The right title button starts a dial intent to the support number.
        host.click("tvRight");
        assertEquals("tel:400-000-0000", shadowOf(app).getNextStartedActivity().getDataString());

        // Forwarding sends two messages to the contact: a custom card whose attach names the
        // article, and the text note. The wait needs both, and the newest message of any type must
        // be the note, so the note comes after the card.
        host.tap("行业资讯：绿色建材认证新规", true);
        host.tap("转发", false);
        host.followStarted();
        host.tap("王经理", false);
        host.type("forward_leave_msg", "请看这篇指南");
        host.tap("发送", false);
        assertTrue(host.followStarted() instanceof SecretaryListActivity);
        until(() -> newest("pur_wang", "custom") != null && "请看这篇指南".equals(newest("pur_wang", null).getString("content")));
        assertTrue(newest("pur_wang", "custom").getString("attach").contains("行业资讯：绿色建材认证新规"));

        // Opening the chat with that contact and tapping the card opens the forwarded article, so
        // the card carries enough to find it.
        host.back();
        host.tap("王经理", false);
        host.followStarted();
        Host.pass(1000);
        host.tap("行业资讯：绿色建材认证新规", false);
        assertEquals("行业资讯：绿色建材认证新规", articleShown());
    }

    /** Returns the title of the article page the newly opened web view shows. */
    private String articleShown() throws Exception {
        Activity page = host.followStarted();
        assertTrue(page instanceof CommonActivityWebView);
        String html = Host.page(host.pageUrl((android.webkit.WebView) page.findViewById(R.id.webView)));
        // The offset 7 is the length of "<title>", so the substring is the text between the tags.
        return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
    }

    @Test
    public void fullPagesLeaveFetchingOpenAShortPageEndsItAndASearchStartsAtItsFirstPage() throws Exception {
        openSession("嘟嘟小秘");
        RecyclerView list = (RecyclerView) host.view("recycler_view");
        // One header means the load-more header is present while older pages may remain.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
        list.scrollToPosition(0);
        // Scrolling to the top fetches the older page. That page has 5 articles, fewer than a full
        // page, so the total becomes 25, fetching stops and the header is removed.
        until(() -> items().size() == 25);
        assertEquals("行业周报第1期：水泥行情", titles().get(0)); // The oldest is on top.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());

        // The search starts again at its first page and lists only the three matching titles,
        // oldest first.
        host.type("et_search_executelog", "钢");
        host.submit("et_search_executelog");
        until(() -> items().size() == 3);
        assertEquals(java.util.Arrays.asList("行业周报第2期：钢筋行情", "行业周报第18期：钢结构行情", "钢材价格周报：螺纹钢小幅上涨"), titles());
    }

    @Test
    public void aRecycledSecretaryRowShowsTheTickOfItsOwnItem() {
        SecretaryContentBean first = new SecretaryContentBean();
        SecretaryContentBean second = new SecretaryContentBean();
        RecyclerView list = new RecyclerView(app);
        SecretaryAdapter<BaseSecretary> adapter = new SecretaryAdapter<>(app, Arrays.<BaseSecretary>asList(first, second));
        // In edit mode each row shows a tick. The row is bound to the first item and ticked, then
        // rebound to the second. The tick must now show the second item's unticked state, while
        // the selection still holds only the first item.
        adapter.setEditList(true);
        SecretaryContentViewHolder row = (SecretaryContentViewHolder) adapter.createViewHolder(list, SecretaryAdapter.TYPE_CONTENT);
        adapter.bindViewHolder(row, 0);
        row.itemCheck.setChecked(true);
        adapter.bindViewHolder(row, 1);
        assertFalse(row.itemCheck.isChecked());
        assertEquals(Arrays.<BaseSecretary>asList(first), adapter.getSelectedList());
    }

    @Test
    public void editModeNeedsASelectionKeepsAnArticleTheServerRefusesAndBackLeavesItFirst() throws Exception {
        Activity feed = openSession("嘟嘟小秘");
        host.tap("采购指南：如何发布询价单", true);
        // The "更多" action turns on edit mode, which shows the menu bar.
        host.tap("更多", false);
        assertEquals(View.VISIBLE, host.view("menu_layout").getVisibility());
        host.click("secretary_delete");
        // Deleting with nothing selected shows a toast instead of sending a request.
        assertEquals("请选择需要删除的内容", Host.latestToast());

        // In edit mode a plain tap selects the article instead of opening it.
        host.tap("采购指南：如何发布询价单", false);
        backend.data().getJSONArray("secretaryArticles").remove(article(304)); // It was withdrawn meanwhile.
        host.click("secretary_delete");
        // The server's refusal names the missing id, and the app shows it as a toast.
        until(() -> "内容不存在：304".equals(Host.latestToast()));
        // After the refusal the article stays in the list and edit mode closes.
        assertTrue(titles().contains("采购指南：如何发布询价单"));
        assertEquals(View.GONE, host.view("menu_layout").getVisibility());

        host.tap("采购指南：如何发布询价单", true);
        host.tap("更多", false);
        // The first back press only leaves edit mode. The second one finishes the feed.
        host.click("ivLeft");
        assertEquals(View.GONE, host.view("menu_layout").getVisibility());
        assertFalse(feed.isFinishing());
        host.click("ivLeft");
        assertTrue(feed.isFinishing());
    }

    @Test
    public void stoppedAndClosedArticlesToastInsteadOfOpening() throws Exception {
        // A stopped article and a closed one show a toast each when tapped, and neither opens a
        // page.
        article(304).put("isStop", true);
        article(303).put("isClose", 1);
        openSession("嘟嘟小秘");
        host.tap("采购指南：如何发布询价单", false);
        assertEquals("该内容已停止", Host.latestToast());
        host.tap("行业资讯：绿色建材认证新规", false);
        assertEquals("该内容已关闭", Host.latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void workHelperOpensANoticeByItsTypeAndMarksItRead() throws Exception {
        assertTrue(openSession("嘟嘟小助手") instanceof WorkHelperActivity);
        // The notices are listed in this order, and the one being checked shows its unread dot.
        assertEquals(java.util.Arrays.asList("认证审核通过", "客户资料更新", "新的询价单"), titles());
        assertEquals(View.VISIBLE, dot("客户资料更新").getVisibility());

        host.tap("客户资料更新", false);
        // Tapping marks the notice read on the server and in the summary, where the unread count
        // drops to 1.
        until(() -> IMPrepare.getInstance().getWorkHelperPre().getUnreadCount() == 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivityWebView.class.getName(), page.getComponent().getClassName());
        // The page's router is built from the notice's company and customer ids.
        assertEquals("/Customer/Detail?companyId=201&customerId=20001", page.getStringExtra("router"));
        assertTrue(notice(402).getBooleanValue("isRead"));
        assertEquals(View.GONE, dot("客户资料更新").getVisibility());
    }

    @Test
    public void aNoticeOfAnUnlistedTypeOpensNothingButIsReadAndAFailedMarkKeepsItsDot() throws Exception {
        // Entity type 7 has no page, so tapping it opens nothing, yet the notice is still marked
        // read and its dot is hidden.
        notice(401).put("entityType", 7);
        openSession("嘟嘟小助手");
        host.tap("新的询价单", false);
        until(() -> dot("新的询价单").getVisibility() == View.GONE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notice(401).getBooleanValue("isRead"));

        notice(402).put("username", "wangfang"); // It is no longer the user's, so the server refuses.
        host.tap("客户资料更新", false);
        // After 1.5 s the server has refused the mark, and the dot stays visible.
        Host.pass(1500);
        assertEquals(View.VISIBLE, dot("客户资料更新").getVisibility());
    }

    /** Returns the unread dot of the shown notice with that title. */
    private View dot(String title) {
        ViewGroup list = (ViewGroup) host.view("recycler_view");
        // Only rows laid out on screen are searched, so the notice must be in view. If no row
        // matches, the test fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_text);
            if (text != null && title.equals(text.getText().toString())) {
                return row.findViewById(R.id.tv_dot);
            }
        }
        throw new AssertionError("no notice " + title);
    }
}
