/*
 * Constant handler names shared by the native bridge and the web pages. Each value must match,
 * letter for letter and in case, the name the page passes.
 */
package com.brisavio.common.baseUtils;

/**
 * Names of the JS-bridge handlers the web pages call (WebViewJavascriptBridge.callHandler).
 */
public class WebJSKey {
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String GET_APPCONFIG = "getAppConfig";
    public static final String SHAKE = "shake";
    public static final String IM_START_CHAT = "imStartChat";
    /**
     * These values keep their capitalised form, unlike the camel-case ones above. The page matches
     * on the value, so a value can't be renamed on one side only.
     */
    public static final String HistorySave = "HistorySave";
    public static final String HistoryGet = "HistoryGet";
    public static final String HistoryClean = "HistoryClean";
    public static final String Friend_Add = "Friend_Add";
    public static final String ReloadWebview = "ReloadWebview";
    public static final String SaveMobile = "SaveMobile";
    public static final String Scan = "Scan";
    public static final String UrlSearchSave = "UrlSearchSave";
    public static final String UrlSearchGet = "UrlSearchGet";
    /**
     * Only the value reaches the page, so the constant's name and its value may differ in form.
     */
    public static final String EXTERNAL_SKIPWEB = "externalSkipWeb";
    public static final String BuildQRCode = "BuildQRCode";
    public static final String PUSHMESSAGEVC = "pushMessageVC";
}
