/*
 * Shows an inquiry-sheet chat message in one of two modes, chosen from the attachment's type code.
 * getContentResId records the mode in the type field. inflateContentView, bindContentView and the
 * layout hooks then read it, so they depend on that call having set it first. Fake mode shows a
 * centred card with no avatar, and its send button sends the attachment again as a real inquiry.
 * Real mode shows a normal bubble with an avatar that opens the sheet's detail page in a web view.
 */
package com.brisavio.im.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.session.extension.CustomAttachmentType;
import com.brisavio.im.session.extension.InquiryAttachment;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderInquiry extends MsgViewHolderBase {

    public TextView titleView; // 标题
    public ImageView image; // 图片
    public TextView item_time; // 剩余天数
    private ShadowLayout contentLayout;
    private TextView item_send;//发送询价单
    /**
     * Starts as Inquiry and changes only in getContentResId. Type codes other than Inquiry and
     * InquiryFake leave it unchanged.
     */
    private int type = CustomAttachmentType.Inquiry;//询价单或模拟询价单

    public MsgViewHolderInquiry(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Both paths return the same layout, so this method's real effect is setting type. A null
        // message or a non-inquiry attachment keeps whatever type already held.
        if (message != null) {
            if (message.getAttachment() instanceof InquiryAttachment){
                InquiryAttachment inquiryAttachment = (InquiryAttachment) message.getAttachment();
                if (inquiryAttachment.getType() == CustomAttachmentType.InquiryFake) {
                    type =CustomAttachmentType.InquiryFake;
                } else if (inquiryAttachment.getType() == CustomAttachmentType.Inquiry) {
                    type =CustomAttachmentType.Inquiry;
                }
            }
        }
        return R.layout.inquiry_content_session_fake;
    }

    @Override
    protected void inflateContentView() {
        titleView = (TextView) view.findViewById(R.id.item_title);
        image = (ImageView) view.findViewById(R.id.item_image);
        item_time = (TextView) view.findViewById(R.id.item_time);
        contentLayout = (ShadowLayout) view.findViewById(R.id.content_layout);
        item_send = (TextView) view.findViewById(R.id.item_send);

        // The send button is visible only in fake mode.
        if (type == CustomAttachmentType.InquiryFake) {
            item_send.setVisibility(View.VISIBLE);
        } else {
            item_send.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContentView() {
        // The cast requires an InquiryAttachment. Any other attachment throws ClassCastException
        // here.
        final InquiryAttachment attachment = (InquiryAttachment) message.getAttachment();

        String path = attachment.getHeadImgUrl();
        if (TextUtils.isEmpty(path)) {
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        } else {
            // The decode size is 180 by 100 density-independent units in pixels. For example,
            // density 3 gives 540 by 300.
            int defalutWidth = (int) (180 * context.getResources().getDisplayMetrics().density);
            int defalutHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
            loadImage(image, path, getImageResOnLoading(), defalutWidth, defalutHeight);
        }

        titleView.setText(attachment.getTitle());
        // A remaining-day count of 5 shows as 还剩5天.
        item_time.setText("还剩" + attachment.getRemainDay() + "天");

        if (type == CustomAttachmentType.InquiryFake) {
            // Clearing both card listeners stops a fake card from being opened or long-pressed, so
            // only the send button reacts.
            contentLayout.setOnLongClickListener(null);
            contentLayout.setOnClickListener(null);
            item_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableHistory = true;
                    config.enableRoaming = true;
                    config.enableSelfSync = true;
                    // The shown attachment object itself is switched to Inquiry before the message
                    // is built, so the outgoing payload carries the real code.
                    attachment.setType(CustomAttachmentType.Inquiry);

                    // The message always goes to the current session id as a peer-to-peer message,
                    // with history, roaming and self-sync enabled.
                    IMMessage imMessage = MessageBuilder.createCustomMessage(message.getSessionId(), SessionTypeEnum.P2P, "询价单", attachment, config);
                    imMessage.setStatus(MsgStatusEnum.sending);

                    // Sending is passed to the proxy of the adapter's container.
                    getMsgAdapter().getContainer().proxy.sendMessage(imMessage);
                }
            });

        } else {

            contentLayout.setOnLongClickListener(longClickListener);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonActivityWebView.class);
                    // A sheet id of 42 builds the route /Inquiry/Detail?id=42&pushType=2.
                    intent.putExtra("router", "/Inquiry/Detail?id=" + attachment.getSheetID() + "&pushType=2");
                    context.startActivity(intent);
                }
            });
        }


    }


    /**
     * Loading and error both use the same placeholder. centerCrop fills the fixed override size.
     * The application context keeps the request from being tied to the activity.
     */
    private void loadImage(ImageView imageView, String path, int placeholder, int width, int height) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .override(width, height);
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(imageView);
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;//背景颜色
    }

    /**
     * 图片加载中的占位图
     */
    private int getImageResOnLoading() {
        return R.drawable.sec_img_default;
    }

    private int getImageResOnFailed() {
        return R.drawable.sec_img_default;
    }

    @Override
    protected boolean isMiddleItem() {
        // Fake cards are laid out as middle items.
        return type == CustomAttachmentType.InquiryFake;
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is shown only for real inquiries.
        return type == CustomAttachmentType.Inquiry;
    }

    @Override
    protected void setBodyLayoutParams(LinearLayout bodyContainer) {
        if (type == CustomAttachmentType.Inquiry) {
            super.setBodyLayoutParams(bodyContainer);
        } else {
            // Fake mode zeroes both side margins. The cast assumes the body container sits inside
            // a FrameLayout.
            FrameLayout.LayoutParams bodyParams = (FrameLayout.LayoutParams) bodyContainer.getLayoutParams();
            bodyParams.leftMargin = ScreenUtil.dip2px(0);
            bodyParams.rightMargin = ScreenUtil.dip2px(0);
            bodyContainer.setLayoutParams(bodyParams);
        }
    }
}
