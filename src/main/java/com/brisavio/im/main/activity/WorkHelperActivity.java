/*
 * Shows a paged list of helper records from the server, read from the bottom up like a chat.
 * initUIData builds the adapter over mList and hooks fetch-more so that each request moves the
 * page on and fetches again; it then sends the first request. sendRequest posts the page number
 * and Constants.PAGE_SIZE with code 10001. onSuccessful parses the body's "records" array,
 * reverses it and hands it to the adapter, ending fetch-more when a page comes back short. onFaild
 * undoes the page step, so the next fetch asks for the same page again.
 */
package com.brisavio.im.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.customView.recyclerview.NestedRecyclerView;
import com.brisavio.im.main.adapter.WorkHelperAdapter;
import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.im.main.bean.BaseWorkHelperBean;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loadmore.MsgListFetchLoadMoreView;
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
 * 工作助手
 */
public class WorkHelperActivity extends BaseActivity implements OnHttpCallBack<BaseResponse> {

    private final static int REQUEST_CODE_FORWARD_PERSON = 1;

    TextView tvRight;
    private ImageView ivLeft;
    TextView tvTitle;
    View menuLayout;
    NestedRecyclerView recyclerView;
    /**
     * mList is handed to the adapter when it is built and is not touched directly anywhere else in
     * this class.
     */
    private List<BaseSecretary> mList = new ArrayList<>();
    private NetReqModleNew<BaseResponse, String> netReqModleNew;
    private WorkHelperAdapter adapter;
    /**
     * Starts at 1, goes up before each fetch-more request and down again on failure, so it names
     * the page of the latest request.
     */
    private int pageNo = 1;
    /**
     * Zero means search paging is off; when it is nonzero, it is stepped along with pageNo and
     * sent in its place.
     */
    private int searchPageNo = 0;
    private String searchKey = "";
    /**
     * Stays true until the first response that has a records list, which triggers the one-time
     * scroll to the end.
     */
    private boolean isFirstLoad = true;


    @Override
    protected void setLayoutView() {
        setContentView(R.layout.workhelper_list_layout);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivLeft = findViewById(R.id.ivLeft);
        recyclerView = findViewById(R.id.recycler_view);
        menuLayout = findViewById(R.id.menu_layout);
        // The request model is created in initView, so it exists before initUIData sends the first
        // request.
        netReqModleNew = new NetReqModleNew<>(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivLeft) {
            finish();
        }
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("嘟嘟小助手");
        tvRight.setVisibility(View.GONE);
        adapter = new WorkHelperAdapter<>(recyclerView, mList);
        adapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        adapter.setOnFetchMoreListener(new BaseFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                // The page is moved on before the request is sent; onFaild rolls this back if the
                // request fails.
                pageNo++;
                if (searchPageNo != 0) {
                    searchPageNo++;
                }
                sendRequest();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        sendRequest();

    }

    private void sendRequest() {
        Map<String, String> params = new HashMap<>();
        // Example: with searchPageNo 0 and pageNo 3, the page sent is "3"; with searchPageNo 2 it
        // sends "2", whatever pageNo is.
        params.put("page", (searchPageNo != 0 ? searchPageNo : pageNo) + "");
        params.put("pageSize", String.valueOf(Constants.PAGE_SIZE));
        // All parameters are strings, pageSize included; the activity is both context and
        // callback, and 10001 picks the branch in onSuccessful and onFaild.
        netReqModleNew.postJsonHttp(Constants.IM_WORKHELPER_LIST, 10001, this, params, this);
    }

    @Override
    protected void setListener() {
        ivLeft.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSuccessful(int requestCode, BaseResponse t) {
        netReqModleNew.hindProgress();
        switch (requestCode) {

            case 10001://小助手列表
                JSONObject json = null;
                try {
                    // The body must parse as a JSON object; a parse failure jumps to the catch
                    // block below.
                    json = new JSONObject(t.getBody());
                    if (json.has("records")) {
                        // The records array is taken as JSON text and parsed again with fastjson
                        // into RecordsBean items.
                        List<BaseWorkHelperBean.RecordsBean> data = JSON.parseArray(json.optString("records"), BaseWorkHelperBean.RecordsBean.class);
                        if (data != null) {
                            // Each page is reversed before the adapter gets it, and the first load
                            // scrolls to the last position, so the list reads from the bottom up.
                            Collections.reverse(data);
                            boolean isAllLoaded = false;
                            // A short page ends paging: with a page size of 20, a page of 7
                            // records closes fetch-more. A full page of 20 leaves it open, so one
                            // more request, possibly empty, can follow.
                            if (data.size() < Constants.PAGE_SIZE) {
                                isAllLoaded = true;
                            }
                            if (isAllLoaded) {
                                adapter.fetchMoreEnd(data, true);
                            } else {
                                adapter.fetchMoreComplete(data);
                            }

                            if (isFirstLoad) {
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                            // Cleared after any non-null records list, even an empty one.
                            isFirstLoad = false;
                        }
                    } else {
                        // With no records key, the list is emptied and fetch-more is closed.
                        adapter.clearData();
                        adapter.fetchMoreEnd(new ArrayList<>(), true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON fails the fetch like a failed request.
                    onFaild(requestCode, t, "出了点小状况");
                }
                break;
        }
    }

    @Override
    public void onFaild(int requestCode, BaseResponse t, String msg) {
        netReqModleNew.hindProgress();
        switch (requestCode) {
            case 10001:
                adapter.getData();
                // If the very first request fails, pageNo drops from 1 to 0, and the next
                // fetch-more asks for page 1 again.
                pageNo--;
                if (searchPageNo != 0) {
                    searchPageNo--;
                }
                UIHelper.ToastMessage(WorkHelperActivity.this, msg);
                // Marks the current fetch-more as failed in the adapter, after the error message
                // has been shown.
                adapter.fetchMoreFailed();
                break;
        }
    }
}
