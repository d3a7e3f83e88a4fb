/*
 * Holds build constants for a debug build of the basic flavour, plus a server address.
 */
package com.obvanix.Alarm;

public final class AppBuildConfig {

    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "basic";
    public static final int VERSION_CODE = 37;
    public static final String VERSION_NAME = "";
    public static final String APPLICATION_ID = "com.obvanix.cn";

    /**
     * Not final, so it can be reassigned at run time.
     */
    public static String SERVER_IP = "http://ring-server.example/api";

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
