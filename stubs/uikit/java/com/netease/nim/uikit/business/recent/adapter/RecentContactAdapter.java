package com.netease.nim.uikit.business.recent.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * Stand-in for the NIM UIKit's recent list adapter (not served): name, avatar, last message
 * digest, time and unread badge of each session.
 */
public class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    public interface OnRecentClickListener {
        void onClick(RecentContact recent);

        void onLongClick(RecentContact recent);
    }

    private OnRecentClickListener listener;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, R.layout.nim_recent_contact_list_item, data);
    }

    public void setOnRecentClickListener(OnRecentClickListener listener) {
        this.listener = listener;
    }

    public static String nameOf(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            return UserInfoHelper.getUserAlias(recent.getContactId());
        }
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
            return team == null ? recent.getContactId() : team.getName();
        }
        return recent.getFromNick();
    }

    public static String digestOf(RecentContact recent) {
        String digest = recent.getMsgType() == MsgTypeEnum.text ? recent.getContent()
                : NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
        if (recent.getSessionType() == SessionTypeEnum.Team && !TextUtils.isEmpty(recent.getFromAccount())
                && !recent.getFromAccount().equals(NimUIKit.getAccount())) {
            digest = TeamHelper.getTeamMemberDisplayName(recent.getContactId(), recent.getFromAccount()) + ": " + digest;
        }
        return digest == null ? "" : digest;
    }

    @Override
    protected void convert(BaseViewHolder holder, final RecentContact recent, int position, boolean isScrolling) {
        HeadImageView head = holder.getView(R.id.img_head);
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            head.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(recent.getContactId()));
        } else {
            head.loadBuddyAvatar(recent.getContactId());
        }
        ((TextView) holder.getView(R.id.tv_nickname)).setText(nameOf(recent));
        ((TextView) holder.getView(R.id.tv_message)).setText(digestOf(recent));
        TextView time = holder.getView(R.id.tv_date_time);
        time.setText(recent.getTime() > 0 ? TimeUtil.getTimeShowString(recent.getTime(), true) : "");
        holder.getView(R.id.agree).setVisibility(View.GONE);
        holder.getView(R.id.bottom_line).setVisibility(isLastDataItem(position) ? View.GONE : View.VISIBLE);

        final DropFake unread = holder.getView(R.id.unread_number_tip);
        int count = recent.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setTouchListener(new DropFake.ITouchListener() {
            @Override
            public void onDown() {
                DropManager.getInstance().setCurrentId(recent);
                DropManager.getInstance().down(unread, unread.getText());
            }

            @Override
            public void onMove(float curX, float curY) {
                DropManager.getInstance().move(curX, curY);
            }

            @Override
            public void onUp() {
                DropManager.getInstance().up();
            }
        });

        holder.getConvertView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(recent);
            }
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(recent);
            }
            return true;
        });
    }
}
