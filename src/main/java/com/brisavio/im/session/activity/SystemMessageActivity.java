package com.brisavio.im.session.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisavio.base.BaseImActivity;
import com.brisavio.base.EventBusCode;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.im.session.viewholder.SystemMessageViewHolder;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.widget.SwipeListLayout;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.sdk.EventCenter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The friend requests and team invitations (NIM system messages), newest first, one
 * SystemMessageViewHolder a row. A friend request is agreed or refused here, also when the
 * request's detail screen asks for it (FRIEND_ADD_AGREE / FRIEND_ADD_REFUSE); the result is posted
 * as FRIEND_ACCTPT_SUCCESS / FRIEND_RUFUSE_SUCCESS.
 */
public class SystemMessageActivity extends BaseImActivity implements SystemMessageViewHolder.SystemMessageListener {
    private static final int MAX = 100;

    private final List<SystemMessage> items = new ArrayList<>();
    private TAdapter<SystemMessage> adapter;
    private ListView listView;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.im_system_message_activity);
    }

    @Override
    protected void initUIData() {
        adapter = new TAdapter<SystemMessage>(this, items, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return SystemMessageViewHolder.class;
            }

            @Override
            public boolean enabled(int position) {
                return true;
            }
        }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((SystemMessageViewHolder) view.getTag()).setListener(SystemMessageActivity.this);
                return view;
            }
        };
        listView = (ListView) findViewById(R.id.messages_list_view);
        listView.setAdapter(adapter);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(receiveObserver, true);
        load();
        NIMClient.getService(SystemMessageService.class).resetSystemMessageUnreadCount();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(receiveObserver, false);
        super.onDestroy();
    }

    private void load() {
        items.clear();
        for (SystemMessage m : NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, MAX)) {
            if (m.getType() == SystemMessageType.AddFriend || m.getType() == SystemMessageType.TeamInvite) {
                items.add(m);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAgree(SystemMessage message) {
        reply(message, true);
    }

    @Override
    public void onReject(SystemMessage message) {
        reply(message, false);
    }

    @Override
    public void onDelete(SystemMessage message) {
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(message.getMessageId());
        items.remove(message);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps one row's delete menu open at a time. The holder also reports closings, which change
     * nothing here.
     */
    @Override
    public void onMenuOpen(int position) {
        View opened = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (!(opened instanceof SwipeListLayout) || ((SwipeListLayout) opened).getStatus() != SwipeListLayout.Status.Open) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            if (row != opened && row.getTag() instanceof SystemMessageViewHolder) {
                ((SystemMessageViewHolder) row.getTag()).closeMenu();
            }
        }
    }

    /**
     * Agrees to or refuses a friend request or a team invitation; the message's status follows the
     * answer.
     */
    public void reply(final SystemMessage message, final boolean agree) {
        InvocationFuture<Void> answer;
        if (message.getType() == SystemMessageType.TeamInvite) {
            TeamService teams = NIMClient.getService(TeamService.class);
            answer = agree ? teams.acceptInvite(message.getTargetId(), message.getFromAccount())
                    : teams.declineInvite(message.getTargetId(), message.getFromAccount(), "");
        } else {
            answer = NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree);
        }
        answer.setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                SystemMessageStatus status = agree ? SystemMessageStatus.passed : SystemMessageStatus.declined;
                NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
                message.setStatus(status);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventCenter<>(agree ? EventBusCode.FRIEND_ACCTPT_SUCCESS
                        : EventBusCode.FRIEND_RUFUSE_SUCCESS, message));
            }

            @Override
            public void onFailed(int code) {
                adapter.notifyDataSetChanged();
                UIHelper.ToastMessage(SystemMessageActivity.this, "操作失败");
            }

            @Override
            public void onException(Throwable exception) {
                adapter.notifyDataSetChanged();
                UIHelper.ToastMessage(SystemMessageActivity.this, "操作失败");
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter event) {
        if (event.getData() instanceof SystemMessage) {
            if (event.getEventCode() == EventBusCode.FRIEND_ADD_AGREE) {
                reply((SystemMessage) event.getData(), true);
            } else if (event.getEventCode() == EventBusCode.FRIEND_ADD_REFUSE) {
                reply((SystemMessage) event.getData(), false);
            }
        }
    }

    private final Observer<SystemMessage> receiveObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            load();
        }
    };
}
