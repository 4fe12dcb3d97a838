/*
 * Shows an incoming friend request and lets the user accept or refuse it. The SystemMessage
 * arrives in the "system" extra, and the sender's profile is fetched asynchronously to show name
 * and avatar. The profile extension then picks one of two company lookups, tag 100 for supplier
 * and tag 200 for purchaser, whose replies fill the company and position fields. Accepting and
 * refusing are only posted on EventBus with the message, and the screen closes when a matching
 * success event comes back.
 */
package com.brisavio.im.newfriend;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brisavio.base.BaseImActivity;
import com.brisavio.base.EventBusCode;
import com.brisavio.bean.PurchaserCustomerBean;
import com.brisavio.bean.SuplierBean;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.uinfo.UserInfoExtension;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NewFriendInvitationDetail extends BaseImActivity implements OnHttpCallBack<BaseResponse> {
    private HeadImageView ivHead;
    private TextView tvName;
    private TextView tvProfession;
    private TextView tvCompany;
    private TextView tvApplyMessage;
    private TextView tvRefuse;
    /**
     * The request on display, set in setIntentData and sent with both agree and refuse events; it
     * stays null if the extra was absent.
     */
    private SystemMessage message;
    private ShadowLayout shadowLayoutAgree;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.newfriend_invitation_detail);
        ToolBarOptions options=new NimToolBarOptions();
        options.navigateId=R.drawable.nim_actionbar_dark_back_icon;
        options.titleString="好友申请";
        options.titleColor=R.color.color_333333;
        setToolBar(R.id.toolbar,options);
    }

    @Override
    protected void initView() {
        ivHead=(HeadImageView)findViewById(R.id.iv_head);
        tvName=(TextView)findViewById(R.id.tv_name);
        tvProfession=(TextView)findViewById(R.id.tv_profession);
        tvCompany=(TextView)findViewById(R.id.tv_company);
        tvApplyMessage=(TextView)findViewById(R.id.tv_apply_message);
        tvRefuse=(TextView)findViewById(R.id.tv_refuse);
        shadowLayoutAgree=(ShadowLayout)findViewById(R.id.shadowLayout_agree);
    }

    @Override
    protected void initUIData() {
        setIntentData();
    }

    @Override
    protected void setListener() {
        tvRefuse.setOnClickListener(this);
        shadowLayoutAgree.setOnClickListener(this);
    }

    private void setIntentData() {
        // SystemMessageViewHolder passes the tapped request as "system"; without it nothing loads.
        if (getIntent().hasExtra("system")){
            message=(SystemMessage) getIntent().getSerializableExtra("system");
            // The lookup is keyed by the sender's account, and its callback runs after initUIData
            // returns.
            NimUIKit.getUserInfoProvider().getUserInfoAsync(message.getFromAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    if (result!=null&&success){
                        // A null parse or a null customerId treats the sender as a purchaser (tag
                        // 200); any customerId makes it a supplier (tag 100).
                        UserInfoExtension ext = JSONObject.parseObject(result.getExtension(), UserInfoExtension.class);
                        if (ext==null){
                            getCompanyData(false,result.getAccount());
                        }else {
                            if (ext.getCustomerId()==null){
                                getCompanyData(false,result.getAccount());
                            }else {
                                getCompanyData(true,result.getAccount());
                            }
                        }
                        // Name and avatar are set only when the lookup succeeds; otherwise they
                        // keep their layout defaults.
                        tvName.setText(result.getName());
                        ivHead.loadBuddyAvatar(result.getAccount());

                    }
                }
            });


            // The request text is shown at once, without waiting for the profile lookup.
            tvApplyMessage.setText(message.getContent());
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_refuse) {
                // This screen does not act on the request itself; it waits in onEventMainThread
                // for a result event.
                EventBus.getDefault().post(new EventCenter(EventBusCode.FRIEND_ADD_REFUSE,message));
        } else if (id == R.id.shadowLayout_agree) {
                EventBus.getDefault().post(new EventCenter(EventBusCode.FRIEND_ADD_AGREE,message));
        }
    }
    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        // Both success codes toast and close the screen; any other event code is ignored.
        if (eventCenter.getEventCode() == EventBusCode.FRIEND_ACCTPT_SUCCESS) {
                UIHelper.ToastMessage(this,"操作成功");
                finish();
        } else if (eventCenter.getEventCode() == EventBusCode.FRIEND_RUFUSE_SUCCESS) {
                UIHelper.ToastMessage(this,"操作成功");
                finish();
        }
    }

    private void getCompanyData(boolean isSupplier, String account) {
        Map<String,Object> para=new HashMap<>();
        // Progress is shown before either request and hidden again in both onSuccessful and
        // onFaild.
        netReqModleNew.showProgress();
        if (isSupplier){
            // The supplier lookup sends a customer id derived from the account, while the
            // purchaser lookup sends the account itself as "id".
            para.put("customerId", UserInfoHelper.getCustomerId(account));
            netReqModleNew.postJsonHttp(Constants.IM_SUPPLIER_INFO, 100, this, para, this);
        }else {
            para.put("id",account);
            netReqModleNew.postJsonHttp(Constants.IM_PURCHASER_INFO, 200, this, para, this);
        }
    }

    @Override
    public void onSuccessful(int tag, BaseResponse clientRust) {
        netReqModleNew.hindProgress();
        switch (tag){
            case 100:
                SuplierBean supplier= JSON.parseObject(clientRust.getBody(), SuplierBean.class);
                // Each category name is appended with a trailing ";"; e.g. categories A and B give
                // "主营货品:A;B;", and an empty list leaves just the label.
                String categories="主营货品:";
                for(SuplierBean.GoodsCategoryListBean bean:supplier.getGoodsCategoryList()){
                    categories=categories+bean.getCategoryName()+";";
                }
                // This matches only a single category with an empty name, which is reduced to the
                // bare label.
                if (categories.equals("主营货品:;")){
                    categories="主营货品:";
                }
                tvCompany.setText(categories);
                break;
            case 200:
                PurchaserCustomerBean purchaser= JSON.parseObject(clientRust.getBody(), PurchaserCustomerBean.class);
                // The company name replaces the text only when non-empty; the position name is set
                // unconditionally.
                if (!TextUtils.isEmpty(purchaser.getPurchaser().getCompanyName())){
                    tvCompany.setText(purchaser.getPurchaser().getCompanyName());
                }
                tvProfession.setText(purchaser.getPosition().getPositionName());
                break;
        }

    }

    @Override
    public void onFaild(int tag, BaseResponse clientRust, String msg) {
        netReqModleNew.hindProgress();
        // Progress is always hidden, but only tag 10001 shows the message; the 100 and 200
        // requests sent here end with just the progress hidden.
        switch (tag){
            case 10001:
                UIHelper.ToastMessage(this,msg);
                break;
        }
    }
}
