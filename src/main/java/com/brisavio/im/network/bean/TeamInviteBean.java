/*
 * Plain public fields, serialised directly as tid and members.
 */
package com.brisavio.im.network.bean;

import java.util.List;

/**
 * Body of the team invite and kick requests: the team and the accounts concerned.
 */
public class TeamInviteBean {
    public String tid;
    public List<String> members;
}
