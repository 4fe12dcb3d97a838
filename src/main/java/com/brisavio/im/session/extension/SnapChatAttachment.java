/*
 * A file attachment that is turned into JSON and read back from it. toJson writes md5, url, size
 * and, when not sending, the local path, then wraps the object with the SnapChat code. The JSON
 * constructor reads the same keys back.
 */
package com.brisavio.im.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_PATH = "path";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject data) {

        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only when send is false, so a payload built for sending
            // never carries the local file location. The md5 is also skipped when empty.
            if (!send && !TextUtils.isEmpty(path))
                data.put(KEY_PATH, path);

            if (!TextUtils.isEmpty(md5))
                data.put(KEY_MD5, md5);
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(CustomAttachmentType.SnapChat,
                data);
    }

    private void load(JSONObject data) {

        // fastjson's getString gives null for a missing key, so absent string fields end up null
        // rather than throwing.
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A missing size key sets size to 0 instead of failing.
        if (data.containsKey(KEY_SIZE))
            size = data.getLong(KEY_SIZE);
        else
            size = 0L;

    }

}
