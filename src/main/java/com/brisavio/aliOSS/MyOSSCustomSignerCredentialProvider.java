package com.brisavio.aliOSS;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

/**
 * Every call returns the same stored signature, so one instance fits only the request that
 * signature was computed for.
 */
public class MyOSSCustomSignerCredentialProvider extends OSSCustomSignerCredentialProvider {

    private String singContent;
    public MyOSSCustomSignerCredentialProvider(String singContent){
        this.singContent = singContent;
    }

    @Override
    public String signContent(String content) {
        // 直接返回预先计算好的签名，忽略传入的内容
        String signature = singContent;
        return signature;
    }
}
