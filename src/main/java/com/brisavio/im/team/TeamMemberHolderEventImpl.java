/*
 * Handles click events from team member rows. A head-image click does nothing, a QR-code click
 * opens the team QR screen with the team as an extra, and a history click opens global search
 * limited to this team's session messages.
 */
package com.brisavio.im.team;

import android.content.Context;
import android.content.Intent;

import com.brisavio.im.search.GlobalSearchActivity;
import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamMemberHolderEventImpl implements TeamMemberHolder.TeamMemberHolderEventListener {

    /**
     * Intentionally empty: clicking a member's head image has no effect here.
     */
    @Override
    public void onHeadImageViewClick(Context context, String account) {
    }

    @Override
    public void onTeamQRCodeViewClick(Context context, Team team) {
        // `TeamQRCodeActivity` reads this back with `getSerializableExtra("team")`, so the key
        // must match on both sides.
        Intent intent = new Intent(context, TeamQRCodeActivity.class);
        intent.putExtra("team", team);
        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP reuses a search screen that is already in the task, and
     * removes the screens above it, instead of stacking a new one.
     */
    @Override
    public void onTeamHistoryMessageClick(Context context, String sessionId) {
        // Searches the messages of this team's session.
        GlobalSearchActivity.startWithModel(context, sessionId, SessionTypeEnum.Team.getValue(),
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, GlobalSearchActivity.MODEL_SESSION_MESSAGES);
    }


}
