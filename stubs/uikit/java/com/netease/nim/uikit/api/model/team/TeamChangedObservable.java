package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's team observable (not served): relays NIM's team changes to the
 * registered observers (main thread).
 */
public class TeamChangedObservable {
    private final List<TeamDataChangedObserver> observers = new ArrayList<>();

    public TeamChangedObservable() {
        TeamServiceObserver service = NIMClient.getService(TeamServiceObserver.class);
        service.observeTeamUpdate(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                for (TeamDataChangedObserver o : new ArrayList<>(observers)) {
                    o.onUpdateTeams(teams);
                }
            }
        }, true);
        service.observeTeamRemove(new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                for (TeamDataChangedObserver o : new ArrayList<>(observers)) {
                    o.onRemoveTeam(team);
                }
            }
        }, true);
    }

    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register && !observers.contains(observer)) {
            observers.add(observer);
        } else if (!register) {
            observers.remove(observer);
        }
    }
}
