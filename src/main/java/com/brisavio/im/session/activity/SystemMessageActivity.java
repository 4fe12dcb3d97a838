package com.brisavio.im.session.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavio.base.BaseImActivity;
import com.brisavio.base.EventBusCode;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.main.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.sdk.EventCenter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The friend requests and team invitations (NIM system messages), newest first. A friend request
 * is agreed or refused here, also when the request's detail screen asks for it
 * (FRIEND_ADD_AGREE / FRIEND_ADD_REFUSE); the result is posted as FRIEND_ACCTPT_SUCCESS /
 * FRIEND_RUFUSE_SUCCESS.
 */
public class SystemMessageActivity extends BaseImActivity {
    private static final int MAX = 100;

    private final List<SystemMessage> items = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.im_system_message_activity);
    }

    @Override
    protected void initUIData() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return items.get(position).getMessageId();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.im_system_message_item, parent, false);
                }
                bind(view, items.get(position));
                return view;
            }
        };
        ((ListView) findViewById(R.id.messages_list_view)).setAdapter(adapter);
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

    private void bind(View view, final SystemMessage message) {
        ((TextView) view.findViewById(R.id.from_account_text)).setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        ((TextView) view.findViewById(R.id.content_text)).setText(message.getType() == SystemMessageType.TeamInvite
                ? "邀请你加入群" : (message.getContent() == null || message.getContent().isEmpty() ? "申请加你为好友" : message.getContent()));
        boolean pending = message.getType() == SystemMessageType.AddFriend && message.getStatus() == SystemMessageStatus.init;
        view.findViewById(R.id.agree).setVisibility(pending ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.refuse).setVisibility(pending ? View.VISIBLE : View.GONE);
        TextView result = view.findViewById(R.id.operator_result);
        result.setVisibility(pending ? View.GONE : View.VISIBLE);
        result.setText(message.getStatus() == SystemMessageStatus.passed ? "已同意"
                : message.getStatus() == SystemMessageStatus.declined ? "已拒绝" : "");
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(message, true);
            }
        });
        view.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(message, false);
            }
        });
    }

    /**
     * Agrees to or refuses a friend request; the message's status follows the answer.
     */
    public void reply(final SystemMessage message, final boolean agree) {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree)
                .setCallback(new RequestCallback<Void>() {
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
                        UIHelper.ToastMessage(SystemMessageActivity.this, "操作失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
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
