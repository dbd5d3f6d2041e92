/*
 * Makes HTTP calls. The three public entry points only choose the body, the JSON content type and
 * whether the session cookie is used; all of them pass to request. Each call gets its own new
 * thread and saves any Set-Cookie value in the "session" private preferences. Results go to the
 * network callback of the shared CustomCallBack.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.application.yongbao.object.ApiResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

// Runs each request off the main thread and hands its result, code 0 for no answer, to the main looper.
public class NetworkManager {
    /**
     * This names the private preferences file. The COOKIE key below is the only entry written to
     * it here.
     */
    private final String PREFERENCES_NAME = "session";
    private final String COOKIE = "cookie";

    private CustomCallBack mCustomCallBack;
    /**
     * This handler is bound to the main looper, so results reach callbacks on the UI thread
     * whichever thread created this manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public NetworkManager(CustomCallBack customCallBack) {
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String apiName, URL url) {
        request(apiName, url, null, false, null);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        // An empty body still makes a POST: output is enabled and zero bytes are written. The
        // cookie is sent when a context is given.
        request(apiName, url, "", false, context);
    }

    public void postRestfulWithDataHeader(String apiName, URL url, boolean isJson, String data, Context context) {
        request(apiName, url, data, isJson, context);
    }

    // A null data makes a GET, else a POST. With a context, the session cookie is sent and kept.
    private void request(String apiName, URL url, String data, boolean isJson, Context context) {
        new Thread(() -> {
            // The timing covers connect, upload, status and body read. For example, a start of
            // 1000 and an end of 1037 give the response time "37".
            long startTime = System.currentTimeMillis();
            int code = 0;
            JSONObject jsonObject = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a 3xx status is reported as it is, together with
                // that response's cookie header.
                connection.setInstanceFollowRedirects(false);
                SharedPreferences preferences = null;
                if (context != null) {
                    preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
                    String cookie = preferences.getString(COOKIE, null);
                    if (cookie != null)
                        connection.setRequestProperty("Cookie", cookie);
                }
                if (data != null) {
                    connection.setDoOutput(true);
                    if (isJson)
                        connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(data.getBytes(StandardCharsets.UTF_8));
                    outputStream.close();
                }
                code = connection.getResponseCode();
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (preferences != null && setCookie != null)
                    preferences.edit().putString(COOKIE, setCookie.split(";")[0]).apply();
                // For a status of 400 or above, getInputStream throws IOException. In that case
                // jsonObject stays null while code keeps the real status.
                jsonObject = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // The body is no JSON object.
            }
            ApiResult apiResult = new ApiResult(apiName, code, url.getProtocol() + "://" + url.getAuthority(),
                    String.valueOf(System.currentTimeMillis() - startTime), jsonObject);
            // The network callback is looked up when the result is delivered on the main thread,
            // not when the request started.
            mHandler.post(() -> mCustomCallBack.getNetworkCallback().onNetworkResult(apiResult));
        }).start();
    }
}
