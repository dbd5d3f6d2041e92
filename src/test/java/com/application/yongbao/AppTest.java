/*
 * Robolectric tests that run ApiManager against the stub server on the port of
 * BuildConfig.API_SERVER_1. Every report is collected in mReports as "name success message".
 * Requests finish on background threads, and their callbacks are posted to the main looper. For
 * that reason each test polls with idleUntil, which sleeps and then runs the looper's queued work
 * until the expected reports appear. The server starts once per class, and its sessions and
 * Utility's static lists persist from test to test.
 */
package com.application.yongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.yongbao.object.ApiResult;
import com.application.yongbao.util.ApiManager;
import com.application.yongbao.util.CustomCallBack;
import com.application.yongbao.util.Utility;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final List<String> mReports = new ArrayList<>();
    private ApiManager mApiManager;

    @BeforeClass
    public static void startServer() throws Exception {
        // API_SERVER_1 must name an explicit port, because getPort returns -1 when the URL has
        // none.
        ApiServer.main(new String[]{String.valueOf(new URL(BuildConfig.API_SERVER_1).getPort())});
    }

    @Before
    public void setUp() {
        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback((isSuccess, apiName, message) -> mReports.add(apiName + " " + isSuccess + " " + message));
        mApiManager = new ApiManager(RuntimeEnvironment.getApplication(), customCallBack);
        // This handler has no callback, so any messages ApiManager sends to it have no effect.
        mApiManager.setHandler(new Handler(Looper.getMainLooper()));
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 rounds of 10 ms each, about five seconds. On timeout it returns
        // without error, and the assertion that follows then fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the callbacks that NetworkManager posted, so reports reach mReports on this
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getVersionTestsDomainsAndStartsSession() throws Exception {
        mApiManager.getVersion(true);
        idleUntil(() -> mReports.size() == 2);
        // A successful report carries an empty message, which leaves the trailing space in each
        // expected string.
        assertEquals(List.of("get_app_version true ", "test_domain true "), mReports);
        // The first server to answer must end in :8765, one of the stub's addresses.
        assertTrue(Utility.getApiServer(null).endsWith(":8765"));
        // This is expected to reuse the cookie stored from the version reply, so the stub answers
        // 200.
        mApiManager.keepSession();
        idleUntil(() -> mReports.size() == 3);
        assertEquals("keep_session true ", mReports.get(2));
    }

    @Test
    public void keepSessionWithoutSessionFails() throws Exception {
        mApiManager.keepSession();
        idleUntil(() -> mReports.size() == 1);
        // The stub answers 401 for any cookie it did not issue, and that status becomes the
        // message.
        assertEquals(List.of("keep_session false 401"), mReports);
    }

    @Test
    public void unreachableDomainIsReportedOnce() throws Exception {
        mApiManager.testDomain("http://localhost:1");
        idleUntil(() -> mReports.size() == 1);
        // The expected "0" is the code NetworkManager reports when no status arrived.
        assertEquals(List.of("test_domain false 0"), mReports);
    }

    @Test
    public void failedVersionIsReportedOnlyAfterRetry() throws Exception {
        // Feeds a failed result in directly. The test expects a later successful version report
        // and no failure report.
        mApiManager.onNetworkResult(new ApiResult("get_app_version", 500, "", "0", null));
        idleUntil(() -> mReports.size() == 1);
        assertEquals("get_app_version true ", mReports.get(0));
    }

    @Test
    public void mainActivityReportsAllFourCalls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView textView = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Waits for six lines. split drops the empty string after the final newline, so only the
        // written lines are counted.
        idleUntil(() -> textView.getText().toString().split("\n").length == 6);
        System.out.println(textView.getText());
        for (String apiName : new String[]{"get_app_version", "test_domain", "keep_session", "get_ip_info"})
            assertTrue(textView.getText().toString().contains(apiName + " true"));
    }
}
