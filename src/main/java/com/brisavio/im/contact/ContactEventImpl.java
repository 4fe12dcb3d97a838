/*
 * Opens UserInfoActivity for the tapped account, passing it in the "account" extra.
 */
package com.brisavio.im.contact;

import android.content.Context;
import android.content.Intent;

import com.brisavio.im.main.activity.UserInfoActivity;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;

/**
 * A tap on a friend in the contact lists opens the friend's profile card.
 */
public class ContactEventImpl implements ContactEventListener {

    @Override
    public void onItemClick(Context context, String account) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // This key must match the one UserInfoActivity reads.
        intent.putExtra("account", account);
        context.startActivity(intent);
    }
}
