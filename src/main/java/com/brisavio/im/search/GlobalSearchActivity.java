package com.brisavio.im.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索: finds friends, teams and chat messages by the typed text (model 4: only the messages
 * of one session). Started from a search bar with its place on screen ("viewArgs"), it slides the
 * bar in from there; when it closes, its transObserver listeners get transFinish() and are dropped.
 */
public class GlobalSearchActivity extends BaseActivity {
    /** Callers waiting for the search screen to close (they show their search bar again). */
    public static final List<GlobalSearchTransListener> transObserver = new ArrayList<>();

    public static final int MODEL_ALL = 0;
    public static final int MODEL_SESSION_MESSAGES = 4;
    private static final String EXTRA_VIEW_ARGS = "viewArgs";
    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String EXTRA_SESSION_TYPE = "sessionType";
    private static final String EXTRA_MODEL = "model";
    private static final int MESSAGE_LIMIT = 100;

    private View searchLayout;
    private EditText searchText;
    private View emptyView;
    private ListView resultList;
    private final ResultAdapter adapter = new ResultAdapter();
    private int model;
    private String sessionId;
    private SessionTypeEnum sessionType;
    /** Bumped by every search, so late message answers of an older text are dropped. */
    private int searchSeq;

    /** Opens the search over everything, animated from the caller's search bar. */
    public static void startWithAnimation(Activity activity, Bundle viewArgs) {
        Intent intent = new Intent(activity, GlobalSearchActivity.class);
        intent.putExtra(EXTRA_VIEW_ARGS, viewArgs);
        activity.startActivity(intent);
    }

