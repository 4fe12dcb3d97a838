/*
 * Implements the UI kit's LeconsTeam interface for team management: update, create, invite, kick,
 * nickname change, leave, transfer and remove. It is generic over the response type T, so each
 * caller's OnHttpCallBack receives its own BaseResponse subtype. Every method builds a fresh
 * NetReqModleNew<T, String>, packs its arguments into either a String-to-String map or a bean, and
 * posts them as JSON to one Constants endpoint. The callback is passed through unchanged. No state
 * is shared, so the methods are independent and may be called in any order.
 */
package com.brisavio.im.network;

import android.content.Context;

import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.im.network.bean.TeamCreateBean;
import com.brisavio.im.network.bean.TeamInviteBean;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.leconsnet.LeconsTeam;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeconsTeamImpl<T extends BaseResponse> implements LeconsTeam<T> {


    @Override
    public void updateTeam(Context context,
                                String tid,
                                String tname,
                                String announcement,
                                String icon,
                                String intro,
                                OnHttpCallBack<T> callBack) {

        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);
        Map<String, String> para = new HashMap<>();
        // tid is always sent; each other field is added only when non-null. For example,
        // updateTeam(ctx, "t1", null, "hi", null, null) posts just tid and announcement. An empty
        // string is not null and is still sent.
        para.put("tid", tid);
        if (tname != null) {
            para.put("tname", tname);
        }
        if (announcement != null) {
            para.put("announcement", announcement);
        }
        if (icon != null) {
            para.put("icon", icon);
        }

        if (intro != null) {
            para.put("intro", intro);
        }

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_UPDATE, 10004, context, para, callBack);
    }

    @Override
    public void createTeam(Context context,
                           String tname,
                           List<String> members,
                           OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);


        // Only the members and tname fields of TeamCreateBean are filled here.
        TeamCreateBean teamCreateBean = new TeamCreateBean();
        teamCreateBean.members = members;
        teamCreateBean.tname = tname;

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_CREATE, 10004, context, teamCreateBean, callBack);
    }

    @Override
    public void inviteMember(Context context, String tid,
                             List<String> members,
                             OnHttpCallBack<T> callBack) {

        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);

        TeamInviteBean teamInviteBean = new TeamInviteBean();
        teamInviteBean.tid = tid;
        teamInviteBean.members = members;

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_INVITE, 10004, context, teamInviteBean, callBack);
    }

    @Override
    public void kickMember(Context context, String tid, List<String> members, OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);

        TeamInviteBean teamInviteBean = new TeamInviteBean();
        teamInviteBean.tid = tid;
        teamInviteBean.members = members;

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_KICK, 10004, context, teamInviteBean, callBack);
    }

    @Override
    public void updateNickName(Context context,
                               String tid,
                               String nickName,
                               String tname,
                               OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);
        Map<String, String> para = new HashMap<>();
        // The nickname is the user's own in the team.
        para.put("accid", NimUIKit.getAccount());
        para.put("tid", tid);
        // Unlike updateTeam, every key is sent even when a value is null.
        para.put("nickName", nickName);
        para.put("tname", tname);

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_UPDATE_NICKNAME, 10004, context, para, callBack);
    }

    @Override
    public void leaveTeam(Context context, String tid, OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);
        // removeTeam below sends this same single-key body to a different endpoint.
        Map<String, String> para = new HashMap<>();
        para.put("tid", tid);

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_LEAVE, 10004, context, para, callBack);
    }

    @Override
    public void transferTeam(Context context,
                             String tid,
                             String accid,
                             int leave,
                             OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);
        // The map holds only Strings, so the int leave is converted with string concatenation; for
        // example, 1 becomes "1".
        Map<String, String> para = new HashMap<>();
        para.put("tid", tid);
        para.put("accid", accid);
        para.put("leave", leave + "");
        netReqModleNew.postJsonHttp(Constants.IM_TEAM_TRANSFER, 10004, context, para, callBack);
    }

    @Override
    public void removeTeam(Context context, String tid, OnHttpCallBack<T> callBack) {
        NetReqModleNew<T, String> netReqModleNew = new NetReqModleNew<>(context);
        Map<String, String> para = new HashMap<>();
        para.put("tid", tid);

        netReqModleNew.postJsonHttp(Constants.IM_TEAM_REMOVE, 10004, context, para, callBack);
    }


}
