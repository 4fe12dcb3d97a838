/*
 * Contacts screen whose own code only sets the act_contact layout; its view, data, listener and
 * click hooks are empty, so it shows the layout unchanged.
 */
package com.brisavio.im.contact;

import android.view.View;

import com.brisavio.base.BaseImActivity;
import com.brisavio.main.R;

/**
 * 通讯录界面
 */
public class ContactsActivity extends BaseImActivity {

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.act_contact);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initUIData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

    }
}
