package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NIM SDK (not served): the kind of a system message.
 */
public enum SystemMessageType {
    undefined(-1), ApplyJoinTeam(0), RejectTeamApply(1), TeamInvite(2), DeclineTeamInvite(3), AddFriend(5);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageType typeOfValue(int value) {
        for (SystemMessageType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return undefined;
    }
}
