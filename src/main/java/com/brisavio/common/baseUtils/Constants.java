/*
 * Holds the backend endpoints and storage paths, all built by string concatenation when the class
 * first loads. REQUEST_URL is built from the host, and each endpoint from REQUEST_URL, so
 * assigning a field later does not update the fields built from it. The static flags isDebug and
 * isGoFile control log output and where the start page comes from.
 */
package com.brisavio.common.baseUtils;

import android.os.Environment;

/**
 * Addresses of the platform's backend and the app's storage folders.
 * The backend address comes from the setting "brisavio.backend" (a system property), which points
 * at this machine unless it is set.
 */
public class Constants {
    /**
     * LogUtil checks this on every d and i call, so it can be switched at run time.
     */
    public static boolean isDebug = false;
    /** When true, the web pages are loaded from the unzipped web resources in STORAGE_PATH. */
    public static boolean isGoFile = true;

    public static final int PAGE_SIZE = 20;

    /**
     * The property is read once, when the class loads; setting it afterwards changes neither this
     * field nor any URL below.
     */
    public static String REQUEST_URL_HD_HOST = System.getProperty("brisavio.backend", "http://127.0.0.1:8080");
    /**
     * REQUEST_URL ends with a slash, so each endpoint below appends a path without one. For
     * example, "login" gives host + "/api/login".
     */
    public static String REQUEST_URL = REQUEST_URL_HD_HOST + "/api/";

    /**
     * Built from the external storage root when the class loads. Each folder below ends in "/", so
     * file names can be appended directly.
     */
    public static String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brisavio/";
    public static String STORAGE_FILE_SOURCE = STORAGE_PATH + "source/";
    public static String STORAGE_FILE_SOURCE_RECORD = STORAGE_PATH + "unzipping.record";
    public static String STORAGE_PICTURE = STORAGE_PATH + "picture/";
    public static String STORAGE_PICTURE_ADVERTISE = STORAGE_PATH + "advertise/";

    public static String LOADURL = isGoFile ? "file://" + STORAGE_PATH + "index.html" : REQUEST_URL_HD_HOST + "/index.html";

    public static String ALI_YUN_OSS_AK = System.getProperty("brisavio.oss.ak", "");
    public static String ALI_YUN_OSS_SK = System.getProperty("brisavio.oss.sk", "");

    public static String APPVERSION = REQUEST_URL + "app/version";
    public static String LOGIN_URL = REQUEST_URL + "login";
    public static String SEND_REGISTRATIONID = REQUEST_URL + "push/registration";
    public static String CURRENT_DATA = REQUEST_URL + "user/current";
    public static String GET_UPLOAD_SIGNATURE = REQUEST_URL + "upload/signature";
    public static String FEEDBACK = REQUEST_URL + "feedback";
    public static String ADVERTISE_LIST = REQUEST_URL + "advertise/list";

    public static String IM_SUPPLIER_INFO = REQUEST_URL + "im/supplier/info";
    public static String IM_PURCHASER_INFO = REQUEST_URL + "im/purchaser/info";
    public static String IM_IS_FRIEND_DUDU = REQUEST_URL + "im/friend/is/dudu";
    public static String IM_IS_FRIEND_GCB = REQUEST_URL + "im/friend/is/gcb";
    public static String IM_FRIEND_APPLY = REQUEST_URL + "im/friend/apply";
    public static String IM_FRIEND_DELETE = REQUEST_URL + "im/friend/delete";
    public static String IM_FRIEND_ALIAS = REQUEST_URL + "im/friend/alias";
    public static String IM_CONTACT_UPLOAD = REQUEST_URL + "im/contact/upload";
    public static String CONTACTS_INVITATION_FRIENDS_LIST = REQUEST_URL + "contacts/invitation/list";
    public static String CONTACTS_INVITATION_APPLY = REQUEST_URL + "contacts/invitation/apply";
    public static String CONTACTS_INVITATION_EMPLOYEE = REQUEST_URL + "contacts/invitation/employee";

    public static String IM_TEAM_CREATE = REQUEST_URL + "im/team/create";
    public static String IM_TEAM_REMOVE = REQUEST_URL + "im/team/remove";
    public static String IM_TEAM_INVITE = REQUEST_URL + "im/team/invite";
    public static String IM_TEAM_KICK = REQUEST_URL + "im/team/kick";
    public static String IM_TEAM_UPDATE = REQUEST_URL + "im/team/update";
    public static String IM_TEAM_TRANSFER = REQUEST_URL + "im/team/transfer";
    public static String IM_TEAM_LEAVE = REQUEST_URL + "im/team/leave";
    public static String IM_TEAM_UPDATE_NICKNAME = REQUEST_URL + "im/team/nickname";
    public static String IM_TEAM_QRCODE_GETIN = REQUEST_URL + "im/team/qrcode/join";

    public static String IM_SEC_LIST = REQUEST_URL + "im/secretary/list";
    public static String IM_SEC_DELETE = REQUEST_URL + "im/secretary/delete";
    /**
     * Unlike the others, this one ends in "?", so callers append query parameters right after it.
     */
    public static String IM_SEC_DETAIL = REQUEST_URL + "im/secretary/detail?";
    public static String IM_WORKHELPER_LIST = REQUEST_URL + "im/workhelper/list";
    public static String MESSAGE_READ = REQUEST_URL + "message/read";
}
