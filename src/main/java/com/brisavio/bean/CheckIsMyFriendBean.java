/*
 * Holds three independent friendship flags (applied, friend, invited), each false by default.
 * Nothing checks that the three values agree with one another.
 */
package com.brisavio.bean;

public class CheckIsMyFriendBean {

    private boolean isApply;
    private boolean isFriend;
    private boolean isInvited;

    public boolean isIsApply() {
        return isApply;
    }

    public void setIsApply(boolean isApply) {
        this.isApply = isApply;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isIsInvited() {
        return isInvited;
    }

    public void setIsInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }
}
