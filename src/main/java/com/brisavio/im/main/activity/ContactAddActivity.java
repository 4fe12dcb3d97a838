/*
 * Builds the add screen's rows at run time from one shared row layout and wires the rows that have
 * actions: scanning, phone contacts, employee invitation and adding staff from the address book. A
 * scan starts QRCodeCheckerActivity with the ZXing request code and returns through
 * onActivityResult, which sorts the text into a team code, an own code routed by its source
 * parameter, or the error screen. The invitation row posts a request and onSuccessful hands the
 * reply's content and url to shareInvitation. Tapping the search bar hides it, measures it for
 * GlobalSearchActivity's opening animation and registers this activity so transFinish can show the
 * bar again.
 */
package com.brisavio.im.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.im.qr.QRCodeCheckerActivity;
import com.brisavio.im.qr.QRCodeErrorActivity;
import com.brisavio.im.search.GlobalSearchActivity;
import com.brisavio.im.search.GlobalSearchTransListener;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;

/**
 * Entry screen for adding friends and inviting employees. It also takes HTTP results for task 111
 * (the employee invitation fetched by queryInvition) and the search screen's transition-finished
 * callback.
 */
public class ContactAddActivity extends BaseActivity implements OnHttpCallBack<BaseResponse>, GlobalSearchTransListener {
    /**
     * Assigned in initView; initUIData, setListener and onClick all dereference these, so initView
     * must run before them. searchLayout, searchIcon and searchView are measured in onClick to
     * tell the search screen where the bar sits.
     */
    TextView tvTitle;
    private ImageView ivLeft;
    TextView searchView;
    View searchIcon;
    View searchLayout;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.im_contact_add_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        searchView = (TextView) findViewById(R.id.et_search_executelog);
        searchIcon = findViewById(R.id.search_icon);
        searchLayout = findViewById(R.id.layout_sech);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("添加");
        // Every row includes the same item layout, so its title, description and icon are reached
        // inside the row through the shared ids item_title, item_desc and item_icon rather than
        // through ids of their own.
        View checkQrLayout = findViewById(R.id.check_qr_layout);
        ((TextView)checkQrLayout.findViewById(R.id.item_title)).setText("扫一扫");
        checkQrLayout.findViewById(R.id.item_desc).setVisibility(View.VISIBLE);
        ((TextView)checkQrLayout.findViewById(R.id.item_desc)).setText("扫描二维码");
        checkQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactAddActivity.this, QRCodeCheckerActivity.class);
                // Started with IntentIntegrator.REQUEST_CODE because
                // IntentIntegrator.parseActivityResult returns null for any other request code,
                // and the scan text would then never be read in onActivityResult.
                startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
        });

        View phoneContactLayout = findViewById(R.id.phone_contact_layout);
        ((TextView)phoneContactLayout.findViewById(R.id.item_title)).setText("手机联系人");
        phoneContactLayout.findViewById(R.id.item_desc).setVisibility(View.VISIBLE);
        ((ImageView)phoneContactLayout.findViewById(R.id.item_icon)).setImageResource(R.drawable.phone_contact);
        ((TextView)phoneContactLayout.findViewById(R.id.item_desc)).setText("添加通讯录中的朋友");
        phoneContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // READ_CONTACTS is checked on each tap; when it is missing, only the permission
                // request with its rationale runs and no screen is started on this tap.
                if(Utils.hasPermission(ContactAddActivity.this,android.Manifest.permission.READ_CONTACTS)){
                    Intent intent = new Intent(ContactAddActivity.this, PhoneContactActivity.class);
                    startActivity(intent);
                }else{
                    Utils.grantedPermissions(ContactAddActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS},getString(R.string.rationale_read_contacts));
                }

            }
        });
        View outFriendLayout = findViewById(R.id.out_friend_layout);
        ((TextView)outFriendLayout.findViewById(R.id.item_title)).setText("添加外部好友");
        ((ImageView)outFriendLayout.findViewById(R.id.item_icon)).setImageResource(R.drawable.outside_frend);
        outFriendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        View inviteEmployeeLayout = findViewById(R.id.invite_employee_layout);
        ((TextView)inviteEmployeeLayout.findViewById(R.id.item_title)).setText("邀请员工");
        // The three employee rows hide their icon, unlike the scan, phone contact and outside
        // friend rows above.
        inviteEmployeeLayout.findViewById(R.id.item_icon).setVisibility(View.GONE);
        inviteEmployeeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reply comes back asynchronously to onSuccessful or onFaild of this activity,
                // not to this listener.
                queryInvition();
            }
        });

        View inviteFromContactLayout = findViewById(R.id.invite_from_contact_layout);
        ((TextView)inviteFromContactLayout.findViewById(R.id.item_title)).setText("从通讯录添加员工");
        inviteFromContactLayout.findViewById(R.id.item_icon).setVisibility(View.GONE);
        inviteFromContactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(Utils.hasPermission(ContactAddActivity.this,android.Manifest.permission.READ_CONTACTS)){
                    Intent intent = new Intent(ContactAddActivity.this, ContactBookAct.class);
                    startActivity(intent);
                }else{
                    Utils.grantedPermissions(ContactAddActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS},getString(R.string.rationale_read_contacts));
                }

            }
        });

        View inviteHandLayout = findViewById(R.id.invite_hand_layout);
        ((TextView)inviteHandLayout.findViewById(R.id.item_title)).setText("手动添加员工");
        inviteHandLayout.findViewById(R.id.item_icon).setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Only the back arrow and the search bar go through onClick below; the rows built in
        // initUIData carry their own anonymous listeners.
        ivLeft.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.layout_sech) {
            // getLocationOnScreen fills each array with x then y, and searchSize holds width then
            // height. For example, a bar at x=0, y=200 that is 1080 wide and 120 tall is sent as
            // searchLoca {0, 200} and searchSize {1080, 120}, so the search screen can start its
            // animation from the bar's exact place.
            int[] searchLoca = new int[2];
            int[] searchItemLoca = new int[2];
            int[] searchItem2Loca = new int[2];
            int[] searchSize = new int[2];
            searchSize[0] = searchLayout.getWidth();
            searchSize[1] = searchLayout.getHeight();
            searchLayout.getLocationOnScreen(searchLoca);
            searchIcon.getLocationOnScreen(searchItemLoca);
            searchView.getLocationOnScreen(searchItem2Loca);
            Bundle bundle = new Bundle();
            bundle.putIntArray("searchLoca", searchLoca);
            bundle.putIntArray("searchSize", searchSize);
            bundle.putIntArray("searchItemLoca", searchItemLoca);
            bundle.putIntArray("searchItem2Loca", searchItem2Loca);
            bundle.putCharSequence("searchHint", searchView.getHint());
            // The real bar stays hidden while the search screen animates over it, and only
            // transFinish makes it visible again. The next line registers this activity as the
            // GlobalSearchTransListener that receives that callback.
            searchLayout.setVisibility(View.GONE);
            GlobalSearchActivity.transObserver.add(this);
            GlobalSearchActivity.startWithAnimation(this, bundle);
            // Zero enter and exit animations suppress the default window transition, so only the
            // animation started by startWithAnimation is seen.
            overridePendingTransition(0, 0);
        }
    }

    /** Asks the backend for the employee invitation (content and url); onSuccessful shares it. */
    public void queryInvition() {
        // Sends an empty parameter map under task id 111. This activity is passed both as the
        // caller and as the OnHttpCallBack, so the reply reaches onSuccessful or onFaild here.
        new NetReqModleNew<BaseResponse, String>(this).postJsonHttp(Constants.CONTACTS_INVITATION_EMPLOYEE, 111,
                this, new HashMap<String, Object>(), this);
    }


    /**
     * All three links in the share panel (the title link, the link and the site link) use the same
     * url, the text is the invitation content, and the title comes from the share_title string.
     * The platform named by Wechat.NAME is removed from the list of share targets.
     */
    public void shareInvitation(final Context context, String content, String url) {
        final OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(Wechat.NAME);
        oks.setTitle(context.getString(R.string.share_title));
        oks.setTitleUrl(url);
        oks.setText(content);
        oks.setUrl(url);
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty scans fall through to super. A team's code opens the join screen; any
        // other scan with content is shown the error screen unless its type query parameter is
        // exactly MY_QR_CODE.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            String codeContent = result.getContents();
            // A team's QR code ("teamId_account", TeamQRCodeActivity) opens the join screen.
            if (codeContent.matches("\\d+_\\w+")) {
                TeamInviteActivity.start(this, null, codeContent);
                return;
            }
            Uri codeData = Uri.parse(codeContent);
            // A code that is not a hierarchical URI (WIFI:, tel:, BEGIN:VCARD ...) has no query.
            if (!codeData.isHierarchical() || TextUtils.isEmpty(codeData.getQueryParameter("type")) || !codeData.getQueryParameter("type").equals("MY_QR_CODE")) {
                Intent intent = new Intent(this, QRCodeErrorActivity.class);
                intent.putExtra("msg", "很抱歉，嘟嘟无法获取其他二维码数据！");
                startActivity(intent);
            } else {
                // Among own codes the source parameter picks the target: DUDU opens the user
                // profile for supplierAccid, and LECONS opens the web view. Any other source
                // starts nothing but still returns before super.
                if ("DUDU".equals(codeData.getQueryParameter("source"))) {
                    Intent duduIntent = new Intent(this, UserInfoActivity.class);
                    duduIntent.putExtra("account", codeData.getQueryParameter("supplierAccid"));
                    startActivity(duduIntent);
                } else if ("LECONS".equals(codeData.getQueryParameter("source"))) {
                    Intent gcbIntent = new Intent(this, CommonActivityWebView.class);
                    // The route joins the raw query values with "&&". For example, companyId=5 and
                    // employeeId=9 give /Customer/Detail?companyId=5&&employeeId=9&&pushType=2,
                    // and a missing parameter is concatenated as the text null.
                    String url = "/Customer/Detail?companyId=" + codeData.getQueryParameter("companyId") + "&&employeeId=" + codeData.getQueryParameter("employeeId") + "&&pushType=2";
                    gcbIntent.putExtra("router", url);
                    startActivity(gcbIntent);
                }
                return;
            }
        }
        // Reached for results with other request codes and for cancelled or empty scans.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccessful(int taskId, BaseResponse baseResponse) {
        // Only task 111 is acted on. Any exception while reading the JSON or opening the share
        // panel is printed and dropped, so a bad reply leaves the screen unchanged.
        if (taskId == 111 && baseResponse != null) {
            try {
                String content = baseResponse.toJSON().optString("content");
                String url = baseResponse.toJSON().optString("url");
                shareInvitation(this, content, url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFaild(int taskId, BaseResponse baseResponse, String s) {
        // Used for every task; the toast shows the failure text that the network layer supplies.
        UIHelper.ToastMessage(this, s);
    }

    @Override
    public void transFinish() {
        // Undoes the hiding done in onClick once the search screen reports that its transition has
        // finished.
        searchLayout.setVisibility(View.VISIBLE);
    }
}
