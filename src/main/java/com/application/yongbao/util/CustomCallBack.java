/*
 * Holds the two listeners that the layers share. NetworkManager hands each raw ApiResult to the
 * network callback, and the API callback receives the final success flag, name and message. Both
 * getters return null until their setter has run.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.ApiResult;

public class CustomCallBack {
    private NetworkCallback mNetworkCallback;
    private ApiCallback mApiCallback;

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    public interface ApiCallback {
        void onApiResult(boolean isSuccess, String apiName, String message);
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        mNetworkCallback = networkCallback;
    }

    /**
     * NetworkManager calls the result of this getter on the main thread for every request, so the
     * network callback must be set before any request finishes.
     */
    public NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        mApiCallback = apiCallback;
    }

    public ApiCallback getApiCallback() {
        return mApiCallback;
    }
}
