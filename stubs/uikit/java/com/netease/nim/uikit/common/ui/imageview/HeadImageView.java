package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Stand-in for the NIM UIKit's avatar view (not served): loads an account's or a team's avatar
 * (with Glide) or shows the default avatar.
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        UserInfo user = NimUIKit.getUserInfoProvider() == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        load(user == null ? null : user.getAvatar(), R.drawable.nim_avatar_default);
    }

    public void loadBuddyAvatar(UserInfo user) {
        load(user == null ? null : user.getAvatar(), R.drawable.nim_avatar_default);
    }

    public void loadTeamIconByTeam(Team team) {
        load(team == null ? null : team.getIcon(), R.drawable.nim_avatar_group);
    }

    public void resetImageView() {
        setImageBitmap(null);
    }

    private void load(String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(placeholder);
            return;
        }
        Glide.with(getContext().getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).circleCrop()).into(this);
    }
}
