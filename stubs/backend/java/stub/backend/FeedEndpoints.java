/*
 * Stand-in for the platform's backend server (see BackendServer): the secretary articles and the
 * work-helper notices of the signed-in user, over the data file's "secretaryArticles" and
 * "workHelperNotices".
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FeedEndpoints {

    public static void register(final BackendServer server) {
        server.endpoint("im/secretary/list", (exchange, params) -> {
            JSONObject account = server.requireAccount(exchange);
            String search = params.getString("search");
            List<JSONObject> all = new ArrayList<>();
            int unread = 0;
            for (Object o : server.data().getJSONArray("secretaryArticles")) {
                JSONObject article = (JSONObject) o;
                boolean read = article.getJSONArray("readBy").contains(account.getString("username"));
                unread += read ? 0 : 1;
                if (search == null || search.isEmpty() || article.getString("title").contains(search)
                        || article.getString("content").contains(search)) {
                    JSONObject record = new JSONObject(article);
                    record.remove("readBy");
                    record.put("isBrower", read);
                    all.add(record);
                }
            }
            all.sort(Comparator.comparing((JSONObject a) -> a.getString("releaseTime")).reversed());
            JSONObject page = page(all, params);
            page.put("noReadSize", unread);
            return page;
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
