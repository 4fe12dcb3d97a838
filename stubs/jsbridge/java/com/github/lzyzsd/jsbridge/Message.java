// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): one message of the yy:// protocol,
// {callbackId, responseId, responseData, handlerName, data} as JSON.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String handlerName;
    private String data;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The message as a JSON object; unset fields are left out. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(DATA, data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads a JSON array of messages, as the page's queue comes back. */
    public static List<Message> toArrayList(String jsonText) {
        List<Message> list = new ArrayList<>();
        if (jsonText == null || jsonText.trim().isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonText);
            for (int i = 0; i < array.length(); i++) {
                list.add(from(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A malformed queue carries no message.
        }
        return list;
    }

    private static Message from(JSONObject json) {
        Message m = new Message();
        m.callbackId = text(json, CALLBACK_ID);
        m.responseId = text(json, RESPONSE_ID);
        m.responseData = text(json, RESPONSE_DATA);
        m.handlerName = text(json, HANDLER_NAME);
        m.data = text(json, DATA);
        return m;
    }

    // A string value is taken as is, an object or array value as its JSON text.
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
