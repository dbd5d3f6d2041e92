package com.application.yongbao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String WEBSITE_TYPE = "67";
    public static final String APPLICATION_ID = "com.application.yongbao.bgw";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "bgw";
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "1.34";
    // Field from the project's build configuration
    public static final String API_SERVER_1 = System.getProperty("api.server", "https://api.server.example");
    public static final String API_SERVER_2 = System.getProperty("api.server", "https://api.server.example");
}
