/*
 * Shows a team's QR code card, with the team name and member count, and lets the user share it or
 * save it to the gallery. The team arrives as the "team" intent extra. The QR payload joins the
 * team id and the current account with an underscore. Both share and save capture
 * `layout_container` as a bitmap and write it as a JPEG named after the team plus the current
 * millis. A shared file is deleted once sharing completes; a saved one is announced to the media
 * scanner.
 */
package com.brisavio.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.FileUtils;
import com.brisavio.common.baseUtils.ImageUtil;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.csustomdialog.dialogview.util.ScreenUtil;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.qr.util.QRUtil;
import com.brisavio.main.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.util.HashMap;

/**
 * 群二维码
 */
public class TeamQRCodeActivity extends BaseActivity {

    TextView tvTitle;
    TextView tvRight;

    TextView teamName;
    TextView teamMemberCount;
    ImageView qrCodeIcon;

    /**
     * This card view is the exact area that becomes the shared or saved image.
     */
    ShadowLayout layout_container;

    View img_layout;

    private Team team;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.team_qrcode_layout);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        teamName = (TextView) findViewById(R.id.team_name);
        teamMemberCount = (TextView) findViewById(R.id.team_member_count);
        qrCodeIcon = (ImageView) findViewById(R.id.qrcode_icon);

        img_layout = findViewById(R.id.img_layout);
        layout_container = (ShadowLayout) findViewById(R.id.layout_container);
    }

    @Override
    protected void initUIData() {
        tvTitle.setText("群二维码");
        tvRight.setText("分享");
        tvRight.setVisibility(View.VISIBLE);
        Drawable img = getResources().getDrawable(R.drawable.qr_share_icon);
        tvRight.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        tvRight.setCompoundDrawablePadding(ScreenUtil.dip2px(this, 10.0F));

        // A missing extra would leave `team` null, and the next lines would throw on it.
        team = (Team) getIntent().getSerializableExtra("team");
        String accid = NimUIKit.getAccount();
        // For example, team id "123" and account "abc" give the payload "123_abc".
        Bitmap qrBitmap = QRUtil.encodeAsBitmap(this,String.format("%1$s_%2$s", team.getId(), accid));
        qrCodeIcon.setImageBitmap(qrBitmap);
        teamName.setText(team.getName());
        // The count is followed by the "人" suffix, e.g. 8 becomes "8人".
        teamMemberCount.setText(team.getMemberCount() + "人");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ivLeft).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        findViewById(R.id.save_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLeft) {
            finish();
        } else if (id == R.id.tvRight) {
            Bitmap bt = ImageUtil.convertViewToBitmap(layout_container);
            // The name is the team name, an underscore, then the millis, e.g.
            // "Friends_<millis>.jpg". The time part keeps repeated shares from reusing one name.
            String mPath = ImageUtil.saveBitmap(bt, team.getName() + "_" + System.currentTimeMillis() + ".jpg");
            // The share text argument is empty, so only the image file is shared.
            shareQRCode(this, "", mPath);
        } else if (id == R.id.save_qrcode) {
            // 保存图片到相册
            Bitmap bt = ImageUtil.convertViewToBitmap(layout_container);
            String picFilePath = ImageUtil.saveBitmap(bt, team.getName() + "_" + System.currentTimeMillis() + ".jpg");
            // The success toast appears without checking `picFilePath`.
            UIHelper.ToastMessage(this, "保存成功");

            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The broadcast asks the media scanner to index the new file so it shows up in the
            // gallery.
            Uri uri = Uri.fromFile(new File(picFilePath));
            intent.setData(uri);
            sendBroadcast(intent);
        }
    }

    /**
     * Shares the image only, with SSO disabled for authorization and the WeChat friends target
     * hidden. The temporary image is deleted after a completed share; on error or cancel the file
     * is kept.
     */
    public void shareQRCode(final Context context, String shareQRCode, final String imaPath) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 隐藏微信好友
        oks.addHiddenPlatform(Wechat.NAME);
        oks.setImagePath(imaPath);
        oks.show(context);
        // The callback is registered after `show` has been called.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                FileUtils.deleteFile(imaPath);

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

}
