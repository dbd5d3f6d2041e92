/*
 * Holds the outcome of one finished request: its api name, its HTTP status (0 when none arrived),
 * the scheme and authority it went to, the elapsed time and the parsed body. No setters exist, so
 * fields never change after construction.
 */
package com.application.yongbao.object;

import org.json.JSONObject;

// One reply: jsonObj is null when its body is no JSON object.
public class ApiResult {
    private String mApiName;
    private int mResponseCode;
    private String mDomain;
    /**
     * This is elapsed milliseconds as decimal text, for example "37", not a time of day.
     */
    private String mResponseTime;
    private JSONObject mJsonObj;

    public ApiResult(String apiName, int responseCode, String domain, String responseTime, JSONObject jsonObj) {
        mApiName = apiName;
        mResponseCode = responseCode;
        mDomain = domain;
        mResponseTime = responseTime;
        mJsonObj = jsonObj;
    }

    public String getApiName() {
        return mApiName;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getResponseTime() {
        return mResponseTime;
    }

    public JSONObject getJsonObj() {
        return mJsonObj;
    }
}
