/*
 * Binds one friend-request SystemMessage into a list row. convert first looks up the row's views
 * and attaches listeners, then fills them with the sender's avatar and name, the message text and
 * time, and an accept button whose text and style follow the add-friend event and status. The view
 * fields are reassigned on every bind, so they always point at the row being bound. Callbacks and
 * Context are read from the owning NewFriendAdapter at call time, so the holder must be used with
 * that adapter.
 */
package com.netease.nim.uikit.business.system.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.system.NewFriendCallback;
import com.netease.nim.uikit.business.system.NewFriendMenuCallback;
import com.netease.nim.uikit.business.system.adapter.NewFriendAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class NewFriendViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, SystemMessage> {
    protected FrameLayout portraitPanel;
    protected HeadImageView imgHead;
    protected TextView tvNickname;
    protected TextView tvMessage;
    /**
     * 未读数（小红点）控件
     */
    protected DropFake tvUnread;
    private ImageView imgUnreadExplosion;
    protected TextView tvDatetime;
    protected ImageView imgMsgStatus;
    protected View bottomLine;
    protected View topLine;
    private int lastUnreadCount = 0;

    protected TextView tvOnlineState;

    protected TextView tvSessionToTop;
    protected TextView tvSessionDelete;
    protected TextView tvAgree;

    public NewFriendViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    /**
     * Supplies the text shown in the message line; updateMsgLabel reads it, so an override changes
     * that text.
     */
    protected String getContent(SystemMessage recent) {
        return recent.getContent();
    }

    @Override
    public void convert(BaseViewHolder holder, final SystemMessage t, int position, boolean isScrolling) {
        // Order matters: refresh uses the view fields that inflate assigns, so calling refresh
        // first would hit null views.
        inflate(holder, t, position);
        refresh(holder, t, position);
    }

    /**
     * The listeners capture this bind's message and position and are set again on every bind, so a
     * recycled row reports the item it now shows.
     */
    public void inflate(final BaseViewHolder holder, final SystemMessage recent, final int position) {
        portraitPanel = holder.getView(R.id.portrait_panel);
        imgHead = holder.getView(R.id.img_head);
        tvNickname = holder.getView(R.id.tv_nickname);
        tvMessage = holder.getView(R.id.tv_message);
        tvUnread = holder.getView(R.id.unread_number_tip);
        imgUnreadExplosion = holder.getView(R.id.unread_number_explosion);
        tvDatetime = holder.getView(R.id.tv_date_time);
        tvAgree = holder.getView(R.id.agree);
        imgMsgStatus = holder.getView(R.id.img_msg_status);
        bottomLine = holder.getView(R.id.bottom_line);
        topLine = holder.getView(R.id.top_line);

        tvOnlineState = holder.getView(R.id.tv_online_state);
        tvSessionToTop = holder.getView(R.id.session_to_top);
        tvSessionDelete = holder.getView(R.id.session_delete);
        holder.addOnClickListener(R.id.unread_number_tip);


        tvDatetime.setVisibility(View.GONE);
        holder.addOnClickListener(R.id.agree);//点击添加好友button
        // Visible by default; updataTvAgreeStatus later hides it for agree and reject replies.
        tvAgree.setVisibility(View.VISIBLE);


        // 点击接受好友邀请
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().onAccept(recent);
            }
        });

        tvSessionToTop.setVisibility(View.GONE);
        tvSessionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only goes through when a menu callback has been set, and the position
                // passed is the one captured at bind time.
                if (getMenuCallback() != null)
                    getMenuCallback().sessionDelete(recent, position);
            }
        });
        /*
         * 未读数拖拽事件
         */
        tvUnread.setTouchListener(new DropFake.ITouchListener() {
            @Override
            public void onDown() {
                // The drop manager is told which message is being dragged before the drag starts
                // from the badge and its current text; move and up then just forward the gesture.
                DropManager.getInstance().setCurrentId(recent);
                DropManager.getInstance().down(tvUnread, tvUnread.getText());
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


    }

    public void refresh(BaseViewHolder holder
            , final SystemMessage recent, int position) {
        // updateMsgLabel must run before updataTvAgreeStatus, because the latter overwrites the
        // message line for agree and reject events.
        updateBackground(holder, recent, position);
        loadPortrait(recent);
        updateNickLabel(UserInfoHelper.getUserName(recent.getFromAccount()));
        updateOnlineState(recent);
        updateMsgLabel(holder, recent);
        updateNewIndicator(recent);
        imgUnreadExplosion.setVisibility(View.GONE);
        /**
         * 切换好友关系状态
         */
        updataTvAgreeStatus(recent, position);

    }

    private void updateBackground(BaseViewHolder holder, SystemMessage recent, int position) {
        // The top divider is hidden on the first data row and shown on all others.
        topLine.setVisibility(getAdapter().isFirstDataItem(position) ? View.GONE : View.VISIBLE);
        bottomLine.setVisibility(getAdapter().isLastDataItem(position) ? View.GONE : View.GONE);
        holder.getConvertView().setBackgroundResource(R.drawable.nim_touch_bg);
    }

    protected void loadPortrait(SystemMessage sysMessage) {
        // The avatar comes from the sender account, the same one whose name is shown.
        imgHead.loadBuddyAvatar(sysMessage.getFromAccount());
    }

    private void updateNewIndicator(SystemMessage recent) {
        // The unread badge is hidden for every row, whatever the message.
        tvUnread.setVisibility(View.GONE);
    }

    private void updateMsgLabel(BaseViewHolder holder, SystemMessage recent) {
        MoonUtil.identifyRecentVHFaceExpressionAndTags(holder.getContext(), tvMessage, getContent(recent),
                -1, 0.45f);
        imgMsgStatus.setVisibility(View.GONE);
        // The formatted time is written to tvDatetime even though inflate hides that view.
        String timeString = TimeUtil.getTimeShowString(recent.getTime(), true);
        tvDatetime.setText(timeString);
    }

    protected void updateOnlineState(SystemMessage sysMessage) {
        tvOnlineState.setVisibility(View.GONE);
    }

    protected void updateNickLabel(String nick) {
        // Caps the nickname at the screen width minus 120dp. For example, a 1080px screen where
        // dip2px(120) gives 360 leaves 720px. When the result is zero or negative, the earlier max
        // width is left as it was.
        int labelWidth = ScreenUtil.screenWidth;
        labelWidth -= ScreenUtil.dip2px(120);

        if (labelWidth > 0) {
            tvNickname.setMaxWidth(labelWidth);
        }

        tvNickname.setText(nick);
    }


    /**
     * Casts the owning adapter on each call; the result may be null until setCallback runs.
     */
    protected NewFriendCallback getCallback() {
        return ((NewFriendAdapter) getAdapter()).getCallback();
    }

    protected NewFriendMenuCallback getMenuCallback() {
        return ((NewFriendAdapter) getAdapter()).getMenuCallback();
    }

    /**
     * 改变tvAgree状态
     * @param systemMessage
     * @param position
     */
    private void updataTvAgreeStatus(final SystemMessage systemMessage, final int position) {
        // Casts the attachment to AddFriendNotify; with no attachment it returns early, leaving
        // tvAgree visible with whatever text and style it last had.
        AddFriendNotify attachData = (AddFriendNotify) systemMessage.getAttachObject();
        if (attachData == null) return;
        switch (attachData.getEvent()) {
            // For an incoming request the button shows the status. Only init gives the accept
            // label, on a shaded background with white text; declined, passed, ignored and any
            // other status show grey text on a transparent background.
            case RECV_ADD_FRIEND_VERIFY_REQUEST:
                tvAgree.setVisibility(View.VISIBLE);
                if (systemMessage.getStatus() == SystemMessageStatus.declined) {
                    tvAgree.setText("已拒绝");
                    tvAgree.setBackgroundResource(R.color.transparent);
                    tvAgree.setTextColor(((NewFriendAdapter) getAdapter()).getContext().
                            getResources().getColor(R.color.color_black_ff999999));
                } else if (systemMessage.getStatus() == SystemMessageStatus.passed) {
                    tvAgree.setText("已通过");
                    tvAgree.setBackgroundResource(R.color.transparent);
                    tvAgree.setTextColor(((NewFriendAdapter) getAdapter()).getContext().
                            getResources().getColor(R.color.color_black_ff999999));
                } else if (systemMessage.getStatus() == SystemMessageStatus.init) {
                    tvAgree.setText("接受");
                    tvAgree.setBackgroundResource(R.drawable.shape_four_corner_shade);
                    tvAgree.setTextColor(((NewFriendAdapter) getAdapter()).getContext().
                            getResources().getColor(R.color.white));

                } else if (systemMessage.getStatus() == SystemMessageStatus.ignored) {
                    tvAgree.setText("已忽略");
                    tvAgree.setBackgroundResource(R.color.transparent);
                    tvAgree.setTextColor(((NewFriendAdapter) getAdapter()).getContext().
                            getResources().getColor(R.color.color_black_ff999999));
                } else {
                    tvAgree.setText("未知状态");
                    tvAgree.setBackgroundResource(R.color.transparent);
                    tvAgree.setTextColor(((NewFriendAdapter) getAdapter()).getContext().
                            getResources().getColor(R.color.color_black_ff999999));
                }
                break;
            // Agree and reject replies replace the message line with the outcome and hide the
            // button.
            case RECV_AGREE_ADD_FRIEND:
                tvMessage.setText("通过了你的好友请求");
                tvAgree.setVisibility(View.GONE);
                break;
            case RECV_REJECT_ADD_FRIEND:
                tvMessage.setText("拒绝了你的好友请求");
                tvAgree.setVisibility(View.GONE);
                break;
            // Other events leave the button visible with the state inflate gave it.
            default:
                break;
        }
    }
}
