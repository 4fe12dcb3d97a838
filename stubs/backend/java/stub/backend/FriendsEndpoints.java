/*
 * Stand-in for the platform backend's friend services (see BackendServer): the profile cards of
 * suppliers and purchasers, the friend state between the signed-in user and another account, and
 * the friend request, delete and remark, which keep the IM state in step through NimEndpoints'
 * helpers. Also the upload signature and the feedback of the feedback form. Data: "suppliers",
 * "purchaserProfiles", "uploadSettings", and (made at run time) "uploadSignatures", "feedbacks".
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

public class FriendsEndpoints {
    private static final int CODE_PARAM = 1000;
    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_REFUSED = 1010;
    private static final int MAX_REMARK = 20;

    public static void register(final BackendServer server) {
        server.endpoint("im/supplier/info", (exchange, p) -> {
            server.requireAccount(exchange);
            return supplierCard(server, supplier(server, p.get("customerId")));
        });
        server.endpoint("im/purchaser/info", (exchange, p) -> {
            server.requireAccount(exchange);
            return purchaserCard(server, purchaser(server, p.get("id")));
        });
        server.endpoint("im/friend/is/dudu", (exchange, p) ->
                friendState(server, server.requireAccount(exchange), supplier(server, p.get("customerId"))));
        server.endpoint("im/friend/is/gcb", (exchange, p) ->
                friendState(server, server.requireAccount(exchange), purchaser(server, p.get("purchaserCustomerId"))));
        server.endpoint("im/friend/apply", (exchange, p) ->
                apply(server, server.requireAccount(exchange), p));
        server.endpoint("im/friend/delete", (exchange, p) -> {
            String me = server.requireAccount(exchange).getString("imAccid");
            JSONObject other = friend(server, me, p.get("friendUserType"), p.get("friendUserId"));
            return NimEndpoints.deleteFriend(server.data(), me, other.getString("imAccid"));
        });
        server.endpoint("im/friend/alias", (exchange, p) -> alias(server, server.requireAccount(exchange), p));
        server.endpoint("upload/signature", (exchange, p) -> signature(server, server.requireAccount(exchange), p));
        server.endpoint("feedback", (exchange, p) -> feedback(server, server.requireAccount(exchange), p));
        server.files(name -> {
            synchronized (server) {
                return picture(server, name);
            }
        });
    }

    // ---------------------------------------------------------------- accounts

    /** A supplier-side account (supplier or its employee) by its customer id. */
    private static JSONObject supplier(BackendServer server, Object customerId) throws BackendServer.ApiError {
        if (customerId == null) {
            throw new BackendServer.ApiError(CODE_PARAM, "请求参数错误");
        }
        JSONObject account = BackendServer.find(server.data().getJSONArray("accounts"), "id", customerId);
        if (account == null || "purchaser".equals(account.getString("type"))) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "供应商不存在");
        }
        return account;
    }

    /** A purchaser account by its IM account or its id. */
    private static JSONObject purchaser(BackendServer server, Object id) throws BackendServer.ApiError {
        JSONObject account = byImOrId(server, id);
        if (account == null || !"purchaser".equals(account.getString("type"))) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "采购商不存在");
        }
        return account;
    }

    private static JSONObject byImOrId(BackendServer server, Object id) throws BackendServer.ApiError {
        if (id == null) {
            throw new BackendServer.ApiError(CODE_PARAM, "请求参数错误");
        }
        JSONArray accounts = server.data().getJSONArray("accounts");
        JSONObject account = BackendServer.find(accounts, "imAccid", id);
        return account != null ? account : BackendServer.find(accounts, "id", id);
    }

    /** The other account of a friend operation: type 1 is a customer id, type 2 an account. */
    private static JSONObject target(BackendServer server, Object type, Object id) throws BackendServer.ApiError {
        JSONObject account = "1".equals(String.valueOf(type)) ? supplier(server, id) : byImOrId(server, id);
        if (account == null) {
            throw new BackendServer.ApiError(CODE_NOT_FOUND, "用户不存在");
        }
        return account;
    }

    private static JSONObject friend(BackendServer server, String me, Object type, Object id) throws BackendServer.ApiError {
        JSONObject other = target(server, type, id);
        if (!NimEndpoints.areFriends(server.data(), me, other.getString("imAccid"))) {
            throw new BackendServer.ApiError(CODE_REFUSED, "对方不是你的好友");
        }
        return other;
    }

    // ---------------------------------------------------------------- cards

    private static JSONObject supplierCard(BackendServer server, JSONObject account) {
        JSONObject company = server.company(account.get("companyId"));
        JSONObject supplier = BackendServer.find(NimEndpoints.section(server.data(), "suppliers"), "companyId",
                account.get("companyId"));
        JSONObject card = new JSONObject(true);
        card.put("supplierName", company == null ? null : company.getString("name"));
        card.put("contact", account.getString("name"));
        card.put("contactNumber", account.getString("mobile"));
        card.put("logoUuid", supplier == null ? null : supplier.getString("logoUuid"));
        card.put("isAuthenticated", supplier != null && supplier.getBooleanValue("isAuthenticated"));
        card.put("address", supplier == null ? null : supplier.getString("address"));
        card.put("goodsCategoryList", named(supplier, "goodsCategories", "categoryName"));
        card.put("saleRegionList", named(supplier, "saleRegions", "regionName"));
        return card;
    }

    /** [{key: name}] of the supplier's list of names. */
    private static JSONArray named(JSONObject supplier, String list, String key) {
        JSONArray out = new JSONArray();
        JSONArray names = supplier == null ? null : supplier.getJSONArray(list);
        for (int i = 0; names != null && i < names.size(); i++) {
            out.add(new JSONObject().fluentPut(key, names.getString(i)));
        }
        return out;
    }

    private static JSONObject purchaserCard(BackendServer server, JSONObject account) {
        JSONObject company = server.company(account.get("companyId"));
        JSONObject profile = BackendServer.find(NimEndpoints.section(server.data(), "purchaserProfiles"), "accountId",
                account.get("id"));
        JSONObject card = new JSONObject(true);
        card.put("employeeName", account.getString("name"));
        card.put("mobile", account.getString("mobile"));
        card.put("gender", profile == null ? 0 : profile.getIntValue("gender"));
        card.put("iconUuid", profile == null ? null : profile.getString("iconUuid"));
        card.put("position", new JSONObject().fluentPut("positionName", profile == null ? null : profile.getString("positionName")));
        card.put("purchaser", new JSONObject().fluentPut("companyName", company == null ? null : company.getString("name")));
        return card;
    }

    // ---------------------------------------------------------------- friends

    private static boolean pending(BackendServer server, String from, String to) {
        for (Object o : NimEndpoints.section(server.data(), "friendRequests")) {
            JSONObject r = (JSONObject) o;
            if (from.equals(r.getString("from")) && to.equals(r.getString("to")) && "init".equals(r.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    /** {isApply: I asked them, isFriend, isInvited: they asked me}. */
    private static Object friendState(BackendServer server, JSONObject me, JSONObject other) {
        String a = me.getString("imAccid");
        String b = other.getString("imAccid");
        return new JSONObject(true).fluentPut("isApply", pending(server, a, b))
                .fluentPut("isFriend", NimEndpoints.areFriends(server.data(), a, b))
                .fluentPut("isInvited", pending(server, b, a));
    }

    /** A friend request; the other account gets it as a NIM system message. */
    private static Object apply(BackendServer server, JSONObject me, JSONObject p) throws BackendServer.ApiError {
        String from = me.getString("imAccid");
        String to = target(server, p.get("addUserType"), p.get("addUserId")).getString("imAccid");
        if (from.equals(to)) {
            throw new BackendServer.ApiError(CODE_REFUSED, "不能添加自己为好友");
        }
        if (NimEndpoints.areFriends(server.data(), from, to)) {
            throw new BackendServer.ApiError(CODE_REFUSED, "对方已是你的好友");
        }
        if (pending(server, from, to)) {
            throw new BackendServer.ApiError(CODE_REFUSED, "已发送过好友申请，请等待对方验证");
        }
        JSONObject request = NimEndpoints.applyFriend(server.data(), from, to, p.getString("applyMessage"));
        return new JSONObject().fluentPut("id", request.get("id"));
    }

    private static Object alias(BackendServer server, JSONObject me, JSONObject p) throws BackendServer.ApiError {
        String remark = p.getString("remark") == null ? "" : p.getString("remark").trim();
        if (remark.isEmpty() || remark.length() > MAX_REMARK) {
            throw new BackendServer.ApiError(CODE_PARAM, "备注须为1到" + MAX_REMARK + "个字");
        }
        String mine = me.getString("imAccid");
        String other = friend(server, mine, p.get("friendUserType"), p.get("friendUserId")).getString("imAccid");
        for (Object o : NimEndpoints.section(server.data(), "friends")) {
            JSONObject f = (JSONObject) o;
            if (mine.equals(f.getString("accid")) && other.equals(f.getString("friend"))) {
                f.put("alias", remark);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- uploads and feedback

    /** Where a file of the user goes in object storage; the uuid is remembered for the feedback. */
    private static Object signature(BackendServer server, JSONObject me, JSONObject p) throws BackendServer.ApiError {
        JSONObject settings = server.data().getJSONObject("uploadSettings");
        String type = p.getString("fileNameType") == null ? "" : p.getString("fileNameType").toLowerCase();
        long size = p.getLongValue("fileSize");
        String dir = settings == null ? null : settings.getJSONObject("dirs").getString(type);
        if (dir == null) {
            throw new BackendServer.ApiError(CODE_PARAM, "不支持的文件类型");
        }
        if (size <= 0 || size > settings.getLongValue("maxSize")) {
            throw new BackendServer.ApiError(CODE_PARAM, "文件大小不符合要求");
        }
        JSONObject s = new JSONObject(true);
        s.put("bucketName", settings.getString("bucketName"));
        s.put("uploadDir", dir);
        s.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        JSONObject record = new JSONObject(true).fluentPutAll(s).fluentPut("username", me.getString("username"))
                .fluentPut("fileName", p.getString("fileName")).fluentPut("fileNameType", type)
                .fluentPut("fileSize", size).fluentPut("time", System.currentTimeMillis());
        NimEndpoints.section(server.data(), "uploadSignatures").add(record);
        return s;
    }

    private static Object feedback(BackendServer server, JSONObject me, JSONObject p) throws BackendServer.ApiError {
        String content = p.getString("content") == null ? "" : p.getString("content").trim();
        JSONArray uuids = p.getJSONArray("feedbackAttachmentUuidList");
        if (content.isEmpty() && (uuids == null || uuids.isEmpty())) {
            throw new BackendServer.ApiError(CODE_PARAM, "请填写反馈内容");
        }
        JSONArray signatures = NimEndpoints.section(server.data(), "uploadSignatures");
        for (int i = 0; uuids != null && i < uuids.size(); i++) {
            JSONObject s = BackendServer.find(signatures, "uuid", uuids.getString(i));
            if (s == null || !me.getString("username").equals(s.getString("username"))) {
                throw new BackendServer.ApiError(CODE_NOT_FOUND, "附件不存在");
            }
        }
        JSONArray feedbacks = NimEndpoints.section(server.data(), "feedbacks");
        JSONObject f = new JSONObject(true);
        f.put("id", feedbacks.size() + 1);
        f.put("username", me.getString("username"));
        f.put("contact", p.getString("contact"));
        f.put("contactNumber", p.getString("contactNumber"));
        f.put("content", content);
        f.put("feedbackAttachmentUuidList", uuids == null ? new JSONArray() : uuids);
        f.put("time", System.currentTimeMillis());
        feedbacks.add(f);
        return new JSONObject().fluentPut("id", f.get("id"));
    }

    // ---------------------------------------------------------------- pictures

    /** Supplier logos (/files/<logoUuid>) and purchaser icons (/files/gcb/<iconUuid>) in their colour. */
    private static byte[] picture(BackendServer server, String name) throws IOException {
        JSONObject owner = name.startsWith("gcb/")
                ? BackendServer.find(server.data().getJSONArray("purchaserProfiles"), "iconUuid", name.substring(4))
                : BackendServer.find(server.data().getJSONArray("suppliers"), "logoUuid", name);
        if (owner == null || owner.getString("color") == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(owner.getString("color")).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
