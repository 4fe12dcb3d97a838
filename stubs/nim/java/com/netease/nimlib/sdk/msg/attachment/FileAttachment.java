package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the NIM SDK (not served): an attachment that is a file (local path and/or url).
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;

    public FileAttachment() {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        if (!send && path != null) {
            json.put("path", path);
        }
        json.put("size", size);
        json.put("md5", md5);
        json.put("url", url);
        return json.toJSONString();
    }
}
