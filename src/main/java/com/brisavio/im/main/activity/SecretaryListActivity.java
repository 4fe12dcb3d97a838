/*
 * Shows a paged list of secretary content items from the server, lets the user search it, delete
 * items and forward items to an IM session as custom messages. Every list request goes through
 * sendRequest with id 10001, and onSuccessful or onFaild then feeds pages to the adapter or rolls
 * the page counter back. Paging state is shared through pageNo, searchPageNo and searchKey, where
 * a searchPageNo of zero means no search is active. Deletes post id 10004 with the items copied
 * into deleteList, and on success a one-item list request (id 10011) pushes the newest title and
 * unread count to the session observable. Forwarding opens the contact selector, and
 * onActivityResult sends the adapter's current selection to the chosen session.
 */
package com.brisavio.im.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.SPValueUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.customView.recyclerview.NestedRecyclerView;
import com.brisavio.im.DemoCache;
import com.brisavio.im.main.adapter.SecretaryIMAdapter;
import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.im.main.bean.SecretaryDeleteBean;
import com.brisavio.im.main.viewholder.SecretaryContentViewHolder;
import com.brisavio.im.session.extension.SecretaryAttachment;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.SPOption;
import com.netease.nim.uikit.business.contact.selector.fragment.ContactSelectFragment;
import com.netease.nim.uikit.business.contact.selector.func.IContactFuncItemProvide;
import com.netease.nim.uikit.business.extend.SecretaryBean;
import com.netease.nim.uikit.business.recent.IMPrepare;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.MsgListFetchLoadMoreView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小秘界面
 */
public class SecretaryListActivity extends BaseActivity implements OnHttpCallBack<BaseResponse> {

    TextView tvTitle,tvRight;
    NestedRecyclerView recyclerView;
    View menuLayout;
    EditText et_search_executelog;
    View layout_sech;
    private SecretaryIMAdapter adapter;
    /**
     * Backing list handed to the adapter in initUIData; the adapter's fetch and clear calls change
     * what it shows.
     */
    private List<BaseSecretary> mList = new ArrayList<>();
    /**
     * Page number for the unfiltered list, starting at 1; it is only used while searchPageNo is 0.
     */
    private int pageNo = 1;
    /**
     * Zero means no search is active; while it is nonzero, sendRequest asks for this page instead
     * of pageNo.
     */
    private int searchPageNo = 0;
    /**
     * Sent as the "search" field of every list request, so an empty key returns the unfiltered
     * list.
     */
    private String searchKey = "";
    /**
     * Lets only the first successful page scroll the list to its last item; later pages keep the
     * user's position.
     */
    private boolean isFirstLoad = true;
    /**
     * Created in initView; it shows and hides the progress view and posts every request in this
     * screen.
     */
    private NetReqModleNew<BaseResponse, String> netReqModleNew;
    //转发使用
    private static final int REQUEST_CODE_FORWARD_PERSON = 0x01;

    //删除参数
    private List<BaseSecretary> deleteList = new ArrayList<>();



    @Override
    protected void setLayoutView() {
        setContentView(R.layout.secretary_list_layout);
    }

