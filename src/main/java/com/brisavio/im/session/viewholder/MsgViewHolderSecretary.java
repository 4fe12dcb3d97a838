/*
 * Shows a secretary push message as a card with a title, content text and an image. One of three
 * layouts is picked from the attachment's release type. inflateContentView finds views in
 * whichever layout was chosen, and bindContentView fills them and wires the clicks. Tapping the
 * card opens the attachment's URL in a web view, with extras for sharing.
 */
package com.brisavio.im.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brisavio.im.session.extension.SecretaryAttachment;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.ImageUtil;

public class MsgViewHolderSecretary extends MsgViewHolderBase {

    public TextView titleView; // 标题
    public TextView contentView; // 内容
    public ImageView image; // 图片

    public View contentLayout;

    public MsgViewHolderSecretary(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Requires a non-null message whose attachment is a SecretaryAttachment, or the cast
        // throws.
        SecretaryAttachment attachMent=(SecretaryAttachment) message.getAttachment();
        // Release types "1", "2" and "3" map to the three layouts. A null or any other value falls
        // back to the first layout, the same as "1".
        if(attachMent.getReleaseType()!=null) {
            if (attachMent.getReleaseType().equals("1")) {
                return R.layout.secretary_content_session_item;
            } else if (attachMent.getReleaseType().equals("2")) {
                return R.layout.secretary_content_session_item2;
            } else if (attachMent.getReleaseType().equals("3")) {
                return R.layout.secretary_content_session_item3;
            }
        }
            return R.layout.secretary_content_session_item;

    }


    @Override
    protected void inflateContentView() {
        titleView = (TextView) view.findViewById(R.id.item_title);
        contentView = (TextView) view.findViewById(R.id.item_content);
        image = (ImageView) view.findViewById(R.id.item_image);
        // All three layouts are read through the same ids, so each must define them for the fields
        // to be non-null.
        contentLayout = view.findViewById(R.id.content_layout);
    }

    @Override
    protected void bindContentView() {
        final SecretaryAttachment attachment = (SecretaryAttachment) message.getAttachment();
        String path = attachment.getImgPath();

        // A null or empty image path shows the default drawable directly and skips Glide.
        if (TextUtils.isEmpty(path)){
            image.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }else {
            // The decode size is 180 by 100 density-independent units. For example, density 2
            // gives 360 by 200 pixels.
            int defalutWidth = (int) (180 * context.getResources().getDisplayMetrics().density);
            int defalutHeight = (int) (100 * context.getResources().getDisplayMetrics().density);
            loadImage(image,attachment.getImgPath(),getImageResOnLoading(),defalutWidth,defalutHeight);
        }
        titleView.setText(attachment.getTitle());
        contentView.setText(attachment.getContent());
        // Long-press uses the base class listener.
        contentLayout.setOnLongClickListener(longClickListener);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, CommonActivityWebView.class);
                intent.putExtra("url",attachment.getUrl());
                intent.putExtra("webview_title",attachment.getTitle());
                intent.putExtra("imShare", true);
                intent.putExtra("imShareContent",attachment.getContent());
                // When the cover is non-empty, the image path is sent as the share image.
                // Otherwise the page URL is passed in its place.
                if(!TextUtils.isEmpty(attachment.getCover())){
                    intent.putExtra("imShareImg",attachment.getImgPath());
                }else{
                    intent.putExtra("imShareImg", attachment.getUrl());
                }
                context.startActivity(intent);
            }
        });
    }


    /**
     * The same placeholder covers loading and errors. The override size fixes the decoded bitmap
     * before centerCrop fills the view.
     */
    private void loadImage(ImageView imageView,String path,int placeholder,int width,int height) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .override(width,height);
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


}
