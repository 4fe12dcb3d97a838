/*
 * Carries a forwarded secretary article card as an IM custom attachment. The package-private
 * constructor reads six string fields from a JSON object, and toJson writes them back under the
 * same keys, wrapped by CustomAttachParser.packData with the SecretaryAttachment type tag. The
 * public no-argument constructor and the setters build one for sending. A key added or renamed in
 * one place must change in the other, or received cards lose that field.
 */
package com.brisavio.im.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A secretary article forwarded into a chat ("小秘转发"): its card (title, content, picture,
 * releaseType "1"-"3" for the layout) and the page it opens.
 */
public class SecretaryAttachment implements MsgAttachment {
    private String imgPath;
    private String url;
    private String title;
    private String content;
    private String cover;
    private String releaseType;

    public SecretaryAttachment() {
    }

    /**
     * A null object leaves every field null. A missing key also gives null from fastjson's
     * getString, so any field can be null after parsing.
     */
    SecretaryAttachment(JSONObject data) {
        if (data == null) {
            return;
        }
        imgPath = data.getString("imgPath");
        url = data.getString("url");
        title = data.getString("title");
        content = data.getString("content");
        cover = data.getString("cover");
        releaseType = data.getString("releaseType");
    }

    /**
     * The send flag is not read, so a sent message and a stored one produce the same JSON. The
     * keys here must match the ones the constructor reads.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("imgPath", imgPath);
        data.put("url", url);
        data.put("title", title);
        data.put("content", content);
        data.put("cover", cover);
        data.put("releaseType", releaseType);
        return CustomAttachParser.packData(CustomAttachmentType.SecretaryAttachment, data);
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }
}
