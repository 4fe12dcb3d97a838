/*
 * Plain holder for one multipart upload. Its fields are public and are set directly by the caller.
 */
package com.brisavio.common.baseUtils.baseModle;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * An upload: the address, the files sent as multipart parts under partName, and form fields.
 */
public class FileUpReq {
    public String url;
    public String partName = "file";
    public List<File> files;
    public Map<String, String> params;
}
