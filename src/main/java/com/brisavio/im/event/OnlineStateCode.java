/*
 * Maps the state codes 0, 1 and 2 to Online, Busy and Offline, and back through getValue().
 */
package com.brisavio.im.event;

/**
 * 在线状态代码
 *
 */

public enum OnlineStateCode {
    Online(0),
    Busy(1),
    Offline(2);


    OnlineStateCode(int netState) {
        this.value = netState;
    }

    private int value;

    public int getValue() {
        return this.value;
    }


    /**
     * Returns null for any value other than 0, 1 or 2.
     */
    public static OnlineStateCode getOnlineStateCode(int value) {
        OnlineStateCode onlineStateCode = null;
        switch (value) {
            case 0:
                onlineStateCode = OnlineStateCode.Online;
                break;
            case 1:
                onlineStateCode = OnlineStateCode.Busy;
                break;
            case 2:
                onlineStateCode = OnlineStateCode.Offline;
        }
        return onlineStateCode;
    }
}
