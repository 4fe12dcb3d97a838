/*
 * Carries two counts, one for messages and one for purchaser friend invitations, each paired with
 * the title of a first entry. It offers plain getters and setters with no validation.
 */
package com.brisavio.bean;

public class MessageNumBean {

    /**
     * Both titles are null until set, even when the matching count is 0. Nothing ties a title to
     * its count.
     */
    private String firstMessageTitle;
    private String firstPurchaserFriendInvitationTitle;
    /**
     * Both counts start at 0, and any int value is stored as given, negatives included.
     */
    private int messageCount;
    private int purchaserFriendInvitationCount;

    public String getFirstMessageTitle() {
        return firstMessageTitle;
    }

    public void setFirstMessageTitle(String firstMessageTitle) {
        this.firstMessageTitle = firstMessageTitle;
    }

    public String getFirstPurchaserFriendInvitationTitle() {
        return firstPurchaserFriendInvitationTitle;
    }

    public void setFirstPurchaserFriendInvitationTitle(String firstPurchaserFriendInvitationTitle) {
        this.firstPurchaserFriendInvitationTitle = firstPurchaserFriendInvitationTitle;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getPurchaserFriendInvitationCount() {
        return purchaserFriendInvitationCount;
    }

    public void setPurchaserFriendInvitationCount(int purchaserFriendInvitationCount) {
        this.purchaserFriendInvitationCount = purchaserFriendInvitationCount;
    }
}
