package standin.gateway;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.metro.network.strategy.impl.GatewaySignatureStrategy;
import com.torderix.metro.tools.SPUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's HTTP gateway, which this project does not rebuild (see README): a small
 * server on this machine (okhttp's MockWebServer). It checks each request's signature and signs
 * each answer the way the app's GatewaySignatureStrategy does, with the app id and secret of the
 * app's config; an unknown path or a bad signature gets a non-200 answer with errcode "9999", a
 * request it can't serve errcode "9999". Its answers come from the data files beside it
 * (stubs/gateway/data) and from what requests carried.
 */
public class GatewayServer extends Dispatcher {

    /** What an endpoint computes from the request body; a {@link BadRequest} is answered as errcode "9999". */
    interface Endpoint {
        JsonElement answer(JsonObject body, RecordedRequest request);
    }

    static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    /** Answered as errcode "0005", the gateway's "sign in again". */
    static class NotSignedIn extends RuntimeException {
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final String appId;
    private final String appSecret;
    private final BusinessEndpoints business = new BusinessEndpoints();
    private final HomeEndpoints home = new HomeEndpoints();

    /** Kept so that its quieter level stays in force. */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private GatewayServer() {
        Map<String, String> config = BwtAutoModuleRegister.getInstance().getConfig();
        appId = config.get("gateway/appId");
        appSecret = config.get("gateway/appSecret");
        JsonObject moduleGroups = data("module_groups.json").getAsJsonObject();
        endpoints.put("bas/module/v3/queryByPageId", (body, request) -> {
            String pageId = string(body, "page_id");
            JsonElement groups = moduleGroups.get(pageId);
            return groups == null ? new JsonArray()
                    : home.forUser(new JsonParser().parse(groups.toString().replace("{gateway}", url())).getAsJsonArray(), request);
        });
        business.register(this);
        home.register(this);
    }

    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The mall endpoints, with what they were told. */
    public BusinessEndpoints business() {
        return business;
    }

    /** The user a request was made for: its userId header, sent with its token once signed in. */
    static String signedInUser(RecordedRequest request) {
        String userId = request.getHeader("userId");
        if (request.getHeader("token") == null || userId == null) {
            throw new NotSignedIn();
        }
        return userId;
    }

    /**
     * Starts the stand-in and points the app at it, through the gateway domain the launcher's
     * domain switch keeps (bwtdomen/msxdomen).
     */
    public static GatewayServer start(Context context) throws IOException {
        GatewayServer gateway = new GatewayServer();
        gateway.server.setDispatcher(gateway);
        gateway.server.start();
        SPUtil.put(context, "bwtdomen", "msxdomen", gateway.url());
        return gateway;
    }

    public String url() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The requests received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    static JsonElement data(String name) {
        try (InputStream in = GatewayServer.class.getClassLoader().getResourceAsStream("gateway/" + name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new BadRequest(key + " 不能为空");
        }
        return value.getAsString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath().substring(1);
        if ("GET".equals(request.getMethod()) && path.startsWith("static/")) {
            return file(path);
        }
        String body = request.getBody().clone().readUtf8();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return answer(request, 404, envelope("9999", "接口不存在", null));
        }
        String expected = GatewaySignatureStrategy.sign(appSecret, appId + "\n" + request.getHeader("timestamp")
                + "\n" + request.getHeader("nonce") + "\n" + body);
        if (!appId.equals(request.getHeader("appId")) || !expected.equals(request.getHeader("sign"))) {
            return answer(request, 401, envelope("9999", "签名错误", null));
        }
        try {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            return answer(request, 200, envelope("0000", "成功", endpoint.answer(json, request)));
        } catch (NotSignedIn e) {
            return answer(request, 200, envelope("0005", "登录已失效，请重新登录", null));
        } catch (BadRequest e) {
            return answer(request, 200, envelope("9999", e.getMessage(), null));
        } catch (RuntimeException e) {
            return answer(request, 200, envelope("9999", "参数错误", null));
        }
    }

    /** A file under stubs/gateway/data/static, such as the skin images the home page downloads. */
    private static MockResponse file(String path) {
        try (InputStream in = GatewayServer.class.getClassLoader().getResourceAsStream("gateway/" + path)) {
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().readFrom(in));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static String envelope(String errcode, String errmsg, JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errcode", errcode);
        envelope.addProperty("errmsg", errmsg);
        if (result != null) {
            envelope.add("result", result);
        }
        return envelope.toString();
    }

    private MockResponse answer(RecordedRequest request, int code, String body) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setHeader("timestamp", timestamp)
                .setHeader("sign", GatewaySignatureStrategy.sign(appSecret, request.getHeader("nonce") + "\n" + timestamp + "\n" + body))
                .setBody(body);
    }
}
