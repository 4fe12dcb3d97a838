/*
 * Derives preference keys scoped to one account by appending the account to a fixed prefix; build
 * is the only way to get an instance.
 */
package com.netease.nim.uikit.api;

/**
 * Names of the IM settings kept per account in the app's preferences (SPValueUtil).
 */
public class SPOption {
    private final String account;

    private SPOption(String account) {
        this.account = account;
    }

    public static SPOption build(String account) {
        return new SPOption(account);
    }

    /** The key of the secretary pseudo-session's tag (an int) of this account. */
    public String getImSecTag() {
        // For account a1 the key is im_sec_tag_a1; a null account gives im_sec_tag_null.
        return "im_sec_tag_" + account;
    }
}
