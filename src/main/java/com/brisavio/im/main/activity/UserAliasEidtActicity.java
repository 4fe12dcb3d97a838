/*
 * Lets the user edit the remark shown for one chat account and saves it to the server. initUIData
 * reads the "account" extra, fills the field with the current alias from UserInfoHelper, and caps
 * typing at 20 characters. Tapping the right-hand title button checks the trimmed text, shows
 * progress and posts the remark with request code 10004. The activity is its own HTTP callback,
 * and both outcomes hide the progress; success closes the screen, while failure keeps it open for
 * another try.
 */
package com.brisavio.im.main.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.main.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class UserAliasEidtActicity extends BaseActivity implements OnHttpCallBack {

    ImageView ivLeft;
    TextView tvRight,userAlias;
    TextView tvTitle;
    EditText editAlias;
    ImageView editClear;
    private String account;
    private String alias;
    private NetReqModleNew netReqModleNew;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.user_alias_edit_layout);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        ivLeft = findViewById(R.id.ivLeft);
        tvRight = findViewById(R.id.tvRight);
        userAlias = findViewById(R.id.user_alias);
        editAlias = findViewById(R.id.edit_alias);
        editClear = findViewById(R.id.edit_clear);
    }

    @Override
    protected void initUIData() {
        // The request model is created here, before any click can reach onClick and use it.
        netReqModleNew = new NetReqModleNew(this);
        tvTitle.setText("设置备注");
        tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
        userAlias.setText("备注");
        // UserInfoMenuActivity launches this screen with the account under this same key.
        account = getIntent().getStringExtra("account");
        alias = UserInfoHelper.getUserAlias(account);
        editAlias.setText(alias);
        // The filter is set after the prefill, so an existing alias longer than 20 characters is
        // shown in full; only later edits are capped.
        editAlias.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20)});
    }
    @Override
    protected void setListener() {
        // All three clicks go to onClick below, which tells them apart by view id.
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        editClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.tvRight) {
            // Validation runs before the progress is shown, so an empty remark only shows a toast
            // and sends nothing.
            if (checkInput()) {
                Map<FriendFieldEnum, Object> map = new HashMap<>();
                map.put(FriendFieldEnum.ALIAS, editAlias.getText().toString().trim());
                netReqModleNew.showProgress();
                Map<String, Object> para = new HashMap<>();
                para.put("remark", editAlias.getText().toString().trim());
                // The friend is identified in one of two ways: type 1 with the customer id that
                // UserInfoHelper gives for the account, otherwise type 2 with the raw account.
                // UserInfoMenuActivity.friendDelete uses the same rule.
                if (UserInfoHelper.isDudu(account)){
                    para.put("friendUserType", 1);
                    para.put("friendUserId", UserInfoHelper.getCustomerId(account));
                }else {
                    para.put("friendUserType", 2);
                    para.put("friendUserId", account);
                }
                // The activity is passed both as context and as callback; the handlers below do
                // not branch on 10004.
                netReqModleNew.postJsonHttp(Constants.IM_FRIEND_ALIAS, 10004, this, para, this);
            }
        }else if (id==R.id.edit_clear){
            editAlias.setText("");
        }
    }
    private boolean checkInput(){
        // Whitespace-only input counts as empty because it is trimmed first, and the same trimmed
        // value is what gets sent.
        if(TextUtils.isEmpty(editAlias.getText().toString().trim())){
            UIHelper.ToastMessage(this,"昵称不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccessful(int requestCode, Object t) {
        netReqModleNew.hindProgress();
        UIHelper.ToastMessage(this,"设置成功");
        finish();
    }

    @Override
    public void onFaild(int requestCode, Object t, String msg) {
        netReqModleNew.hindProgress();
        // The screen stays open with the typed text, so the user can tap the button again.
        UIHelper.ToastMessage(this,"设置失败，请重试");
    }
}
