/*
 * Stand-in for the platform's backend server (see BackendServer): the phone contacts of the
 * signed-in user (state of each number, invitations by SMS, the address-book upload) and the
 * invitation link for new employees. Data: the accounts, and the data file's "contactInvitations"
 * [{from, mobile, message, time}], "uploadedContacts" {username: [{name, numbers}]} and
 * "employeeInvitations" [{code, companyId, inviter, time}].
 */
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class ContactsEndpoints {

    public static void register(final BackendServer server) {
        server.endpoint("contacts/invitation/list", (exchange, params) -> {
            JSONObject me = server.requireAccount(exchange);
            JSONArray mobiles = params.getJSONArray("mobileList");
            JSONArray states = new JSONArray();
            for (int i = 0; mobiles != null && i < mobiles.size(); i++) {
                states.add(state(server, me, mobiles.getString(i)));
            }
            return states;
        });
        server.endpoint("contacts/invitation/apply", (exchange, params) -> {
            JSONObject me = server.requireAccount(exchange);
            String mobile = normalize(params.getString("mobile"));
            if (mobile.isEmpty()) {
                throw new BackendServer.ApiError(1000, "手机号不能为空");
            }
            if (byMobile(server, mobile) != null) {
                throw new BackendServer.ApiError(1000, "该号码已注册，请直接添加好友");
            }
            JSONObject invitation = invitation(server, me, mobile);
            if (invitation == null) {
                invitation = new JSONObject(true).fluentPut("from", me.getString("username")).fluentPut("mobile", mobile);
                NimEndpoints.section(server.data(), "contactInvitations").add(invitation);
            }
            invitation.put("message", params.getString("applyMessage"));
            invitation.put("time", System.currentTimeMillis());
            return null;
        });
        server.endpoint("im/contact/upload", (exchange, params) -> {
            JSONObject me = server.requireAccount(exchange);
            JSONObject all = server.data().getJSONObject("uploadedContacts");
            if (all == null) {
                all = new JSONObject(true);
                server.data().put("uploadedContacts", all);
            }
            JSONArray mine = all.getJSONArray(me.getString("username"));
            if (mine == null) {
                mine = new JSONArray();
                all.put(me.getString("username"), mine);
            }
            JSONArray list = params.getJSONArray("contactList");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject contact = list.getJSONObject(i);
                if (!mine.contains(contact)) {
                    mine.add(new JSONObject(true).fluentPut("name", contact.getString("name"))
                            .fluentPut("numbers", contact.getJSONArray("numbers")));
                }
            }
            return new JSONObject().fluentPut("count", mine.size());
        });
        server.endpoint("contacts/invitation/employee", (exchange, params) -> {
            JSONObject me = server.requireAccount(exchange);
            JSONObject company = server.company(me.get("companyId"));
            if (company == null) {
                throw new BackendServer.ApiError(1000, "您还没有所属企业");
            }
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            NimEndpoints.section(server.data(), "employeeInvitations").add(new JSONObject(true)
                    .fluentPut("code", code).fluentPut("companyId", company.get("id"))
                    .fluentPut("inviter", me.getString("username")).fluentPut("time", System.currentTimeMillis()));
            return new JSONObject(true)
                    .fluentPut("content", me.getString("name") + "邀请您加入" + company.getString("name") + "，点击链接完成注册")
                    .fluentPut("url", server.url() + "/invite/employee?code=" + code);
        });
    }

    /** The state of one number for the user, in the shape of the app's PhoneContactFormNet. */
    private static JSONObject state(BackendServer server, JSONObject me, String mobile) {
        JSONObject state = new JSONObject(true).fluentPut("mobile", mobile);
        JSONObject account = byMobile(server, normalize(mobile));
        boolean invited = invitation(server, me, normalize(mobile)) != null;
        state.put("isRegistered", account != null);
        state.put("isInvited", invited);
        if (account == null) {
            state.put("isFriend", false);
            state.put("isApply", invited);
            return state;
        }
        String accid = account.getString("imAccid");
        state.put("isFriend", NimEndpoints.areFriends(server.data(), me.getString("imAccid"), accid));
        state.put("isApply", pendingRequest(server, me.getString("imAccid"), accid));
        if ("purchaser".equals(account.getString("type"))) {
            state.put("purchaserCustomer", new JSONObject().fluentPut("id", account.get("id")));
        } else {
            state.put("customer", new JSONObject().fluentPut("id", account.get("id")).fluentPut("imAccid", accid));
        }
        return state;
    }

    private static boolean pendingRequest(BackendServer server, String from, String to) {
        for (Object o : NimEndpoints.section(server.data(), "friendRequests")) {
            JSONObject r = (JSONObject) o;
            if (from.equals(r.getString("from")) && to.equals(r.getString("to")) && "init".equals(r.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject invitation(BackendServer server, JSONObject me, String mobile) {
        for (Object o : NimEndpoints.section(server.data(), "contactInvitations")) {
            JSONObject invitation = (JSONObject) o;
            if (me.getString("username").equals(invitation.getString("from")) && mobile.equals(invitation.getString("mobile"))) {
                return invitation;
            }
        }
        return null;
    }

    private static JSONObject byMobile(BackendServer server, String mobile) {
        return mobile.isEmpty() ? null : BackendServer.find(server.data().getJSONArray("accounts"), "mobile", mobile);
    }

    /** Digits only, without the +86 / 0086 country prefix. */
    static String normalize(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        if (digits.length() > 11 && digits.startsWith("86")) {
            digits = digits.substring(2);
        } else if (digits.length() > 11 && digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits;
    }
}
