/*
 * Backend replacement: the push relay ("/msgpush/transfer"). The real service would deliver the
 * message to the child devices; here each push is kept in Store.sent (kind "push") and answered
 * with a result per receiver: 1 when the device is online (is_online not 0), else 0. A device the
 * parent just unbound (the account's "unbound_devices") is reached when addressed by its bind id.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Finds the account and picks the receiving devices: all of them when receiver is "0", otherwise
 * only the device whose bind id matches, unbound ones included. Each push is logged in Store.sent,
 * and the answer reports whether each receiver is online.
 */
public class PushApi implements BackendServer.Api {

    @Override
    public void install(BackendServer server) {
        Store store = server.store;
        server.route("/msgpush/transfer", request -> {
            JsonObject account = store.account(request.get("user_name").getAsString());
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            String receiver = request.get("receiver").getAsString();
            JsonArray results = new JsonArray();
            // a device just unbound is still reached when addressed by its own bind id
            JsonArray reach = account.getAsJsonArray("devices").deepCopy();
            if (!"0".equals(receiver)) {
                reach.addAll(Store.list(account, "unbound_devices"));
            }
            for (JsonElement element : reach) {
                JsonObject device = element.getAsJsonObject();
                String bindId = device.get("bind_id").getAsString();
                if (!"0".equals(receiver) && !receiver.equals(bindId)) {
                    continue;
                }
                JsonObject push = store.send("push", bindId, request.get("content").getAsString());
                push.add("sms_flag", request.get("sms_flag"));
                JsonObject result = new JsonObject();
                result.addProperty("receiver", device.get("bind_id").getAsInt());
                result.addProperty("result", !device.has("is_online") || device.get("is_online").getAsInt() != 0 ? 1 : 0);
                results.add(result);
            }
            JsonObject answer = BackendServer.ok("发送成功");
            answer.add("list", results);
            return answer;
        });
    }
}
