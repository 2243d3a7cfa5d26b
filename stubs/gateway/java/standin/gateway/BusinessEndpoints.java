package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gateway stand-in's mall endpoints, over stubs/gateway/data/business.json: the recommend
 * feed and each category's goods in pages of "pageSize", each signed-in user's account ("accounts"
 * per user id; "account", all zero, for a user it lacks), and the "seen" reports it keeps for later reads.
 */
public class BusinessEndpoints {

    private final JsonObject data = GatewayServer.data("business.json").getAsJsonObject();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());

    void register(GatewayServer gateway) {
        gateway.endpoint("bff/app/index/recommend", (body, request) -> page(data.getAsJsonArray("recommend"), body));
        gateway.endpoint("bff/app/index/goods", (body, request) -> {
            JsonArray goods = data.getAsJsonObject("goods").getAsJsonArray(GatewayServer.string(body, "cateId"));
            return page(goods == null ? new JsonArray() : goods, body);
        });
        gateway.endpoint("bff/app/index/account", (body, request) -> {
            String userId = gateway.signedInUser(request);
            JsonObject seeded = data.getAsJsonObject("accounts").getAsJsonObject(userId);
            synchronized (accounts) {
                return accounts.computeIfAbsent(userId, id -> (seeded != null ? seeded : data.getAsJsonObject("account")).deepCopy());
            }
        });
        gateway.endpoint("bff/app/gateways/app/report/v1/see", (body, request) -> {
            GatewayServer.string(body, "type");
            reports.add(body);
            return new com.google.gson.JsonPrimitive(true);
        });
    }

    /** The "seen" reports received, oldest first. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private JsonElement page(JsonArray all, JsonObject body) {
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        if (page < 1) {
            throw new GatewayServer.BadRequest("page 不正确");
        }
        int size = data.get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("dataList", list);
        result.addProperty("hasMoreGoods", page * size < all.size());
        return result;
    }
}
