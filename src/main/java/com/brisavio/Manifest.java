package com.brisavio;

public final class Manifest {
    /**
     * Custom permission names. Their prefix is com.android_brisavio, not ROOT_PACKAGE.
     */
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.android_brisavio.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.android_brisavio.permission.MIPUSH_RECEIVE";
    }
}
