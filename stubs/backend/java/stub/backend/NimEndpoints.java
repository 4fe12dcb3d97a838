/*
 * Stand-in for NetEase's IM server, part of the backend stand-in: the endpoints /api/nim/... that
 * the NIM SDK stand-in (stubs/nim) calls. IM state lives in the backend's data (data.json):
 *   friends         [{accid, friend, alias}]   one entry per direction of a friendship
 *   friendRequests  [{id, from, to, message, status(init|passed|declined), time}]
 *   teams           [{tid, name, owner, type(Advanced|Normal), icon, announcement, intro, createTime,
 *                     members:[{accid, nickname, type(Owner|Manager|Normal), joinTime}]}]
 *   messages        [{seq, uuid, from, to, sessionType(P2P|Team), msgType, content, attach, ext, time}]
 *   systemMessages  [{seq, id, type(AddFriend|TeamInvite|...), from, to, targetId, content, attach,
 *                     time, status(init|passed|declined|ignored), unread, deleted}]
 *   nimMarks        {accid: {"<sessionType>/<sessionId>": {read, hidden, cleared}}}  (seq marks)
 * Accounts and tokens are accounts[].imAccid / imToken. Every change takes the next sequence number;
 * a client's sync returns what is newer than its cursor. The static helpers (applyFriend,
 * inviteToTeam, ...) let the backend's own friend and team endpoints keep the IM state in step.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves each /api/nim route from the backend's shared JSON data. Only nim/login skips the session
 * check; every other route goes through user(), which answers 417 unless the accid and session
 * match the one stored for that account. Live sessions are kept only in this object's memory, so
 * each login replaces the account's previous session, and a new NimEndpoints starts with none.
 * Every write takes its number from nextSeq(), which is one past the highest seq or id found in
 * messages, systemMessages and friendRequests, or past nimSeq if that is higher. The same numbers
 * are used as sync cursors and as the per-session read, hidden and cleared marks.
 */
public class NimEndpoints {
    public static final int CODE_BAD_TOKEN = 302;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_KICKED = 417;

    private final BackendServer server;
    /** The live client session of each account; a newer login kicks the older client out. */
    private final Map<String, String> sessions = new HashMap<>();

    private NimEndpoints(BackendServer server) {
        this.server = server;
    }

    /** An endpoint of a logged-in account (accid + session in the parameters). */
    private interface UserCall {
        Object handle(String me, JSONObject params) throws BackendServer.ApiError;
    }

    public static void register(BackendServer server) {
        NimEndpoints nim = new NimEndpoints(server);
        server.endpoint("nim/login", nim::login);
        nim.user("logout", (me, p) -> nim.sessions.remove(me));
        nim.user("sync", nim::sync);
        nim.user("users", nim::users);
        nim.user("send", nim::send);
        nim.user("history", nim::history);
        nim.user("read", (me, p) -> nim.mark(me, p, "read"));
        nim.user("recent/delete", (me, p) -> nim.mark(me, p, "hidden"));
        nim.user("history/clear", (me, p) -> nim.mark(me, p, "cleared"));
        nim.user("sysmsg/read", nim::systemRead);
        nim.user("sysmsg/status", nim::systemStatus);
        nim.user("sysmsg/delete", nim::systemDelete);
        nim.user("friend/apply", (me, p) -> applyFriend(nim.data(), me, nim.requireUser(p.getString("account")),
                p.getString("message")));
        nim.user("friend/ack", nim::friendAck);
        nim.user("friend/delete", (me, p) -> deleteFriend(nim.data(), me, p.getString("account")));
        nim.user("friend/alias", nim::friendAlias);
        nim.user("team", (me, p) -> nim.requireTeam(p.getString("tid")));
        nim.user("team/dismiss", nim::teamDismiss);
        nim.user("team/quit", nim::teamQuit);
        nim.user("team/accept", (me, p) -> nim.teamInviteAnswer(me, p, true));
        nim.user("team/decline", (me, p) -> nim.teamInviteAnswer(me, p, false));
    }

    private void user(String path, UserCall call) {
        server.endpoint("nim/" + path, (HttpExchange exchange, JSONObject params) -> {
            String me = params.getString("accid");
            String session = params.getString("session");
            if (me == null || session == null || !session.equals(sessions.get(me))) {
                throw new BackendServer.ApiError(CODE_KICKED, "IM会话已失效");
            }
            return call.handle(me, params);
        });
    }

