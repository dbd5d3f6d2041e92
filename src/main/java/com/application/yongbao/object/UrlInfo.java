/*
 * Pairs a server URL with a time string; only the URL has a getter.
 */
package com.application.yongbao.object;

public class UrlInfo {
    private String mUrl;
    private String mTime;

    public UrlInfo(String url, String time) {
        mUrl = url;
        mTime = time;
    }

    public String getUrl() {
        return mUrl;
    }
}
