package com.belrovex.carlogo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name that JPush uses for its messages.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belrovex.carlogo.permission.JPUSH_MESSAGE";
    }
}
