/*
 * Stand-in for the platform backend's team services (see BackendServer): /api/im/team/... create,
 * remove, invite, kick, update, transfer, leave, nickname and the join by a team's QR code, for the
 * signed-in account. They change the teams of the IM state ("teams", see NimEndpoints) as the
 * platform does on the IM server, so the NIM stand-in sees them with its next sync; an invitation
 * becomes a TeamInvite system message (NimEndpoints.inviteToTeam).
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TeamEndpoints {
    private static final int CODE_BAD_PARAMS = 1000;

    private final BackendServer server;

    private TeamEndpoints(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) {
        TeamEndpoints teams = new TeamEndpoints(server);
        server.endpoint("im/team/create", teams::create);
        server.endpoint("im/team/remove", teams::remove);
        server.endpoint("im/team/invite", teams::invite);
        server.endpoint("im/team/kick", teams::kick);
        server.endpoint("im/team/update", teams::update);
        server.endpoint("im/team/transfer", teams::transfer);
        server.endpoint("im/team/leave", teams::leave);
        server.endpoint("im/team/nickname", teams::nickname);
        server.endpoint("im/team/qrcode/join", teams::qrcodeJoin);
    }

    /** {tname, members[]}: an advanced team owned by the caller with these members; answers {tid}. */
    private Object create(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        String name = params.getString("tname");
        if (name == null || name.trim().isEmpty()) {
            throw new BackendServer.ApiError(CODE_BAD_PARAMS, "请输入群名称");
        }
        List<String> members = accounts(params);
        JSONArray all = NimEndpoints.section(server.data(), "teams");
        long tid = 2000;
        for (Object o : all) {
            tid = Math.max(tid, Long.parseLong(((JSONObject) o).getString("tid")));
        }
        long now = System.currentTimeMillis();
        JSONObject team = new JSONObject(true);
        team.put("tid", String.valueOf(tid + 1));
        team.put("name", name.trim());
        team.put("owner", me);
        team.put("type", "Advanced");
        team.put("icon", null);
        team.put("announcement", "");
        team.put("intro", "");
        team.put("createTime", now);
        team.put("members", new JSONArray());
        NimEndpoints.addMember(team, me, "Owner");
        for (String accid : members) {
            NimEndpoints.addMember(team, accid, "Normal");
        }
        all.add(team);
        return new JSONObject().fluentPut("tid", team.getString("tid"));
    }

    /** {tid}: the owner dismisses the team. */
    private Object remove(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        JSONObject team = team(params.getString("tid"));
        requireOwner(team, me(exchange));
        NimEndpoints.section(server.data(), "teams").remove(team);
        return null;
    }

    /** {tid, members[]}: a member invites accounts; each gets a TeamInvite system message. */
    private Object invite(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        JSONObject team = team(params.getString("tid"));
        requireMember(team, me);
        NimEndpoints.inviteToTeam(server.data(), team.getString("tid"), me, accounts(params));
        return null;
    }

    /** {tid, members[]}: the owner or a manager removes members (never the owner). */
    private Object kick(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        JSONObject team = team(params.getString("tid"));
        requireManager(team, me(exchange));
        List<String> members = accounts(params);
        if (members.contains(team.getString("owner"))) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "不能移出群主");
        }
        for (Iterator<Object> it = team.getJSONArray("members").iterator(); it.hasNext(); ) {
            if (members.contains(((JSONObject) it.next()).getString("accid"))) {
                it.remove();
            }
        }
        return null;
    }

    /** {tid, tname?, announcement?, icon?, intro?}: the owner or a manager changes the given fields. */
    private Object update(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        JSONObject team = team(params.getString("tid"));
        requireManager(team, me(exchange));
        if (params.containsKey("tname")) {
            String name = params.getString("tname");
            if (name == null || name.trim().isEmpty()) {
                throw new BackendServer.ApiError(CODE_BAD_PARAMS, "请输入群名称");
            }
            team.put("name", name.trim());
        }
        for (String key : new String[]{"announcement", "icon", "intro"}) {
            if (params.containsKey(key)) {
                team.put(key, params.getString(key));
            }
        }
        return null;
    }

    /** {tid, accid, leave "0"|"1"}: the owner hands the team to a member, and with leave 1 quits. */
    private Object transfer(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        JSONObject team = team(params.getString("tid"));
        requireOwner(team, me);
        String accid = params.getString("accid");
        JSONObject next = member(team, accid);
        if (next == null || accid.equals(me)) {
            throw new BackendServer.ApiError(CODE_BAD_PARAMS, "请选择其他群成员");
        }
        team.put("owner", accid);
        next.put("type", "Owner");
        JSONObject old = member(team, me);
        if ("1".equals(params.getString("leave"))) {
            team.getJSONArray("members").remove(old);
        } else {
            old.put("type", "Normal");
        }
        return null;
    }

    /** {tid}: a member other than the owner quits. */
    private Object leave(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        JSONObject team = team(params.getString("tid"));
        requireMember(team, me);
        if (me.equals(team.getString("owner"))) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "群主不能退群，请先转让群主");
        }
        team.getJSONArray("members").remove(member(team, me));
        return null;
    }

    /** {accid, tid, nickName, tname}: a member's nickname in the team (their own, or set by the owner). */
    private Object nickname(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        JSONObject team = team(params.getString("tid"));
        String accid = params.getString("accid") == null ? me : params.getString("accid");
        JSONObject member = member(team, accid);
        if (member == null) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_NOT_FOUND, "不是群成员");
        }
        if (!accid.equals(me)) {
            requireOwner(team, me);
        }
        member.put("nickname", params.getString("nickName"));
        return null;
    }

    /**
     * {qrcode "tid_account"}: joins the team of a QR code shown by one of its members (the team id
     * is the text before the first "_"); answers {tid}.
     */
    private Object qrcodeJoin(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        String me = me(exchange);
        String code = params.getString("qrcode");
        int cut = code == null ? -1 : code.indexOf('_');
        if (cut <= 0 || cut == code.length() - 1) {
            throw new BackendServer.ApiError(CODE_BAD_PARAMS, "二维码无效");
        }
        JSONObject team = team(code.substring(0, cut));
        if (member(team, code.substring(cut + 1)) == null) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "二维码已失效");
        }
        NimEndpoints.addMember(team, me, "Normal");
        return new JSONObject().fluentPut("tid", team.getString("tid"));
    }

    // ---------------------------------------------------------------- helpers

    private String me(HttpExchange exchange) throws BackendServer.ApiError {
        return server.requireAccount(exchange).getString("imAccid");
    }

    private JSONObject team(String tid) throws BackendServer.ApiError {
        JSONObject team = BackendServer.find(NimEndpoints.section(server.data(), "teams"), "tid", tid);
        if (team == null) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_NOT_FOUND, "群不存在");
        }
        return team;
    }

    private static JSONObject member(JSONObject team, String accid) {
        return BackendServer.find(team.getJSONArray("members"), "accid", accid);
    }

    private static void requireMember(JSONObject team, String accid) throws BackendServer.ApiError {
        if (member(team, accid) == null) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "你不是群成员");
        }
    }

    private static void requireOwner(JSONObject team, String accid) throws BackendServer.ApiError {
        if (!accid.equals(team.getString("owner"))) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "只有群主可以操作");
        }
    }

    private static void requireManager(JSONObject team, String accid) throws BackendServer.ApiError {
        JSONObject member = member(team, accid);
        if (member == null || !("Owner".equals(member.getString("type")) || "Manager".equals(member.getString("type")))) {
            throw new BackendServer.ApiError(NimEndpoints.CODE_FORBIDDEN, "只有群主或管理员可以操作");
        }
    }

    /** The "members" of the request: known IM accounts, each once. */
    private List<String> accounts(JSONObject params) throws BackendServer.ApiError {
        JSONArray list = params.getJSONArray("members");
        if (list == null || list.isEmpty()) {
            throw new BackendServer.ApiError(CODE_BAD_PARAMS, "请选择群成员");
        }
        List<String> accounts = new ArrayList<>();
        for (Object o : list) {
            String accid = String.valueOf(o);
            if (BackendServer.find(server.data().getJSONArray("accounts"), "imAccid", accid) == null) {
                throw new BackendServer.ApiError(NimEndpoints.CODE_NOT_FOUND, "用户不存在：" + accid);
            }
            if (!accounts.contains(accid)) {
                accounts.add(accid);
            }
        }
        return accounts;
    }
}
