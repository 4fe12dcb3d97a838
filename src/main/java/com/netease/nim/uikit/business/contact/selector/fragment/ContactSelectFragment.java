/*
 * Lists contacts of one kind (friends, team members, teams or recent sessions) for picking, and
 * returns the chosen ids with their session types to the hosting activity. onActivityCreated reads
 * an Option from the activity intent, builds the list adapter around a data provider chosen by the
 * option's type, wires the list, the letter index and the bottom panel, then loads data. Row
 * clicks change the selection in the list adapter and in the avatar-strip adapter together, and
 * arrangeSelected refreshes the button and the strip after each change. The confirm button checks
 * the count limits and friend status, then onSelected either opens a confirmation dialog or writes
 * the activity result and finishes. Search text reaches the adapter through onQueryTextChange or
 * query, and the reSet methods rebuild everything from the intent.
 */
package com.netease.nim.uikit.business.contact.selector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.IphoneDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactsSelectCustomization;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.item.SessionContactFormateItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.business.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.model.SessionContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.provider.TeamContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsMultiSelectHolder;
import com.netease.nim.uikit.business.contact.selector.viewholder.ContactsSelectHolder;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.ForwardAlertDialog;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectFragment extends TFragment implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Intent extra key under which parseIntentData expects the serialized Option.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_FUNC = "EXTRA_FUNC";

    /**
     * Result intent keys, written only on the NOPE branch of onSelected: the id list, the session
     * type values at matching indexes, and the message typed in the forward dialog.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String RESULT_SESSION_TYPE = "RESULT_SESSION_TYPE";
    public static final String RESULT_FORWARDMSG = "RESULT_FORWARDMSG";
    // options
    private Option option;

    // view
    private ListView listView;
    /**
     * Confirm button for multi-select; its enabled state and its label are kept up to date by
     * arrangeSelected.
     */
    private Button btnSelect;
    private RelativeLayout bottomPanel;
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView;
    private LivIndex livIndex;

    // data
    private ContactSelectAdapter contactAdapter;
    /**
     * Avatar strip of picked contacts. onClick, the function-item click and setItemSelected read
     * the selection from here, not from the list adapter, which only marks rows.
     */
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    /**
     * Set through setCustomization. It must be set before initAdapter runs, or the adapter gets
     * neither the function rows nor a view holder for ItemTypes.FUNC.
     */
    private ContactsSelectCustomization customization;

    /**
     * This fragment only reads this field and checks it for null; while it is null, visibility
     * changes are kept only in option.searchVisible.
     */
    private SearchView searchView;
    /**
     * Last search text, from onQueryTextChange or setQueryText. An empty value means the full list
     * is shown. It is read by onNonDataItems, by reSetWithQuery and by the row click handler.
     */
    private String queryText;

    public ContactSelectFragment() {
        // Gives the base class the id of the layout container that holds this fragment.
        setContainerId(R.id.contact_continer);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.nim_contacts_select, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters because each step reads what the one before it set. initAdapter needs
        // option, the two view setups need both adapters, and loading starts only once the adapter
        // is attached to the list.
        parseIntentData();
        initAdapter();
        initListView(getView());
        initContactSelectArea(getView());
        loadData();
    }

    /**
     * Rebuilds the option and both adapters from the current intent. The list listeners and the
     * letter index set up by initListView are not rebuilt; only the new adapter is attached. A new
     * avatar adapter means earlier picks survive only if they appear in alreadySelectedAccounts.
     */
    public void reSet(){
        parseIntentData();
        initAdapter();
        listView.setAdapter(contactAdapter);
        initContactSelectArea(getView());
        loadData();
    }

    public void reSetWithQuery(){
        // The first visible row and its pixel offset are taken before the adapter is replaced. The
        // load listener puts the list back at the same scroll spot once the new data arrives. A
        // list showing no rows has no first row, so its offset is 0.
        int firstPosition = listView.getFirstVisiblePosition();
        int firstTop = listView.getChildCount() == 0 ? 0 : listView.getChildAt(0).getTop();
        parseIntentData();
        initAdapter();
        contactAdapter.setLoadListener(new ContactDataAdapter.IContactDataLoadListener() {
            @Override
            public void loadComplete() {
                listView.setSelectionFromTop(firstPosition,firstTop);
            }
        });
        listView.setAdapter(contactAdapter);
        initContactSelectArea(getView());
        // A non-empty search is replayed through query, so the rebuilt list shows the same
        // filtered rows. The load listener above then restores the scroll position.
        if (TextUtils.isEmpty(queryText)) {
            loadData();
        } else {
            query(queryText);
        }
    }

    private void parseIntentData() {
        // The intent must carry an Option under EXTRA_DATA. Without one, the cast yields null and
        // the next line throws NullPointerException.
        option = (Option) getActivity().getIntent().getSerializableExtra(EXTRA_DATA);
        // Default tips are built only when the caller supplied none, and they embed the limits.
        // With the default maxSelectNum of 2000 the max tip contains 2000.
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }

        // The title is set only when the host is a UI activity, and search visibility only when it
        // is a ContactSelectActivity.
        if (getActivity() instanceof UI) {
            ((UI) getActivity()).setTitle(option.title);
        }

        if (getActivity() instanceof ContactSelectActivity) {
            ((ContactSelectActivity) getActivity()).setSearchVisibility(option.searchVisible);
        }
    }

    private void initAdapter() {
        // TEAM_MEMBER with a teamId uses a team provider whose completion callback reloads the
        // adapter. It reads the contactAdapter field at call time, so it reaches whichever adapter
        // is current. TEAM_MEMBER without a teamId falls through to the friend provider, as BUDDY
        // does. TEAM and SESSION get providers for their own item type.
        IContactDataProvider provider = (option.type == ContactSelectType.TEAM_MEMBER && !TextUtils.isEmpty(option.teamId))
                ? new TeamContactDataProvider(option.teamId, new TeamContactDataProvider.LoadTeamMemberComplete() {
            @Override
            public void loadComplete() {
                contactAdapter.load(true);
            }
        }, ItemTypes.TEAM_MEMBER)
                : (option.type == ContactSelectType.TEAM) ? new ContactDataProvider(ItemTypes.TEAM) : option.type == ContactSelectType.SESSION ?
                new ContactDataProvider(ItemTypes.SESSION) : new ContactDataProvider(ItemTypes.FRIEND);
        // team selection hides the selected area
        if (option.type == ContactSelectType.TEAM) {
            option.showContactSelectArea = false;
        }
        // The group strategy receives true only for SESSION, which adds the recent-contacts group
        // ahead of the letter groups.
        contactAdapter = new ContactSelectAdapter(getActivity(), new ContactsSelectGroupStrategy(option.type == ContactSelectType.SESSION), provider) {

            // Set once an unfiltered load comes back empty. It is never cleared for this adapter
            // instance, so later empty search results also keep the search view hidden.
            boolean isEmptyContacts = false;

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Function rows come from the customization only when no search text is present;
                // during a search, none are added.
                return customization != null && TextUtils.isEmpty(queryText) ? customization.onGetFuncItems() : new ArrayList<AbsContactItem>();
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                if (empty) {
                    if (TextUtils.isEmpty(queryText)) {
                        isEmptyContacts = true;
                    }
                    updateEmptyView(queryText);
                } else {
                    setSearchViewVisible(true);
                }
            }

            private void updateEmptyView(String queryText) {
                // Search stays visible only when contacts existed and the empty result comes from
                // a query. For example, a query with no match keeps the box, so the user can edit
                // the text. An empty list with no query hides it.
                if (isEmptyContacts == false && TextUtils.isEmpty(queryText) == false) {
                    setSearchViewVisible(true);
                } else {
                    setSearchViewVisible(false);
                }
            }

            private void setSearchViewVisible(boolean visible) {
                // The flag is stored on option as well, so the state is kept even while searchView
                // is null.
                option.searchVisible = visible;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }
        };

        Class holderClass;
        // Every selectable item type shares one holder class, the multi-select one when
        // option.multi is set. Label rows always use LabelHolder.
        if (option.multi) {
            holderClass = ContactsMultiSelectHolder.class;
        } else {
            holderClass = ContactsSelectHolder.class;
        }
        contactAdapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        contactAdapter.addViewHolder(ItemTypes.FRIEND, holderClass);
        contactAdapter.addViewHolder(ItemTypes.TEAM_MEMBER, holderClass);
        contactAdapter.addViewHolder(ItemTypes.TEAM, holderClass);
        contactAdapter.addViewHolder(ItemTypes.SESSION, holderClass);
        // Matches onNonDataItems: FUNC rows get a holder only when a customization supplies them.
        if (customization != null) {
            contactAdapter.addViewHolder(ItemTypes.FUNC, customization.onGetFuncViewHolderClass());
        }
        // Both filters come straight from the option and may be null.
        contactAdapter.setFilter(option.itemFilter);
        contactAdapter.setDisableFilter(option.itemDisableFilter);

        // A fresh strip adapter is made on every initAdapter call, so the previous strip contents
        // are dropped here.
        contactSelectedAdapter = new ContactSelectAvatarAdapter(getActivity());
        if (option.alreadySelectedWithoutShowAccounts != null) {
            contactSelectedAdapter.setAlreadySelectedWithoutShowAccounts(option.alreadySelectedWithoutShowAccounts);
        }
    }

    private void initListView(View view) {
        listView = (ListView) findView(R.id.contact_list_view);
        listView.setAdapter(contactAdapter);
        // Any change in scroll state hides the soft keyboard.
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ContactItemClickListenr listener = new ContactItemClickListenr();
        listView.setOnItemClickListener(listener);

        TextView letterHit = (TextView) view.findViewById(R.id.tv_hit_letter);
        LetterIndexView idxView = (LetterIndexView) view.findViewById(R.id.liv_index);
        idxView.setLetters(getResources().getStringArray(R.array.letter_list2));
        ImageView imgBackLetter = (ImageView) view.findViewById(R.id.img_hit_letter);
        // TEAM and SESSION lists have no letter index, so livIndex stays null for them. Other
        // types get an index bound to this list by the adapter.
        if (option.type == ContactSelectType.TEAM || option.type == ContactSelectType.SESSION) {
            idxView.setVisibility(View.GONE);
        } else {
            livIndex = contactAdapter.createLivIndex(listView, idxView, letterHit, imgBackLetter);
            livIndex.show();
        }
    }

    private void initContactSelectArea(View view) {
        btnSelect = (Button) view.findViewById(R.id.btnSelect);
        // Without allowSelectEmpty the button starts disabled. arrangeSelected re-evaluates it
        // after each change.
        if (!option.allowSelectEmpty){
            btnSelect.setEnabled(false);
        }else{
            btnSelect.setEnabled(true);
        }
        btnSelect.setOnClickListener(this);
        bottomPanel = (RelativeLayout) view.findViewById(R.id.rlCtrl);
        scrollViewSelected = (HorizontalScrollView) view.findViewById(R.id.contact_select_area);
        // The bottom panel exists only in multi mode. showContactSelectArea, which initAdapter
        // forces to false for TEAM, hides both the avatar strip and the button.
        if (option.multi) {
            bottomPanel.setVisibility(View.VISIBLE);
            if (option.showContactSelectArea) {
                scrollViewSelected.setVisibility(View.VISIBLE);
                btnSelect.setVisibility(View.VISIBLE);
            } else {
                scrollViewSelected.setVisibility(View.GONE);
                btnSelect.setVisibility(View.GONE);
            }
            // The label starts from a count of 0, so no picks are shown.
            btnSelect.setText(getOKBtnText(0));
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
        imageSelectedGridView = (GridView) view.findViewById(R.id.contact_select_area_grid);
        // The grid gets its adapter before notifySelectAreaDataSetChanged sizes it to the
        // adapter's count.
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        notifySelectAreaDataSetChanged();
        // Tapping an avatar in the strip does nothing.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The list adapter is told the preselected accounts first. The items it then reports as
        // selected are copied into the strip, so both adapters agree.
        List<String> selectedUids = option.alreadySelectedAccounts;
        if (selectedUids != null && !selectedUids.isEmpty()) {
            contactAdapter.setAlreadySelectedAccounts(selectedUids);
            List<ContactItem> selectedItems = contactAdapter.getSelectedItem();
            for (ContactItem item : selectedItems) {
                contactSelectedAdapter.addContact(item.getContact());
            }
            arrangeSelected();
        }
    }

    private void loadData() {
        contactAdapter.load(true);
    }

    /**
     * Redraws the list rows every time. In multi mode the button is enabled only when the strip
     * count is above 1, unless allowSelectEmpty is set. For example, a count of 3 enables the
     * button, and getOKBtnText shows it as 2.
     */
    private void arrangeSelected() {
        contactAdapter.notifyDataSetChanged();
        if (option.multi) {
            int count = contactSelectedAdapter.getCount();
            if (!option.allowSelectEmpty){
                btnSelect.setEnabled(count > 1);
            }else{
                btnSelect.setEnabled(true);
            }
            btnSelect.setText(getOKBtnText(count));
            notifySelectAreaDataSetChanged();
        }
    }

    private void notifySelectAreaDataSetChanged() {
        // 设置width
        int converViewWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = imageSelectedGridView.getLayoutParams();
        // The width is count times the cell width, with as many columns as items. The grid is
        // therefore one row that grows sideways inside the horizontal scroll view.
        layoutParams.width = contactSelectedAdapter.getCount() * converViewWidth;
        layoutParams.height = converViewWidth;
        imageSelectedGridView.setLayoutParams(layoutParams);
        // 设置columnsize
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int x = layoutParams.width;
            final int y = layoutParams.height;
            // The scroll is posted so it runs after the new layout params take effect. Scrolling
            // to the full grid width brings the right end, where the newest avatar sits, into
            // view.
            new Handler().post(new Runnable() {
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * The number shown is one less than the count passed in, never below 0. With count 3 and
     * maxSelectNumVisible set at the default limit, the label reads the OK caption followed by
     * (2/2000). Without that flag it ends in (2).
     */
    private String getOKBtnText(int count) {
        String caption = getString(R.string.ok);
        count = count < 1 ? 0 : count - 1;
        StringBuilder sb = new StringBuilder(caption);
        sb.append(" (").append(count);
        if (option.maxSelectNumVisible) {
            sb.append("/").append(option.maxSelectNum);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * The API requirement comes from showErrorFriends, which this method calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSelect) {
            List<IContact> contacts = contactSelectedAdapter.getSelectedContacts();
            // With allowSelectEmpty set, the min and max check is skipped entirely.
            if ((!option.allowSelectEmpty) && !checkMinMaxSelection(contacts.size())) {
                return;
            }

            // 其他类型的选人
            ArrayList<String> selectedAccounts = new ArrayList<String>();
            ArrayList<Integer> types = new ArrayList<>();
            List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
            List<String> errorsAccounts = new ArrayList<>();
            // Session types are filled at matching indexes. A SessionContact uses its own type,
            // contact types 1 and 3 become P2P, and type 2 becomes Team.
            for (IContact c : contacts) {
                selectedAccounts.add(c.getContactId());
                if (c instanceof SessionContact) {
                    types.add(((SessionContact) c).getSessionType().getValue());
                } else if (c.getContactType() == 1) {
                    types.add(SessionTypeEnum.P2P.getValue());
                } else if (c.getContactType() == 2) {
                    types.add(SessionTypeEnum.Team.getValue());
                } else if (c.getContactType() == 3) {
                    types.add(SessionTypeEnum.P2P.getValue());
                }

                // Only contacts of type 1 are checked. They are listed as errors when they are not
                // in the friend list and are not the current account, so picking yourself passes.
                if (friends != null && (!friends.contains(c.getContactId()) && !c.getContactId().equals(NimUIKit.getAccount())) && (c.getContactType() == 1)) {
                    errorsAccounts.add(c.getContactId());
                }
            }

            // When the friend list is null, every selected account is reported. Otherwise any
            // error account blocks the result, and only a clean selection reaches onSelected with
            // the option's dialog type.
            if (friends == null) {
                errorsAccounts.addAll(selectedAccounts);
                showErrorFriends(errorsAccounts);
            } else if (!errorsAccounts.isEmpty()) {
                showErrorFriends(errorsAccounts);
            } else {
                onSelected(selectedAccounts, types, option.selectedWithDialog);
            }
        }
    }

    /**
     * Minimum is checked before maximum, and both bounds are inclusive. With minSelectNum 1 and 0
     * picks, the min tip shows and false is returned.
     */
    private boolean checkMinMaxSelection(int selected) {
        if (option.minSelectNum > selected) {
            return showMaxMinSelectTip(true);
        } else if (option.maxSelectNum < selected) {
            return showMaxMinSelectTip(false);
        }
        return true;
    }

    /**
     * Always returns false, so callers can return its value as the failed check.
     */
    private boolean showMaxMinSelectTip(boolean min) {
        if (min) {
            Toast.makeText(getActivity(), option.minSelectedTip, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 自动弹出Dialog
     */
    public void onSelected(final ArrayList<String> selects, final ArrayList<Integer> sessionType, final SelectDialogType dialogtype) {
        // Same as the four-argument form with an empty forward message, so RESULT_FORWARDMSG is
        // left out.
        onSelected(selects,sessionType,dialogtype,"");
    }

    /**
     * 自动弹出Dialog
     */
    public void onSelected(final ArrayList<String> selects, final ArrayList<Integer> sessionType, final SelectDialogType dialogType,String forwardMsg) {
        // Each confirmation dialog calls back into onSelected with NOPE when confirmed. The result
        // is therefore written in that second pass.
        if (dialogType != SelectDialogType.NOPE){
            if (dialogType == SelectDialogType.FORWARD) onSelectedWitchDialog(selects,sessionType);
            if (dialogType == SelectDialogType.TRANSFERTEAM) onSelectedWithTransferTeamDialog(selects,sessionType);
            if (dialogType == SelectDialogType.REMOVEMEMBER) onSelectedWithRemoveMemberDialog(selects, sessionType);
        }else{
            Intent intent = new Intent();
            intent.putStringArrayListExtra(RESULT_DATA, selects);
            // Session types are attached only when there are some, and the forward message only
            // when it is non-empty. After that the activity finishes with RESULT_OK.
            if (sessionType != null && !sessionType.isEmpty()) {
                intent.putIntegerArrayListExtra(RESULT_SESSION_TYPE, sessionType);
            }
            if (!TextUtils.isEmpty(forwardMsg)){
                intent.putExtra(RESULT_FORWARDMSG,forwardMsg);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 没有确认框选择
     */
    public void onSelectedWithOutDialog(final ArrayList<String> selects, final ArrayList<Integer> sessionType,String forwardMsg){
        // Skips any dialog and writes the result directly.
        onSelected(selects,sessionType,SelectDialogType.NOPE,forwardMsg);
    }

    /**
     * 弹出确认框，使用默认确认Dialog
     * @param selects
     * @param sessionType
     */
    public void onSelectedWitchDialog(final ArrayList<String> selects, final ArrayList<Integer> sessionType){
        // The dialog uses its multi layout when there is more than one target. The send label
        // shows the count in brackets only then, so three targets show (3).
        final ForwardAlertDialog dialog = new ForwardAlertDialog(getActivity(), selects.size() > 1 ? ForwardAlertDialog.Model.multi : ForwardAlertDialog.Model.single);
        dialog.setTitle("发送给：");
        dialog.addPositiveButton(String.format("发送%s", selects.size() > 1 ? "（" + selects.size() + "）" : ""), new ForwardAlertDialog.ForwardPositiveListener() {
            @Override
            public void onClick(View view, String meaage) {
                dialog.dismiss();
                // The text typed in the dialog becomes the forward message placed in the result.
                onSelected(selects,sessionType,SelectDialogType.NOPE,meaage);
            }
        });
        dialog.addNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setForwardList(selects, sessionType);
        // A preset message from option is shown in the dialog, or an empty string when it is
        // unset.
        dialog.setForwardContent(TextUtils.isEmpty(option.DialogTypeForwardContent) ? "" : option.DialogTypeForwardContent);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 弹出确认框，使用默认确认Dialog
     * @param selects
     * @param sessionType
     */
    public void onSelectedWithTransferTeamDialog(final ArrayList<String> selects, final ArrayList<Integer> sessionType){
        final ForwardAlertDialog dialog = new ForwardAlertDialog(getActivity(), selects.size() > 1 ? ForwardAlertDialog.Model.multi : ForwardAlertDialog.Model.single);
        // The title uses the display name of the first selected id. This requires a non-empty
        // selection and user info from the provider for that id.
        dialog.setTitle(String.format("确认选择%s为新群主，你将自动放弃群主身份", NimUIKit.getUserInfoProvider().getUserInfo(selects.get(0)).getName()));
        dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        dialog.addPositiveButton("确定", new ForwardAlertDialog.ForwardPositiveListener() {
            @Override
            public void onClick(View view, String meaage) {
                dialog.dismiss();
                // Confirming returns the selection without a forward message.
                onSelected(selects,sessionType,SelectDialogType.NOPE);
            }
        });
        dialog.addNegativeButton("取消", getResources().getColor(R.color.color_248bfe), ForwardAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 弹出确认框，使用默认确认Dialog
     * @param selects
     * @param sessionType
     */
    public void onSelectedWithRemoveMemberDialog(final ArrayList<String> selects, final ArrayList<Integer> sessionType){
        final ForwardAlertDialog dialog = new ForwardAlertDialog(getActivity(), selects.size() > 1 ? ForwardAlertDialog.Model.multi : ForwardAlertDialog.Model.single);
        dialog.setTitle("确定踢出所选群成员？");
        dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        dialog.addPositiveButton("确定", new ForwardAlertDialog.ForwardPositiveListener() {
            @Override
            public void onClick(View view, String meaage) {
                dialog.dismiss();
                onSelected(selects,sessionType,SelectDialogType.NOPE);
            }
        });
        dialog.addNegativeButton("取消", getResources().getColor(R.color.color_248bfe), ForwardAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setForwardList(selects, sessionType);
        dialog.setCancelable(true);
        // The message area is hidden, so confirming returns no forward message.
        dialog.setForwardMessageLayoutShow(false);
        dialog.show();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every text change reloads the full list when empty or queries otherwise. Unlike query(),
        // the item types are left unchanged here. Returning true marks the change as handled.
        queryText = query;
        if (TextUtils.isEmpty(query)) {
            contactAdapter.load(true);
        } else {
            contactAdapter.query(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Returning false leaves submit handling to SearchView's default.
        return false;
    }


    @Override
    public void onDestroy() {
        // The keyboard is hidden before the fragment goes away.
        showKeyboard(false);
        super.onDestroy();
    }

    public void setQueryText(String text) {
        // Only stores the text. reSetWithQuery later uses it to choose between a plain load and a
        // query.
        queryText = text;
    }

    public Option getOption() {
        return option;
    }

    public void load() {
        // For SESSION, load narrows the item types to sessions, while query widens them to
        // sessions, friends and teams. Calling load after a query therefore restores the narrower
        // list.
        if (option.type == ContactSelectType.SESSION) {
            contactAdapter.setItemTypes(ItemTypes.SESSION);
        }
        contactAdapter.load(true);
    }

    public void query(String query) {
        if (option.type == ContactSelectType.SESSION) {
            contactAdapter.setItemTypes(ItemTypes.SESSION, ItemTypes.FRIEND, ItemTypes.TEAM);
        }
        contactAdapter.query(query);
    }

    public void setCustomization(ContactsSelectCustomization customization) {
        this.customization = customization;
    }

    public void setItemSelected(final List<String> selected,final List<Integer> types,final List<Integer> sessionTypes) {
        contactAdapter.cancelAll();
        contactAdapter.setAlreadySelectedAccounts(selected);

        List<IContact> sel = new ArrayList<>();
        // The current strip contacts are copied before the strip is cleared, so earlier contacts
        // with their real names can be reused below.
        for (IContact iContact : contactSelectedAdapter.getSelectedContacts()) {
            sel.add(iContact);
        }
        contactSelectedAdapter.clearSeleted();
        boolean overMax = false;
        for (String s : selected) {
            // An id is added while the strip count is at most maxSelectNum. Ids that come after
            // the cap are skipped and only set overMax.
            if (contactSelectedAdapter.getCount() <= option.maxSelectNum){
                boolean hasAdd = false;
                for (IContact ic: sel) {
                    if (s.equals(ic.getContactId())){
                        contactSelectedAdapter.addContact(ic);
                        hasAdd = true;
                    }
                }
                if (!hasAdd){
                    IContact contact = null;
                    if (option.type == ContactSelectType.SESSION){
                        // Types are looked up on each call through the index of the id in
                        // selected. types, and for SESSION also sessionTypes, must therefore be
                        // index-aligned with selected. A duplicate id reads the entry of its first
                        // occurrence, and the display name is empty.
                        contact = new SessionContact() {
                            @Override
                            public SessionTypeEnum getSessionType() {
                                return SessionTypeEnum.typeOfValue(sessionTypes.get(selected.indexOf(s)));
                            }

                            @Override
                            public String getContactId() {
                                return s;
                            }

                            @Override
                            public int getContactType() {
                                return types.get(selected.indexOf(s));
                            }

                            @Override
                            public String getDisplayName() {
                                return "";
                            }
                        };
                    }else{
                        contact = new IContact() {
                            @Override
                            public String getContactId() {
                                return s;
                            }

                            @Override
                            public int getContactType() {
                                return types.get(selected.indexOf(s));
                            }

                            @Override
                            public String getDisplayName() {
                                return "";
                            }
                        };
                    }
                    contactSelectedAdapter.addContact(contact);
                }
            } else {
                overMax = true;
            }
        }
        // The tip is shown when the cap left accounts out.
        if (overMax){
            Toast.makeText(getActivity(), option.maxSelectedTip, Toast.LENGTH_SHORT).show();
        }
        // Refreshes the rows, the button and the strip for the new selection.
        arrangeSelected();
    }

    /**
     * Option.selectedWithDialog holds one of these, and onSelected uses it to pick which dialog,
     * if any, comes before the result.
     */
    public static enum SelectDialogType implements Serializable {
        NOPE, // 无确认Dialog，直接返回
        FORWARD, // 默认确认框，默认Dialog
        TRANSFERTEAM, // 转让群主
        REMOVEMEMBER, //踢出群成员
    }

    /**
     * Decides the data provider, the grouping, whether the letter index shows and which item types
     * load and query use.
     */
    public static enum ContactSelectType {
        BUDDY, // buddies
        TEAM_MEMBER, // team member
        TEAM, //team 群选择
        SESSION, // 会话选择
    }

    /**
     * Passed in through the intent under EXTRA_DATA. Some fields are changed at runtime: tips get
     * defaults, showContactSelectArea is turned off for TEAM, and searchVisible follows load
     * results.
     */
    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        /**
         * Read only when type is TEAM_MEMBER. When it is empty, friends are listed instead.
         */
        public String teamId = null; // for type = TEAM_MEMBER
        public String title = "联系人选择器";
        public boolean multi = true;
        /**
         * Both limits are inclusive, and checkMinMaxSelection enforces them on confirm unless
         * allowSelectEmpty is set.
         */
        public int minSelectNum = 1;
        public String minSelectedTip = null;
        public int maxSelectNum = 2000;
        public String maxSelectedTip = null;
        public boolean showContactSelectArea = true; // 显示选择区域
        /**
         * Preselected accounts, marked in the list and copied into the strip by
         * initContactSelectArea.
         */
        public ArrayList<String> alreadySelectedAccounts = null;
        public ArrayList<String> alreadySelectedWithoutShowAccounts = null;
        public ContactItemFilter itemFilter = null;
        public ContactItemFilter itemDisableFilter = null;
        public boolean searchVisible = true;

        /**
         * When true, the confirm button stays enabled and the count limits are not checked.
         */
        public boolean allowSelectEmpty = false;// 可选人为空。默认为FALSE
        public boolean maxSelectNumVisible = false; // 底部提示文本显示maxSelectNum

        /**
         * NOPE returns the result at once. The other values open a dialog first.
         */
        public SelectDialogType selectedWithDialog = SelectDialogType.NOPE;

        /**
         * Shown only in the FORWARD dialog.
         */
        public String DialogTypeForwardContent = null; //弹出确认框前留言

    }


    /**
     * Handles list row taps for both function rows and contact rows, in single and multi mode.
     */
    private final class ContactItemClickListenr implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // ListView positions include header rows, so the header count is subtracted to get the
            // adapter index.
            position -= listView.getHeaderViewsCount();
            AbsContactItem item = (AbsContactItem) contactAdapter.getItem(position);
            if (item == null) {
                return;
            }
            final int type = item.getItemType();
            // 非选择功能
            if (type == ItemTypes.FUNC && customization != null) {// func item
                if (option.multi) { // 多选功能项点击
                    ArrayList<String> selectedAccounts = new ArrayList<String>();
                    ArrayList<String> selectedTeamIds = new ArrayList<String>();
                    List<IContact> contacts = contactSelectedAdapter.getSelectedContacts();
                    for (IContact c : contacts) {
                        selectedAccounts.add(c.getContactId());
                        if (c.getContactType() == 2) {
                            selectedTeamIds.add(c.getContactId());
                        }
                    }
                    customization.onFuncItemClickWithSelected(item, selectedAccounts, selectedTeamIds); // 点击功能项，参数带上已选择的帐号
                } else { // 单选点击功能项
                    customization.onFuncItemClick(item);
                }
            } else {
                // 多选
                if (option.multi) {
                    // Rows the adapter reports as disabled ignore taps.
                    if (!contactAdapter.isEnabled(position)) {
                        return;
                    }

                    IContact contact = null;
                    // Rows that are not ContactItem toggle only in the list, and the strip stays
                    // unchanged.
                    if (item instanceof ContactItem) {
                        contact = ((ContactItem) item).getContact();
                    }

                    if (contactAdapter.isSelected(position)) {
                        contactAdapter.cancelItem(position);
                        if (contact != null) {
                            contactSelectedAdapter.removeContact(contact);
                        }
                    } else {
                        // A new pick is accepted while the strip count is at most maxSelectNum.
                        // Otherwise the max tip is shown and nothing is selected.
                        if (contactSelectedAdapter.getCount() <= option.maxSelectNum) {
                            contactAdapter.selectItem(position);
                            if (contact != null) {
                                contactSelectedAdapter.addContact(contact);
                            }
                        } else {
                            Toast.makeText(getActivity(), option.maxSelectedTip, Toast.LENGTH_SHORT).show();
                        }
                        //选人改变文本的内容时，点击后加一个清除
                        if (!TextUtils.isEmpty(queryText) && searchView != null) {
                            // After any new pick made during a search, the search text is cleared,
                            // the box collapses and the keyboard hides.
                            searchView.setQuery("", true);
                            searchView.setIconified(true);
                            showKeyboard(false);
                        }

                    }
                    // Runs after both deselect and select, so the button label and the strip
                    // always follow the tap.
                    arrangeSelected();
                } else { // 单选直接返回
                    ArrayList<Integer> types  = new ArrayList<>();
                    if (item instanceof ContactItem) {
                        IContact contact = ((ContactItem) item).getContact();
                        ArrayList<String> selectedIds = new ArrayList<String>();
                        selectedIds.add(contact.getContactId());
                        // Session rows supply their own session type. Other contacts map types 1
                        // and 3 to P2P and type 2 to Team.
                        if (item instanceof SessionContactFormateItem){
                            // 会话选人
                            types.add(((SessionContactFormateItem) item).getSessionType().getValue());
                            onSelected(selectedIds, types, option.selectedWithDialog);
                        }else{
                            // 其他类型选人
                            if (contact.getContactType() == 1 || contact.getContactType() == 3) {
                                types.add(SessionTypeEnum.P2P.getValue());
                            } else if (contact.getContactType() == 2) {
                                types.add(SessionTypeEnum.Team.getValue());
                            }
                            onSelected(selectedIds, types, option.selectedWithDialog);
                        }
                    }
                    // The list is refreshed even when the tapped row was not a ContactItem and
                    // nothing was returned.
                    arrangeSelected();
                }
            }
        }
    }

    /**
     * Orders groups as follows: "?" is registered with order -1. For sessions the recent-contacts
     * group comes at 0 and the letter groups from 1; otherwise the letter groups start at 0.
     */
    private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {
        public static final String GROUP_RECENT_CONTACT = "最近联系人";

        public ContactsSelectGroupStrategy(boolean isSession) {
            add("?", -1, "");

            if (isSession) {
                add(GROUP_RECENT_CONTACT, 0, GROUP_RECENT_CONTACT);
                addABC(1);
            } else {
                addABC(0);
            }
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Session items always fall in the recent-contacts group, and all other items are
            // grouped by the base class.
            if (item instanceof SessionContactFormateItem) {
                return GROUP_RECENT_CONTACT;
            }
            return super.belongs(item);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showErrorFriends(List<String> friends) {
        StringBuffer sb = new StringBuffer();
        sb.append("“");
        for (String s : friends) {
            sb.append(NimUIKit.getSelectedUsersMap().get(s) + "、");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("”");

        sb.append("等" + friends.size() + "人 ");

        sb.append("未验证信息，邀请对方下载使用最新版本工程宝");
        IphoneDialog iphoneDialog = new IphoneDialog(getActivity(), new IphoneDialog.IphoneListener() {
            @Override
            public void upContent(String string) {

            }
        }, false, "请重新选择", sb.toString(), "确定");
        iphoneDialog.show();
    }
}
