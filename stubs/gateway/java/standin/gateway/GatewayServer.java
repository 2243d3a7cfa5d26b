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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's HTTP gateway, which this project does not rebuild (see README): a small
 * server on this machine (okhttp's MockWebServer). It checks each request's signature and signs
 * each answer the way the app's GatewaySignatureStrategy does, with the app id and secret of the
 * app's config; an unknown path or a bad signature gets a non-200 answer with errcode "9999", a
 * request it can't serve errcode "9999", a request it refuses the errcode of the refusal. Its
 * answers come from the data files beside it (stubs/gateway/data) and from what requests carried:
 * sign-in (bas/user/login) issuing each user's session token, which later requests must carry,
 * module groups per page id, the face status per card id kept between calls (bas/face/*), the
 * web pages under h5/ answered to plain GETs, and the files under static/ served as they are.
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

    /** A request refused with a business errcode of its own. */
    static class Refused extends RuntimeException {
        final String errcode;

        Refused(String errcode, String message) {
            super(message);
            this.errcode = errcode;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final String appId;
    private final String appSecret;
    private final BusinessEndpoints business = new BusinessEndpoints();
    private final HomeEndpoints home = new HomeEndpoints();
    private static final String FACE_NOT_OPENED = "0";
    private static final String FACE_OPENED = "1";
    private static final String FACE_FROZEN = "2";
    /** Face status and open time per card id, kept between calls. */
    private final Map<String, String> faceStatus = new ConcurrentHashMap<>();
    private final Map<String, String> faceOpenTime = new ConcurrentHashMap<>();
    /** The token last issued to each user id at sign-in. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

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
                    : home.forUser(new JsonParser().parse(groups.toString().replace("{gateway}", url())).getAsJsonArray(), request, this);
        });
        endpoints.put("bas/user/login", (body, request) -> signIn(string(body, "mobile")));
        business.register(this);
        home.register(this);
        rideCodeEndpoints(config);
        endpoints.put("bas/face/query", (body, request) -> faceInfo(signedInCard(body, request)));
        endpoints.put("bas/face/open", (body, request) -> {
            String cardId = signedInCard(body, request);
            if (!isImage(string(body, "face_image"))) {
                throw new BadRequest("人脸图片无效");
            }
            faceStatus.put(cardId, FACE_OPENED);
            faceOpenTime.put(cardId, String.valueOf(System.currentTimeMillis()));
            return faceInfo(cardId);
        });
        endpoints.put("bas/face/close", (body, request) -> {
            String cardId = signedInCard(body, request);
            faceStatus.put(cardId, FACE_NOT_OPENED);
            faceOpenTime.remove(cardId);
            return faceInfo(cardId);
        });
        endpoints.put("bas/face/changeFaceStatus", (body, request) -> {
            String cardId = signedInCard(body, request);
            String bizStatus = string(body, "biz_status");
            if (!FACE_OPENED.equals(bizStatus) && !FACE_FROZEN.equals(bizStatus)) {
                throw new BadRequest("biz_status 无效");
            }
            if (FACE_NOT_OPENED.equals(faceStatus(cardId))) {
                throw new BadRequest("刷脸乘车未开通");
            }
            faceStatus.put(cardId, bizStatus);
            return faceInfo(cardId);
        });
    }

    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The mall endpoints, with what they were told. */
    public BusinessEndpoints business() {
        return business;
    }

    /**
     * Sign-in for a phone number: its user id, a token issued to the user (the user's earlier one no
     * longer holds) and the user's real-name and ride-code-opened flags.
     */
    private JsonObject signIn(String mobile) {
        String userId = "u" + mobile;
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(userId, token);
        JsonObject state = rideState(userId);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("token", token);
        user.add("realNameAuth", state.get("realName"));
        user.add("rideCodeOpen", state.get("rideCodeOpened"));
        return user;
    }

    /** The user a request was made for: its userId header, sent with the token issued to that user. */
    String signedInUser(RecordedRequest request) {
        String userId = request.getHeader("userId");
        String token = request.getHeader("token");
        if (token == null || userId == null || !token.equals(sessions.get(userId))) {
            throw new NotSignedIn();
        }
        return userId;
    }

    /** Sets a card's face status as if earlier calls had left it so: "0" not opened, "1" opened, "2" frozen. */
    public void putFaceStatus(String cardId, String status) {
        faceStatus.put(cardId, status);
    }

    private String faceStatus(String cardId) {
        return faceStatus.getOrDefault(cardId, FACE_NOT_OPENED);
    }

    private JsonObject faceInfo(String cardId) {
        JsonObject info = new JsonObject();
        info.addProperty("face_status", faceStatus(cardId));
        info.addProperty("face_open_time", faceOpenTime.get(cardId));
        return info;
    }

    /** The face endpoints serve a signed-in user's card. */
    private String signedInCard(JsonObject body, RecordedRequest request) {
        signedInUser(request);
        return string(body, "card_id");
    }

    /** Base64 of a PNG or JPEG image. */
    private static boolean isImage(String base64) {
        try {
            byte[] image = Base64.getDecoder().decode(base64);
            return image.length > 4 && ((image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G'
                    || (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
        } catch (IllegalArgumentException e) {
            return false;
        }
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
        return new JsonParser().parse(text(name));
    }

    /** A text file of the data folder, or null. */
    static String text(String name) {
        try (InputStream in = GatewayServer.class.getClassLoader().getResourceAsStream("gateway/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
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
        if ("GET".equals(request.getMethod()) && path.startsWith("h5/")) {
            String page = path.contains("..") ? null : text(path);
            return page == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(page);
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
        } catch (Refused e) {
            return answer(request, 200, envelope(e.errcode, e.getMessage(), null));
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

    // ---- ride code: each user's state (real-name, ride code opened, unpaid orders) seeded from
    // ride_code.json; a user first seen starts with none of them. Certificates issued are kept. ----

    private final Map<String, JsonObject> rideUsers = new HashMap<>();

    private void rideCodeEndpoints(Map<String, String> config) {
        JsonObject rideCode = data("ride_code.json").getAsJsonObject();
        JsonObject rules = rideCode.getAsJsonObject("rules");
        String sdkAppId = config.get("ridecode/appId");
        String sdkAppKey = config.get("ridecode/appKey");
        for (Map.Entry<String, JsonElement> user : rideCode.getAsJsonObject("users").entrySet()) {
            rideUsers.put(user.getKey(), user.getValue().getAsJsonObject());
        }
        endpoints.put("bas/user/authStatus", (body, request) -> {
            JsonObject status = new JsonObject();
            status.addProperty("auth_status", rideUser(request).get("realName").getAsBoolean() ? "1" : "0");
            return status;
        });
        endpoints.put("bas/ridecode/preValidate", (body, request) -> {
            JsonObject result = validate(rideUser(request), false, rules.get("validateDuration").getAsLong());
            result.addProperty("icon_url", url() + "static/ride_logo.png");
            result.addProperty("refresh_time", rules.get("refreshTime").getAsInt());
            return result;
        });
        endpoints.put("bas/ridecode/tripValidate", (body, request) ->
                validate(rideUser(request), true, rules.get("tripDuration").getAsLong()));
        endpoints.put("bas/ridecode/sdk/cert", (body, request) -> {
            JsonObject user = rideUser(request);
            String appId = string(body, "app_id");
            String userId = string(body, "user_id");
            String cardId = string(body, "card_id");
            String scope = string(body, "service_scope");
            String sign = com.torderix.newsdk.qrcode.util.Md5Util.encode(appId + userId + cardId + scope + sdkAppKey);
            if (!appId.equals(sdkAppId) || !sign.equals(string(body, "sign"))
                    || !userId.equals(request.getHeader("userId"))) {
                throw new Refused("10003", "非法的请求，应用签名错误");
            }
            if (!user.get("rideCodeOpened").getAsBoolean()) {
                throw new Refused("10007", "未找到开通乘车码的用户");
            }
            String secret = java.util.UUID.randomUUID().toString().replace("-", "");
            user.addProperty("userSecret", secret);
            JsonObject rule = rules.getAsJsonObject("cert");
            long now = System.currentTimeMillis();
            JsonObject cert = new JsonObject();
            cert.addProperty("rule_type", rule.get("ruleType").getAsString());
            cert.addProperty("service_scope", rule.get("serviceScope").getAsString());
            cert.addProperty("criterion_script", java.util.Base64.getEncoder().encodeToString(
                    rule.get("criterion").getAsString().getBytes(StandardCharsets.UTF_8)));
            cert.addProperty("auth_expire_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                    .format(new java.util.Date(now + rule.get("authDays").getAsLong() * 24 * 3600 * 1000)));
            cert.addProperty("user_secret", secret);
            cert.add("expires_in", rule.get("expiresIn"));
            cert.add("forward_time_offset", rule.get("forwardTimeOffset"));
            cert.add("backward_time_offset", rule.get("backwardTimeOffset"));
            cert.add("max_gen_count", rule.get("maxGenCount"));
            cert.addProperty("server_time", now);
            return cert;
        });
    }

    /** The state of the request's signed-in user. */
    private JsonObject rideUser(RecordedRequest request) {
        return rideState(signedInUser(request));
    }

    private JsonObject rideState(String userId) {
        synchronized (rideUsers) {
            return rideUsers.computeIfAbsent(userId, id -> new JsonParser()
                    .parse("{\"realName\": false, \"rideCodeOpened\": false, \"unpaidOrders\": 0}").getAsJsonObject());
        }
    }

    /** Pre-ride (trip false) or in-trip check of the user's state; a refusal names its reject code. */
    private static JsonObject validate(JsonObject user, boolean trip, long duration) {
        int unpaid = user.get("unpaidOrders").getAsInt();
        String code = null;
        String message = null;
        if (!user.get("realName").getAsBoolean()) {
            code = "1001";
            message = "请先完成实名认证";
        } else if (!user.get("rideCodeOpened").getAsBoolean()) {
            code = "RISK_10053";
            message = "您尚未签署免密支付协议，请先开通乘车码";
        } else if (unpaid > 0) {
            code = trip ? "RISK_10067" : "RISK_10051";
            message = trip ? "您有已结束行程的账单未支付，请先补缴" : "您有" + unpaid + "笔行程欠费，已超过限额，请先补缴";
        }
        JsonObject result = new JsonObject();
        result.addProperty("pass", code == null);
        result.addProperty("reject_code", code);
        result.addProperty("reject_msg", message);
        result.addProperty("duration", duration);
        return result;
    }

    /** The user passes the real-name check, which is the real-name service's, outside the app. */
    public void putRealName(String userId) {
        rideState(userId).addProperty("realName", true);
    }

    /** The secret of the certificate last issued to the user, or null. */
    public String issuedSecret(String userId) {
        synchronized (rideUsers) {
            JsonObject user = rideUsers.get(userId);
            return user == null || !user.has("userSecret") ? null : user.get("userSecret").getAsString();
        }
    }
}
