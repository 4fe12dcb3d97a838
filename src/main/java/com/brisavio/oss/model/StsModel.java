package com.brisavio.oss.model;

public class StsModel {
    public String ErrorCode;//错误码
    public String ErrorMessage;//错误解释
    public String AccessKeyId;//临时授权ID
    public String AccessKeySecret;//临时授权key
    public String SecurityToken;//临时授权安全码
    public String Expiration;//截止时间
    /**
     * StatusCode is the only numeric field; Expiration and the rest stay strings.
     */
    public int StatusCode;
}
