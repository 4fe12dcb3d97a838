/*
 * Plain public fields, serialised directly as tname and members.
 */
package com.brisavio.im.network.bean;

import java.util.List;

/**
 * Body of the team create request: the team's name and the accounts to put in it.
 */
public class TeamCreateBean {
    public String tname;
    public List<String> members;
}
