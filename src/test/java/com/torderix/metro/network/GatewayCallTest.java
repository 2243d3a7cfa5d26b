/*
 * Robolectric tests of the app's gateway client against a running GatewayServer. They cover a
 * signed request decoded into BaseResponse, a plain HTML page fetched through a custom Retrofit
 * client, and the typed exception that each failure path delivers. UnknownApi builds a call the
 * way BaseApi subclasses do, but to an endpoint the gateway lacks. The failure test toggles
 * connectivity, then points the stored domain at a MockWebServer whose two queued replies are used
 * up, in order, by the two calls after it.
 */
package com.torderix.metro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.torderix.metro.basebiz.api.CommBizApi;
import com.torderix.metro.network.exception.NoNetworkException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseEmptyException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.network.interceptor.DefaultResponseInterceptor;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayCallTest {

    interface UnknownService {
        @POST("bas/no/such/api")
        Observable<BaseResponse<Object>> call(@HeaderMap Map<String, String> headers, @Body String body);
    }

    /** A caller of an endpoint the gateway doesn't have, made the way the app's own APIs are. */
    static class UnknownApi extends BaseApi {
        static Observable<BaseResponse<Object>> call() {
            return getService(BwtHttpManager.GATEWAY, UnknownService.class).call(getHeaderMap("{}"), "{}");
        }
    }

    private Application app;
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
    }

    @After
    public void stopGateway() throws Exception {
        gateway.stop();
    }

    /**
     * blockingFirst rethrows the stream error as a RuntimeException, which this catch receives,
     * and the exception class is compared exactly, so a subclass of the expected type fails. The
     * AssertionError from fail is not a RuntimeException, so it escapes the catch.
     */
    private static void assertFails(Class<? extends Throwable> expected, Observable<?> call) {
        try {
            call.blockingFirst();
            fail("expected " + expected.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(e.toString(), expected, e.getClass());
        }
    }

    @Test
    public void signedRequestComesBackAsBaseResponse() {
        BaseResponse<JsonArray> response = CommBizApi.getModuleInfoByPageIdV3("BWTHomePage").blockingFirst();

        assertTrue(response.isSuccessfull());
        assertEquals(6, response.getResult().size());
        // The first recorded request is this call. Its body is the JSON page_id, it has appId and
        // sign headers, and it has no token because no one is signed in.
        RecordedRequest request = gateway.requests().get(0);
        assertEquals("{\"page_id\":\"BWTHomePage\"}", request.getBody().readUtf8());
        assertEquals("msx-android", request.getHeader("appId"));
        assertNotNull(request.getHeader("sign"));
        assertNull(request.getHeader("headerAesKey"));
        assertNull("not signed in", request.getHeader("token"));
    }

    @Test
    public void aPageThatIsNoJsonObjectComesBack() throws Exception {
        // A client built by createCustomRetrofit with the default response interceptor still
        // passes a body that is not a JSON object through unchanged.
        Call.Factory client = RetrofitFactory.createCustomRetrofit(new BwtHttpConfig(gateway.url(), false, 15),
                new DefaultResponseInterceptor(null)).callFactory();
        try (Response page = client.newCall(new Request.Builder().url(gateway.url() + "h5/location.html").build()).execute()) {
            assertTrue(page.body().string().contains("<title>附近站点</title>"));
        }
    }

    @Test
    public void failuresReachTheCallerTyped() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the call fails before anything is sent, which the empty request
        // log confirms. The saved network info is restored before the next case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFails(NoNetworkException.class, CommBizApi.getModuleInfoByPageIdV3("BWTHomePage"));
        assertTrue("nothing was sent", gateway.requests().isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        assertFails(RequestFailException.class, UnknownApi.call());
        // A null page_id gives ResponseFailException, not a request failure.
        assertFails(ResponseFailException.class, CommBizApi.getModuleInfoByPageIdV3(null));

        MockWebServer other = new MockWebServer();
        // The first queued reply has a success body but a sign header the client rejects, which
        // gives SignInvalidException. The second has an empty body, which gives
        // ResponseEmptyException.
        other.enqueue(new MockResponse().setBody("{\"errcode\":\"0000\",\"result\":[]}")
                .setHeader("timestamp", "1").setHeader("sign", "0123"));
        other.enqueue(new MockResponse().setBody(""));
        other.start();
        // Overwriting the stored domain sends the next calls to this server. The server is shut
        // down in finally even if an assertion fails.
        SPUtil.put(app, "bwtdomen", "msxdomen", other.url("/").toString());
        try {
            assertFails(SignInvalidException.class, CommBizApi.getModuleInfoByPageIdV3("BWTHomePage"));
            assertFails(ResponseEmptyException.class, CommBizApi.getModuleInfoByPageIdV3("BWTHomePage"));
        } finally {
            other.shutdown();
        }
    }
}
