/*
 * Shows two actions for an advanced team, owner transfer and team dismissal, and reports which one
 * happened to the activity that started it. start() passes the team id and member accounts as
 * extras; onCreate binds the two rows and then reads those extras, and each row's click handler
 * drives one flow. Dismissal calls the team service directly and returns an intent whose action is
 * RESULT_DISMISS. Transfer opens the contact selector with request code 101, and onActivityResult
 * forwards the selector's result with the action RESULT_TRANSFER. The caller tells the two
 * outcomes apart by the action of the returned intent.
 */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级群管理界面
 */
public class AdvancedTeamManageActivity extends UI {

    // 基本数据
    public static final String EXTRA_DATA = "EXTRA_DATA";

    private static final String EXTRA_TID = "EXTRA_TID";

    /**
     * 返回数据
     */
    public static final String RESULT_DISMISS = "RESULT_DISMISS";
    /**
     * Both result constants travel as the action of the returned intent, not as extras, so callers
     * compare the intent's action to them.
     */
    public static final String RESULT_TRANSFER = "RESULT_TRANSFER";

    private String teamId;

    // model
    private List<String> memberAccounts;

    // view
    private View layoutTeamDismiss;
    private TextView teamDismissText;

    private View layoutTeamTransfer;
    private TextView teamTransferText;

    /**
     * Starts the screen for a result: requestCode comes back to the caller's onActivityResult
     * together with a RESULT_OK intent whose action says whether the team was dismissed or
     * transferred.
     */
    public static void start(Activity activity, String teamId, ArrayList<String> memberAccounts, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AdvancedTeamManageActivity.class);
        intent.putExtra(EXTRA_TID, teamId);
        intent.putStringArrayListExtra(EXTRA_DATA, memberAccounts);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_team_manage_activity);
        ToolBarOptions options = new NimToolBarOptions();
        setToolBar(R.id.toolbar, options);
        // findViews can run before parseIntent because the click handlers read teamId and
        // memberAccounts only when clicked, after both calls have run.
        findViews();
        parseIntent();
    }

    private void findViews() {
        layoutTeamDismiss = findViewById(R.id.team_dismiss);
        teamDismissText = (TextView) layoutTeamDismiss.findViewById(R.id.item_title);
        // The row under R.id.team_dismiss is labelled and wired for owner transfer, while the row
        // under R.id.team_transfer below is labelled and wired for dismissal; the text and handler
        // set here decide what each row does, not its id.
        teamDismissText.setText("转让群主");
        layoutTeamDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTransferTeam();
            }
        });

        layoutTeamTransfer = findViewById(R.id.team_transfer);
        teamTransferText = (TextView) layoutTeamTransfer.findViewById(R.id.item_title);
        teamTransferText.setText("解散该群");
        layoutTeamTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTeam();
            }
        });
    }

    private void parseIntent() {
        teamId = getIntent().getStringExtra(EXTRA_TID);
        memberAccounts = getIntent().getStringArrayListExtra(EXTRA_DATA);
    }

    private void dismissTeam() {
        // The progress dialog is shown before the request and closed in each of the three
        // callbacks, so a success, a failure code and an exception all clear it.
        DialogMaker.showProgressDialog(AdvancedTeamManageActivity.this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                setResult(Activity.RESULT_OK, new Intent(RESULT_DISMISS));
                Toast.makeText(AdvancedTeamManageActivity.this, R.string.dismiss_team_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(AdvancedTeamManageActivity.this, R.string.dismiss_team_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void onTransferTeam() {
        // One account or fewer means no other member can take over; a team whose only member is
        // the owner gets the toast and no selector.
        if (memberAccounts.size() <= 1) {
            Toast.makeText(AdvancedTeamManageActivity.this, R.string.team_transfer_without_member, Toast.LENGTH_SHORT).show();
        } else {
            ContactSelectFragment.Option option = new ContactSelectFragment.Option();
            option.title = "选择群转移的对象";
            option.type = ContactSelectFragment.ContactSelectType.TEAM_MEMBER;
            option.teamId = teamId;
            option.multi = false;
            option.maxSelectNum = 1;
            // The filter gets its own copy of the member accounts rather than memberAccounts
            // itself.
            ArrayList<String> includeAccounts = new ArrayList<>();
            includeAccounts.addAll(memberAccounts);
            option.itemFilter = new ContactIdFilter(includeAccounts, false);

            // 101 must match the case in onActivityResult; if one changes without the other, the
            // transfer result is dropped.
            NimUIKit.startContactSelector(AdvancedTeamManageActivity.this, option, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection returns here, which leaves this screen open with no result set.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 101:
                // Copying the selector's intent keeps every extra it returned and only replaces
                // the action, so the caller reads the selection from the same extras.
                Intent intent = new Intent(data);
                intent.setAction(RESULT_TRANSFER);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