    private JSONObject data() {
        return server.data();
    }

    private Object login(HttpExchange exchange, JSONObject params) throws BackendServer.ApiError {
        JSONObject account = BackendServer.find(data().getJSONArray("accounts"), "imAccid", params.getString("accid"));
        if (account == null || !account.getString("imToken").equals(params.getString("token"))) {
            throw new BackendServer.ApiError(CODE_BAD_TOKEN, "帐号或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(account.getString("imAccid"), session);
        return new JSONObject().fluentPut("session", session);
    }

    // ---------------------------------------------------------------- data helpers

    static JSONArray section(JSONObject data, String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The newest sequence number of IM changes. */
    static long currentSeq(JSONObject data) {
        long max = data.getLongValue("nimSeq");
        for (String name : new String[]{"messages", "systemMessages", "friendRequests"}) {
            for (Object o : section(data, name)) {
                max = Math.max(max, ((JSONObject) o).getLongValue(name.equals("friendRequests") ? "id" : "seq"));
            }
        }
        return max;
    }

    /** The next sequence number of IM changes. */
    static long nextSeq(JSONObject data) {
        long seq = currentSeq(data) + 1;
        data.put("nimSeq", seq);
        return seq;
    }

    private JSONObject requireUser(String accid) throws BackendServer.ApiError {
        if (BackendServer.find(data().getJSONArray("accounts"), "imAccid", accid) == null) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "用户不存在");
        }
        return userInfo(BackendServer.find(data().getJSONArray("accounts"), "imAccid", accid));
    }

    private JSONObject requireTeam(String tid) throws BackendServer.ApiError {
        JSONObject team = BackendServer.find(section(data(), "teams"), "tid", tid);
        if (team == null) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "群不存在");
        }
        return team;
    }

    /** The IM profile of an account: suppliers' staff carry their customer and company ids. */
    private JSONObject userInfo(JSONObject account) {
        JSONObject u = new JSONObject(true);
        u.put("accid", account.getString("imAccid"));
        u.put("name", account.getString("name"));
        u.put("mobile", account.getString("mobile"));
        u.put("avatar", account.getString("avatar"));
        String extension = "";
        if (!"purchaser".equals(account.getString("type"))) {
            extension = new JSONObject(true).fluentPut("customerId", account.get("id"))
                    .fluentPut("complanyId", account.get("companyId")).toJSONString();
        }
        u.put("extension", extension);
        return u;
    }

    static boolean isMember(JSONObject team, String accid) {
        return BackendServer.find(team.getJSONArray("members"), "accid", accid) != null;
    }

    private List<JSONObject> myTeams(String me) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : section(data(), "teams")) {
            if (isMember((JSONObject) o, me)) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    /** The session of a message seen by an account, or null when the message is not theirs. */
    private String sessionKey(JSONObject m, String me) {
        String from = m.getString("from");
        String to = m.getString("to");
        if ("P2P".equals(m.getString("sessionType"))) {
            if (me.equals(from)) {
                return "P2P/" + to;
            }
            return me.equals(to) ? "P2P/" + from : null;
        }
        JSONObject team = BackendServer.find(section(data(), "teams"), "tid", to);
        return team != null && isMember(team, me) ? "Team/" + to : null;
    }

    private JSONObject marks(String me, String key) {
        JSONObject all = data().getJSONObject("nimMarks");
        if (all == null) {
            all = new JSONObject();
            data().put("nimMarks", all);
        }
        JSONObject mine = all.getJSONObject(me);
        if (mine == null) {
            mine = new JSONObject();
            all.put(me, mine);
        }
        JSONObject marks = mine.getJSONObject(key);
        if (marks == null) {
            marks = new JSONObject();
            mine.put(key, marks);
        }
        return marks;
    }

    private long maxSeq() {
        return currentSeq(data());
    }

    // ---------------------------------------------------------------- sync

    /**
     * Everything the client keeps: users, friends, teams, recent sessions with unread counts, and
     * the messages and system messages newer than the cursor (no messages on the first sync).
     */
    private Object sync(String me, JSONObject params) {
        long cursor = params.getLongValue("cursor");
        JSONObject body = new JSONObject(true);
        body.put("cursor", maxSeq());
        JSONArray users = new JSONArray();
        for (Object o : data().getJSONArray("accounts")) {
            users.add(userInfo((JSONObject) o));
        }
        body.put("users", users);
        JSONArray friends = new JSONArray();
        for (Object o : section(data(), "friends")) {
            if (me.equals(((JSONObject) o).getString("accid"))) {
                friends.add(o);
            }
        }
        body.put("friends", friends);
        body.put("teams", myTeams(me));

        JSONArray messages = new JSONArray();
        Map<String, JSONObject> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Object o : section(data(), "messages")) {
            JSONObject m = (JSONObject) o;
            String key = sessionKey(m, me);
            if (key == null) {
                continue;
            }
            long seq = m.getLongValue("seq");
            JSONObject marks = marks(me, key);
            if (cursor > 0 && seq > cursor) {
                messages.add(m);
            }
            if (seq <= marks.getLongValue("cleared")) {
                continue;
            }
            last.put(key, m);
            if (!me.equals(m.getString("from")) && seq > marks.getLongValue("read")) {
                unread.put(key, unread.getOrDefault(key, 0) + 1);
            }
        }
        body.put("messages", messages);
        JSONArray recent = new JSONArray();
        for (Map.Entry<String, JSONObject> e : last.entrySet()) {
            if (e.getValue().getLongValue("seq") > marks(me, e.getKey()).getLongValue("hidden")) {
                recent.add(new JSONObject(true).fluentPut("message", e.getValue())
                        .fluentPut("unread", unread.getOrDefault(e.getKey(), 0)));
            }
        }
        body.put("recent", recent);

        JSONArray system = new JSONArray();
        for (Object o : section(data(), "systemMessages")) {
            JSONObject s = (JSONObject) o;
            if (me.equals(s.getString("to")) && !s.getBooleanValue("deleted") && s.getLongValue("seq") > cursor) {
                system.add(s);
            }
        }
        body.put("systemMessages", system);
        return body;
    }

    private Object users(String me, JSONObject params) throws BackendServer.ApiError {
        JSONArray users = new JSONArray();
        JSONArray accounts = params.getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            JSONObject account = BackendServer.find(data().getJSONArray("accounts"), "imAccid", accounts.getString(i));
            if (account != null) {
                users.add(userInfo(account));
            }
        }
        return new JSONObject().fluentPut("users", users);
    }

    // ---------------------------------------------------------------- messages

    private Object send(String me, JSONObject params) throws BackendServer.ApiError {
        JSONObject in = params.getJSONObject("message");
        if (in == null || in.getString("to") == null) {
            throw new BackendServer.ApiError(414, "消息不完整");
        }
        if ("Team".equals(in.getString("sessionType"))) {
            if (!isMember(requireTeam(in.getString("to")), me)) {
                throw new BackendServer.ApiError(CODE_FORBIDDEN, "不在群中");
            }
        } else {
            requireUser(in.getString("to"));
        }
        JSONObject m = new JSONObject(true);
        m.put("seq", nextSeq(data()));
        m.put("uuid", in.getString("uuid") == null ? UUID.randomUUID().toString() : in.getString("uuid"));
        m.put("from", me);
        m.put("to", in.getString("to"));
        m.put("sessionType", "Team".equals(in.getString("sessionType")) ? "Team" : "P2P");
        m.put("msgType", in.getString("msgType") == null ? "text" : in.getString("msgType"));
        m.put("content", in.getString("content"));
        m.put("attach", in.getString("attach"));
        m.put("ext", in.getJSONObject("ext"));
        m.put("time", System.currentTimeMillis());
        section(data(), "messages").add(m);
        // Sending reads the session and shows it again in the sender's list.
        JSONObject marks = marks(me, sessionKey(m, me));
        marks.put("read", m.getLongValue("seq"));
        return new JSONObject().fluentPut("seq", m.get("seq")).fluentPut("time", m.get("time"));
    }

    /** Up to limit messages of a session before (QUERY_OLD) or after the anchor time, oldest first. */
    private Object history(String me, JSONObject params) {
        String key = params.getString("sessionType") + "/" + params.getString("sessionId");
        long time = params.getLongValue("time");
        String anchor = params.getString("uuid");
        boolean old = !"QUERY_NEW".equals(params.getString("direction"));
        int limit = params.getIntValue("limit") <= 0 ? 100 : params.getIntValue("limit");
        long cleared = marks(me, key).getLongValue("cleared");
        List<Object> hits = new ArrayList<>();
        for (Object o : section(data(), "messages")) {
            JSONObject m = (JSONObject) o;
            long t = m.getLongValue("time");
            boolean side = old ? (time == 0 || t <= time) : t >= time;
            if (key.equals(sessionKey(m, me)) && m.getLongValue("seq") > cleared && side
                    && !m.getString("uuid").equals(anchor)) {
                hits.add(m);
            }
        }
        hits.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("seq"), ((JSONObject) b).getLongValue("seq")));
        List<Object> page = old ? hits.subList(Math.max(0, hits.size() - limit), hits.size())
                : hits.subList(0, Math.min(limit, hits.size()));
        return new JSONObject().fluentPut("messages", new JSONArray(new ArrayList<>(page)));
    }

    /** Sets the read, hidden or cleared mark of a session to the newest change. */
    private Object mark(String me, JSONObject params, String name) {
        String key = params.getString("sessionType") + "/" + params.getString("sessionId");
        marks(me, key).put(name, maxSeq());
        return null;
    }

    // ---------------------------------------------------------------- system messages

    /** Adds a system message for an account; answers it. */
    public static JSONObject addSystemMessage(JSONObject data, String type, String from, String to, String targetId,
                                              String content, JSONObject attach) {
        long seq = nextSeq(data);
        JSONObject s = new JSONObject(true);
        s.put("seq", seq);
        s.put("id", seq);
        s.put("type", type);
        s.put("from", from);
        s.put("to", to);
        s.put("targetId", targetId);
        s.put("content", content);
        s.put("attach", attach == null ? null : attach.toJSONString());
        s.put("time", System.currentTimeMillis());
        s.put("status", "init");
        s.put("unread", true);
        section(data, "systemMessages").add(s);
        return s;
    }

    private List<JSONObject> mySystemMessages(String me, Long id) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : section(data(), "systemMessages")) {
            JSONObject s = (JSONObject) o;
            if (me.equals(s.getString("to")) && (id == null || id == s.getLongValue("id"))) {
                list.add(s);
            }
        }
        return list;
    }

    private Object systemRead(String me, JSONObject params) {
        for (JSONObject s : mySystemMessages(me, null)) {
            s.put("unread", false);
        }
        return null;
    }

    private Object systemStatus(String me, JSONObject params) {
        for (JSONObject s : mySystemMessages(me, params.getLong("id"))) {
            s.put("status", params.getString("status"));
        }
        return null;
    }

    private Object systemDelete(String me, JSONObject params) {
        for (JSONObject s : mySystemMessages(me, params.getLong("id"))) {
            s.put("deleted", true);
        }
        return null;
    }

    // ---------------------------------------------------------------- friends

    public static boolean areFriends(JSONObject data, String a, String b) {
        for (Object o : section(data, "friends")) {
            JSONObject f = (JSONObject) o;
            if (a.equals(f.getString("accid")) && b.equals(f.getString("friend"))) {
                return true;
            }
        }
        return false;
    }

    /** Makes two accounts friends (both directions). */
    public static void addFriends(JSONObject data, String a, String b) {
        if (!areFriends(data, a, b)) {
            section(data, "friends").add(new JSONObject(true).fluentPut("accid", a).fluentPut("friend", b).fluentPut("alias", ""));
        }
        if (!areFriends(data, b, a)) {
            section(data, "friends").add(new JSONObject(true).fluentPut("accid", b).fluentPut("friend", a).fluentPut("alias", ""));
        }
    }

    public static Object deleteFriend(JSONObject data, String a, String b) {
        for (Iterator<Object> it = section(data, "friends").iterator(); it.hasNext(); ) {
            JSONObject f = (JSONObject) it.next();
            if (a.equals(f.getString("accid")) && b.equals(f.getString("friend"))
                    || b.equals(f.getString("accid")) && a.equals(f.getString("friend"))) {
                it.remove();
            }
        }
        return null;
    }

    /** A friend request from one account to another, with its system message to the receiver. */
    public static JSONObject applyFriend(JSONObject data, String from, JSONObject toUser, String message) {
        String to = toUser.getString("accid");
        long seq = nextSeq(data);
        JSONObject request = new JSONObject(true).fluentPut("id", seq).fluentPut("from", from).fluentPut("to", to)
                .fluentPut("message", message).fluentPut("status", "init").fluentPut("time", System.currentTimeMillis());
        section(data, "friendRequests").add(request);
        addSystemMessage(data, "AddFriend", from, to, from, message,
                new JSONObject().fluentPut("event", "RECV_ADD_FRIEND_VERIFY_REQUEST"));
        return request;
    }

    /** The same for a plain account id (used by the backend's friend endpoints). */
    public static JSONObject applyFriend(JSONObject data, String from, String to, String message) {
        return applyFriend(data, from, new JSONObject().fluentPut("accid", to), message);
    }

    private Object friendAck(String me, JSONObject params) throws BackendServer.ApiError {
        String from = params.getString("account");
        boolean agree = params.getBooleanValue("agree");
        JSONObject request = null;
        for (Object o : section(data(), "friendRequests")) {
            JSONObject r = (JSONObject) o;
            if (from.equals(r.getString("from")) && me.equals(r.getString("to")) && "init".equals(r.getString("status"))) {
                request = r;
            }
        }
        if (request == null) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "好友申请不存在");
        }
        request.put("status", agree ? "passed" : "declined");
        for (JSONObject s : mySystemMessages(me, null)) {
            if ("AddFriend".equals(s.getString("type")) && from.equals(s.getString("from"))
                    && "init".equals(s.getString("status"))) {
                s.put("status", agree ? "passed" : "declined");
            }
        }
        if (agree) {
            addFriends(data(), me, from);
        }
        addSystemMessage(data(), "AddFriend", me, from, me, null,
                new JSONObject().fluentPut("event", agree ? "RECV_AGREE_ADD_FRIEND" : "RECV_REJECT_ADD_FRIEND"));
        return null;
    }

    private Object friendAlias(String me, JSONObject params) throws BackendServer.ApiError {
        String friend = params.getString("account");
        for (Object o : section(data(), "friends")) {
            JSONObject f = (JSONObject) o;
            if (me.equals(f.getString("accid")) && friend.equals(f.getString("friend"))) {
                f.put("alias", params.getString("alias"));
                return null;
            }
        }
        throw new BackendServer.ApiError(CODE_NOT_FOUND, "不是好友");
    }

    // ---------------------------------------------------------------- teams

    /** Invites accounts into a team: each gets a TeamInvite system message carrying the team. */
    public static void inviteToTeam(JSONObject data, String tid, String inviter, List<String> accounts) {
        JSONObject team = BackendServer.find(section(data, "teams"), "tid", tid);
        for (String accid : accounts) {
            if (team != null && !isMember(team, accid)) {
                addSystemMessage(data, "TeamInvite", inviter, accid, tid, "邀请你加入群" + team.getString("name"),
                        new JSONObject().fluentPut("team", team));
            }
        }
    }

    /** Adds an account to a team's members. */
    public static void addMember(JSONObject team, String accid, String type) {
        if (!isMember(team, accid)) {
            JSONArray members = team.getJSONArray("members");
            if (members == null) {
                members = new JSONArray();
                team.put("members", members);
            }
            members.add(new JSONObject(true).fluentPut("accid", accid).fluentPut("nickname", null)
                    .fluentPut("type", type).fluentPut("joinTime", System.currentTimeMillis()));
        }
    }

    private Object teamDismiss(String me, JSONObject params) throws BackendServer.ApiError {
        JSONObject team = requireTeam(params.getString("tid"));
        if (!me.equals(team.getString("owner"))) {
            throw new BackendServer.ApiError(CODE_FORBIDDEN, "只有群主可以解散群");
        }
        section(data(), "teams").remove(team);
        return null;
    }

    private Object teamQuit(String me, JSONObject params) throws BackendServer.ApiError {
        JSONObject team = requireTeam(params.getString("tid"));
        if (me.equals(team.getString("owner"))) {
            throw new BackendServer.ApiError(CODE_FORBIDDEN, "群主不能退群");
        }
        team.getJSONArray("members").remove(BackendServer.find(team.getJSONArray("members"), "accid", me));
        return null;
    }

    private Object teamInviteAnswer(String me, JSONObject params, boolean accept) throws BackendServer.ApiError {
        String tid = params.getString("tid");
        JSONObject team = requireTeam(tid);
        boolean invited = false;
        for (JSONObject s : mySystemMessages(me, null)) {
            if ("TeamInvite".equals(s.getString("type")) && tid.equals(s.getString("targetId"))
                    && "init".equals(s.getString("status"))) {
                s.put("status", accept ? "passed" : "declined");
                invited = true;
            }
        }
        if (!invited && !isMember(team, me)) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "邀请不存在");
        }
        if (accept) {
            addMember(team, me, "Normal");
        } else {
            addSystemMessage(data(), "DeclineTeamInvite", me, params.getString("inviter"), tid,
                    params.getString("reason"), null);
        }
        return null;
    }

}
