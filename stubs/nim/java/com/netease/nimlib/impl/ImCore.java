/*
 * Stands in for the NIM client core. After login it keeps users, friends, teams, recent sessions
 * and system messages in memory, refreshes them with a sync call posted once a second, and posts
 * every observer callback to the main looper. Unlike the SDK, which keeps history in a local
 * database across restarts, nothing here outlives the process, and login, logout and a kick all
 * wipe the cache. Server calls run one at a time on a single daemon worker thread, and syncs are
 * serialized by syncLock.
 */
package com.netease.nimlib.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in internals of the NIM SDK: the client. It logs in against the IM server, keeps a cache
 * (users, friends, teams, recent sessions, system messages) that the synchronous queries answer
 * from, polls the server every second for changes and fires the registered observers on the main
 * thread. Server calls run on a worker thread.
 */
public class ImCore {
    static final int CODE_KICKED = 417;
    private static final ImCore INSTANCE = new ImCore();

    public static ImCore get() {
        return INSTANCE;
    }

    private Context context;
    private Handler main;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(daemon("nim-worker"));
    private ScheduledExecutorService poller;
    private final Object syncLock = new Object();

    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String account;
    private volatile String session;
    private long cursor;
    private MsgAttachmentParser parser;
    private String chattingKey;

    // The cache, guarded by this.
    private final Map<String, NimUser> users = new LinkedHashMap<>();
    private final Map<String, String> friends = new LinkedHashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    private final Map<String, RecentImpl> recents = new LinkedHashMap<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private final Set<String> sentIds = new HashSet<>();

    // The observers of the app.
    final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<SystemMessage>> systemMessageObservers = new CopyOnWriteArrayList<>();
    final List<Observer<Integer>> systemUnreadObservers = new CopyOnWriteArrayList<>();
    final List<Observer<FriendChangedNotify>> friendObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<Team>>> teamUpdateObservers = new CopyOnWriteArrayList<>();
    final List<Observer<Team>> teamRemoveObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<TeamMember>>> memberObservers = new CopyOnWriteArrayList<>();

    private static java.util.concurrent.ThreadFactory daemon(final String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public void init(Context ctx) {
        context = ctx;
    }

    public Context context() {
        return context;
    }

    public String account() {
        return account;
    }

    public StatusCode status() {
        return status;
    }

    static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    // ---------------------------------------------------------------- threads and observers

    void onMain(Runnable r) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.post(r);
    }

    static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    <T> void fire(final List<Observer<T>> list, final T value) {
        onMain(() -> {
            for (Observer<T> o : list) {
                o.onEvent(value);
            }
        });
    }

    private void setStatus(StatusCode code) {
        status = code;
        fire(statusObservers, code);
    }

    /** Runs a server call on the worker; the task answers the future itself. */
    interface Call<T> {
        void run(Future<T> future) throws IOException, ImHttp.ImError;
    }

    <T> Future<T> call(final Call<T> call) {
        final Future<T> future = new Future<>();
        worker.execute(() -> {
            try {
                call.run(future);
            } catch (ImHttp.ImError e) {
                future.failed(e.code);
            } catch (IOException | RuntimeException e) {
                future.exception(e);
            }
        });
        return future;
    }

    JSONObject auth() {
        return new JSONObject().fluentPut("accid", account).fluentPut("session", session);
    }

    /** Posts a change for the logged-in user, then syncs so the cache shows it. */
    JSONObject change(String path, JSONObject params) throws IOException, ImHttp.ImError {
        if (status != StatusCode.LOGINED) {
            throw new ImHttp.ImError(403, "not logged in");
        }
        JSONObject params2 = auth();
        params2.putAll(params);
        JSONObject body = ImHttp.post(path, params2);
        syncOnce();
        return body;
    }

    // ---------------------------------------------------------------- login

