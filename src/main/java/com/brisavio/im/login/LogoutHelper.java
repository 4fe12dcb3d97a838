/*
 * Ends the IM session in order: UIKit logout, then the kept token, the cached account, the
 * recent-session data and the unread badge.
 */
package com.brisavio.im.login;

import com.brisavio.im.DemoCache;
import com.brisavio.im.config.preference.Preferences;
import com.brisavio.im.reminder.ReminderManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.IMPrepare;

/**
 * Leaves the IM half: logs out of NIM and forgets the IM login kept for the next start.
 */
public class LogoutHelper {
    public static void logout() {
        NimUIKit.logout();
        // Only the token is emptied; the account stays, and loginInfo treats an empty token as no
        // login.
        Preferences.saveUserToken("");
        DemoCache.clear();
        IMPrepare.clear();
        ReminderManager.getInstance().updateSessionUnreadNum(0);
    }
}
