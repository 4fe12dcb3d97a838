package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Stand-in for the NIM SDK (not served): the user's teams. Block queries answer from the cache.
 */
public interface TeamService {
    InvocationFuture<Team> queryTeam(String teamId);

    Team queryTeamBlock(String teamId);

    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    List<TeamMember> queryMemberListBlock(String teamId);

    TeamMember queryTeamMemberBlock(String teamId, String account);

    InvocationFuture<Void> dismissTeam(String teamId);

    InvocationFuture<Void> quitTeam(String teamId);

    InvocationFuture<Void> acceptInvite(String teamId, String inviter);

    InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason);
}