    public Future<LoginInfo> login(final LoginInfo info, final boolean auto) {
        return call(future -> {
            if (status == StatusCode.LOGINED && info.getAccount().equals(account)) {
                future.success(info);
                return;
            }
            stopPolling();
            setStatus(StatusCode.LOGINING);
            JSONObject body;
            try {
                body = ImHttp.post("login", new JSONObject().fluentPut("accid", info.getAccount())
                        .fluentPut("token", info.getToken()));
            } catch (ImHttp.ImError e) {
                setStatus(auto && e.code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                throw e;
            } catch (IOException e) {
                setStatus(StatusCode.UNLOGIN);
                throw e;
            }
            synchronized (syncLock) {
                synchronized (this) {
                    clear();
                    account = info.getAccount();
                    session = body.getString("session");
                }
                JSONObject snapshot = ImHttp.post("sync", auth().fluentPut("cursor", 0));
                apply(snapshot, false);
            }
            status = StatusCode.LOGINED;
            startPolling();
            fire(statusObservers, StatusCode.LOGINED);
            future.success(info);
        });
    }

    public void logout() {
        stopPolling();
        final JSONObject params = account == null ? null : auth();
        synchronized (this) {
            clear();
            account = null;
            session = null;
        }
        if (params != null) {
            worker.execute(() -> {
                try {
                    ImHttp.post("logout", params);
                } catch (IOException | ImHttp.ImError ignored) {
                    // The server forgets the session on the next login anyway.
                }
            });
        }
        setStatus(StatusCode.UNLOGIN);
    }

    private synchronized void clear() {
        users.clear();
        friends.clear();
        teams.clear();
        recents.clear();
        systemMessages.clear();
        sentIds.clear();
        cursor = 0;
        chattingKey = null;
    }

    private synchronized void startPolling() {
        poller = Executors.newSingleThreadScheduledExecutor(daemon("nim-sync"));
        // Changes arrive only through this one-second poll, so events reach observers up to about
        // a second late, unlike the SDK, whose notifications are pushed by the server.
        poller.scheduleWithFixedDelay(() -> {
            try {
                syncOnce();
            } catch (ImHttp.ImError e) {
                if (e.code == CODE_KICKED) {
                    kicked();
                }
            } catch (IOException | RuntimeException ignored) {
                // The server is away: the next tick tries again.
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
    }

    private void kicked() {
        stopPolling();
        synchronized (this) {
            clear();
            account = null;
            session = null;
        }
        setStatus(StatusCode.KICK_BY_OTHER_CLIENT);
    }

    // ---------------------------------------------------------------- sync

    void syncOnce() throws IOException, ImHttp.ImError {
        synchronized (syncLock) {
            if (status != StatusCode.LOGINED) {
                return;
            }
            long from;
            synchronized (this) {
                from = cursor;
            }
            JSONObject body = ImHttp.post("sync", auth().fluentPut("cursor", from));
            apply(body, true);
        }
    }

    /** Takes a sync answer into the cache; with fire, tells the observers what changed. */
    private void apply(JSONObject body, boolean fire) throws IOException, ImHttp.ImError {
        List<IMMessage> received = new ArrayList<>();
        String readKey = null;
        JSONArray messages = body.getJSONArray("messages");
        synchronized (this) {
            for (int i = 0; messages != null && i < messages.size(); i++) {
                MessageImpl m = message(messages.getJSONObject(i));
                if (!m.fromAccount.equals(account) || !sentIds.contains(m.uuid)) {
                    received.add(m);
                }
                if (!m.fromAccount.equals(account) && key(m.sessionId, m.sessionType).equals(chattingKey)) {
                    readKey = chattingKey;
                }
            }
        }
        if (readKey != null) {
            // The user is looking at this session, so what arrives is read at once.
            String[] parts = readKey.split("/", 2);
            ImHttp.post("read", auth().fluentPut("sessionId", parts[1]).fluentPut("sessionType", parts[0]));
        }

        List<RecentContact> changedRecents = new ArrayList<>();
        List<Friend> changedFriends = new ArrayList<>();
        List<String> deletedFriends = new ArrayList<>();
        List<Team> changedTeams = new ArrayList<>();
        List<TeamMember> changedMembers = new ArrayList<>();
        List<Team> removedTeams = new ArrayList<>();
        List<SystemMessage> newSystem = new ArrayList<>();
        synchronized (this) {
            cursor = body.getLongValue("cursor");
            JSONArray list = body.getJSONArray("users");
            for (int i = 0; list != null && i < list.size(); i++) {
                NimUser u = new NimUser(list.getJSONObject(i));
                users.put(u.getAccount(), u);
            }

            Map<String, String> newFriends = new LinkedHashMap<>();
            list = body.getJSONArray("friends");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject f = list.getJSONObject(i);
                String alias = f.getString("alias");
                newFriends.put(f.getString("friend"), alias == null ? "" : alias);
            }
            for (Map.Entry<String, String> e : newFriends.entrySet()) {
                if (!e.getValue().equals(friends.get(e.getKey()))) {
                    changedFriends.add(new FriendImpl(e.getKey(), e.getValue()));
                }
            }
            for (String old : friends.keySet()) {
                if (!newFriends.containsKey(old)) {
                    deletedFriends.add(old);
                }
            }
            friends.clear();
            friends.putAll(newFriends);

            Map<String, TeamImpl> newTeams = new LinkedHashMap<>();
            list = body.getJSONArray("teams");
            for (int i = 0; list != null && i < list.size(); i++) {
                TeamImpl t = new TeamImpl(list.getJSONObject(i), account);
                newTeams.put(t.getId(), t);
                TeamImpl old = teams.get(t.getId());
                if (old == null || !old.json.equals(t.json)) {
                    changedTeams.add(t);
                    changedMembers.addAll(t.members);
                }
            }
            for (TeamImpl old : teams.values()) {
                if (!newTeams.containsKey(old.getId())) {
                    removedTeams.add(old);
                }
            }
            teams.clear();
            teams.putAll(newTeams);

            Map<String, RecentImpl> newRecents = new LinkedHashMap<>();
            list = body.getJSONArray("recent");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject r = list.getJSONObject(i);
                RecentImpl recent = new RecentImpl(message(r.getJSONObject("message")), r.getIntValue("unread"));
                if (recent.key().equals(readKey)) {
                    recent.unread = 0;
                }
                RecentImpl old = recents.get(recent.key());
                if (old != null && old.last.seq > recent.last.seq) {
                    recent = old; // The old entry holds a message of ours the server has not counted yet.
                }
                newRecents.put(recent.key(), recent);
                if (old == null || old.unread != recent.unread || !old.last.uuid.equals(recent.last.uuid)) {
                    changedRecents.add(recent);
                }
            }
            recents.clear();
            recents.putAll(newRecents);

            list = body.getJSONArray("systemMessages");
            for (int i = 0; list != null && i < list.size(); i++) {
                SystemMessage s = systemMessage(list.getJSONObject(i));
                boolean known = false;
                for (SystemMessage old : systemMessages) {
                    known |= old.getMessageId() == s.getMessageId();
                }
                if (!known) {
                    newSystem.add(s);
                }
            }
            Collections.sort(newSystem, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            systemMessages.addAll(0, newSystem);
        }
        if (!fire) {
            return;
        }
        if (!received.isEmpty()) {
            fire(receiveObservers, received);
        }
        if (!changedRecents.isEmpty()) {
            fire(recentObservers, changedRecents);
        }
        if (!changedFriends.isEmpty() || !deletedFriends.isEmpty()) {
            fire(friendObservers, new FriendChangedNotify(changedFriends, deletedFriends));
        }
        if (!changedTeams.isEmpty()) {
            fire(teamUpdateObservers, changedTeams);
            fire(memberObservers, changedMembers);
        }
        for (Team t : removedTeams) {
            fire(teamRemoveObservers, t);
        }
        for (SystemMessage s : newSystem) {
            fire(systemMessageObservers, s);
        }
        if (!newSystem.isEmpty()) {
            fire(systemUnreadObservers, systemUnreadCount());
        }
    }

    // ---------------------------------------------------------------- JSON <-> models

    MessageImpl message(JSONObject j) {
        MessageImpl m = new MessageImpl();
        m.uuid = j.getString("uuid");
        m.seq = j.getLongValue("seq");
        m.fromAccount = j.getString("from");
        m.sessionType = SessionTypeEnum.valueOf(j.getString("sessionType"));
        String to = j.getString("to");
        m.sessionId = m.sessionType == SessionTypeEnum.P2P && !m.fromAccount.equals(account) ? m.fromAccount : to;
        m.msgType = MsgTypeEnum.valueOf(j.getString("msgType"));
        m.content = j.getString("content");
        m.time = j.getLongValue("time");
        // Every synced message is marked success, so the SDK's unread and read statuses for
        // received messages are never set here.
        m.status = MsgStatusEnum.success;
        m.attachment = attachment(m.msgType, j.getString("attach"));
        JSONObject ext = j.getJSONObject("ext");
        if (ext != null) {
            m.remoteExtension = new LinkedHashMap<String, Object>(ext);
        }
        return m;
    }

    JSONObject json(MessageImpl m) {
        JSONObject j = new JSONObject(true);
        j.put("uuid", m.uuid);
        j.put("to", m.sessionId);
        j.put("sessionType", m.sessionType.name());
        j.put("msgType", m.msgType.name());
        j.put("content", m.content);
        j.put("time", m.time);
        j.put("attach", m.attachment == null ? null : m.attachment.toJson(true));
        j.put("ext", m.remoteExtension == null ? null : new JSONObject(m.remoteExtension));
        return j;
    }

    private MsgAttachment attachment(MsgTypeEnum type, String attach) {
        MsgAttachmentParser p;
        synchronized (this) {
            p = parser;
        }
        // Only custom messages get an attachment, from the registered parser. Image, audio, file
        // and other built-in types come back with a null attachment, where the SDK supplies its
        // own attachment classes.
        if (attach == null || type != MsgTypeEnum.custom || p == null) {
            return null;
        }
        try {
            return p.parse(attach);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private SystemMessage systemMessage(JSONObject j) {
        SystemMessage s = new SystemMessage();
        s.setMessageId(j.getLongValue("id"));
        s.setType(SystemMessageType.valueOf(j.getString("type")));
        s.setFromAccount(j.getString("from"));
        s.setTargetId(j.getString("targetId"));
        s.setContent(j.getString("content"));
        s.setAttach(j.getString("attach"));
        s.setTime(j.getLongValue("time"));
        s.setStatus(SystemMessageStatus.valueOf(j.getString("status")));
        s.setUnread(j.getBooleanValue("unread"));
        JSONObject attach = s.getAttach() == null ? null : JSON.parseObject(s.getAttach());
        if (s.getType() == SystemMessageType.AddFriend && attach != null) {
            s.setAttachObject(new AddFriendNotify(s.getFromAccount(),
                    AddFriendNotify.Event.valueOf(attach.getString("event"))));
        } else if (attach != null && attach.getJSONObject("team") != null) {
            s.setAttachObject(new TeamImpl(attach.getJSONObject("team"), account));
        }
        return s;
    }

    // ---------------------------------------------------------------- cache access

    public synchronized void setParser(MsgAttachmentParser p) {
        parser = p;
    }

    public synchronized NimUser user(String accid) {
        return accid == null ? null : users.get(accid);
    }

    synchronized List<NimUser> users() {
        return new ArrayList<>(users.values());
    }

    synchronized void putUsers(JSONArray list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            NimUser u = new NimUser(list.getJSONObject(i));
            users.put(u.getAccount(), u);
        }
    }

    synchronized Map<String, String> friends() {
        return new LinkedHashMap<>(friends);
    }

    synchronized TeamImpl team(String tid) {
        return tid == null ? null : teams.get(tid);
    }

    synchronized List<Team> teams() {
        return new ArrayList<Team>(teams.values());
    }

    /** The recent sessions, newest first. */
    synchronized List<RecentContact> recents() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    synchronized RecentImpl removeRecent(String sessionId, SessionTypeEnum type) {
        return recents.remove(key(sessionId, type));
    }

    /** Sets the session's unread count to 0; answers whether it changed. */
    synchronized RecentImpl markRead(String sessionId, SessionTypeEnum type) {
        RecentImpl r = recents.get(key(sessionId, type));
        if (r == null || r.unread == 0) {
            return null;
        }
        r.unread = 0;
        return r;
    }

    synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        chattingKey = sessionId == null || type == null ? null : key(sessionId, type);
    }

    synchronized int totalUnread() {
        int n = 0;
        for (RecentImpl r : recents.values()) {
            n += r.unread;
        }
        return n;
    }

    /** A message of ours was stored by the server: it becomes its session's last message. */
    synchronized RecentImpl sent(MessageImpl m) {
        sentIds.add(m.uuid);
        RecentImpl old = recents.get(key(m.sessionId, m.sessionType));
        RecentImpl r = new RecentImpl(m, old == null ? 0 : old.unread);
        recents.put(r.key(), r);
        return r;
    }

    synchronized List<SystemMessage> systemMessages() {
        return new ArrayList<>(systemMessages);
    }

    synchronized SystemMessage systemMessage(long id) {
        for (SystemMessage s : systemMessages) {
            if (s.getMessageId() == id) {
                return s;
            }
        }
        return null;
    }

    synchronized void removeSystemMessages(Long id) {
        for (int i = systemMessages.size() - 1; i >= 0; i--) {
            if (id == null || systemMessages.get(i).getMessageId() == id) {
                systemMessages.remove(i);
            }
        }
    }

    synchronized int systemUnreadCount() {
        int n = 0;
        for (SystemMessage s : systemMessages) {
            n += s.isUnread() ? 1 : 0;
        }
        return n;
    }

    synchronized void readAllSystemMessages() {
        for (SystemMessage s : systemMessages) {
            s.setUnread(false);
        }
    }

    /** A friend and the alias the user gave them. */
    static class FriendImpl implements Friend {
        private final String account;
        private final String alias;

        FriendImpl(String account, String alias) {
            this.account = account;
            this.alias = alias;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getAlias() {
            return alias;
        }
    }
}
