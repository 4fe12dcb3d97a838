/*
 * Runs the chat flow end to end against the stub backend. Each test starts from a reset server and
 * logs the web page in. It then copies the page's cookies into preferences, opens the inquiry list
 * web screen and logs into IM. With that done, the tests call bridge handlers from the page and
 * check both the chat screen and what the IM service stored. Native graphics mode is needed so the
 * cover PNG is really encoded and then decoded into a bitmap for the card. The parser test uses
 * none of this setup and checks the attachment parser on its own.
 */
package com.brisavio;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.WebJSKey;
import com.brisavio.host.Host;
import com.brisavio.im.login.LoginHelper;
import com.brisavio.im.session.extension.CustomAttachParser;
import com.brisavio.im.session.extension.CustomAttachmentType;
import com.brisavio.im.session.extension.InquiryAttachment;
import com.brisavio.im.session.extension.SecretaryAttachment;
import com.brisavio.im.session.extension.SnapChatAttachment;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatCardsTest {
    private Application app;
    private Host host;
    /**
     * The web view the bridge calls are sent through; it belongs to the screen opened in setUp.
     */
    private WebView page;

    @Before
    public void setUp() throws Exception {
        // Resetting keeps data from earlier tests out of the stored-message counts and
        // recent-contact checks.
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        WebLoginTest.pageLogsIn("zhangwei");
        // The cookie header is split on semicolons, and each name=value pair is saved under its
        // name with the whole pair as its value. For example, " sid=abc" becomes key sid with the
        // value sid=abc; the trims remove the space left after each semicolon.
        for (String cookie : android.webkit.CookieManager.getInstance().getCookie(Constants.REQUEST_URL_HD_HOST).split(";")) {
            SPValueUtil.saveStringValue(app, cookie.split("=")[0].trim(), cookie.trim());
        }
        // The router extra chooses which web route the screen loads.
        page = host.start(new Intent(app, CommonActivityWebView.class).putExtra("router", "/Inquiry/List")).findViewById(R.id.webView);
        LoginHelper.IMlogin(app, "sup_zhang", "7f3a9c2e8b1d4f60a5e2c9d1b7384e6f");
        // Gives the page load and the IM login time to complete before any test body runs.
        Host.pass(2500);
    }

    /**
     * RecyclerView children are only the rows currently laid out, not the whole adapter. The last
     * child is therefore the newest message only while the list sits at its bottom.
     */
    private List<View> bubbles() {
        RecyclerView list = (RecyclerView) host.view("messageListView");
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** Returns the messages stored for the chat with that account, as the chat reads them. */
    static List<IMMessage> stored(String account) throws Exception {
        // An empty message stamped one minute ahead serves as the query anchor, so a search toward
        // older messages includes everything stored so far, even messages timed just after this
        // call.
        IMMessage now = com.netease.nimlib.sdk.msg.MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P,
                System.currentTimeMillis() + 60000);
        final List<IMMessage> out = new ArrayList<>();
        // This returns up to 50 messages, and with the last flag true they come oldest first. That
        // is why callers take the last entry as the newest.
        NIMClient.getService(MsgService.class).queryMessageListEx(now, QueryDirectionEnum.QUERY_OLD, 50, true)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        out.addAll(result);
                    }
                });
        // The callback is delivered asynchronously; without this wait the returned list would
        // still be empty.
        Host.pass(1000);
        return out;
    }

    // I
    @Test
    public void startChatOpensTheChatWhereSentTextIsStoredAndListed() throws Exception {
        // Invokes the bridge handler registered under the start-chat key with the account to chat
        // with, just as the page would.
        Host.pageCalls(page, WebJSKey.IM_START_CHAT, "{\"accId\":\"pur_wang\"}");
        // followStarted moves the host onto the screen that the handler started.
        assertTrue(host.followStarted() instanceof P2PMessageActivity);
        Host.pass(1000);
        host.type("editTextMessage", "下午三点送货");
        host.click("buttonSendMessage");
        Host.pass(1500);

        // The sent text must appear somewhere in the chat window, which shows that the list
        // displays it.
        assertTrue(Host.texts(host.current().getWindow().getDecorView()).contains("下午三点送货"));
        List<IMMessage> messages = stored("pur_wang");
        // The newest stored message must be exactly the typed text.
        assertEquals("下午三点送货", messages.get(messages.size() - 1).getContent());
        RecentContact recent = null;
        // This is the blocking query, so no wait is needed. The loop keeps the last entry whose id
        // matches; if none matches, recent stays null and the content check fails.
        for (RecentContact r : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            if (r.getContactId().equals("pur_wang")) {
                recent = r;
            }
        }
        assertEquals("下午三点送货", recent.getContent());
    }

    // I and J: the fake inquiry card, sent as an inquiry, then opened
    @Test
    public void startChatWithInfoShowsTheFakeInquiryCardThatSendsAsAnInquiry() throws Exception {
        // Writes a real 40 by 30 PNG into the cache, so the card has a local file it can load as
        // its image.
        File cover = new File(app.getCacheDir(), "cover.png");
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00aa00);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each entry of the attachment list is itself a JSON string that holds a url, which is why
        // its quotes are escaped twice. The info carries sheet id 12 and a remaining-days value of
        // 3.
        Host.pageCalls(page, WebJSKey.IM_START_CHAT, "{\"accId\":\"pur_wang\",\"info\":{\"id\":12,\"title\":\"螺纹钢询价\","
                + "\"remainDay\":3,\"cutoffTime\":\"2024-05-01\",\"inquirySheetAttachmentList\":[\"{\\\"url\\\":\\\"" + cover + "\\\"}\"]}}");
        host.followStarted();
        Host.pass(1500);

        // The newest bubble is the card built from the info; it is shown before anything is sent.
        View card = bubbles().get(bubbles().size() - 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_send).getVisibility());
        assertTrue(Host.texts(card).contains("螺纹钢询价"));
        // The remaining-days value of 3 must be rendered into the card's text.
        assertTrue(Host.texts(card).contains("还剩3天"));
        ImageView image = card.findViewById(R.id.item_image);
        // A bitmap drawable shows that the image was decoded from the cover file rather than left
        // as a placeholder.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The count is taken before sending, and exactly one more message afterwards shows that
        // the card on screen was not itself stored.
        int before = stored("pur_wang").size();

        card.findViewById(R.id.item_send).performClick();
        Host.pass(1500);
        List<IMMessage> messages = stored("pur_wang");
        assertEquals(before + 1, messages.size());
        // The cast fails the test if the stored attachment is of any other class.
        InquiryAttachment sent = (InquiryAttachment) messages.get(messages.size() - 1).getAttachment();
        // The message is stored with the Inquiry type, not the fake type that the parser test
        // shows the card being built with.
        assertEquals(CustomAttachmentType.Inquiry, sent.getType());
        // The numeric id 12 from the info is stored as the string "12".
        assertEquals("12", sent.getSheetID());
        // The head image URL is the path taken from the first entry of the attachment list.
        assertEquals(cover.toString(), sent.getHeadImgUrl());

        View inquiry = bubbles().get(bubbles().size() - 1);
        // Once sent, the card hides its send button.
        assertEquals(View.GONE, inquiry.findViewById(R.id.item_send).getVisibility());
        inquiry.findViewById(R.id.content_layout).performClick();
        // Tapping the content opens the inquiry detail web route, built from the sheet id with
        // pushType=2 appended.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivityWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("/Inquiry/Detail?id=12&pushType=2", opened.getStringExtra("router"));
    }

    // J: the parser registered at IM start-up
    @Test
    public void customAttachmentsRoundTripThroughTheParser() {
        // Constructed directly, without IM start-up, to check serialising and parsing alone.
        CustomAttachParser parser = new CustomAttachParser();
        SecretaryAttachment secretary = new SecretaryAttachment();
        secretary.setTitle("周报");
        secretary.setUrl("https://h5.example/a/1");
        secretary.setReleaseType("2");
        // toJson(true) produces the packed form that the parser reads; every field set above must
        // survive the round trip.
        SecretaryAttachment s = (SecretaryAttachment) parser.parse(secretary.toJson(true));
        assertEquals("周报", s.getTitle());
        assertEquals("https://h5.example/a/1", s.getUrl());
        assertEquals("2", s.getReleaseType());

        InquiryAttachment fake = new InquiryAttachment();
        fake.setType(CustomAttachmentType.InquiryFake);
        fake.setRemainDay(5);
        fake.setSheetID("77");
        // The fake type survives parsing, so a card stays fake until it is sent as an inquiry.
        InquiryAttachment i = (InquiryAttachment) parser.parse(fake.toJson(true));
        assertEquals(CustomAttachmentType.InquiryFake, i.getType());
        assertEquals(5, i.getRemainDay());
        assertEquals("77", i.getSheetID());

        // packData wraps a type and its data in the same packed form; a snap-chat payload must
        // parse into its own attachment class.
        assertTrue(parser.parse(CustomAttachParser.packData(CustomAttachmentType.SnapChat,
                com.alibaba.fastjson.JSONObject.parseObject("{\"url\":\"u\",\"md5\":\"m\"}"))) instanceof SnapChatAttachment);
        // For the Guess type with no data, the parser yields null instead of an attachment.
        assertNull(parser.parse(CustomAttachParser.packData(CustomAttachmentType.Guess, null)));
    }
}
