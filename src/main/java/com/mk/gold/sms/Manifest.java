/*
 * Declares the app's C2D_MESSAGE permission name as a constant that code can refer to.
 */
package com.mk.gold.sms;

/**
 * GENERATED FILE
 * @hide
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mk.gold.sms.permission.C2D_MESSAGE";
    }
}
