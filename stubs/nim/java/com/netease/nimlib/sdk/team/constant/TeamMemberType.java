package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NIM SDK (not served): a member's role in a team.
 */
public enum TeamMemberType {
    Normal, Owner, Manager, Apply
}
