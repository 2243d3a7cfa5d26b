package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The gateway stand-in's home-page endpoints: each signed-in user's menu order (uploaded, then
 * applied to the groups that user reads next) and the version check against the latest version
 * in stubs/gateway/data/business.json.
 */
public class HomeEndpoints {

    private final JsonObject version = GatewayServer.data("business.json").getAsJsonObject().getAsJsonObject("version");
    /** user id → group id → item codes in the user's order */
    private final Map<String, Map<String, List<String>>> menuOrders = new HashMap<>();

    void register(GatewayServer gateway) {
        gateway.endpoint("bas/module/v3/uploadUserGroup", (body, request) -> {
            String userId = gateway.signedInUser(request);
            Map<String, List<String>> orders = new HashMap<>();
            for (String group : new String[]{"mineGroup", "businessGroup"}) {
                JsonObject uploaded = body.getAsJsonObject(group);
                if (uploaded == null || !uploaded.has("groupId")) {
                    throw new GatewayServer.BadRequest(group + " 不能为空");
                }
                List<String> codes = new ArrayList<>();
                for (JsonElement item : uploaded.getAsJsonArray("itemList")) {
                    codes.add(item.getAsJsonObject().get("itemCode").getAsString());
                }
                orders.put(uploaded.get("groupId").getAsString(), codes);
            }
            synchronized (menuOrders) {
                menuOrders.put(userId, orders);
            }
            return new JsonPrimitive(true);
        });
        gateway.endpoint("bas/app/version/check", (body, request) -> {
            String current = GatewayServer.string(body, "version");
            JsonObject result = version.deepCopy();
            result.addProperty("needUpdate", compare(current, version.get("latestVersion").getAsString()) < 0);
            return result;
        });
    }

    /** The groups as the requesting user sees them: their saved order first, the rest after. */
    JsonArray forUser(JsonArray groups, RecordedRequest request, GatewayServer gateway) {
        JsonArray copy = new JsonParser().parse(groups.toString()).getAsJsonArray();
        Map<String, List<String>> orders;
        try {
            String userId = gateway.signedInUser(request);
            synchronized (menuOrders) {
                orders = menuOrders.get(userId);
            }
        } catch (GatewayServer.NotSignedIn signedOut) {
            return copy;
        }
        if (orders == null) {
            return copy;
        }
        for (JsonElement element : copy) {
            JsonObject group = element.getAsJsonObject();
            List<String> order = group.has("groupId") ? orders.get(group.get("groupId").getAsString()) : null;
            if (order == null) {
                continue;
            }
            JsonArray items = group.getAsJsonArray("itemList");
            JsonArray sorted = new JsonArray();
            for (String code : order) {
                for (JsonElement item : items) {
                    if (code.equals(item.getAsJsonObject().get("itemCode").getAsString())) {
                        sorted.add(item);
                    }
                }
            }
            for (JsonElement item : items) {
                if (!order.contains(item.getAsJsonObject().get("itemCode").getAsString())) {
                    sorted.add(item);
                }
            }
            group.add("itemList", sorted);
        }
        return copy;
    }

    private static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
