package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.LeconsSessionObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM UIKit's recent sessions list (not served): NIM's recent sessions, newest
 * first, with unread counts, headed by the app's pseudo-sessions (work bench, secretary, ...),
 * which arrive through the app's LeconsSessionObservable (and IMPrepare). A tap opens the chat, or
 * goes to the host's callback; dragging a badge away clears its unread count; a long press offers
 * to delete the session.
 */
public class RecentContactsFragment extends TFragment {
    private RecyclerView recyclerView;
    private View emptyView;
    private RecentContactAdapter adapter;
    private final List<RecentContact> items = new ArrayList<>();
    /** The app's pseudo-sessions by contact id, in their order of arrival. */
    private final Map<String, RecentContact> pseudo = new LinkedHashMap<>();
    private RecentContactsCallback callback;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = findView(R.id.recycler_view);
        emptyView = findView(R.id.emptyBg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecentContactAdapter(recyclerView, items);
        adapter.setOnRecentClickListener(new RecentContactAdapter.OnRecentClickListener() {
            @Override
            public void onClick(RecentContact recent) {
                open(recent);
            }

            @Override
            public void onLongClick(RecentContact recent) {
                showMenu(recent);
            }
        });
        recyclerView.setAdapter(adapter);
        register(true);
        // These are the pseudo-sessions the app prepared before the list existed.
        IMPrepare prepared = IMPrepare.getInstance();
        for (RecentContact r : new RecentContact[]{prepared.getWorkBenchPre(), prepared.getSecretaryPre(),
                prepared.getWorkHelperPre(), prepared.getNewFriendPre()}) {
            if (r != null) {
                pseudo.put(r.getContactId(), r);
            }
        }
        refresh();
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        register(false);
        super.onDestroyView();
    }

    private void register(boolean register) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeRecentContact(recentObserver, register);
        observe.observeRecentContactDeleted(deletedObserver, register);
        if (NimUIKit.getLeconsSessionObservable() != null) {
            NimUIKit.getLeconsSessionObservable().registerObserver(sessionObserver, register);
        }
        if (NimUIKit.getTeamChangedObservable() != null) {
            NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register);
        }
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropListener);
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropListener);
        }
    }

    /** Adds or replaces a pseudo-session (SessionTypeEnum.System entries of the app). */
    public void putPseudoSession(RecentContact contact) {
        if (contact != null) {
            pseudo.put(contact.getContactId(), contact);
            refresh();
        }
    }

    /** Reloads the list: pseudo-sessions first, then NIM's sessions, newest first. */
    public void refresh() {
        List<RecentContact> recents = new ArrayList<>(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        // Sessions are ordered by time alone in this stub, unlike the NIM UIKit, whose recent list
        // also puts sessions tagged as sticky (pinned) ahead of newer unpinned ones.
        Collections.sort(recents, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        items.clear();
        items.addAll(pseudo.values());
        items.addAll(recents);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (callback != null) {
            int unread = 0;
            for (RecentContact r : items) {
                unread += r.getUnreadCount();
            }
            callback.onUnreadCountChange(unread);
        }
    }

    public List<RecentContact> getItems() {
        return items;
    }

    private void open(RecentContact recent) {
        if (callback != null) {
            callback.onItemClick(recent);
        } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
            NimUIKit.startP2PSession(getActivity(), recent.getContactId());
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            NimUIKit.startTeamSession(getActivity(), recent.getContactId());
        }
    }

    private void showMenu(final RecentContact recent) {
        if (recent.getSessionType() != SessionTypeEnum.P2P && recent.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle(RecentContactAdapter.nameOf(recent));
        // This stub's long-press menu offers only deletion; the NIM UIKit's menu also offers to
        // pin the session to the top, or to unpin it.
        dialog.addItem("删除该聊天", () -> NIMClient.getService(MsgService.class)
                .deleteRecentContact2(recent.getContactId(), recent.getSessionType()));
        dialog.show();
    }

    private final Observer<List<RecentContact>> recentObserver = changed -> refresh();

    private final Observer<RecentContact> deletedObserver = deleted -> refresh();

    private final DropManager.IDropCompletedListener dropListener = (id, explosive) -> {
        if (id instanceof RecentContact) {
            RecentContact r = (RecentContact) id;
            if (r.getSessionType() == SessionTypeEnum.P2P || r.getSessionType() == SessionTypeEnum.Team) {
                NIMClient.getService(MsgService.class).clearUnreadCount(r.getContactId(), r.getSessionType());
            }
        }
    };

    private final TeamDataChangedObserver teamObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            refresh();
        }

        @Override
        public void onRemoveTeam(Team team) {
            refresh();
        }
    };

    private final LeconsSessionObserver sessionObserver = new LeconsSessionObserver() {
        @Override
        public void onEv1(RecentContact contact) {
            putPseudoSession(contact);
        }

        @Override
        public void onEv2(RecentContact contact) {
            putPseudoSession(contact);
        }

        @Override
        public void onEv3(RecentContact contact) {
            putPseudoSession(contact);
        }

        @Override
        public void onEv4(RecentContact contact) {
            putPseudoSession(contact);
        }

        @Override
        public void onEv5(RecentContact contact) {
            putPseudoSession(contact);
        }

        @Override
        public void refreshAll() {
            refresh();
        }
    };
}
