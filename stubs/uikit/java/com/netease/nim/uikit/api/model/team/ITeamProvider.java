package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's team provider (not served): teams and members from the NIM cache.
 */
public interface ITeamProvider {
    Team getTeamById(String teamId);

    List<Team> getAllTeams();

    TeamMember getTeamMember(String teamId, String account);

    List<TeamMember> getTeamMemberList(String teamId);

    void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback);
}
