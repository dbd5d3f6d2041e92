/*
 * Keeps static, app-wide records of domain tests. testApiServer sends one testDomain per server,
 * and results are recorded through addUrlList and addFailUrlList. getApiServer returns the first
 * server that answered, and BuildConfig.API_SERVER_1 until one has.
 */
package com.application.yongbao.util;

import android.content.Context;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utility {
    // The servers that answered a domain test, in the order they answered, and those that did not.
    private static final List<UrlInfo> mUrlInfoList = new ArrayList<>();
    private static final List<UrlInfo> mFailUrlList = new ArrayList<>();

    // Tests every domain, then every ip, of the last version reply; isClear first forgets the last round.
    public static void testApiServer(ApiManager apiManager, boolean isClear) throws JSONException {
        // Without isClear, new results are added after the old ones, so getApiServer keeps
        // returning the earlier first answer.
        if (isClear) {
            mUrlInfoList.clear();
            mFailUrlList.clear();
        }
        // JsonParser.setVersionData must have run first. If either array is null, this loop throws
        // before any later server is tested.
        for (JSONArray servers : new JSONArray[]{JsonParser.mDomains, JsonParser.mIps}) {
            for (int i = 0; i < servers.length(); i++)
                apiManager.testDomain(servers.getString(i));
        }
    }

    public static void addUrlList(UrlInfo urlInfo) {
        mUrlInfoList.add(urlInfo);
    }

    public static List<UrlInfo> getUrlInfoList() {
        // This returns the live list rather than a copy, so callers see later additions.
        return mUrlInfoList;
    }

    public static void addFailUrlList(UrlInfo urlInfo) {
        mFailUrlList.add(urlInfo);
    }

    public static String getApiServer(Context context) {
        if (mUrlInfoList.isEmpty())
            return BuildConfig.API_SERVER_1;
        return mUrlInfoList.get(0).getUrl();
    }
}
