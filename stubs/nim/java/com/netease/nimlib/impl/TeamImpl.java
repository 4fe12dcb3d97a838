package com.netease.nimlib.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in internals of the NIM SDK: a team with its members, as the server sent it.
 */
public class TeamImpl implements Team {
    final String json;
    private final String id;
    private final String name;
    private final String icon;
    private final TeamTypeEnum type;
    private final String announcement;
    private final String intro;
    private final String creator;
    private final long createTime;
    private final boolean myTeam;
    final List<TeamMember> members = new ArrayList<>();

    TeamImpl(JSONObject t, String me) {
        json = t.toJSONString();
        id = t.getString("tid");
        name = t.getString("name");
        icon = t.getString("icon");
        type = "Normal".equals(t.getString("type")) ? TeamTypeEnum.Normal : TeamTypeEnum.Advanced;
        announcement = t.getString("announcement");
        intro = t.getString("intro");
        creator = t.getString("owner");
        createTime = t.getLongValue("createTime");
        boolean mine = false;
        JSONArray list = t.getJSONArray("members");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            members.add(new Member(id, m));
            mine |= m.getString("accid").equals(me);
        }
        myTeam = mine;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getIntroduce() {
        return intro;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public int getMemberLimit() {
        // A fixed 200 in this stub, unlike the NIM SDK, which returns the team's own member limit
        // from the server.
        return 200;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    @Override
    public String getExtension() {
        // Always null here, unlike the NIM SDK, which returns the team's extension field.
        return null;
    }

    static class Member implements TeamMember {
        private final String tid;
        private final String account;
        private final String nick;
        private final TeamMemberType type;
        private final long joinTime;

        Member(String tid, JSONObject m) {
            this.tid = tid;
            account = m.getString("accid");
            nick = m.getString("nickname");
            String t = m.getString("type");
            type = t == null ? TeamMemberType.Normal : TeamMemberType.valueOf(t);
            joinTime = m.getLongValue("joinTime");
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        @Override
        public String getTeamNick() {
            return nick;
        }

        @Override
        public boolean isInTeam() {
            // Always true here, unlike the NIM SDK, where a member who has left reports false.
            return true;
        }

        @Override
        public long getJoinTime() {
            return joinTime;
        }
    }
}
