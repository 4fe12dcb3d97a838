/*
 * Lists phone contacts only after the server has seen them: getPhoneContactFormNet reads the
 * device contacts, posts their mobile numbers as task 100, and waits. On success the reply is
 * parsed into PhoneContactFormNet entries and stored in PhoneContactDataProvider; then initData
 * attaches PhoneContactListFragment and routes the search box to its query. On failure the message
 * is shown and the screen closes, so the list is never built without server data.
 */
package com.brisavio.im.main.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brisavio.base.BaseImActivity;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.im.main.fragment.PhoneContactListFragment;
import com.brisavio.main.R;
import com.netease.nim.uikit.business.contact.core.model.PhoneContact;
import com.netease.nim.uikit.business.contact.core.model.PhoneContactFormNet;
import com.netease.nim.uikit.business.contact.core.provider.PhoneContactDataProvider;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人
 */
public class PhoneContactActivity extends BaseImActivity {

    ImageView ivLeft;
    TextView tvTitle;
    EditText edSearch;
    /**
     * Created only in initData after a successful reply, and the search watcher is added in the
     * same step, so query is never called while this is still null.
     */
    private PhoneContactListFragment phoneContactListFragment;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.phone_contact_layout);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        edSearch = (EditText) findViewById(R.id.ed_search);
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("手机联系人");
        getPhoneContactFormNet();
    }

    private void initData() {
        phoneContactListFragment = new PhoneContactListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_container, phoneContactListFragment)
                .commitAllowingStateLoss();
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneContactListFragment.query(editable.toString());
            }
        });
    }

    private void getPhoneContactFormNet() {
        netReqModleNew.showProgress();
        // The device contacts are read again here, and only their mobile numbers are sent, in the
        // order the provider returns them.
        List<PhoneContact> sources = PhoneContactDataProvider.queryPhoneContacts(this, null);
        List<String> phoneListString = new ArrayList<>();
        for (PhoneContact phone : sources) {
            phoneListString.add(phone.getMobile());
        }
        Map<String, Object> map = new HashMap<>();
        // The numbers travel under the single key mobileList in the request map.
        map.put("mobileList", phoneListString);
        netReqModleNew.postJsonHttp(Constants.CONTACTS_INVITATION_FRIENDS_LIST, 100,
                this, map, new OnHttpCallBack<BaseResponse>() {
                    @Override
                    public void onSuccessful(int taskId, BaseResponse baseResponse) {
                        netReqModleNew.hindProgress();
                        // The body is parsed as an array of PhoneContactFormNet and stored in the
                        // provider before initData creates the list fragment.
                        List<PhoneContactFormNet> result = JSONArray.parseArray(baseResponse.getBody(), PhoneContactFormNet.class);
                        PhoneContactDataProvider.setPhoneContactFormNet(result);
                        initData();
                    }

                    @Override
                    public void onFaild(int taskId, BaseResponse baseResponse, String s) {
                        netReqModleNew.hindProgress();
                        UIHelper.ToastMessage(PhoneContactActivity.this, s);
                        // Without server data there is nothing to list, so a failure closes the
                        // screen after its toast.
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.contacts_invite) {

        }
    }

    @Override
    protected void setListener() {
        ivLeft.setOnClickListener(this);
    }
}
