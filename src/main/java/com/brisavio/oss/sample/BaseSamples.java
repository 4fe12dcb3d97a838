/*
 * Holds an OSS client for subclasses to use; oss stays null until setOss is called.
 */
package com.brisavio.oss.sample;

import com.alibaba.sdk.android.oss.OSS;

public class BaseSamples {
    protected OSS oss;

    /**
     * 设置OSS实例
     * @param oss
     */
    public void setOss(OSS oss){
        this.oss = oss;
    }
}
