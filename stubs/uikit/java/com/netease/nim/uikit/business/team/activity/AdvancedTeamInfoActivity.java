package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.LeconsNetService;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's team info screen (not served): the team's name, member count and
 * members, and the entries 群二维码 (the app's member-holder listener), 群成员 and, for the owner,
 * 群管理, whose owner transfer it carries out through the platform.
 */
public class AdvancedTeamInfoActivity extends UI {
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final int REQUEST_MANAGE = 1;

    private String teamId;
    private Team team;
    private final List<TeamMember> members = new ArrayList<>();
    private TAdapter<TeamMember> adapter;

    public static void start(Context context, String teamId) {
        context.startActivity(new Intent(context, AdvancedTeamInfoActivity.class).putExtra(EXTRA_ID, teamId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_advanced_team_info_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "群信息";
        setToolBar(R.id.toolbar, options);
        teamId = getIntent().getStringExtra(EXTRA_ID);

        adapter = new TAdapter<>(this, members, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return TeamMemberHolder.class;
            }

            @Override
            public boolean enabled(int position) {
                return false;
            }
        });
        ((GridView) findViewById(R.id.team_info_members)).setAdapter(adapter);

        findViewById(R.id.team_info_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeamMemberHolder.getEventListener() != null && team != null) {
                    TeamMemberHolder.getEventListener().onTeamQRCodeViewClick(AdvancedTeamInfoActivity.this, team);
                }
            }
        });
        findViewById(R.id.team_info_member_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMemberListActivity.start(AdvancedTeamInfoActivity.this, teamId);
            }
        });
        findViewById(R.id.team_info_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> accounts = new ArrayList<>();
                for (TeamMember m : members) {
                    accounts.add(m.getAccount());
                }
                AdvancedTeamManageActivity.start(AdvancedTeamInfoActivity.this, teamId, accounts, REQUEST_MANAGE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The team is read again on each return, so a transfer or a member change shows here.
        team = NimUIKit.getTeamProvider().getTeamById(teamId);
        members.clear();
        List<TeamMember> list = NimUIKit.getTeamProvider().getTeamMemberList(teamId);
        if (list != null) {
            members.addAll(list);
        }
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.team_info_name)).setText(team == null ? teamId : team.getName());
        ((TextView) findViewById(R.id.team_info_count)).setText(members.size() + "人");
        boolean owner = team != null && NimUIKit.getAccount().equals(team.getCreator());
        findViewById(R.id.team_info_manage).setVisibility(owner ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MANAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (AdvancedTeamManageActivity.RESULT_DISMISS.equals(data.getAction())) {
            finish();
        } else if (AdvancedTeamManageActivity.RESULT_TRANSFER.equals(data.getAction())) {
            transferTeam(data.getStringArrayListExtra(ContactSelectFragment.RESULT_DATA).get(0));
        }
    }

    /** The platform hands the team to the chosen member; this account then no longer manages it. */
    private void transferTeam(String account) {
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        LeconsNetService.getLeconsTeam().transferTeam(this, teamId, account, 0, new OnHttpCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(int id, BaseResponse response) {
                DialogMaker.dismissProgressDialog();
                findViewById(R.id.team_info_manage).setVisibility(View.GONE);
            }

            @Override
            public void onFaild(int id, BaseResponse response, String err) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(AdvancedTeamInfoActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
