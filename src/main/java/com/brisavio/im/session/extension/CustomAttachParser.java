package com.brisavio.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * The app's custom message attachments travel as {"type": CustomAttachmentType, "data": {...}}.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object = JSON.parseObject(json);
        if (object == null) {
            return null;
        }
        JSONObject data = object.getJSONObject(KEY_DATA);
        switch (object.getIntValue(KEY_TYPE)) {
            case CustomAttachmentType.SnapChat:
                return new SnapChatAttachment(data);
            case CustomAttachmentType.SecretaryAttachment:
                return new SecretaryAttachment(data);
            case CustomAttachmentType.Inquiry:
            case CustomAttachmentType.InquiryFake:
                return new InquiryAttachment(object.getIntValue(KEY_TYPE), data);
            default:
                return null;
        }
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
