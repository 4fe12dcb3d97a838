/*
 * Exercises the contact screens against the stub backend. It covers the contacts tab, the add hub
 * with QR scanning, the permission request and the employee invitation, the phone contact screen
 * with its server-side states, the employee picker and the global search. Each test resets the
 * backend, and most log in first. PhoneBook fills the device contacts provider, while Host drives
 * activities, taps, typing, waits and returned results. Lists are read through their adapters, so
 * rows scrolled out of view count too. Started screens are read from Robolectric's queue of
 * started intents, and each getNextStartedActivity call consumes one entry from it.
 */
package com.brisavio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brisavio.host.Host;
import com.brisavio.host.PhoneBook;
import com.brisavio.im.contact.ContactsActivity;
import com.brisavio.im.main.activity.ContactAddActivity;
import com.brisavio.im.main.activity.ContactBookAct;
import com.brisavio.im.main.activity.PhoneContactActivity;
import com.brisavio.im.main.activity.UserInfoActivity;
import com.brisavio.im.qr.QRCodeCheckerActivity;
import com.brisavio.im.qr.QRCodeErrorActivity;
import com.brisavio.im.search.GlobalSearchActivity;
import com.brisavio.im.search.IMSearchActivity;
import com.brisavio.webView.CommonActivityWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The extra name under which the scanner hands back the scanned text.
     */
    private static final String SCAN_RESULT = "SCAN_RESULT";

    private Application app;
    private Host host;

    @Before
    public void setUp() {
        // Resetting makes the server's recorded requests and invitations start empty, so the first
        // or last entry belongs to this test.
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    /**
     * Four book entries, one of them written with spaces. The screens later list that number
     * without spaces, which shows that numbers are normalised.
     */
    private void phoneBook() {
        PhoneBook.add(app, "陈静", "138 1234 0004");
        PhoneBook.add(app, "刘洋", "13812340002");
        PhoneBook.add(app, "老周", "13900001111");
        PhoneBook.add(app, "赵六", "13700000000");
    }

    /** Returns the texts of every row of the list, shown or not. */
    private List<String> rows(String listId) {
        // getView with a null convert view builds each row fresh from the adapter, so hidden rows
        // are read as well. The texts of all rows are joined in row order.
        ListView list = (ListView) host.view(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Typing is followed by a short wait so the list's filter has run before the rows are read.
     */
    private void type(String id, String text) {
        host.type(id, text);
        Host.pass(300);
    }

    @Test
    public void contactsTabListsFriendsByLetterUnderItsRowsAndOpensProfileCustomersAndTheHub() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        host.start(new Intent(app, ContactsActivity.class));
        // The two fixed entry rows come first. Below them, friends and teams are sorted and
        // grouped under the first letter of each name's pinyin, each letter header directly above
        // its names.
        assertEquals(Arrays.asList("手机联系人", "我的客户", "H", "恒达建材采购群", "L", "刘洋", "W", "王经理"),
                rows("contact_list_view"));

        host.tap("王经理");
        // Tapping a friend opens the profile screen, with that friend's account passed as an
        // extra.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("pur_wang", profile.getStringExtra("account"));

        host.tap("我的客户");
        Intent customers = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivityWebView.class.getName(), customers.getComponent().getClassName());
        // The customers row opens a web screen on the customer list route.
        assertEquals("/Customer/List?pushType=2", customers.getStringExtra("router"));

        host.click("tvRight");
        // The title bar's right button opens the add hub.
        assertTrue(host.followStarted() instanceof ContactAddActivity);
    }

    @Test
    public void hubRoutesAScanAsksForContactsAndSharesTheEmployeeInvitation() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        Activity hub = host.start(new Intent(app, ContactAddActivity.class));
        host.click("check_qr_layout");
        assertTrue(host.followStarted() instanceof QRCodeCheckerActivity);
        // A code of the app's own type that carries a supplier account id opens the profile of
        // that account.
        host.returnResult(new Intent().putExtra(SCAN_RESULT, "https://dudu.example/qr?type=MY_QR_CODE&source=DUDU&supplierAccid=sup_zhang"));
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("sup_zhang", profile.getStringExtra("account"));

        // Without the permission, the first click only requests READ_CONTACTS and starts nothing
        // of the app's own; after it is granted, the same click opens the phone contact screen.
        host.click("phone_contact_layout");
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request shows up as an action-only started intent and is consumed here
        // before startedInApp looks further.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(startedInApp());
        host.answerPermissions(true);
        host.click("phone_contact_layout");
        assertEquals(PhoneContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An app that accepts shared text must exist, or there is nothing for the share chooser to
        // offer.
        Host.installTextShareApp();
        host.click("invite_employee_layout");
        Host.pass(1500);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The server records each employee invitation; the first one must name the logged-in user
        // as inviter.
        JSONObject invitation = BackendServer.shared().data().getJSONArray("employeeInvitations").getJSONObject(0);
        assertEquals("zhangwei", invitation.getString("inviter"));
        // The shared text starts with the inviter's display name and ends with the invite path
        // carrying the server's own code, so the client must have taken the code from the server
        // response.
        assertTrue(shared, shared.startsWith("张伟邀请您加入"));
        assertTrue(shared, shared.endsWith("/invite/employee?code=" + invitation.getString("code")));
    }

    @Test
    public void phoneContactsShowTheServerStateInviteStrangersAndAskRegisteredOnesToBeFriends() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        phoneBook();
        // Granting up front skips the permission request, so the screen reads the book
        // immediately.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.start(new Intent(app, PhoneContactActivity.class));
        Host.pass(1500);
        // Each row shows its state button before the name and the number. The C group holds a
        // registered user who is not yet a friend, the L group holds two existing friends, and the
        // Z group holds a number no account is registered under.
        assertEquals(Arrays.asList("C", "添加", "陈静", "13812340004", "L", "已添加", "老周", "13900001111",
                "已添加", "刘洋", "13812340002", "Z", "添加", "赵六", "13700000000"), rows("contact_list_view"));

        // The first add button belongs to the registered contact, so tapping it sends a friend
        // request from the logged-in IM account to that contact's account.
        host.tap("添加");
        Host.pass(1500);
        assertEquals("已发送邀请", Host.latestToast());
        JSONObject request = last(BackendServer.shared().data().getJSONArray("friendRequests"));
        assertEquals("sup_zhang", request.getString("from"));
        assertEquals("pur_chen", request.getString("to"));

        // A name filter leaves only the matching letter group, with its header.
        type("ed_search", "赵");
        assertEquals(Arrays.asList("Z", "添加", "赵六", "13700000000"), rows("contact_list_view"));
        // For an unregistered number, adding records a contact invitation by mobile instead, and
        // the row switches to added in place.
        host.tap("添加");
        Host.pass(1500);
        assertEquals(Arrays.asList("Z", "已添加", "赵六", "13700000000"), rows("contact_list_view"));
        JSONObject invitation = last(BackendServer.shared().data().getJSONArray("contactInvitations"));
        assertEquals("zhangwei", invitation.getString("from"));
        assertEquals("13700000000", invitation.getString("mobile"));
    }

    @Test
    public void employeesFromThePhoneBookAreChosenFromAFilteredListAndNextNeedsAChoice() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        phoneBook();
        // The picker lists plain rows in book order with no letter headers.
        host.start(new Intent(app, ContactBookAct.class));
        assertEquals(Arrays.asList("陈静", "13812340004", "刘洋", "13812340002", "老周", "13900001111",
                "赵六", "13700000000"), rows("local_phonebooklist"));

        // Next with nothing chosen only shows a toast.
        host.click("next_addEmployee");
        assertEquals("还未选择人员", Host.latestToast());

        // The number prefix 1381 matches both 1381 numbers, including the one entered with spaces,
        // which shows the filter works on the normalised number.
        type("ed_search", "1381");
        assertEquals(Arrays.asList("陈静", "13812340004", "刘洋", "13812340002"), rows("local_phonebooklist"));
        type("ed_search", "周");
        assertEquals(Arrays.asList("老周", "13900001111"), rows("local_phonebooklist"));
        // Tapping a row checks it, so one checked row lets Next proceed.
        host.tap("老周");
        assertEquals(1, ((ListView) host.view("local_phonebooklist")).getCheckedItemCount());
    }

    @Test
    public void searchBarsOpenTheGlobalSearchWhichFindsContactsAndTeamsAndGivesTheBarBack() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        host.start(new Intent(app, ContactsActivity.class));
        // A reference to the bar is kept because the bar hides while search is open and must
        // reappear on the same screen afterwards.
        View bar = host.view("layout_sech");
        host.click("layout_sech");
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(host.followStarted() instanceof GlobalSearchActivity);
        assertEquals("搜索联系人、群组、聊天记录", ((TextView) host.view("et_search_executelog")).getHint().toString());

        type("et_search_executelog", "恒达");
        // A team match is listed under a groups header.
        assertEquals(Arrays.asList("群组", "恒达建材采购群"), rows("search_result_list"));
        type("et_search_executelog", "wang");
        // A Latin query also finds a contact whose displayed name is in Chinese, listed under a
        // contacts header.
        assertEquals(Arrays.asList("联系人", "王经理"), rows("search_result_list"));

        host.click("cancel");
        host.followStarted();
        assertTrue(host.current() instanceof ContactsActivity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Closing the search empties its static observer list, so a later search starts without
        // observers left over from this one.
        assertTrue(GlobalSearchActivity.transObserver.isEmpty());

        // Opening search from the add hub must likewise return to the hub and restore its bar.
        host.start(new Intent(app, ContactAddActivity.class));
        host.click("layout_sech");
        assertTrue(host.followStarted() instanceof GlobalSearchActivity);
        host.click("cancel");
        assertTrue(host.followStarted() instanceof ContactAddActivity);
        assertEquals(View.VISIBLE, host.view("layout_sech").getVisibility());
    }

    @Test
    public void theSearchScreenOpenedWithoutItsBarsPlaceClosesOnBack() throws Exception {
        // Opened directly rather than from a search bar, the screen has no bar to restore and
        // simply finishes on back.
        Activity search = host.start(new Intent(app, IMSearchActivity.class));
        host.back();
        assertTrue(search.isFinishing());
    }

    @Test
    public void scansOtherThanTheAppsOwnCodesOpenTheErrorScreenAndLeconsCodesTheCustomerPage() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        host.start(new Intent(app, ContactAddActivity.class));
        // Three scans are tried. The first is the app's own type from the other known source,
        // carrying company and employee ids. The second is a URL without the own type. The third
        // is text that is not a URL.
        String[] codes = {"https://dudu.example/qr?type=MY_QR_CODE&source=LECONS&companyId=201&employeeId=20001",
                "https://other.example/x?source=DUDU", "WIFI:S:office;T:WPA;P:secret;;"};
        String[] screens = {CommonActivityWebView.class.getName(), QRCodeErrorActivity.class.getName(),
                QRCodeErrorActivity.class.getName()};
        for (int i = 0; i < codes.length; i++) {
            host.click("check_qr_layout");
            host.followStarted();
            host.returnResult(new Intent().putExtra(SCAN_RESULT, codes[i]));
            Intent next = shadowOf(app).getNextStartedActivity();
            // The scanned code is passed as the assertion message, so a failure shows which scan
            // went wrong.
            assertEquals(codes[i], screens[i], next.getComponent().getClassName());
            if (i == 0) {
                // The customer detail route keeps the doubled ampersands exactly as the app builds
                // it.
                assertEquals("/Customer/Detail?companyId=201&&employeeId=20001&&pushType=2", next.getStringExtra("router"));
            } else {
                assertEquals("很抱歉，嘟嘟无法获取其他二维码数据！", next.getStringExtra("msg"));
            }
        }
        // The app's own code of an unknown source opens nothing.
        host.click("check_qr_layout");
        host.followStarted();
        // A code of the app's own type with no source starts nothing at all.
        host.returnResult(new Intent().putExtra(SCAN_RESULT, "https://dudu.example/qr?type=MY_QR_CODE"));
        assertNull(startedInApp());
    }

    @Test
    public void failuresOfTheInvitationAndOfThePhoneContactStatesAreToldAndNothingIsShown() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        // Removing the company id from the first account makes the server reject the invitation,
        // so only a toast appears and no chooser is started.
        BackendServer.shared().data().getJSONArray("accounts").getJSONObject(0).remove("companyId");
        host.start(new Intent(app, ContactAddActivity.class));
        Host.installTextShareApp();
        host.click("invite_employee_layout");
        Host.pass(1500);
        assertEquals("您还没有所属企业", Host.latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The session has ended on the server: the states can't be had and the screen closes.
        BackendServer.shared().reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity phone = host.start(new Intent(app, PhoneContactActivity.class));
        Host.pass(1500);
        assertEquals("登录已失效，请重新登录", Host.latestToast());
        // The screen finishes itself instead of showing an empty list.
        assertTrue(phone.isFinishing());
    }

    @Test
    public void aContactWithSeveralNumbersIsListedOnceWithItsFirstNumber() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        // add returns the raw contact id, and the second phone row is attached to that same
        // contact.
        long id = PhoneBook.add(app, "陈静", "13812340004");
        ContentValues second = new ContentValues();
        second.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        second.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        second.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "021 5555 0000");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, second);

        host.start(new Intent(app, ContactBookAct.class));
        // Both the picker and the phone contact screen list the contact once, with the number that
        // was added first.
        assertEquals(Arrays.asList("陈静", "13812340004"), rows("local_phonebooklist"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.start(new Intent(app, PhoneContactActivity.class));
        Host.pass(1500);
        assertEquals(Arrays.asList("C", "添加", "陈静", "13812340004"), rows("contact_list_view"));
    }

    @Test
    public void globalSearchAlsoFindsChatMessagesUnderTheirSession() throws Exception {
        WebLoginTest.logIn(host, "zhangwei");
        host.start(new Intent(app, GlobalSearchActivity.class));
        type("et_search_executelog", "周五");
        // A message hit is listed under a chat-records header, first the session's name and then
        // the matching message text.
        assertEquals(Arrays.asList("聊天记录", "王经理", "麻烦尽快，周五前要定"), rows("search_result_list"));
    }

    private static JSONObject last(JSONArray array) {
        // An empty array throws here, which fails the calling test.
        return array.getJSONObject(array.size() - 1);
    }

    /** Returns the next screen the app started, leaving out what the system shows (permission dialogs). */
    private Intent startedInApp() {
        // Drains the started-intent queue, discarding intents that name no component, such as the
        // permission request. Every intent skipped this way is consumed, and null means the queue
        // ran out.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }
}
