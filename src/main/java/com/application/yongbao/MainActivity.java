/*
 * Builds a screen with a single TextView and registers itself as the API callback of a new
 * ApiManager, then asks for the version. Each report then arrives through onApiResult and is added
 * to the screen. A successful test_domain report makes it call keepSession and getIpInfo.
 */
package com.application.yongbao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.application.yongbao.util.ApiManager;
import com.application.yongbao.util.CustomCallBack;

// The app's start: each report shows as a line.
public class MainActivity extends Activity implements CustomCallBack.ApiCallback {
    private TextView mTextView;
    private ApiManager mApiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);

        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, customCallBack);
        // The handler runs on the main looper, so the append happens on the UI thread. Only
        // messages whose what is 2 add text; all other messages are consumed without effect.
        mApiManager.setHandler(new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 2)
                mTextView.append("testing domains\n");
            return true;
        }));
        mApiManager.getVersion(true);
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String message) {
        mTextView.append(apiName + " " + isSuccess + " " + message + "\n");
        // This runs once for every successful test_domain report, so each such report starts both
        // follow-up calls again.
        if (isSuccess && apiName.equals("test_domain")) {
            mApiManager.keepSession();
            mApiManager.getIpInfo();
        }
    }
}