    /** Opens the search with a model; MODEL_SESSION_MESSAGES searches the session's messages. */
    public static void startWithModel(Context context, String sessionId, int sessionType, int flags, int model) {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_MODEL, model);
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.im_global_search_layout);
    }

    @Override
    protected void initView() {
        searchLayout = findViewById(R.id.layout_sech);
        searchText = (EditText) findViewById(R.id.et_search_executelog);
        emptyView = findViewById(R.id.empty_view);
        resultList = (ListView) findViewById(R.id.search_result_list);
    }

    @Override
    protected void initUIData() {
        model = getIntent().getIntExtra(EXTRA_MODEL, MODEL_ALL);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra(EXTRA_SESSION_TYPE, 0));
        Bundle args = getIntent().getBundleExtra(EXTRA_VIEW_ARGS);
        if (args != null && args.getCharSequence("searchHint") != null) {
            searchText.setHint(args.getCharSequence("searchHint"));
        } else if (model == MODEL_SESSION_MESSAGES) {
            searchText.setHint("搜索聊天记录");
        }
        resultList.setAdapter(adapter);
        if (args != null) {
            final int[] from = args.getIntArray("searchLoca");
            searchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    searchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    slideInFrom(from);
                }
            });
        }
    }

    /** Slides the bar from where the caller's bar was (screen y) to its own place. */
    private void slideInFrom(int[] from) {
        if (from == null || from.length < 2) {
            return;
        }
        int[] here = new int[2];
        searchLayout.getLocationOnScreen(here);
        ObjectAnimator.ofFloat(searchLayout, "translationY", from[1] - here[1], 0).setDuration(300).start();
        ObjectAnimator.ofFloat(resultList, "alpha", 0f, 1f).setDuration(300).start();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.cancel).setOnClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }

    private void search(String text) {
        searchSeq++;
        adapter.rows.clear();
        adapter.hasMessageLabel = false;
        if (!TextUtils.isEmpty(text)) {
            TextQuery query = new TextQuery(text);
            if (model != MODEL_SESSION_MESSAGES) {
                addContacts("联系人", new ContactDataProvider(ItemTypes.FRIEND).provide(query));
                addContacts("群组", new ContactDataProvider(ItemTypes.TEAM).provide(query));
            }
            searchMessages(text, searchSeq);
        }
        showRows();
    }

    private void addContacts(String label, List<AbsContactItem> items) {
        if (items.isEmpty()) {
            return;
        }
        adapter.rows.add(Row.label(label));
        for (AbsContactItem item : items) {
            IContact contact = ((ContactItem) item).getContact();
            Row row = new Row();
            row.contactId = contact.getContactId();
            row.sessionType = contact.getContactType() == ItemTypes.TEAM ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            row.title = contact.getDisplayName();
            adapter.rows.add(row);
        }
    }

    /** Asks NIM for the recent messages of each session (or the one session) and keeps the hits. */
    private void searchMessages(final String text, final int seq) {
        List<String> ids = new ArrayList<>();
        List<SessionTypeEnum> types = new ArrayList<>();
        if (model == MODEL_SESSION_MESSAGES) {
            ids.add(sessionId);
            types.add(sessionType);
        } else {
            List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
            for (RecentContact recent : recents) {
                if (recent.getSessionType() == SessionTypeEnum.P2P || recent.getSessionType() == SessionTypeEnum.Team) {
                    ids.add(recent.getContactId());
                    types.add(recent.getSessionType());
                }
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            IMMessage anchor = MessageBuilder.createEmptyMessage(ids.get(i), types.get(i), System.currentTimeMillis());
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, MESSAGE_LIMIT, false)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                            if (seq == searchSeq && messages != null && !isFinishing()) {
                                addMessages(text, messages);
                            }
                        }
                    });
        }
    }

    private void addMessages(String text, List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            String content = message.getContent();
            if (content == null || !content.toLowerCase().contains(text.toLowerCase())) {
                continue;
            }
            if (!adapter.hasMessageLabel) {
                adapter.rows.add(Row.label("聊天记录"));
                adapter.hasMessageLabel = true;
            }
            Row row = new Row();
            row.contactId = message.getSessionId();
            row.sessionType = message.getSessionType();
            row.title = sessionName(message.getSessionId(), message.getSessionType());
            row.desc = content;
            row.message = message;
            adapter.rows.add(row);
            added = true;
        }
        if (added) {
            showRows();
        }
    }

    private static String sessionName(String id, SessionTypeEnum type) {
        if (type == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(id);
            return team == null ? id : team.getName();
        }
        return UserInfoHelper.getUserAlias(id);
    }

    private void showRows() {
        emptyView.setVisibility(adapter.rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void open(Row row) {
        if (row == null || row.contactId == null) {
            return;
        }
        if (row.sessionType == SessionTypeEnum.Team) {
            NimUIKit.startTeamSession(this, row.contactId, null, row.message);
        } else {
            NimUIKit.startP2PSession(this, row.contactId, row.message);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        for (GlobalSearchTransListener listener : new ArrayList<>(transObserver)) {
            listener.transFinish();
        }
        transObserver.clear();
    }

    /** One result line: a section label, a contact or team, or a message. */
    private static class Row {
        String label;
        String contactId;
        SessionTypeEnum sessionType;
        String title;
        String desc;
        IMMessage message;

        static Row label(String text) {
            Row row = new Row();
            row.label = text;
            return row;
        }
    }

    private class ResultAdapter extends BaseAdapter {
        final List<Row> rows = new ArrayList<>();
        boolean hasMessageLabel;

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).label != null ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).label == null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            LayoutInflater inflater = LayoutInflater.from(GlobalSearchActivity.this);
            if (row.label != null) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.im_global_search_label, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.search_label)).setText(row.label);
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_global_search_item, parent, false);
            }
            HeadImageView head = (HeadImageView) convertView.findViewById(R.id.search_item_head);
            if (row.sessionType == SessionTypeEnum.Team) {
                head.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(row.contactId));
            } else {
                head.loadBuddyAvatar(row.contactId);
            }
            ((TextView) convertView.findViewById(R.id.search_item_name)).setText(row.title);
            TextView desc = (TextView) convertView.findViewById(R.id.search_item_desc);
            desc.setVisibility(row.desc == null ? View.GONE : View.VISIBLE);
            desc.setText(row.desc);
            return convertView;
        }
    }
}
