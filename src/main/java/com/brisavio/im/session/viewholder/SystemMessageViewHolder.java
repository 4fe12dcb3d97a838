/*
 * Renders one row of a system-notification list: the sender's avatar and name, the verify text,
 * and the controls that fit the message's state. `inflate` binds the row's views once, and
 * `refresh` runs for each message shown. `refresh` stores the message in a field that every click
 * handler reads when it is clicked, so a recycled row always acts on the message it currently
 * shows. `setListener` wires agree, team-invite, delete and swipe events to the host's
 * `SystemMessageListener`. A tap on the row opens the detail screen, or closes the swipe menu if
 * it is open.
 */
package com.brisavio.im.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisavio.im.main.activity.TeamInviteActivity;
import com.brisavio.im.newfriend.NewFriendInvitationDetail;
import com.brisavio.im.session.helper.MessageHelper;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.widget.SwipeListLayout;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.Serializable;

public class SystemMessageViewHolder extends TViewHolder {

	private HeadImageView headImageView;

	private TextView fromAccountText;

	private TextView contentText;

	private TextView timeText;

	private TextView agreeButton;

	private TextView operatorResultText;

	private TextView inviateTeam;

	private View operatorLayout;

	/**
	 * Stays null until `setListener` gets a non-null value; the agree, delete and swipe handlers
	 * exist only after that call.
	 */
	private SystemMessageListener listener;

	/**
	 * Replaced on every `refresh`; the handlers created in `setListener` read this field at click
	 * time rather than capturing a message.
	 */
	private SystemMessage message;

	private TextView messageDelete;
	private SwipeListLayout itemLayout;
	private View itemMain;

	/**
	 * `onMenuOpen` receives the holder's position on every swipe status change, both open and
	 * close.
	 */
	public interface SystemMessageListener extends Serializable {
		void onAgree(SystemMessage message);

		void onReject(SystemMessage message);

		void onDelete(SystemMessage message);

		/**
		 * 有menu打开
		 *
		 * @param position
		 */
		void onMenuOpen(int position);

	}

	@Override
	protected int getResId() {
		return R.layout.message_system_notification_view_item;
	}

	@Override
	protected void inflate() {
		headImageView = view.findViewById(R.id.from_account_head_image);
		fromAccountText = view.findViewById(R.id.from_account_text);
		contentText = view.findViewById(R.id.content_text);
		timeText = view.findViewById(R.id.notification_time);
		operatorLayout = view.findViewById(R.id.operator_layout);
		agreeButton = view.findViewById(R.id.agree);
		operatorResultText = view.findViewById(R.id.operator_result);
		inviateTeam = view.findViewById(R.id.inviate_team);
		itemLayout = view.findViewById(R.id.item_layout);
		itemMain = view.findViewById(R.id.item_main);
		messageDelete = view.findViewById(R.id.sys_message_delete);
		view.setBackgroundResource(R.drawable.nim_list_item_bg_selecter);
	}

	@Override
	protected void refresh(Object item) {
		message = (SystemMessage) item;
		// A new click listener is set on each refresh; while the swipe menu is open, a tap only
		// closes the menu instead of starting the detail screen.
		itemMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemLayout.getStatus() == SwipeListLayout.Status.Open) {
					itemLayout.setStatus(SwipeListLayout.Status.Close, true);
				} else {
					Intent intent = new Intent(context, NewFriendInvitationDetail.class);
					intent.putExtra("system", message);
					context.startActivity(intent);
				}
			}
		});
		headImageView.loadBuddyAvatar(message.getFromAccount());
		fromAccountText.setText(MessageHelper.getVerifyFromName(message));
		contentText.setText(MessageHelper.getVerifyNotificationText(message));
		timeText.setText(TimeUtil.getTimeShowString(message.getTime(), false));
		timeText.setVisibility(View.GONE);
		// Three cases: nothing to handle hides the operator area and the invite entry; a team
		// invite shows only the invite entry; other requests show Agree while the status is init,
		// otherwise the result text. Each case sets every part, since the row may have shown
		// another message before.
		if (!MessageHelper.isVerifyMessageNeedDeal(message)) {
			inviateTeam.setVisibility(View.GONE);
			operatorLayout.setVisibility(View.GONE);
		} else if (MessageHelper.isTeamInviateMessage(message)) {    // 处理被邀请入群消息
			inviateTeam.setVisibility(View.VISIBLE);
			operatorResultText.setVisibility(View.GONE);
			agreeButton.setVisibility(View.GONE);
			operatorLayout.setVisibility(View.GONE);
		} else {
			inviateTeam.setVisibility(View.GONE);
			if (message.getStatus() == SystemMessageStatus.init) {
				operatorResultText.setVisibility(View.GONE);
				operatorLayout.setVisibility(View.VISIBLE);
				agreeButton.setVisibility(View.VISIBLE);
			} else {
				operatorLayout.setVisibility(View.VISIBLE);
				agreeButton.setVisibility(View.GONE);
				operatorResultText.setVisibility(View.VISIBLE);
				operatorResultText.setText(MessageHelper.getVerifyNotificationDealResult(message));
			}
		}
	}

	/**
	 * A null message is ignored, and the row keeps whatever it last showed.
	 */
	public void refreshDirectly(SystemMessage message) {
		if (message != null) {
			refresh(message);
		}
	}

	public void closeMenu() {
		itemLayout.setStatus(SwipeListLayout.Status.Close, true);
	}

	/**
	 * A null listener leaves any earlier listener and handlers in place; calling it again replaces
	 * all four handlers.
	 */
	public void setListener(SystemMessageListener l) {
		if (l != null) {
			this.listener = l;
			agreeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button switches to the sending text before the host is told, so the row
					// responds at once; the next `refresh` redraws it from the message status.
					setReplySending();
					listener.onAgree(message);
				}
			});
			inviateTeam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TeamInviteActivity.start(context, message);
				}
			});
			messageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDelete(message);
				}
			});
			itemLayout.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
				@Override
				public void onStatusChanged(SwipeListLayout.Status status) {
					// `position` is the holder's own field, so the host learns which row's swipe
					// state changed, whatever that state is.
					listener.onMenuOpen(position);
				}

				@Override
				public void onStartCloseAnimation() {

				}

				@Override
				public void onStartOpenAnimation() {

				}
			});

		}
	}

	/**
	 * Leaves `operatorLayout` untouched, because the agree button is visible only while that
	 * layout is already visible.
	 */
	private void setReplySending() {
		agreeButton.setVisibility(View.GONE);
		operatorResultText.setVisibility(View.VISIBLE);
		operatorResultText.setText(R.string.team_apply_sending);
	}
}
