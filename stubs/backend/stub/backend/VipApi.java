/*
 * Backend replacement: the VIP products ("/system/vip/get"), the fare order commit
 * ("/fare/order/commit", from the Yxt Gz order screen and the payment page) and the open platform
 * the SDK (mellerex.edu.sdk) talks to under PLATFORM: sign-in (authorize), token, user info,
 * order_v2 and new_accept. Billing is not rebuilt: every account is unpaid, so payments and
 * platform orders are refused, until a test's own call setPaid(userName); no seed or start sets it.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VipApi implements BackendServer.Api {

    /** Path prefix of the open platform (OrderAPI's address with this machine as its host). */
    public static final String PLATFORM = "/eip-platform-openapi-server/rest";

    /** VIP products, each: oem_type, client, title, desc. */
    public final List<JsonObject> products = new ArrayList<>();

    /** Fare commits the service accepted, each as the request came. */
    public final List<JsonObject> commits = new ArrayList<>();

    /** Platform orders, each: order_id, token, app_code, product_code, accept_type, pay_type, pay_mobile, state (unpaid|accepted). */
    public final List<JsonObject> orders = new ArrayList<>();

    private final Set<String> paid = new HashSet<>();
    private final Map<String, String> requestIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private Store store;
    private int nextId = 1;

    /** A test's own call: the account has paid. */
    public void setPaid(String userName) {
        synchronized (store) {
            paid.add(userName);
        }
    }

    /** Whether a test's own call setPaid made the account paid. */
    public boolean isPaid(String userName) {
        synchronized (store) {
            return paid.contains(userName);
        }
    }

    /** The account a platform token was handed out for, else null. */
    public String tokenUser(String token) {
        synchronized (store) {
            return tokens.get(token);
        }
    }

    /** A platform token for the account, as the platform hands one to an app it starts. */
    public String token(String userName) {
        synchronized (store) {
            String token = "token-" + nextId++;
            tokens.put(token, userName);
            return token;
        }
    }

    @Override
    public void install(BackendServer server) {
        store = server.store;
        server.route("/system/vip/get", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject product : products) {
                if (product.get("oem_type").getAsString().equals(text(request, "oem_type"))
                        && product.get("client").getAsInt() == request.get("client").getAsInt()) {
                    list.add(product);
                }
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", list);
            return answer;
        });
        server.route("/fare/order/commit", request -> {
            String userName = text(request, "user_name");
            JsonObject account = store.account(userName);
            if (account == null && request.has("need_register") && request.get("need_register").getAsInt() == 1) {
                account = store.addAccount(userName, "", "");
            }
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            // fare_type 0/1: the free experience, once per account; 2/3: needs the platform order
            // for the token accepted; none (the payment page): needs the account paid
            int fareType = request.has("fare_type") ? request.get("fare_type").getAsInt() : -1;
            boolean experience = fareType == 0 || fareType == 1;
            if (experience && account.has("experienced")) {
                return BackendServer.answer(2, "已开通过免费体验");
            }
            if (!experience && !(request.has("fare_type") ? accepted(text(request, "token")) : paid.contains(userName))) {
                return BackendServer.answer(3, "订单未支付，开通失败");
            }
            if (experience) {
                account.addProperty("experienced", true);
            }
            commits.add(request);
            return BackendServer.ok(experience ? "免费体验已开通" : "开通成功");
        });
        server.route(PLATFORM + "/oauth/authorize", request -> {
            JsonObject account = store.account(text(request, "user_name"));
            if (account == null || !account.get("password").getAsString().equals(text(request, "password"))) {
                return platform(-1, "账号或密码错误");
            }
            String requestId = "request-" + nextId++;
            requestIds.put(requestId, text(request, "user_name"));
            JsonObject answer = platform(0, "授权成功");
            answer.addProperty("request_id", requestId);
            return answer;
        });
        server.route(PLATFORM + "/account/get_token", request -> {
            String userName = requestIds.remove(text(request, "request_id"));
            if (userName == null) {
                return platform(-1, "request_id无效");
            }
            JsonObject answer = platform(0, "成功");
            answer.addProperty("token", token(userName));
            return answer;
        });
        server.route(PLATFORM + "/account/get_user_info", request -> {
            String userName = tokens.get(text(request, "token"));
            if (userName == null) {
                return platform(-201, "token无效");
            }
            JsonObject answer = platform(0, "成功");
            answer.addProperty("user_name", userName);
            answer.add("mobile", store.account(userName).get("phone"));
            return answer;
        });
        server.route(PLATFORM + "/productaccept/order_v2", request -> {
            if (!tokens.containsKey(text(request, "token"))) {
                return platform(-201, "token无效");
            }
            JsonObject order = request.deepCopy();
            order.addProperty("order_id", "order-" + nextId++);
            order.addProperty("state", "unpaid");
            orders.add(order);
            JsonObject answer = platform(0, "下单成功");
            JsonObject id = new JsonObject();
            id.add("order_id", order.get("order_id"));
            answer.add("order", id);
            return answer;
        });
        server.route(PLATFORM + "/productaccept/new_accept", request -> {
            String token = text(request, "token");
            if (!tokens.containsKey(token)) {
                return platform(-201, "token无效");
            }
            for (JsonObject order : orders) {
                if (order.get("order_id").getAsString().equals(text(request, "order_id")) && token.equals(text(order, "token"))) {
                    if (!paid.contains(tokens.get(token))) {
                        return platform(1, "订单未支付，订购失败");
                    }
                    order.addProperty("state", "accepted");
                    return platform(0, "订购成功");
                }
            }
            return platform(-1, "订单不存在");
        });
    }

    private boolean accepted(String token) {
        for (JsonObject order : orders) {
            if (token != null && token.equals(text(order, "token")) && "accepted".equals(text(order, "state"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The platform's answers: {"ret_code":code,"ret_msg":msg} */
    private static JsonObject platform(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret_code", code);
        answer.addProperty("ret_msg", msg);
        return answer;
    }
}
