package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NIM UIKit's chat bubble base (not served): draws a message's frame (time,
 * avatar on the sender's side, name in teams, bubble, send state) and lets the subclass fill the
 * bubble: getContentResId / inflateContentView / bindContentView.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {
    protected IMMessage message;
    protected View view;
    protected Context context;
    protected BaseViewHolder holder;
    protected View.OnLongClickListener longClickListener;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Bubble background of sent messages (0 = default). */
    protected int rightBackground() {
        return R.drawable.nim_message_bubble_right;
    }

    /** Bubble background of received messages (0 = default). */
    protected int leftBackground() {
        return R.drawable.nim_message_bubble_left;
    }

    /** A centered item without avatars (notices, cards to act on). */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /** Places the bubble column inside its frame (the body's parent is a FrameLayout). */
    protected void setBodyLayoutParams(LinearLayout bodyContainer) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bodyContainer.getLayoutParams();
        params.gravity = isMiddleItem() ? Gravity.CENTER_HORIZONTAL : isReceivedMessage() ? Gravity.START : Gravity.END;
        params.leftMargin = ScreenUtil.dip2px(isReceivedMessage() ? 4 : 40);
        params.rightMargin = ScreenUtil.dip2px(isReceivedMessage() ? 40 : 4);
        bodyContainer.setLayoutParams(params);
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) getAdapter();
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        this.holder = holder;
        this.view = holder.getConvertView();
        this.context = holder.getContext();
        this.message = data;
        // Long presses on the bubble are never consumed in this stub. The UIKit's listener passes
        // them to the adapter's event listener instead.
        this.longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };

        TextView time = (TextView) view.findViewById(R.id.message_item_time);
        boolean showTime = position == 0 || data.getTime() - getMsgAdapter().getData().get(position - 1).getTime() > 5 * 60 * 1000;
        time.setVisibility(showTime && data.getTime() > 0 ? View.VISIBLE : View.GONE);
        time.setText(TimeUtil.getTimeShowString(data.getTime(), false));

        HeadImageView left = (HeadImageView) view.findViewById(R.id.message_item_portrait_left);
        HeadImageView right = (HeadImageView) view.findViewById(R.id.message_item_portrait_right);
        boolean heads = isShowHeadImage() && !isMiddleItem();
        left.setVisibility(heads && isReceivedMessage() ? View.VISIBLE : View.GONE);
        right.setVisibility(heads && !isReceivedMessage() ? View.VISIBLE : View.GONE);
        (isReceivedMessage() ? left : right).loadBuddyAvatar(data.getFromAccount());

        TextView name = (TextView) view.findViewById(R.id.message_item_nickname);
        boolean team = data.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem();
        name.setVisibility(team ? View.VISIBLE : View.GONE);
        if (team) {
            name.setText(TeamHelper.getTeamMemberDisplayName(data.getSessionId(), data.getFromAccount()));
        }

        TextView status = (TextView) view.findViewById(R.id.message_item_status);
        MsgStatusEnum s = data.getStatus();
        // Sending and failure are shown here as text. The UIKit's bubble shows a progress spinner
        // while sending and a failure icon instead.
        status.setVisibility(!isReceivedMessage() && (s == MsgStatusEnum.sending || s == MsgStatusEnum.fail)
                ? View.VISIBLE : View.GONE);
        status.setText(s == MsgStatusEnum.fail ? "发送失败" : "发送中");

        LinearLayout body = (LinearLayout) view.findViewById(R.id.message_item_body);
        setBodyLayoutParams(body);
        FrameLayout content = (FrameLayout) view.findViewById(R.id.message_item_content);
        content.removeAllViews();
        LayoutInflater.from(context).inflate(getContentResId(), content, true);
        int background = isMiddleItem() ? 0 : isReceivedMessage() ? leftBackground() : rightBackground();
        content.setBackgroundResource(background);
        content.setOnLongClickListener(longClickListener);
        inflateContentView();
        bindContentView();
    }
}
