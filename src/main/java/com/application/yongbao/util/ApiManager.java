/*
 * Builds and sends the app's REST requests through a NetworkManager and interprets the replies
 * that come back, covering a version lookup, a domain test, a session keep-alive and a public IP
 * lookup. The constructor registers this object as the network callback on the shared
 * CustomCallBack, so every finished request arrives in onNetworkResult. That method then reports a
 * success flag, the api name and an error text to whatever ApiCallback the CustomCallBack holds at
 * that moment. The fields isCreate and isLoginAgain carry state from one call to the next, and
 * setHandler must run before testDomain.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.ApiResult;
import com.application.yongbao.object.UrlInfo;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private CustomCallBack mCustomCallBack;
    private Handler mHandler;

    private NetworkManager mNetworkManager;

    private final String API_URL_PATH = "/app/api";
    private final String GET_APP_VERSION = "/getAppVersion";
    private final String KEEP_SESSION = "/keepSession";
    private final String IP_URL = System.getProperty("ip.url", "https://api.myip.com/");

    private boolean isLoginAgain = false;
    private boolean isCreate = false;

    public ApiManager(Context context, CustomCallBack customCallBack) {
        mContext = context;
        mCustomCallBack = customCallBack;
        // Registering here routes every result from the NetworkManager created below back into
        // onNetworkResult, so it has to happen before any request is sent.
        mCustomCallBack.setNetworkCallback(this);

        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The flag is only read when the response arrives, so a later call to getVersion overwrites
     * the value used for an earlier pending request.
     */
    public void getVersion(boolean isCreate) {
        this.isCreate = isCreate;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("webSiteType", BuildConfig.WEBSITE_TYPE);
            jsonObject.put("marketingGroup", BuildConfig.FLAVOR);
            jsonObject.put("deviceType", "2");

            // The address comes from BuildConfig.API_SERVER_1, whereas keepSession and testDomain
            // use the server currently chosen through Utility.getApiServer.
            URL url = new URL(BuildConfig.API_SERVER_1 + API_URL_PATH + GET_APP_VERSION);
            mNetworkManager.postRestfulWithDataHeader("get_app_version", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void testDomain(String url) {
        // The handler must already be set through setHandler, otherwise this call throws a
        // NullPointerException before any request is made.
        mHandler.sendEmptyMessage(2);
        String apiUrl;
        // An empty argument means the currently selected API server is tested; a null argument
        // would throw at this comparison.
        if (url.equals(""))
            apiUrl = Utility.getApiServer(mContext);
        else
            apiUrl = url;

        try {
            URL urlData = new URL(apiUrl);
            mNetworkManager.getRestful("test_domain", urlData);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void keepSession() {
        try {
            String apiUrl = Utility.getApiServer(mContext) + API_URL_PATH + KEEP_SESSION;
            URL urlData = new URL(apiUrl);
            mNetworkManager.postRestfulWithHeader("keep_session", urlData, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void getIpInfo() {
        try {
            URL urlData = new URL(IP_URL);
            mNetworkManager.getRestful("get_ip_info", urlData);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkResult(ApiResult apiResult) {
        CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();
        if (apiCallback != null) {
            int code = apiResult.getResponseCode();
            String apiName = apiResult.getApiName();
            String url = apiResult.getDomain();
            String time = apiResult.getResponseTime();
            JSONObject jsonObject = apiResult.getJsonObj();

            try {
                if (code == 200) {
                    if (jsonObject != null) {
                        if (jsonObject.has("status")) {
                            String status = jsonObject.getString("status");
                            // Success here needs both HTTP 200 and a status field equal to the
                            // string "200" in the body.
                            if (status.equals("200")) {
                                if (apiName.equals("get_app_version")) {
                                    // The version reply must contain both a domains array and an
                                    // ips array; if either is missing, the JSONException is caught
                                    // below and no callback fires.
                                    JsonParser.setVersionData(jsonObject, jsonObject.getJSONArray("domains"), jsonObject.getJSONArray("ips"));
                                    if (isCreate)
                                        Utility.testApiServer(this, true);
                                    if (isLoginAgain)
                                        isLoginAgain = false;
                                }
                                apiCallback.onApiResult(true, apiName, "");
                            } else {
                                if (apiName.equals("get_app_version")) {
                                    // This allows only one automatic retry. A first failure sets
                                    // isLoginAgain and calls getVersion(true) again, and a second
                                    // failure clears the flag and reports the status.
                                    if (isLoginAgain) {
                                        isLoginAgain = false;
                                        apiCallback.onApiResult(false, apiName, status);
                                    } else {
                                        isLoginAgain = true;
                                        getVersion(true);
                                    }
                                } else {
                                    apiCallback.onApiResult(false, apiName, status);
                                }
                            }
                        } else {
                            // A body that has no status field is still reported as a success.
                            apiCallback.onApiResult(true, apiName, "");
                        }
                    } else {
                        // A 200 reply with no JSON body is handled only for test_domain; any other
                        // api name gets no callback at all.
                        if (apiName.equals("test_domain")) {
                            if (isLoginAgain)
                                isLoginAgain = false;

                            Utility.addUrlList(new UrlInfo(url, time));
                            // Every responding domain is added to the list, but the callback fires
                            // only when the size reaches 1, so only the first domain to answer is
                            // reported.
                            if (Utility.getUrlInfoList().size() == 1)
                                apiCallback.onApiResult(true, apiName, "");
                        }
                    }
                } else if ((code == 301) || (code == 302)) {
                    // A redirect counts as a reachable domain, so it is recorded exactly like a
                    // 200 reply.
                    if (apiName.equals("test_domain")) {
                        if (isLoginAgain)
                            isLoginAgain = false;
                        Utility.addUrlList(new UrlInfo(url, time));
                        if (Utility.getUrlInfoList().size() == 1)
                            apiCallback.onApiResult(true, apiName, "");
                    }
                } else {
                    if (apiName.equals("get_app_version")) {
                        if (isLoginAgain) {
                            isLoginAgain = false;
                            apiCallback.onApiResult(false, apiName, String.valueOf(code));
                        } else {
                            isLoginAgain = true;
                            getVersion(true);
                        }
                    } else {
                        // Failures of keep_session are dropped on purpose and never reach the
                        // callback.
                        if (apiName.equals("keep_session")) {
                        } else if (apiName.equals("test_domain")) {
                            // The failed domain is stored with an empty time, and unlike
                            // successes, every failure is reported.
                            Utility.addFailUrlList(new UrlInfo(url, ""));
                            apiCallback.onApiResult(false, apiName, String.valueOf(code));
                        } else {
                            apiCallback.onApiResult(false, apiName, String.valueOf(code));
                        }
                    }
                }
            } catch (JSONException e) {
                // On a JSON error only the stack trace is printed, so the caller never receives a
                // result for that request.
                e.printStackTrace();
            }
        }
    }
}
