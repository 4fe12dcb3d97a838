package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NIM SDK (not served): normal (discussion) or advanced team.
 */
public enum TeamTypeEnum {
    Normal(0), Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
