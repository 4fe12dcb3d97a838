/*
 * Holds one signature string given to the constructor, for use with the OSS SDK's custom-signer
 * provider type.
 */
package com.brisavio.aliOSS;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

public class MyOSSCustomSignerCredentialProvider extends OSSCustomSignerCredentialProvider {

    /**
     * Set once by the constructor and stored as given, including null.
     */
    private String signature;
    public MyOSSCustomSignerCredentialProvider(String signature){
        this.signature = signature;
    }

    @Override
    public String signContent(String content) {
        // 直接返回预先计算好的签名，忽略传入的内容
        return signature;
    }
}
