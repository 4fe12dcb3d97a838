/*
 * Shows teams of one type, advanced or normal, in a single-group list. A mode code from the launch
 * intent decides what a tap does: open the team chat, return the tapped team, or add it to a
 * multi-pick whose avatars collect in a bottom strip. prepareIntent must copy the launch extras
 * into fields before any view or adapter is built, since titles, holders and panels depend on
 * them. In multi-pick mode, the confirm button and the back key both call transformResult, which
 * rebuilds the shared selectSource and selectTeamIds lists from the two adapters before a result
 * intent is set. A confirm is blocked by an error dialog when non-friend accounts are picked, and
 * may pass through a forward dialog before onSelected builds the result; the team observer
 * registered in onCreate and removed in onDestroy reloads the list on team changes.
 */
package com.brisavio.im.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.im.DemoCache;
import com.brisavio.im.contact.excepted.ContactExceptedItem;
import com.brisavio.im.session.SessionHelper;
import com.brisavio.im.team.TeamCreateHelper;
import com.brisavio.main.R;
import com.brisavio.main.YunApp;
import com.netease.nim.uikit.api.IphoneDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.business.contact.core.viewholder.TeamContactHolder;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.business.contact.selector.viewholder.TeamContactSelectHolder;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.ForwardAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the team list's own item click listener, set in onCreate.
 */
