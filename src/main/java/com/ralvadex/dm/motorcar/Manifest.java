package com.ralvadex.dm.motorcar;

/**
 * Wrapper class for AndroidManifest.xml
 * <p/>
 * Used to reference names listed in AndroidManifest.xml inside the java codebase.
 */
public final class Manifest {

    /**
     * Custom permissions used in the AndroidManifest.xml.
     */
    public static final class permission {

        /**
         * Maps permission strings must match the declarations in AndroidManifest.xml exactly.
         */
        public static final String MAPS_RECEIVE = "com.ralvadex.dm.motorcar.permission.MAPS_RECEIVE";
        /**
         * This value is relative, starting with a dot, unlike the fully qualified MAPS_RECEIVE.
         */
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
