/*
 * Exposes the custom C2D_MESSAGE permission name as a constant.
 */
package com.quateto;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quateto.pragati.permission.C2D_MESSAGE";
    }
}
