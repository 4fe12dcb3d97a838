package com.brisavio.im.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * An inquiry sheet card: type Inquiry once sent, InquiryFake while it waits in the chat to be sent.
 */
public class InquiryAttachment implements MsgAttachment {
    private int type = CustomAttachmentType.Inquiry;
    private long id;
    private String sheetID;
    private String title;
    private String headImgUrl;
    private String cutoffTime;
    private int remainDay;

    public InquiryAttachment() {
    }

    InquiryAttachment(int type, JSONObject data) {
        this.type = type;
        id = data.getLongValue("id");
        sheetID = data.getString("sheetID");
        title = data.getString("title");
        headImgUrl = data.getString("headImgUrl");
        cutoffTime = data.getString("cutoffTime");
        remainDay = data.getIntValue("remainDay");
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("sheetID", sheetID);
        data.put("title", title);
        data.put("headImgUrl", headImgUrl);
        data.put("cutoffTime", cutoffTime);
        data.put("remainDay", remainDay);
        return CustomAttachParser.packData(type, data);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSheetID() {
        return sheetID;
    }

    public void setSheetID(String sheetID) {
        this.sheetID = sheetID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getCutoffTime() {
        return cutoffTime;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }
}
