/*
 * Shows a team invitation and lets the user accept it, either from an invite system message or
 * from a QR code string. The start methods put the message and an optional code into the intent,
 * and onCreate reads them back. findViews runs first because it sets up the agree button that
 * parseIntent's data and updateView both rely on. With a code, accepting posts it to a server
 * endpoint and opens the team chat on success; without one, acceptance goes to the invite
 * observable. The observer registered in onCreate and removed in onDestroy updates the button when
 * that result arrives, while the team name and member count come from an asynchronous team query.
 */
package com.brisavio.im.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.customView.RoundImageView;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.LeconsTeamInviteObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class TeamInviteActivity extends UI{

    /**
     * Intent keys: EXTRA_DATA carries the serializable SystemMessage and EXTRA_DATA_STR carries
     * the QR code text.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_DATA_STR = "EXTRA_DATA_STR";
    private static final String EXTRA_LISTENER = "EXTRA_LISTENER";
    private RoundImageView teamIcon;
    private TextView teamName;
    private TextView teamNum;
    private TextView agree;
    /**
     * Both are set by parseIntent; a non-empty qrCode selects the QR join path throughout this
     * class instead of the message path.
     */
    private SystemMessage message;
    private String qrCode;

    public static void start(Context context, SystemMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, TeamInviteActivity.class);
        intent.putExtra(EXTRA_DATA, message);
        context.startActivity(intent);
    }

    /**
     * Adds the QR text under EXTRA_DATA_STR; updateView and the join callback take the team id
     * from the text before its first underscore.
     */
    public static void start(Context context, SystemMessage message,final String faildParams) {
        Intent intent = new Intent();
        intent.setClass(context, TeamInviteActivity.class);
        intent.putExtra(EXTRA_DATA, message);
        intent.putExtra(EXTRA_DATA_STR, faildParams);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_invite_layout);

        ToolBarOptions options = new NimToolBarOptions();
        options.titleId = R.string.team_invite;
        setToolBar(R.id.toolbar, options);

        findViews();

        parseIntent();

        updateView();

        // Registered last, after findViews has set agree, because the observer callbacks write to
        // that button.
        registerSystemObserver(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the observable stops holding and calling this
        // activity's observer.
        registerSystemObserver(false);
        super.onDestroy();
    }

    private void findViews() {
        // header
        teamIcon = (RoundImageView) findViewById(R.id.team_icon);
        teamName = (TextView) findViewById(R.id.team_name);
        teamNum = (TextView) findViewById(R.id.team_num);
        agree = (TextView) findViewById(R.id.agree_invite);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes at once and is reset on HTTP failure or in the observer's
                // onFaild.
                agree.setText("发送中...");
                if (TextUtils.isEmpty(qrCode)){
                    // No request is made here; the outcome comes back through teamInviteObserver's
                    // onSucc or onFaild.
                    NimUIKit.getLeconsTeamInviteObservable().nofityAgree(message);
                }else {
                    Map<String,String> params = new HashMap<>();
                    params.put("qrcode",qrCode);
                    NetReqModleNew netReqModleNew = new NetReqModleNew<>(TeamInviteActivity.this);
                    // Posts the map with the code under the key qrcode; the callbacks receive the
                    // request code given here.
                    netReqModleNew.postJsonHttp(Constants.IM_TEAM_QRCODE_GETIN,10004,TeamInviteActivity.this,params,new OnHttpCallBack(){
                        @Override
                        public void onSuccessful(int requestCode, Object data) {
                            // Repeats updateView's parsing, so "1234_ab_9" opens the chat for team
                            // 1234.
                            NimUIKit.startTeamSession(TeamInviteActivity.this,qrCode.substring(0,qrCode.indexOf("_")));
                            finish();
                        }
                        @Override
                        public void onFaild(int requestCode, Object data, String errMsg) {
                            UIHelper.ToastMessage(TeamInviteActivity.this,errMsg);
                            agree.setText("确认加入该群");
                        }
                    });
                }
            }
        });
    }

    private void parseIntent() {
        message = (SystemMessage) getIntent().getSerializableExtra(EXTRA_DATA);
        // This is null when the one-argument start was used, which leads to the message path.
        qrCode = getIntent().getStringExtra(EXTRA_DATA_STR);

    }

    private void updateView() {
        // qrCode must contain an underscore. The team id is the text before the first one (an
        // account may hold more), so "1234_ab_9" gives "1234". A QR code comes without a message.
        String teamID = TextUtils.isEmpty(qrCode) ? message.getTargetId() : qrCode.substring(0,qrCode.indexOf("_"));
        if (!TextUtils.isEmpty(qrCode)){
            // Checks the locally cached team; finish does not return from this method, so the
            // query below is still issued.
            Team myTeam = NimUIKit.getTeamProvider().getTeamById(teamID);
            if (myTeam != null && myTeam.isMyTeam()) {
                NimUIKit.startTeamSession(TeamInviteActivity.this,teamID);
                finish();  //已经是群成员，直接跳转到群聊天窗口
            }else {//不是群成员
                agree.setText("确认加入该群");
                // For a non-member the button becomes clickable with the active background.
                agree.setClickable(true);
                agree.setBackgroundResource(R.drawable.lecons_phone_contact_inv_selector);
            }
        }

        NIMClient.getService(TeamService.class).queryTeam(teamID).setCallback(
                new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        // When the query yields no team, the Team attached to the invite message
                        // is used if there is one.
                        if (param == null && message != null && message.getAttachObject() instanceof Team) {
                            param = (Team) message.getAttachObject();
                        }
                        // With no team at all, the name falls back to the message's target id and
                        // the count to 1, showing "共（1）人".
                        String teamNameStr = param == null ? message.getTargetId() : param.getName();
                        int count = param == null ? 1 : param.getMemberCount();
                        teamName.setText(teamNameStr);
                        teamNum.setText(String.format("共（%s）人", count));

                        // An invite that was already passed shows the same disabled, agreed state
                        // that onSucc sets.
                        if(message != null && message.getStatus() == SystemMessageStatus.passed) {
                            agree.setText("已同意");
                            agree.setBackgroundResource(R.drawable.lecons_phone_contact_enable_bg);
                            agree.setClickable(false);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        UIHelper.ToastMessage(TeamInviteActivity.this,"获取群信息失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        UIHelper.ToastMessage(TeamInviteActivity.this,"获取群信息失败");
                    }
                });
    }

    private void registerSystemObserver(boolean on) {
        NimUIKit.getLeconsTeamInviteObservable().registerObserver(teamInviteObserver,on);
    }

    /**
     * As a field initializer, this runs before onCreate, so the observer exists when
     * registerSystemObserver(true) is called.
     */
    LeconsTeamInviteObserver teamInviteObserver = new LeconsTeamInviteObserver() {
        @Override
        public void onSucc(SystemMessage systemMessage) {
            // Only a passed status changes the button; any other status leaves the sending label
            // in place.
            if(systemMessage.getStatus() == SystemMessageStatus.passed) {
                agree.setText("已同意");
                agree.setBackgroundResource(R.drawable.lecons_phone_contact_enable_bg);
                agree.setClickable(false);
            }
        }

        @Override
        public void onAgree(SystemMessage systemMessage) {

        }

        @Override
        public void onFaild(SystemMessage systemMessage) {
            UIHelper.ToastMessage(TeamInviteActivity.this,"加入失败，请重试");
            // Restores an agree label so the user can tap again.
            agree.setText("同意加入该群");
        }
    };
}
