package com.netease.nim.uikit.business.contact.core.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.LeconsNetService;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.model.PhoneIMContact;
import com.netease.nim.uikit.common.ui.widget.LeconsToast;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机通讯录联系人ViewHolder，可邀请或添加好友。
 *
 */
public class InviteContactHolder extends ContactHolder {
    /**
     * Only PhoneIMContact items are restyled here; other contacts keep ContactHolder's rendering.
     */
    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        super.refresh(adapter, position, item);

        IContact aContact = item.getContact();
        if (aContact instanceof PhoneIMContact) {
            final PhoneIMContact contact = (PhoneIMContact) aContact;
            // The avatar is hidden and its container shrunk to a 15dp strip that only acts as left
            // padding. The description shows the mobile number instead.
            head.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            layoutParams.width = ScreenUtil.dip2px(15);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            headLayout.setLayoutParams(layoutParams);
            desc.setVisibility(View.VISIBLE);
            desc.setText(contact.getMobile());
            // Button states: registered and not a friend gives "添加" (enabled); registered friend
            // gives "已添加" (disabled); unregistered and already invited gives "已添加" (disabled);
            // unregistered and not invited gives "添加". Every branch sets background, colour, text
            // and enabled state because holders are reused across rows.
            if(contact.isRegister()){
                invite.setVisibility(View.VISIBLE);
                if(!contact.isFriend()){
                    invite.setBackgroundResource(R.drawable.bg_button_red_stroke_corner14);
                    invite.setTextColor(context.getResources().getColor(R.color.color_f80000));
                    invite.setText("添加");
                    invite.setEnabled(true);
                }else {
                    invite.setBackground(null);
                    invite.setTextColor(context.getResources().getColor(R.color.color_333333));
                    invite.setText("已添加");
                    invite.setEnabled(false);
                }
            }else {
                invite.setVisibility(View.VISIBLE);
                if(contact.isApplay()){
                    invite.setBackground(null);
                    invite.setTextColor(context.getResources().getColor(R.color.color_333333));
                    invite.setText("已添加");
                    invite.setEnabled(false);
                }else {
                    invite.setBackgroundResource(R.drawable.bg_button_red_stroke_corner14);
                    invite.setTextColor(context.getResources().getColor(R.color.color_f80000));
                    invite.setText("添加");
                    invite.setEnabled(true);
                }

            }
            // Unregistered contacts get an invite by mobile with an empty applyMessage. On success
            // the contact is marked invited and the whole adapter is redrawn, so the button turns
            // disabled.
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!contact.isRegister()){
                        Map<String,Object> map = new HashMap<>();
                        map.put("applyMessage","");
                        map.put("mobile",contact.getMobile());
                        LeconsNetService.getLeconsContact().inviatePhoneContact(context, map, new OnHttpCallBack() {
                            @Override
                            public void onSuccessful(int id, Object response) {
                                contact.SetIsApplay(true);
                                adapter.notifyDataSetChanged();
                                LeconsToast.makeText(context,"已发送邀请").show();
                            }

                            @Override
                            public void onFaild(int id, Object response, String err) {
                                LeconsToast.makeText(context,"邀请失败").show();
                            }
                        });
                    }else {
                        // Registered contacts get one add-friend request per linked account:
                        // customer (type "1", IM accid) and purchaser customer (type "2", id). If
                        // both are set, two requests are sent; if neither is set, nothing is sent.
                        // Neither request changes the button or the friend flag locally.
                        if(contact.getCustomer() != null){
                            Map<String,Object> map = new HashMap<>();
                            map.put("addUserId",contact.getCustomer().getImAccid());
                            map.put("addUserType","1");
                            map.put("mobile",contact.getMobile());
                            startNetAddFriend(map);
                        }
                        if(contact.getPurchaserCustomer() != null){
                            Map<String,Object> map = new HashMap<>();
                            map.put("addUserId",contact.getPurchaserCustomer().getId());
                            map.put("addUserType","2");
                            map.put("mobile",contact.getMobile());
                            startNetAddFriend(map);
                        }
                    }
                }
            });
        }
    }
    /**
     * Success shows a fixed toast. Failure shows the error string from the server.
     */
    private void startNetAddFriend(Map map){
        LeconsNetService.getLeconsContact().addIMFriend(context, map, new OnHttpCallBack() {
            @Override
            public void onSuccessful(int id, Object response) {
                LeconsToast.makeText(context,"已发送邀请").show();
            }

            @Override
            public void onFaild(int id, Object response, String err) {
                LeconsToast.makeText(context,err).show();
            }
        });
    }
}
