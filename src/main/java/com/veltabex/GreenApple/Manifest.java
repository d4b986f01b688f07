/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.veltabex.GreenApple;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.veltabex.GreenApple.permission.C2D_MESSAGE";
    }
}
