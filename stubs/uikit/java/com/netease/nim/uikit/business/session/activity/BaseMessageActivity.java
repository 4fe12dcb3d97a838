package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.MsgListFetchLoadMoreView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NIM UIKit's chat screen (not served): the session's messages (older ones load
 * at the top), an input box and a send button. Incoming messages of the session appear as they
 * arrive; while the screen is shown the session counts as read.
 */
public abstract class BaseMessageActivity extends UI implements ModuleProxy {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_CUSTOMIZATION = "customization";
    public static final String EXTRA_ANCHOR = "anchor";
    private static final int PAGE = 20;

    protected String sessionId;
    protected RecyclerView listView;
    protected MsgAdapter adapter;
    private EditText input;
    private IMMessage anchor;
    private boolean firstLoad = true;

    protected abstract SessionTypeEnum sessionType();

    /** The screen's title (the other account's or the team's name). */
    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = title();
        setToolBar(R.id.toolbar, options);

        listView = findView(R.id.messageListView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(listView, new ArrayList<IMMessage>(),
                new Container(this, sessionId, sessionType(), this));
        adapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        adapter.setOnFetchMoreListener(new BaseQuickAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                loadOlder();
            }
        });
        listView.setAdapter(adapter);

        // Only trimmed plain text can be sent from this stub's input box, unlike the NIM UIKit's
        // chat screen, whose message fragment has an input panel that also offers emoji, voice and
        // more actions.
        input = findView(R.id.editTextMessage);
        findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType(), text))) {
                    input.setText("");
                }
            }
        });
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incoming, true);
        observe.observeMsgStatus(statusObserver, true);
        loadOlder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType());
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incoming, false);
        observe.observeMsgStatus(statusObserver, false);
        super.onDestroy();
    }

    private void loadOlder() {
        List<IMMessage> data = adapter.getData();
        IMMessage from = null;
        for (IMMessage m : data) {
            if (m.getTime() > 0) {
                from = m;
                break;
            }
        }
        if (from == null) {
            from = MessageBuilder.createEmptyMessage(sessionId, sessionType(), System.currentTimeMillis() + 60000);
        }
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, PAGE, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> older) {
                        if (older.size() < PAGE) {
                            adapter.fetchMoreEnd(older, true);
                        } else {
                            adapter.fetchMoreComplete(older);
                        }
                        if (firstLoad) {
                            firstLoad = false;
                            if (anchor != null && adapter.indexOf(anchor) < 0) {
                                adapter.add(anchor); // The anchor is shown in the chat, not sent.
                            }
                            scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        adapter.fetchMoreFailed();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        adapter.fetchMoreFailed();
                    }
                });
    }

    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        if (adapter.indexOf(message) < 0) {
            adapter.add(message);
        }
        scrollToBottom();
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return true;
    }

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean added = false;
            for (IMMessage m : messages) {
                if (sessionId.equals(m.getSessionId()) && m.getSessionType() == sessionType() && adapter.indexOf(m) < 0) {
                    adapter.getData().add(m);
                    added = true;
                }
            }
            if (added) {
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }
    };

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = adapter.indexOf(message);
            if (index >= 0) {
                adapter.getData().set(index, message);
                adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
            }
        }
    };
}
