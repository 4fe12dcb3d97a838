/*
 * Creates a team from a picked list of accounts. The creator's own account is dropped, a name is
 * built from the participants' display names, and the platform's createTeam request runs behind a
 * progress dialog. On success the returned tid is queried through the IM SDK and the team chat is
 * opened. On failure the dialog closes and the server's message, or a default text, is toasted on
 * the same activity.
 */
package com.brisavio.im.team;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brisavio.common.baseUtils.UIHelper;
import com.netease.nim.uikit.api.LeconsNetService;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an advanced team with the picked accounts through the platform, which creates it on the
 * IM server too, then opens its chat.
 */
public class TeamCreateHelper {
    /**
     * Character limit for the generated name; a longer name is cut, not rejected.
     */
    private static final int NAME_MAX = 30;

    public static void createAdvancedTeam(final Activity activity, ArrayList<String> selected) {
        // Copied, so removing the creator does not change the caller's list.
        List<String> members = new ArrayList<>(selected);
        // teamName always starts with the creator's own name, so keeping the creator in members
        // would repeat it.
        members.remove(NimUIKit.getAccount());
        // Not cancellable; every outcome below dismisses it, either directly or through opened.
        DialogMaker.showProgressDialog(activity, "正在创建群...", false);
        LeconsNetService.getLeconsTeam().createTeam(activity, teamName(members), members, new OnHttpCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(int id, BaseResponse response) {
                final String tid = JSON.parseObject(response.getBody()).getString("tid");
                // Asks the IM server for the new team, so the IM cache knows it before the chat opens.
                NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        opened(activity, tid);
                    }

                    @Override
                    public void onFailed(int code) {
                        // All three outcomes of the query open the chat. A failed query only means
                        // the IM cache may not hold the team yet.
                        opened(activity, tid);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        opened(activity, tid);
                    }
                });
            }

            @Override
            public void onFaild(int id, BaseResponse response, String err) {
                DialogMaker.dismissProgressDialog();
                UIHelper.ToastMessage(activity, TextUtils.isEmpty(err) ? "创建群失败" : err);
            }
        });
    }

    /**
     * Shared end of the success path: dismisses the dialog, toasts the confirmation, then starts
     * the team session.
     */
    private static void opened(Activity activity, String tid) {
        DialogMaker.dismissProgressDialog();
        UIHelper.ToastMessage(activity, "创建群成功");
        NimUIKit.startTeamSession(activity, tid);
    }

    /** The names of the creator and the members, e.g. "张伟、刘洋、王芳", cut to NAME_MAX characters. */
    private static String teamName(List<String> members) {
        StringBuilder name = new StringBuilder(UserInfoHelper.getUserName(NimUIKit.getAccount()));
        for (String account : members) {
            name.append("、").append(UserInfoHelper.getUserName(account));
        }
        // Example: creator "AB" with members "CD" and "EF" gives "AB、CD、EF", 8 characters, which
        // is kept whole. A 34-character join keeps only its first 30 characters. Each separator
        // counts as one character.
        return name.length() > NAME_MAX ? name.substring(0, NAME_MAX) : name.toString();
    }
}
