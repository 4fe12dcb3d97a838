package com.netease.nim.uikit.business.team.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * Stand-in for the NIM UIKit's team member cell (not served): avatar and name of a member; a tap
 * on the avatar goes to the app's event listener, which also takes the team QR and history taps.
 */
public class TeamMemberHolder extends TViewHolder {

    public interface TeamMemberHolderEventListener {
        void onHeadImageViewClick(Context context, String account);

        void onTeamQRCodeViewClick(Context context, Team team);

        void onTeamHistoryMessageClick(Context context, String teamId);
    }

    private static TeamMemberHolderEventListener eventListener;

    public static void setEventListener(TeamMemberHolderEventListener listener) {
        eventListener = listener;
    }

    public static TeamMemberHolderEventListener getEventListener() {
        return eventListener;
    }

    private HeadImageView head;
    private TextView name;

    @Override
    protected int getResId() {
        return R.layout.nim_team_member_item;
    }

    @Override
    protected void inflate() {
        head = findViewById(R.id.imageViewHeader);
        name = findViewById(R.id.textViewName);
    }

    @Override
    protected void refresh(Object item) {
        final TeamMember member = (TeamMember) item;
        head.loadBuddyAvatar(member.getAccount());
        name.setText(TeamHelper.getTeamMemberDisplayName(member.getTid(), member.getAccount()));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onHeadImageViewClick(context, member.getAccount());
                }
            }
        });
    }
}
