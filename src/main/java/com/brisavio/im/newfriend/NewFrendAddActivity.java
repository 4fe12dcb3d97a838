/*
 * Sends a friend request from an add-friend screen. On start it fills the message box from the
 * logged-in user's supplier name and contact. Tapping send posts the target id, its type and the
 * message to the friend-apply endpoint under tag 100. Success toasts and closes the screen;
 * failure toasts the server's message and leaves it open.
 */
package com.brisavio.im.newfriend;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.base.BaseImActivity;
import com.brisavio.bean.UserBean;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.localData.LoginDataUtil;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;

public class NewFrendAddActivity extends BaseImActivity implements OnHttpCallBack<BaseResponse> {
    /**
     * Intent extra keys read in onClick; a usable customer id takes priority over the employee id.
     */
    public static String EXTRA_EMPLOYEE_ID="extra_employee_id";
    public static String EXTRA_CUSTOMER_ID="extra_customer_id";
    private EditText et_content;
    private ImageView ivDelete;
    private TextView send;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.nim_newfriend_add);
        NimToolBarOptions options=new NimToolBarOptions();
        options.navigateId= R.mipmap.icon_back_dark;
        options.titleString="好友验证";
        setToolBar(R.id.toolbar,options);
    }

    @Override
    protected void initView() {
        send=(TextView)findView(R.id.send);
        et_content=(EditText)findView(R.id.et_content);
        ivDelete=(ImageView)findView(R.id.iv_delete);
    }

    @Override
    protected void initUIData() {
        UserBean data= LoginDataUtil.getUserData(this);
        // Prefill happens only when a supplier name exists; a null contact is still concatenated
        // and shows as the text "null".
        if(data!=null&&!TextUtils.isEmpty(data.getSupplierName())){
            et_content.setText("我是"+data.getSupplierName()+"的"+data.getContact());
        }

    }

    @Override
    protected void setListener() {
        // The activity is the listener for both views, so onClick has to dispatch on the view id.
        send.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send) {
                NetReqModleNew netReqModleNew=new NetReqModleNew(this);
                HashMap<String,Object> map=new HashMap();
                // A customer id counts only when present, non-empty and not the literal string
                // "null"; e.g. an extra of "null" falls to the employee branch and is sent with
                // addUserType 2.
                if (getIntent().hasExtra(EXTRA_CUSTOMER_ID)&&!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CUSTOMER_ID))&&!getIntent().getStringExtra(EXTRA_CUSTOMER_ID).equals("null")){
                    map.put("addUserId",getIntent().getStringExtra(EXTRA_CUSTOMER_ID));
                    map.put("addUserType",1);
                }else {
                    // Fallback branch: it sends whatever the employee extra holds, null included,
                    // as type 2.
                    map.put("addUserId",getIntent().getStringExtra(EXTRA_EMPLOYEE_ID));
                    map.put("addUserType",2);
                }
                map.put("applyMessage",et_content.getText().toString());
                // Tag 100 is the value onSuccessful switches on; the activity serves as both
                // context and callback.
                netReqModleNew.postJsonHttp(Constants.IM_FRIEND_APPLY,100,this,map,this);
        } else if (id == R.id.iv_delete) {
                et_content.setText("");
        }
    }

    @Override
    public void onSuccessful(int tag, BaseResponse clientRust) {
        // Only tag 100 is handled, so any other successful tag does nothing.
        switch (tag){
            case 100:
                UIHelper.ToastMessage(mActivity,"发送成功");
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onFaild(int tag, BaseResponse clientRust, String msg) {
        UIHelper.ToastMessage(this,msg);
    }
}
