/*
 * Pairs a file's MIME type with its Base64-encoded content for passing to the web page. The empty
 * constructor and setters let a JSON library build it.
 */
package com.brisavio.bean;

/**
 * A file handed to the page's "getFiles" handler: its MIME type and its content in Base64.
 */
public class FileJsBean {
    private String mimeType;
    private String base64;

    public FileJsBean() {
    }

    /**
     * Nothing is checked here; base64 must already be encoded text, not raw bytes.
     */
    public FileJsBean(String mimeType, String base64) {
        this.mimeType = mimeType;
        this.base64 = base64;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
