/*
 * Process-wide settings held in static fields. The shake flag is also kept as the text "true" or
 * "false" in the default preferences file.
 */
package com.brisavio.common.baseUtils.localData;

import android.content.Context;

import com.brisavio.common.baseUtils.SPValueUtil;

/**
 * The app settings the pages can read and change (shake to give feedback), and the value a page
 * hands to the next one (webData).
 */
public class AppConfigUtils {
    private static final String KEY_SHAKE = "app_config_shake";

    public static AppConfig appConfig = new AppConfig();
    public static String webData;

    public static void setAppConfig(Context context) {
        // Call at startup to load the stored flag. With nothing stored, the default "true"
        // applies, and any text other than "true" (ignoring case) reads as false.
        appConfig.setShake(Boolean.parseBoolean(SPValueUtil.getStringValue(context, KEY_SHAKE, "true")));
    }

    public static void setShake(Context context, boolean shake) {
        appConfig.setShake(shake);
        // The in-memory value changes before the save, so readers in this process see it at once.
        SPValueUtil.saveStringValue(context, KEY_SHAKE, String.valueOf(shake));
    }

    public static class AppConfig {
        private boolean shake = true;

        public boolean isShake() {
            return shake;
        }

        public void setShake(boolean shake) {
            this.shake = shake;
        }
    }
}