public class TeamListActivity extends UI implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys shared by start, startActivityForResult and prepareIntent; result keys
     * such as multiResult and witchTeam are literal strings in onSelected and onBackPressed.
     */
    private static final String EXTRA_DATA_ITEM_TYPES = "EXTRA_DATA_ITEM_TYPES";
    private static final String EXTRA_DATA_SELECT_TYPE = "EXTRA_DATA_SELECT_TYPE";
    private static final String EXTRA_DATA_SELECT_DIALOG_TYPE = "EXTRA_DATA_SELECT_DIALOG_TYPE";

    private static final String EXTRA_DATA_FILTER = "EXTRA_DATA_FILTER";
    private static final String EXTRA_DATA_SELECRED = "EXTRA_DATA_SELECRED";
    private static final String EXTRA_DATA_SELECTED_WITHOUTSHOW_ITEMS = "EXTRA_DATA_SELECTED_WITHOUTSHOW_ITEMS";
    private static final String EXTRA_DATA_SELECTED_TEAM = "EXTRA_DATA_SELECTED_TEAM";
    private static final String EXTRA_DATA_DIALOGTYPE_FORWARD_CONTENT = "EXTRA_DATA_DIALOGTYPE_FORWARD_CONTENT";


    /**
     * Request code the create-team button passes to the contact selector as the literal 2, so
     * onActivityResult can recognise that selector's reply; the two values must stay equal.
     */
    private static final int REQUEST_CODE_ADVANCED = 2;
    private ListView lvContacts;

    private ContactSelectAdapter adapter;

    /**
     * Item type from the intent, default TEAMS_ADVANCED; it picks the toolbar title, the data
     * provider's type and the team type counted in onCreate.
     */
    private int itemType;

    /**
     * Mode code: 2 is multi-pick with the bottom panel and select holders, 1 returns the tapped
     * team at once, and any other value opens the team chat on tap, with 0 also showing the
     * create-team button.
     */
    private int selectType;

    private TextView createTeamBtn;

    private GridView imageSelectedGridView;

    private ContactSelectAvatarAdapter contactSelectedAdapter;

    private RelativeLayout bottomPanel;

    private HorizontalScrollView scrollViewSelected;
    private Button btnSelect;

    /**
     * Ids of all chosen entries, people and teams alike, and the subset that are teams; both come
     * from the intent and are cleared and refilled in place by transformResult and onSelected.
     */
    private ArrayList<String> selectTeamIds;
    private ArrayList<String> selectSource;

    private ContactItemFilter itemFilter;

    private ContactSelectFragment.SelectDialogType selectWitchDialog = ContactSelectFragment.SelectDialogType.NOPE;
    private ArrayList<String> alreadySelectedWithoutShowAccounts;
    /**
     * Note typed in the forward dialog; onSelected adds it to the result only when it is
     * non-empty.
     */
    private String forwardMsg;
    /**
     * Content from the intent that the forward dialog displays.
     */
    private String forwardContent;

    /**
     * Unregisters the same observer instance onCreate registered, so team changes stop triggering
     * reloads once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerTeamUpdateObserver(false);
    }

    /**
     * Launches without a result and without selection lists, filter or dialog type, so it fits the
     * browsing modes, where onSelected and transformResult are never reached.
     */
    public static final void start(Context context, int itemTypes, int selectType) {
        Intent intent = new Intent();
        intent.setClass(context, TeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemTypes);
        intent.putExtra(EXTRA_DATA_SELECT_TYPE, selectType);
        context.startActivity(intent);
    }

    /**
     * Full launch for picking: every argument becomes an extra that prepareIntent reads back, and
     * the chosen ids return to the caller's onActivityResult under requestCode. The dialog type
     * and filter travel as Serializable extras.
     */
    public static final void startActivityForResult(Activity activity,
                                                    int itemTypes,
                                                    int selectType,
                                                    ContactSelectFragment.SelectDialogType selectWitchDialog,
                                                    ContactItemFilter filter,
                                                    ArrayList<String> selectSource,
                                                    ArrayList<String> selectTeamIds,
                                                    ArrayList<String> alreadySelectedWithoutShowAccounts,
                                                    String forwardContent,
                                                    int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, TeamListActivity.class);
        intent.putExtra(EXTRA_DATA_ITEM_TYPES, itemTypes);
        intent.putExtra(EXTRA_DATA_SELECT_TYPE, selectType);
        intent.putExtra(EXTRA_DATA_SELECT_DIALOG_TYPE, selectWitchDialog);
        intent.putExtra(EXTRA_DATA_FILTER, filter);
        intent.putStringArrayListExtra(EXTRA_DATA_SELECRED, selectSource);
        intent.putStringArrayListExtra(EXTRA_DATA_SELECTED_TEAM, selectTeamIds);
        intent.putStringArrayListExtra(EXTRA_DATA_SELECTED_WITHOUTSHOW_ITEMS, alreadySelectedWithoutShowAccounts);
        intent.putExtra(EXTRA_DATA_DIALOGTYPE_FORWARD_CONTENT, forwardContent);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: prepareIntent fills itemType and selectType before the title, provider and
     * view holder are chosen, and the avatar adapter must exist before initContactSelectArea binds
     * it to the grid and seeds it with preselected contacts.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);
        prepareIntent();
        ToolBarOptions options = new NimToolBarOptions();
        options.titleId = itemType == ItemTypes.TEAMS_ADVANCED ? R.string.advanced_team : R.string.normal_team;
        setToolBar(R.id.toolbar, options);
        lvContacts = (ListView) findViewById(R.id.group_list);
        initActionBar();

        // 定义一个群组分组策略
        ContactGroupStrategy grouper = new GroupStrategy();
        // The provider is asked for only this one item type, so the list holds teams of that type
        // alone.
        IContactDataProvider provider = new ContactDataProvider(new int[]{itemType});
        // The hooks are left empty; rows appear through adapter.load(true), called once the views
        // exist and again by the observer on team changes.
        adapter = new ContactSelectAdapter(this, grouper, provider) {
            @Override
            protected void onPreReady() {

            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
            }

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return null;
            }
        };
        // Multi-pick rows use the select holder; every other mode uses the plain team holder.
        Class holder;
        if (selectType == 2)
            holder = TeamContactSelectHolder.class;
        else
            holder = TeamContactHolder.class;

        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        adapter.addViewHolder(ItemTypes.TEAM, holder);
        // The caller's filter, null when none was passed, becomes the adapter's disable filter; in
        // multi-pick, onItemClick consults isEnabled before toggling a row.
        adapter.setDisableFilter(itemFilter);
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Avatar adapter for the bottom strip; it is created here so initContactSelectArea can
        // bind it and add the preselected ids.
        this.contactSelectedAdapter = new ContactSelectAvatarAdapter(this);
        if (alreadySelectedWithoutShowAccounts != null) {
            contactSelectedAdapter.setAlreadySelectedWithoutShowAccounts(alreadySelectedWithoutShowAccounts);
        }
        initContactSelectArea();
        // Blocking count of teams of the shown type. Zero triggers a per-type toast; an item type
        // that is neither advanced nor normal counts normal teams but shows no toast.
        int count = NIMClient.getService(TeamService.class)
                .queryTeamCountByTypeBlock(itemType == ItemTypes.TEAMS_ADVANCED ? TeamTypeEnum.Advanced : TeamTypeEnum.Normal);
        if (count == 0) {
            if (itemType == ItemTypes.TEAMS_ADVANCED) {
                Toast.makeText(this, R.string.no_team, Toast.LENGTH_SHORT).show();
            } else if (itemType == ItemTypes.TEAMS_NORMAL) {
                Toast.makeText(this, R.string.no_normal_team, Toast.LENGTH_SHORT).show();
            }
        }
        // 载入通讯录数据
        adapter.load(true);

        // 注册群信息、群成员变更监听
        registerTeamUpdateObserver(true);
    }

    /**
     * Optional extras are read only when present, so the field defaults (NOPE dialog type, null
     * filter) survive. selectType falls back to its own current value, 0, and itemType to
     * TEAMS_ADVANCED.
     */
    private void prepareIntent() {
        itemType = getIntent().getIntExtra(EXTRA_DATA_ITEM_TYPES, ItemTypes.TEAMS_ADVANCED);
        selectType = getIntent().getIntExtra(EXTRA_DATA_SELECT_TYPE, selectType);
        if (getIntent().hasExtra(EXTRA_DATA_SELECT_DIALOG_TYPE)) {
            selectWitchDialog = (ContactSelectFragment.SelectDialogType) getIntent().getSerializableExtra(EXTRA_DATA_SELECT_DIALOG_TYPE);
        }
        if (getIntent().hasExtra(EXTRA_DATA_FILTER)) {
            itemFilter = (ContactItemFilter) getIntent().getSerializableExtra(EXTRA_DATA_FILTER);
        }
        // These two lists are null when the caller did not pass them.
        selectSource = getIntent().getStringArrayListExtra(EXTRA_DATA_SELECRED);
        selectTeamIds = getIntent().getStringArrayListExtra(EXTRA_DATA_SELECTED_TEAM);

        if (getIntent().hasExtra(EXTRA_DATA_SELECTED_WITHOUTSHOW_ITEMS)) {
            alreadySelectedWithoutShowAccounts = getIntent().getStringArrayListExtra(EXTRA_DATA_SELECTED_WITHOUTSHOW_ITEMS);
        }
        if (getIntent().hasExtra(EXTRA_DATA_DIALOGTYPE_FORWARD_CONTENT)) {
            forwardContent = getIntent().getStringExtra(EXTRA_DATA_DIALOGTYPE_FORWARD_CONTENT);
        }
    }

    /**
     * 初始化AcitonBar
     */
    private void initActionBar() {
        createTeamBtn = (TextView) findViewById(R.id.create_team_btn);
        // The create-team button appears only in mode 0.
        createTeamBtn.setVisibility(selectType == 0 ? View.VISIBLE : View.GONE);
        createTeamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a multi-select selector option that reuses the team-creation disable
                // filter, plus an extra entry item carrying three labels; the reply arrives in
                // onActivityResult under request code 2.
                ContactSelectFragment.Option advancedOption = TeamHelper.getCreateContactSelectOption(null, 200);
                IContactFuncItemProvide.ContactExceptedOption option = new IContactFuncItemProvide.ContactExceptedOption();
                option.selectMode = IContactFuncItemProvide.Select.multi;
                option.itemDisableFilter = advancedOption.itemDisableFilter;

                NimUIKit.startContactSelectorWithFunc(TeamListActivity.this, advancedOption,
                        new ContactExceptedItem(option, "外部好友", "手机联系人", "我的群组"), 2);
            }
        });
    }


    /**
     * The confirm button starts disabled. In mode 2 the panel is shown with a zero count,
     * preselected ids become avatars before arrangeSelected refreshes the count, and finally the
     * list adapter gets the intent's team ids as already selected.
     */
    private void initContactSelectArea() {
        btnSelect = (Button) findViewById(com.netease.nim.uikit.R.id.btnSelect);
        btnSelect.setEnabled(false);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // Both id lists are rebuilt from the adapters first, so the checks below see the
                // current picks rather than the launch ones.
                transformResult();
                // Parallel list of session types, one per id in selectSource: Team for ids found
                // in selectTeamIds, P2P otherwise. For example, [alice, t1] with t1 in
                // selectTeamIds gives [P2P, Team].
                ArrayList<Integer> type = new ArrayList<>(selectSource.size());
                for (String id : selectSource) {
                    if (selectTeamIds.contains(id)) {
                        type.add(SessionTypeEnum.Team.getValue());
                    } else {
                        type.add(SessionTypeEnum.P2P.getValue());
                    }
                }
                // An id is an error when it is not a friend, not the current account and not a
                // team; any error shows the dialog instead of calling onSelected.
                List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
                List<String> errorFriends = new ArrayList<>();
                if (friends != null) {
                    for (String id : selectSource) {
                        if (!friends.contains(id)) {
                            if (!id.equals(DemoCache.getAccount())) {
                                if (!selectTeamIds.contains(id)) {
                                    errorFriends.add(id);
                                }
                            }
                        }
                    }
                    if (!errorFriends.isEmpty()) {
                        showErrorFriends(errorFriends);
                    } else {
                        onSelected(selectSource, type, selectWitchDialog);
                    }
                } else {
                    // With no friend list at all, every chosen id is reported, teams and the
                    // current account included.
                    errorFriends.addAll(selectSource);
                    showErrorFriends(errorFriends);
                }

            }
        });
        bottomPanel = (RelativeLayout) findViewById(com.netease.nim.uikit.R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) findViewById(com.netease.nim.uikit.R.id.contact_select_area);

        // Only multi-pick shows the strip and confirm button; other modes hide the whole bottom
        // panel.
        if (selectType == 2) {
            bottomPanel.setVisibility(View.VISIBLE);
            scrollViewSelected.setVisibility(View.VISIBLE);
            btnSelect.setVisibility(View.VISIBLE);
            btnSelect.setText(getOKBtnText(0));
        } else {
            bottomPanel.setVisibility(View.GONE);
        }

        imageSelectedGridView = (GridView) findViewById(com.netease.nim.uikit.R.id.contact_select_area_grid);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        notifySelectAreaDataSetChanged();

        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        // Runs only for a non-empty list from the intent, so a missing extra skips seeding the
        // strip.
        if (selectSource != null && !selectSource.isEmpty()) {

            for (final String item : selectSource) {
                // Names for the error dialog (showErrorFriends) of the accounts picked before.
                YunApp.selectedUsers.put(item, UserInfoHelper.getUserName(item));

                contactSelectedAdapter.addContact(new IContact() {
                    @Override
                    public String getContactId() {
                        return item;
                    }

                    @Override
                    public int getContactType() {
                        // Type 2 for ids listed as teams, 1 otherwise; the display name is left
                        // empty.
                        return (selectTeamIds.contains(item) ? 2 : 1);
                    }

                    @Override
                    public String getDisplayName() {
                        return "";
                    }
                });

            }

            arrangeSelected();

        }

        adapter.setAlreadySelectedAccounts(selectTeamIds);

    }

    /**
     * Labels the button with the count minus one, floored at 0, after the uikit ok string. Count 0
     * or 1 gives "(0)" and count 3 gives "(2)". This matches arrangeSelected enabling the button
     * only above 1, so the label first reads 1 when the button becomes enabled.
     */
    private String getOKBtnText(int number) {
        String okText = getString(com.netease.nim.uikit.R.string.ok);
        if (number < 1) {
            number = 0;
        } else {
            number--;
        }
        int multipleNum = number;
        StringBuilder builder = new StringBuilder();
        builder.append(okText);
        builder.append(" ");
        builder.append("(");
        builder.append(multipleNum);
        builder.append(")");

        return builder.toString();
    }

    /**
     * Only in mode 2: syncs the button's enabled state and label with the avatar count, then
     * resizes the strip. It runs after preselected avatars are added and after each toggle.
     */
    private void arrangeSelected() {

        if (selectType == 2) {
            int count = contactSelectedAdapter.getCount();
            btnSelect.setEnabled(count > 1 ? true : false);
            btnSelect.setText(getOKBtnText(count));

            notifySelectAreaDataSetChanged();
        }

    }


    /**
     * Sizes the grid to one 46dp column per avatar, so the horizontal scroll view can scroll it.
     * For example, 3 avatars at density 2.0 give 92px cells and a 276px-wide, 92px-high grid.
     */
    private void notifySelectAreaDataSetChanged() {
        int wp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                46, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        layoutParams.width = (contactSelectedAdapter.getCount() * wp);
        layoutParams.height = wp;
        imageSelectedGridView.setLayoutParams(layoutParams);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int x = layoutParams.width;
            final int y = layoutParams.height;
            // The scroll is posted so it runs after the new layout params apply, moving to the far
            // end of the widened grid.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactSelectedAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        // Redraws rows on return, so state changed on other screens shows up without a reload.
        super.onResume();

        // 刷新
        adapter.notifyDataSetChanged();
    }

    // 分组策略
    private static class GroupStrategy extends ContactGroupStrategy {

        /**
         * Registers the single group, keyed "?" with order 0 and an empty title, that all team
         * rows fall into.
         */
        GroupStrategy() {
            add("?", 0, "");
        }

        /**
         * Team rows map to the "?" group; items of any other type return null.
         */
        @Override
        public String belongs(AbsContactItem item) {
            switch (item.getItemType()) {
                case ItemTypes.TEAM:
                    return "?";
            }

            return null;
        }
    }

    /**
     * Only team rows react. Mode 1 returns that one team id with a Team session type through
     * onSelected. Mode 2 toggles the row in the list adapter and its contact in the avatar strip
     * together, then calls arrangeSelected; other modes open the team chat.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        switch (item.getItemType()) {
            case ItemTypes.TEAM:
                if (selectType == 1) {
                    ArrayList<String> strings = new ArrayList<>();
                    ArrayList<Integer> type = new ArrayList<>();
                    strings.add(((ContactItem) item).getContact().getContactId());
                    type.add(SessionTypeEnum.Team.getValue());
                    onSelected(strings, type, selectWitchDialog);
                } else if (selectType == 2) {

                    // Rows the disable filter has switched off are ignored.
                    if (adapter.isEnabled(position)) {


                        // 多选列表的刷新
                        IContact selectedContact = null;
                        // A row that is not a ContactItem still toggles in the list but adds
                        // nothing to the strip.
                        if (item instanceof ContactItem) {
                            selectedContact = ((ContactItem) item).getContact();
                        }
                        if (adapter.isSelected(position)) {
                            adapter.cancelItem(position);
                            if (selectedContact != null) {
                                contactSelectedAdapter.removeContact(selectedContact);
                            }
                        } else {
                            adapter.selectItem(position);
                            if (selectedContact != null) {
                                contactSelectedAdapter.addContact(selectedContact);
                            }
                        }

                        arrangeSelected();
                    }
                } else {
                    SessionHelper.startTeamSession(this, ((ContactItem) item).getContact().getContactId());
                }
                break;
            default:
                break;
        }
    }

    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
    }

    /**
     * Any team update or removal reloads the whole list. It is kept as a field so the same
     * instance is both registered and unregistered.
     */
    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }
    };

    /**
     * Handles the create-team selector's reply. One pick, or two picks that include the current
     * account, opens a P2P chat with the other person instead of creating a team: [me, bob] gives
     * indexOf(me) 0, so index 1 - 0 = 1 picks bob, while [bob, me] gives 1 - 1 = 0. Any larger
     * pick creates an advanced team.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADVANCED:
                    ArrayList<String> selected = data
                            .getStringArrayListExtra("RESULT_DATA");
                    if (selected != null && !selected.isEmpty()) {
                        if ((selected.size() == 2 && selected.contains(DemoCache.getAccount()))
                                || selected.size() == 1) {
                            String account = selected.get(selected.size() == 2 ? 1 - selected
                                    .indexOf(DemoCache.getAccount()) : 0);
                            NimUIKit.startP2PSession(this, account);
                        } else {
                            TeamCreateHelper.createAdvancedTeam(this, selected);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Ends a pick. A FORWARD dialog type first shows the forward dialog, which calls back here
     * with NOPE; other non-NOPE types do nothing. With NOPE, the result carries accounts as
     * multiResult, team ids as witchTeam, selectComplete true and any forward note, then the
     * activity finishes.
     */
    public void onSelected(ArrayList<String> accounts, ArrayList<Integer> sessionType, ContactSelectFragment.SelectDialogType selectedDialogType) {

        if (selectedDialogType != ContactSelectFragment.SelectDialogType.NOPE){
            if (selectedDialogType == ContactSelectFragment.SelectDialogType.FORWARD) {
                onSelectedWitchDialog(accounts, sessionType);
            }
        }else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("multiResult", accounts);
            // Team ids are rebuilt from the list adapter's selection when it has any. Otherwise
            // mode 1 copies the accounts, since that path passes just the tapped team, and mode 2
            // leaves the list empty.
            selectTeamIds.clear();
            if (adapter.getSelectedItem() == null || adapter.getSelectedItem().isEmpty()) {
                if (selectType == 1) {
                    selectTeamIds.addAll(accounts);
                }
            } else {
                for (ContactItem contactItem : adapter.getSelectedItem()) {
                    selectTeamIds.add(contactItem.getContact().getContactId());
                }
            }
            intent.putStringArrayListExtra("witchTeam", selectTeamIds);
            intent.putExtra("selectComplete", true);
            if (!TextUtils.isEmpty(forwardMsg)) {
                intent.putExtra("forwardMsg", forwardMsg);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }


    }

    /**
     * In mode 2, backing out still returns RESULT_OK with the current picks but without
     * selectComplete, so the caller receives the partial selection.
     */
    @Override
    public void onBackPressed() {
        if (selectType == 2) {
            transformResult();
            Intent intent = new Intent()
                    .putStringArrayListExtra("multiResult", selectSource)
                    .putStringArrayListExtra("witchTeam", selectTeamIds);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * selectSource takes every contact the avatar adapter reports as selected, preselected ones
     * included, and selectTeamIds takes every row selected in the list adapter; both lists are
     * cleared and refilled in place.
     */
    private void transformResult() {
        List<IContact> selects = contactSelectedAdapter.getSelectedContacts();
        selectSource.clear();
        selectTeamIds.clear();
        for (IContact contact : selects) {
            selectSource.add(contact.getContactId());
        }
        if (adapter.getSelectedItem() != null) {
            for (ContactItem contactItem : adapter.getSelectedItem()) {
                selectTeamIds.add(contactItem.getContact().getContactId());
            }
        }
    }

    /**
     * Shows the forward confirmation in multi or single layout by target count. The send label
     * gets the count in parentheses only for more than one target, so 3 accounts give a label
     * ending in （3）. Confirming stores the typed note and re-enters onSelected with NOPE; cancel
     * only dismisses and leaves the screen open.
     */
    public void onSelectedWitchDialog(final ArrayList<String> accounts, final ArrayList<Integer> sessionType) {
        final ForwardAlertDialog dialog = new ForwardAlertDialog(this, accounts.size() > 1 ? ForwardAlertDialog.Model.multi : ForwardAlertDialog.Model.single);

        dialog.setTitle("发送给：");
        dialog.addPositiveButton(String.format("发送%s", accounts.size() > 1 ? "（" + accounts.size() + "）" : ""),
                new ForwardAlertDialog.ForwardPositiveListener() {
                    @Override
                    public void onClick(View view, String msg) {
                        forwardMsg = msg;
                        dialog.dismiss();
                        onSelected(accounts, sessionType, ContactSelectFragment.SelectDialogType.NOPE);
                    }
                });

        dialog.addNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setForwardList(accounts, sessionType);
        dialog.setForwardContent(forwardContent);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds the message from names cached in YunApp.selectedUsers. Each name gets a separator
     * appended, deleteCharAt drops the final separator, quote characters wrap the names, and the
     * count of accounts follows before the fixed notice.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showErrorFriends(List<String> errorfriends) {
        StringBuffer sb = new StringBuffer();
        sb.append("\u201c");
        for (String account :
                errorfriends) {
            sb.append(YunApp.selectedUsers.get(account) + "\u3001");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("\u201d");
        sb.append("\u7b49"+errorfriends.size()+"\u4eba ");
        sb.append("未验证信息，邀请对方下载使用最新版本工程宝");
        // The dialog's content callback is left empty, so the dialog only informs and the user
        // stays on this screen to change the picks.
        IphoneDialog dialog = new IphoneDialog(this, new IphoneDialog.IphoneListener() {
            @Override
            public void upContent(String content) {

            }
        }, false, "请重新选择", sb.toString(), "确定");
        dialog.show();
    }
}
