/*
 * Data holder that pairs two ServerVersionBean records, clientVersion and serverVersion, with
 * plain getters and setters and no logic. Each ServerVersionBean carries a download link,
 * force-upgrade flag, size, title, numeric code, name and message lines. It also holds two more
 * ServerVersionBean references, for the highest and minimum web versions, so versions can nest.
 * Every field starts at its Java default: 0, false or null.
 */
package com.brisavio.bean;

import java.util.List;

public class AppVersonBean {
    private ServerVersionBean clientVersion;
    private ServerVersionBean serverVersion;

    public ServerVersionBean getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(ServerVersionBean clientVersion) {
        this.clientVersion = clientVersion;
    }

    public ServerVersionBean getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(ServerVersionBean serverVersion) {
        this.serverVersion = serverVersion;
    }

    public static class ServerVersionBean {

        private int appType;
        private String downloadUrl;
        /**
         * Has the same type as the enclosing class, so it may be null or hold further nested
         * versions. Nothing here limits the depth.
         */
        private ServerVersionBean highestWebVersion;
        private int id;
        /**
         * Read through isIsForceUpgrade and written through setIsForceUpgrade. It is false until
         * set.
         */
        private boolean isForceUpgrade;
        private ServerVersionBean minimumWebVersion;
        private int upgradeSize;
        private String upgradeTitle;
        private int versionCode;
        private String versionName;
        /**
         * Null until set. The getter returns the stored list object itself, so changes made
         * through it are seen by this bean.
         */
        private List<String> upgradeMessageList;

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsForceUpgrade() {
            return isForceUpgrade;
        }

        public void setIsForceUpgrade(boolean isForceUpgrade) {
            this.isForceUpgrade = isForceUpgrade;
        }

        public ServerVersionBean getHighestWebVersion() {
            return highestWebVersion;
        }

        public void setHighestWebVersion(ServerVersionBean highestWebVersion) {
            this.highestWebVersion = highestWebVersion;
        }

        public ServerVersionBean getMinimumWebVersion() {
            return minimumWebVersion;
        }

        public void setMinimumWebVersion(ServerVersionBean minimumWebVersion) {
            this.minimumWebVersion = minimumWebVersion;
        }

        public int getUpgradeSize() {
            return upgradeSize;
        }

        public void setUpgradeSize(int upgradeSize) {
            this.upgradeSize = upgradeSize;
        }

        public String getUpgradeTitle() {
            return upgradeTitle;
        }

        public void setUpgradeTitle(String upgradeTitle) {
            this.upgradeTitle = upgradeTitle;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public List<String> getUpgradeMessageList() {
            return upgradeMessageList;
        }

        public void setUpgradeMessageList(List<String> upgradeMessageList) {
            this.upgradeMessageList = upgradeMessageList;
        }

        /**
         * These two nested classes declare no members. The version fields above are typed as
         * ServerVersionBean, not as these classes.
         */
        public static class HighestWebVersionBeanX {
        }

        public static class MinimumWebVersionBeanX {
        }
    }
}
