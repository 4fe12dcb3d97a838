/*
 * Stand-in for the platform's backend server (see BackendServer): the secretary articles and the
 * work-helper notices of the signed-in user, over the data file's "secretaryArticles" and
 * "workHelperNotices": listing and search, deleting articles from one's feed, an article's page
 * (which marks it read for the employee), marking notices read.
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class FeedEndpoints {

    public static void register(final BackendServer server) {
        // An article's cover picture is drawn on request for the cover name the article holds.
        server.files(name -> {
            synchronized (server) {
                JSONObject article = BackendServer.find(server.data().getJSONArray("secretaryArticles"), "cover", name);
                return article == null || name.isEmpty() ? null : cover(article.getIntValue("id"));
            }
        });
        server.endpoint("im/secretary/list", (exchange, params) -> {
            JSONObject account = server.requireAccount(exchange);
            String search = params.getString("search");
            List<JSONObject> all = new ArrayList<>();
            int unread = 0;
            for (Object o : server.data().getJSONArray("secretaryArticles")) {
                JSONObject article = (JSONObject) o;
                if (deletedBy(article).contains(account.getString("username"))) {
                    continue;
                }
                boolean read = article.getJSONArray("readBy").contains(account.getString("username"));
                unread += read ? 0 : 1;
                if (search == null || search.isEmpty() || article.getString("title").contains(search)
                        || article.getString("content").contains(search)) {
                    JSONObject record = new JSONObject(new LinkedHashMap<>(article)); // The record is a copy, not a view.
                    record.remove("readBy");
                    record.remove("deletedBy");
                    record.put("isBrower", read);
                    all.add(record);
                }
            }
            all.sort(Comparator.comparing((JSONObject a) -> a.getString("releaseTime")).reversed());
            JSONObject page = page(all, params);
            page.put("noReadSize", unread);
            return page;
        });
        // Removes articles from the caller's own feed only: {employeeId, idList}.
        server.endpoint("im/secretary/delete", (exchange, params) -> {
            JSONObject account = server.requireAccount(exchange);
            String employeeId = params.getString("employeeId");
            if (employeeId != null && !employeeId.equals(account.getString("employeeId"))) {
                throw new BackendServer.ApiError(1003, "无权删除他人的小秘消息");
            }
            JSONArray ids = params.getJSONArray("idList");
            if (ids == null || ids.isEmpty()) {
                throw new BackendServer.ApiError(1000, "请选择需要删除的内容");
            }
            JSONArray articles = server.data().getJSONArray("secretaryArticles");
            for (Object id : ids) {
                JSONObject article = BackendServer.find(articles, "id", id);
                if (article == null) {
                    throw new BackendServer.ApiError(1004, "内容不存在：" + id);
                }
            }
            for (Object id : ids) {
                JSONArray deleted = deletedBy(BackendServer.find(articles, "id", id));
                if (!deleted.contains(account.getString("username"))) {
                    deleted.add(account.getString("username"));
                }
            }
            return null;
        });
        // An article's page, opened in the app's web view (GET): {secretaryId, employeeId}.
        server.page("im/secretary/detail", (exchange, params) -> {
            JSONObject article = BackendServer.find(server.data().getJSONArray("secretaryArticles"), "id", params.get("secretaryId"));
            JSONObject reader = BackendServer.find(server.data().getJSONArray("accounts"), "employeeId", params.get("employeeId"));
            if (article == null || reader == null || deletedBy(article).contains(reader.getString("username"))) {
                throw new BackendServer.ApiError(1004, "内容不存在");
            }
            if (!article.getJSONArray("readBy").contains(reader.getString("username"))) {
                article.getJSONArray("readBy").add(reader.getString("username"));
            }
            return "<html><head><meta charset=\"UTF-8\"><title>" + escape(article.getString("title")) + "</title></head><body>"
                    + "<h1>" + escape(article.getString("title")) + "</h1><p>" + escape(article.getString("releaseTime")) + "</p>"
                    + "<img src=\"/files/" + escape(article.getString("cover")) + "\"><p>" + escape(article.getString("content"))
                    + "</p></body></html>";
        });
        server.endpoint("im/workhelper/list", (exchange, params) -> {
            JSONObject account = server.requireAccount(exchange);
            List<JSONObject> mine = new ArrayList<>();
            int unread = 0;
            for (Object o : server.data().getJSONArray("workHelperNotices")) {
                JSONObject notice = (JSONObject) o;
                if (account.getString("username").equals(notice.getString("username"))) {
                    mine.add(notice);
                    unread += notice.getBooleanValue("isRead") ? 0 : 1;
                }
            }
            mine.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
            JSONObject page = page(mine, params);
            page.put("noReadSize", unread);
            return page;
        });
        // Marks one of the caller's work-helper notices read: {id}.
        server.endpoint("message/read", (exchange, params) -> {
            JSONObject account = server.requireAccount(exchange);
            JSONObject notice = BackendServer.find(server.data().getJSONArray("workHelperNotices"), "id", params.get("id"));
            if (notice == null || !account.getString("username").equals(notice.getString("username"))) {
                throw new BackendServer.ApiError(1004, "消息不存在");
            }
            notice.put("isRead", true);
            return null;
        });
    }

    /** A 360x200 PNG in a colour of its own for each article id. */
    private static byte[] cover(int id) throws IOException {
        BufferedImage image = new BufferedImage(360, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.45f, 0.85f));
        g.fillRect(0, 0, 360, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The usernames that removed an article from their feed (made on first use). */
    private static JSONArray deletedBy(JSONObject article) {
        JSONArray deleted = article.getJSONArray("deletedBy");
        if (deleted == null) {
            deleted = new JSONArray();
            article.put("deletedBy", deleted);
        }
        return deleted;
    }

    /** {records, total, page, pageSize} of the 1-based page asked for (default 1 of 20). */
    static JSONObject page(List<JSONObject> all, JSONObject params) {
        int page = Math.max(1, params.getIntValue("page") == 0 ? 1 : params.getIntValue("page"));
        int size = params.getIntValue("pageSize") == 0 ? 20 : params.getIntValue("pageSize");
        int from = Math.min(all.size(), (page - 1) * size);
        JSONArray records = new JSONArray();
        records.addAll(all.subList(from, Math.min(all.size(), from + size)));
        return new JSONObject().fluentPut("records", records).fluentPut("total", all.size())
                .fluentPut("page", page).fluentPut("pageSize", size);
    }
}
