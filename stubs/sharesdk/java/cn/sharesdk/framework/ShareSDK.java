// Stand-in for ShareSDK (MobSDK sign-in and share service, not rebuilt): the platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /** A fresh platform for a known name, or null. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return null;
    }
}
