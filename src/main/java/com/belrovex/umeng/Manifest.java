package com.belrovex.umeng;

/**
 * Declares the JPUSH_MESSAGE permission name under the com.belrovex.carlogo package.
 */
public final class Manifest { 
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.belrovex.carlogo.permission.JPUSH_MESSAGE";
    }
}
