/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.lannedex.tamilflashnews;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lannedex.tamilflashnews.permission.C2D_MESSAGE";
    }
}
