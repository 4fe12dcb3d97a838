/*
 * Shows a "more" menu for the account passed in the "account" extra. initUIData shows the delete
 * row only when the NIM FriendService reports the account as a friend, then initMenus gives each
 * row in views its label and click action by id. The remark row opens UserAliasEidtActicity with
 * the same account, and the delete row asks for confirmation before calling friendDelete.
 * friendDelete posts the delete request; on success it clears the local P2P chat history and
 * recent-contact entry, then opens MainActivity.
 */
package com.brisavio.im.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.main.R;
import com.brisavio.webView.MainActivity;
import com.netease.nim.uikit.api.IphoneDialog;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;

public class UserInfoMenuActivity extends BaseActivity {

    TextView userReport;
    ImageView ivLeft;
    TextView tvTitle;
    /**
     * Filled by initView; initMenus walks it, so initView must have run before initUIData.
     */
    View[] views;
    private String account;
    private TextView tvDelete;

    @Override
    protected void setLayoutView() {
        setStatusBar = false;
        setContentView(R.layout.user_info_menu_layout);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        ivLeft = findViewById(R.id.ivLeft);
        userReport = findViewById(R.id.user_report);
        View edit = findViewById(R.id.user_edit);
        View remark = findViewById(R.id.user_remark);
        View recommend = findViewById(R.id.user_recommend);
        tvDelete = findViewById(R.id.tv_delete);
        views = new View[]{edit, remark, recommend,tvDelete};
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("更多");
        account =getIntent().getStringExtra("account");
        // Friendship is checked once, when the screen starts, so the delete row keeps this
        // visibility for as long as the screen stays open.
        if (NIMClient.getService(FriendService.class).isMyFriend(account)){
            tvDelete.setVisibility(View.VISIBLE);
        }else {
            tvDelete.setVisibility(View.GONE);
        }
        // Runs after the delete row's visibility is set; the row listeners read account when they
        // are clicked, not when they are set up.
        initMenus();
    }

    @Override
    protected void setListener() {
        // Only the back arrow and the report entry go through onClick; the menu rows get their own
        // listeners in initMenus.
        ivLeft.setOnClickListener(this);
        userReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.user_report) {
            startActivity(new Intent(UserInfoMenuActivity.this, UserReportActivity.class));
        }
    }

    private void initMenus() {
        // Each row is matched by its layout id, so the order in views does not change behaviour; a
        // view whose id matches no branch is left as it is.
        for (View view : views) {
            int vid = view.getId();
            if (vid == R.id.user_edit) {
                // The edit row is hidden, so its listener runs only if the row is made visible
                // again.
                view.setVisibility(View.GONE);
                // The lookup is scoped to this row, so the same label id finds a different
                // TextView in each row.
                TextView name = view.findViewById(R.id.user_menu_item_name);
                name.setText("设置员工资料");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A caller that started this screen for a result sees success.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else if (vid == R.id.user_remark) {
                TextView name = view.findViewById(R.id.user_menu_item_name);
                name.setText("设置备注");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(UserInfoMenuActivity.this, UserAliasEidtActicity.class);
                        // The alias editor reads this same "account" key in its initUIData.
                        intent.putExtra("account",account);
                        startActivity(intent);
                    }
                });
            } else if (vid == R.id.user_recommend) {
                TextView name = view.findViewById(R.id.user_menu_item_name);
                name.setText("把他推荐给好友");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }else if (vid == R.id.tv_delete) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Of the two click listeners, only the second calls friendDelete; the
                        // first does nothing.
                        IphoneDialog mDialog = new IphoneDialog(UserInfoMenuActivity.this,
                                new IphoneDialog.DialogClickListener() {
                                    @Override
                                    public void onDialogClick(View v) {
                                    }
                                },
                                new IphoneDialog.DialogClickListener() {
                                    @Override
                                    public void onDialogClick(View v) {
                                       friendDelete();
                                    }
                                }, false, "提醒", "确定删除吗", "取消", "确定");
                        // Outside taps and the back key are both disabled, so the dialog can only
                        // be closed with one of its two buttons.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setCancelable(false);
                        mDialog.show();
                    }
                });
            }
        }
    }

    private void friendDelete() {
        // A new request model is built for each delete, and results arrive on the anonymous
        // callback below with request code 100.
        NetReqModleNew netReqModleNew = new NetReqModleNew(this);
        HashMap<String, Object> map = new HashMap<>();
        // The friend is identified the same way as in the alias screen: type 1 with the customer
        // id, otherwise type 2 with the raw account.
        if (UserInfoHelper.isDudu(account)){
            map.put("friendUserType", 1);
            map.put("friendUserId", UserInfoHelper.getCustomerId(account));
        }else {
            map.put("friendUserType", 2);
            map.put("friendUserId", account);
        }
        netReqModleNew.postJsonHttp(Constants.IM_FRIEND_DELETE, 100, this, map, new OnHttpCallBack() {
            @Override
            public void onSuccessful(int requestCode, Object t) {
                UIHelper.ToastMessage(UserInfoMenuActivity.this, "删除成功");
                // Local cleanup runs only after the server confirms the delete, removing both the
                // stored history and the recent-contact entry for this P2P session.
                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                NIMClient.getService(MsgService.class).deleteRecentContact2(account,SessionTypeEnum.P2P);
                Intent intent = new Intent(UserInfoMenuActivity.this, MainActivity.class);
                startActivity(intent);
            }
            @Override
            public void onFaild(int requestCode, Object t, String msg) {
                // The server's message is shown as it is, and no local data is touched.
                UIHelper.ToastMessage(UserInfoMenuActivity.this, msg);
            }
        });
    }
}
