/*
 * Sends the parameters as JSON and unwraps the reply envelope: an error object becomes an ImError
 * carrying its code, and otherwise the body string is parsed a second time as JSON.
 */
package com.netease.nimlib.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in internals of the NIM SDK: JSON calls to the IM server (played by the backend stand-in
 * at the address of the setting "brisavio.backend", under /api/nim/).
 */
public class ImHttp {

    /** A failure answered by the IM server. */
    public static class ImError extends Exception {
        public final int code;

        ImError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String base() {
        return System.getProperty("brisavio.backend", "http://127.0.0.1:8080");
    }

    /** Posts the parameters and answers the body (a JSON object, or null for an empty body). */
    static JSONObject post(String path, JSONObject params) throws IOException, ImError {
        HttpURLConnection conn = (HttpURLConnection) new URL(base() + "/api/nim/" + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != 200) {
                throw new ImError(conn.getResponseCode(), "HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject envelope = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            JSONObject error = envelope.getJSONObject("error");
            if (error != null) {
                throw new ImError(error.getIntValue("code"), error.getString("message"));
            }
            String body = envelope.getString("body");
            return body == null || body.isEmpty() ? null : JSON.parseObject(body);
        } finally {
            conn.disconnect();
        }
    }
}
