/*
 * Holds the app's custom permission names as string constants under a nested permission class.
 */
package com.norvatec.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norvatec.android.permission.JPUSH_MESSAGE";
        public static final String C2D_MESSAGE = "com.norvatec.android.permission.C2D_MESSAGE";
    }
}
