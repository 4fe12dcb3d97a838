/*
 * Keeps the body as raw text filled through setBody and parses it only when toJSON is called. Each
 * call builds a new JSONObject.
 */
package com.sdk.netservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's envelope: {"body": JSON text, "error": {"code", "message"}}.
 */
public class BaseResponse {
    private String body;
    private Error error;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * The body as a JSON object; throws when the body is no JSON object.
     */
    public JSONObject toJSON() throws JSONException {
        // Any JSON that is not an object throws here; for example, a body of [1] is an array and
        // is rejected.
        return new JSONObject(body);
    }

    /**
     * Carries the backend's error code and message; the response's error stays null until setError
     * is called.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
