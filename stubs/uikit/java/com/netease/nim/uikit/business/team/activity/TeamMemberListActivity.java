package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.business.team.fragment.TeamMemberListFragment;
import com.netease.nim.uikit.common.activity.UI;

/**
 * Stand-in for the NIM UIKit's team member screen (not served): hosts the app's
 * TeamMemberListFragment for the team given.
 */
public class TeamMemberListActivity extends UI {
    private static final String EXTRA_ID = "teamId";

    public static void start(Context context, String teamId) {
        context.startActivity(new Intent(context, TeamMemberListActivity.class).putExtra(EXTRA_ID, teamId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群成员");
        if (savedInstanceState == null) {
            TeamMemberListFragment fragment = new TeamMemberListFragment();
            Bundle args = new Bundle();
            args.putString("teamId", getIntent().getStringExtra(EXTRA_ID));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
