package com.netease.nim.uikit.business.contact.core.item;

/**
 * Stand-in for the NIM UIKit's contact row types (not served).
 */
public interface ItemTypes {
    int LABEL = -1;
    int FUNC = 0;
    int FRIEND = 1;
    int TEAM = 2;
    int TEAM_MEMBER = 3;
    int PHONE = 5;
    int SESSION = 6;
    /** Provider types: normal teams only, advanced teams only (both give TEAM rows). */
    int TEAMS_NORMAL = 131073;
    int TEAMS_ADVANCED = 131074;
}