    /**
     * Binds the views and creates the request helper; initUIData, setListener and onClick all read
     * these fields.
     */
    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        recyclerView = findViewById(R.id.recycler_view);
        menuLayout = findViewById(R.id.menu_layout);
        et_search_executelog = findViewById(R.id.et_search_executelog);
        layout_sech = findViewById(R.id.layout_sech);
        netReqModleNew = new NetReqModleNew<>(this);
    }

    /**
     * Dispatches taps by view id; the back arrow behaves like onBackPressed by leaving edit mode
     * before it closes the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id ==R.id.ivLeft){
            if(adapter.isEditList()){
                menuLayout.setVisibility(View.GONE);
                adapter.setEditList(false);
                adapter.notifyDataSetChanged();
            }else{
                finish();
            }
        }else if(id ==R.id.tvRight){
          //唤起本地打电话
            Intent phoneIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + "400-000-0000"));
            //启动  
            startActivity(phoneIntent);
        }else if(id ==R.id.secretary_forward){
            //转发
            ContactSelectFragment.Option option = new ContactSelectFragment.Option();
            option.title = "发送给";
            option.type = ContactSelectFragment.ContactSelectType.SESSION;
            option.multi = false;
            option.maxSelectNum = 1;
            option.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD;
            IContactFuncItemProvide iContactFuncItemProvide = NimUIKit.getContactFuncItemProvide();
            // With a provider present, the picker also applies its select mode and filter; without
            // one, the plain selector is used.
            if(iContactFuncItemProvide!=null){
                IContactFuncItemProvide.ContactExceptedOption conop = new IContactFuncItemProvide.ContactExceptedOption();
                conop.selectMode = IContactFuncItemProvide.Select.single ;
                conop.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD ;
                iContactFuncItemProvide.setOption(conop);
                iContactFuncItemProvide.setFilter("外部好友","手机联系人") ;
                NimUIKit.startContactSelectorWithFunc(this, option,iContactFuncItemProvide, REQUEST_CODE_FORWARD_PERSON);
            }else{
                NimUIKit.startContactSelector(this, option, REQUEST_CODE_FORWARD_PERSON);
            }
        }else if(id ==R.id.secretary_delete){
            SecretaryDeleteBean secretaryDeleteBean = new SecretaryDeleteBean();
            secretaryDeleteBean.employeeId = getUserBody().getEmployee().getId()+"";
            // An empty selection only shows a toast, so no request is sent.
            if(adapter.getSelectedList().isEmpty()){
                UIHelper.ToastMessage(this,"请选择需要删除的内容");
            }else{
                // The selection is copied into deleteList so the 10004 success handler knows which
                // items to remove, even if the adapter's selection changes while the request runs.
                deleteList.clear();
                deleteList.addAll(adapter.getSelectedList());
                //删除
                List<Integer> list = new ArrayList<Integer>();
                for (Object s :
                        adapter.getSelectedList()) {
                    list.add(((BaseSecretary) s).getId());
                }
                secretaryDeleteBean.idList=list;
                //删除请求
                //关闭编辑模式
                adapter.setEditList(false);
                adapter.notifyDataSetChanged();
                menuLayout.setVisibility(View.GONE);
                netReqModleNew.showProgress();
                netReqModleNew.postJsonHttp(Constants.IM_SEC_DELETE,10004,SecretaryListActivity.this,secretaryDeleteBean,this);
            }

        }else if(id==R.id.layout_sech){
            // The field is made focusable here before it takes focus, and the soft keyboard is
            // forced open so the user can type at once.
            et_search_executelog.setFocusable(true);
            et_search_executelog.setFocusableInTouchMode(true);
            et_search_executelog.requestFocus();
            //打开虚拟键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    @Override
    protected void initUIData() {
        tvTitle.setText("工程宝小秘");
        tvRight.setText("呼叫客服");
        tvRight.setVisibility(View.VISIBLE);
        adapter = new SecretaryIMAdapter<>(recyclerView, mList);
        // Footer view the adapter shows while fetching, after the end is reached and after a
        // failed fetch.
        adapter.setFetchMoreView(new MsgListFetchLoadMoreView());
                adapter.setOnFetchMoreListener(new BaseFetchLoadAdapter.RequestFetchMoreListener() {
                    @Override
                    public void onFetchMoreRequested() {
            //加载更多
                        // Only the counter in use is advanced: the search page while a search is
                        // active, otherwise pageNo, so each paging goes on where it left off.
                        if(searchPageNo!=0){
                            searchPageNo++ ;
                        }else{
                            pageNo++ ;
                        }
                        sendRequest();
                    }
                });
                //条目选择
                adapter.setMenuSelectListener(new SecretaryContentViewHolder.SecretaryMenuSelectListener() {
                    // Forwarding from an item's menu replaces the selection with that one item, so
                    // onActivityResult forwards exactly it.
                    @Override
                    public void onForward(BaseSecretary data, int position) {

                        //转发 弹窗选择
                        adapter.getSelectedList().clear();
                        adapter.getSelectedList().add(data);
                        ContactSelectFragment.Option option = new ContactSelectFragment.Option();
                        option.title = "发送给";
                        option.type = ContactSelectFragment.ContactSelectType.SESSION;
                        option.multi = false;
                        option.maxSelectNum = 1;
                        option.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD;
                        IContactFuncItemProvide iContactFuncItemProvide = NimUIKit.getContactFuncItemProvide();
                        if(iContactFuncItemProvide!=null){
                            IContactFuncItemProvide.ContactExceptedOption conop = new IContactFuncItemProvide.ContactExceptedOption();
                            conop.selectMode = IContactFuncItemProvide.Select.single ;
                            conop.selectedWithDialog = ContactSelectFragment.SelectDialogType.FORWARD ;
                            iContactFuncItemProvide.setOption(conop);
                            iContactFuncItemProvide.setFilter("外部好友","手机联系人") ;
                            NimUIKit.startContactSelectorWithFunc(SecretaryListActivity.this, option,iContactFuncItemProvide, REQUEST_CODE_FORWARD_PERSON);
                        }else{
                            NimUIKit.startContactSelector(SecretaryListActivity.this, option, REQUEST_CODE_FORWARD_PERSON);
                        }


                    }

                    @Override
                    public void onDelete(BaseSecretary data, int position) {
                        //删除
                        deleteList.clear();
                        deleteList.add(data);
                        SecretaryDeleteBean secretaryDeleteBean = new SecretaryDeleteBean();
                        secretaryDeleteBean.employeeId = getUserBody().getEmployee().getId()+"";
                        List<Integer> list = new ArrayList<Integer>();
                        list.add(data.getId());
                        secretaryDeleteBean.idList =list;
                        netReqModleNew.showProgress();
                        netReqModleNew.postJsonHttp(Constants.IM_SEC_DELETE,10004,SecretaryListActivity.this,secretaryDeleteBean,SecretaryListActivity.this);
                    }

                    @Override
                    public void onMore(int position) {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);

                et_search_executelog.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typed text becomes the search key only when the search action runs.
                        // Clearing the text ends the search for the next page request only. The
                        // list already shown is not reloaded.
                        if (TextUtils.isEmpty(editable)) {
                            searchKey = editable.toString();
                            searchPageNo = 0;
                        }
                    }
                });
                searchInit();
                sendRequest();
    }

    /**
     * Example: with no search and pageNo at 3 the body asks for page "3"; after a search action
     * searchPageNo is 1 and page "1" is sent whatever pageNo holds. Replies arrive in onSuccessful
     * or onFaild under id 10001.
     */
    private void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("page", (searchPageNo!=0 ? searchPageNo :pageNo)+"");
        // onSuccessful compares the number of returned records with this size to decide whether
        // more pages exist.
        map.put("pageSize", Constants.PAGE_SIZE +"");
        map.put("employeeId", getUserBody().getEmployee().getId()+"");
        map.put("search", searchKey);
        netReqModleNew.postJsonHttp(Constants.IM_SEC_LIST,10001,SecretaryListActivity.this, map,SecretaryListActivity.this);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        findViewById(R.id.secretary_forward).setOnClickListener(this);
        findViewById(R.id.secretary_delete).setOnClickListener(this);
        layout_sech.setOnClickListener(this);
    }
    /**
     * Binds the keyboard action of the search field; the new key, page reset and reload run for
     * every editor action, while only the search action hides the keyboard.
     */
    public void searchInit() {
        et_search_executelog
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            //隐藏键盘
                            ((InputMethodManager) et_search_executelog.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(SecretaryListActivity.this
                                                    .getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // Starts a search at page 1; pageNo is left as it was, so once the text is
                        // cleared, unfiltered paging continues from its old page.
                        searchKey =et_search_executelog.getText().toString();
                        searchPageNo = 1 ;
                        // The adapter is emptied and its fetch-more state ended before the
                        // request, so the results replace the old list instead of adding to it.
                        adapter.clearData();
                        adapter.fetchMoreEnd(new ArrayList<BaseSecretary>(),true);
                        adapter.setNewData(new ArrayList<BaseSecretary>());
                        sendRequest();
                        return true;
                    }
                });
    }
    @Override
    public void onBackPressed() {
        if(adapter.isEditList()){
            menuLayout.setVisibility(View.GONE);
            adapter.setEditList(false);
            adapter.notifyDataSetChanged();
        }else{
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        //挑选成员
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                // The same config is used for every forwarded card: kept in history, roamed and
                // synced to the sender's other devices.
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableHistory = true;
                config.enableRoaming = true;
                config.enableSelfSync = true;

                // Accounts and their session types come back as two parallel lists; the type list
                // is read at the account's index.
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                ArrayList<Integer> sessionType = data.getIntegerArrayListExtra("RESULT_SESSION_TYPE");

                if (selected != null && !selected.isEmpty()) {
                    for (String account : selected) {//可能是多个
                        SessionTypeEnum st = SessionTypeEnum.None;
                        // A type list shorter than the account list leaves the session type as
                        // None for that account.
                        if (sessionType.size() > selected.indexOf(account)) {
                            st = SessionTypeEnum.typeOfValue(sessionType.get(selected.indexOf(account)));
                        }
                        for (Object msg: adapter.getSelectedList()
                             ) {
                            // Only SecretaryContentBean items become forward cards; any other
                            // selected item type is skipped.
                            if(msg instanceof SecretaryContentBean){
                                SecretaryContentBean reference = (SecretaryContentBean) msg;
                                SecretaryAttachment bodyData = new SecretaryAttachment();
                                // The card carries both a local image path from
                                // Utils.imageDownFileNew and the raw cover, plus the URL, title,
                                // content and release type taken from the item.
                                bodyData.setImgPath( Utils.imageDownFileNew(reference.getCover()));
                                bodyData.setUrl(reference.getRealUrl(this));
                                bodyData.setTitle(reference.getTitle());
                                bodyData.setContent(reference.getContent());
                                bodyData.setCover(reference.getCover());
                                bodyData.setReleaseType(reference.getReleaseTypeId()+"");
                                //构造小秘转发消息
                                IMMessage benchMessage = MessageBuilder.createCustomMessage(account, st, "小秘转发", bodyData, config);
                                doForwardMessage(benchMessage);
                            }
                        }
                        // The message typed in the forward dialog follows the cards as a text.
                        String forwardText = data.getStringExtra("RESULT_FORWARDMSG");
                        if (!TextUtils.isEmpty(forwardText)) {
                            doForwardMessage(MessageBuilder.createTextMessage(account, st, forwardText));
                        }
                    }
                }
                break;
                default:
                    break;
        }
    }
    /**
     * A null message only shows a toast; any other message is sent through the IM message service,
     * with false as the resend flag.
     */
    private void doForwardMessage(IMMessage forwardMsg) {
        if (forwardMsg == null) {
            UIHelper.ToastMessage(SecretaryListActivity.this,"该类型不支持转发");

        } else {
            NIMClient.getService(MsgService.class).sendMessage(forwardMsg, false);
        }
    }

    @Override
    public void onSuccessful(int id, BaseResponse response) {
        netReqModleNew.hindProgress();
        switch (id) {
            case 10001:
                //列表加载
                try {
                    JSONObject object =new JSONObject( response.getBody());
                    if(object.has("records")){

                        // Records are parsed with fastjson, while the surrounding object uses
                        // org.json.
                        List<SecretaryContentBean> list = JSON.parseArray(object.optString("records"), SecretaryContentBean.class);
                        if (list != null) {
                            // Each page is reversed before display, so the adapter receives the
                            // records in the opposite order from the server's reply.
                            Collections.reverse(list);
                            boolean loadOver = false;
                            // A short page means the end: with a page size of 20, a reply of 7
                            // records ends fetch-more, while 20 records leaves it open for another
                            // page.
                            if (list.size() < Constants.PAGE_SIZE) {
                                loadOver = true;
                            }
                            if (loadOver) {
                                adapter.fetchMoreEnd(list, true);
                            } else {
                                adapter.fetchMoreComplete(list);
                            }

                            // The first page lands on its last item; isFirstLoad is then cleared
                            // only when a record list was parsed.
                            if (isFirstLoad) {
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                            isFirstLoad = false;
                        }
                    }else{
                        // A reply without "records" empties the list and ends fetch-more.
                        adapter.clearData();
                        adapter.fetchMoreEnd( new ArrayList<BaseSecretary>(),true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON fails the fetch like a failed request.
                    onFaild(id, response, "出了点小状况");
                }


                break;
            case 10004:
                //删除成功，移除已删除条目
                adapter.getData().removeAll(deleteList);
                adapter.notifyDataSetChanged();

                //删除后调取第一条信息，更新im支持
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("pageSize", "1");
                map.put("employeeId", getUserBody().getEmployee().getId()+"");
                map.put("search", "");
                netReqModleNew.postJsonHttp(Constants.IM_SEC_LIST,10011,SecretaryListActivity.this, map,new OnHttpCallBack<BaseResponse>() {
                    @Override
                    public void onSuccessful(int id, BaseResponse response) {
                        try {
                            JSONObject object =new JSONObject( response.getBody());
                            List<SecretaryContentBean> list = JSON.parseArray(object.optString("records"), SecretaryContentBean.class);
                            // getInt throws when "noReadSize" is missing; the catch below then
                            // skips the update entirely.
                            int unreadCount = object.getInt("noReadSize");
                            // An empty reply sends no update, so the session summary keeps its
                            // earlier content.
                            if(list!=null&&list.size()>0){
                                SecretaryContentBean benchBean =  list.get(0);
                                // The tag is read from preferences under a key built from the
                                // current account, defaulting to 0.
                                int secTag = SPValueUtil.getIntValue(SecretaryListActivity.this, SPOption.build(DemoCache.getAccount()).getImSecTag(),0);
                                // Negative unread counts are clamped, so -1 is reported as 0.
                                SecretaryBean mSBean = new SecretaryBean("", MsgStatusEnum.success, Math.max(0,unreadCount),benchBean.getTitle(),benchBean.getTime(),null,secTag);
                                // The summary is both pushed to the session observable and stored
                                // in IMPrepare for later readers.
                                NimUIKit.getLeconsSessionObservable().notifySecretary( mSBean);
                                IMPrepare.getInstance().setSecretaryPre(mSBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFaild(int id, BaseResponse response, String err) {

                    }
                });

                break;
                default:
                    break;
        }

    }

    @Override
    public void onFaild(int id, BaseResponse response, String err) {
        netReqModleNew.hindProgress();
        switch (id) {
            case 10001:
                //加载更多失败
                adapter.getData();
                // Undoes the increment from onFetchMoreRequested, so a retry asks for the same
                // page again. A search's first page was not incremented, so the search stays on it.
                if(searchPageNo>1){
                    searchPageNo-- ;
                }else if(searchPageNo==0){
                    pageNo-- ;
                }
                UIHelper.ToastMessage(SecretaryListActivity.this,err);
                // Puts the fetch-more footer into its failed state after the error toast.
                adapter.fetchMoreFailed();
                break;
            case 10004:
                // Only a toast: the items stay in the list and edit mode stays off, and deleteList
                // keeps them until the next delete replaces it.
                UIHelper.ToastMessage(SecretaryListActivity.this,err);
                //删除失败
                break;
            default:
                break;
        }
    }
}
