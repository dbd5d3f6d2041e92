/*
 * Keeps the domain and ip arrays from the last version reply in package-visible static fields.
 * Each call replaces the earlier pair.
 */
package com.application.yongbao.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
    // The servers of the last version reply, for Utility.testApiServer.
    static JSONArray mDomains;
    static JSONArray mIps;

    public static void setVersionData(JSONObject jsonObject, JSONArray domains, JSONArray ips) {
        mDomains = domains;
        mIps = ips;
    }
}
