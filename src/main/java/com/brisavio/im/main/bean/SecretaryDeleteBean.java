/*
 * Plain public fields, so a JSON serializer writes them directly as employeeId and idList.
 */
package com.brisavio.im.main.bean;

import java.util.List;

/**
 * Body of IM_SEC_DELETE: the employee and the ids of the articles to remove from their feed.
 */
public class SecretaryDeleteBean {
    public String employeeId;
    public List<Integer> idList;
}
