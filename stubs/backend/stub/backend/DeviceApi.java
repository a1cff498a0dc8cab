/*
 * Backend replacement: the parent's device list ("/device/info/getlist"), renaming a device
 * ("/device/info/updnick"), unbinding it ("/device/info/unbind") and one device's information
 * ("/device/info/get"). A device is answered with its own fields (bind_id, device_id, nick, client,
 * type, is_online, power_off, network_status, screen_status, phone_no, bind_time, soft_version, as
 * the seed or a test gives them), without the lists of what it uploaded. An unbound device leaves
 * the account's "devices" for its "unbound_devices", where the push relay still reaches it.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class DeviceApi implements BackendServer.Api {

    private Store store;

    @Override
    public void install(BackendServer server) {
        store = server.store;
        server.route("/device/info/getlist", request -> {
            JsonObject account = store.account(request.get("user_name").getAsString());
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement device : account.getAsJsonArray("devices")) {
                list.add(fields(device.getAsJsonObject()));
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", list);
            return answer;
        });
        server.route("/device/info/updnick", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            device.add("nick", request.get("nick"));
            return BackendServer.ok("修改成功");
        });
        server.route("/device/info/unbind", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonObject account = store.account(request.get("user_name").getAsString());
            account.getAsJsonArray("devices").remove(device);
            Store.list(account, "unbound_devices").add(device);
            return BackendServer.ok("解绑成功");
        });
        server.route("/device/info/get", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("device", fields(device));
            return answer;
        });
    }

    /** The device's own fields: its values that are not lists or objects. */
    private static JsonObject fields(JsonObject device) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : device.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                fields.add(entry.getKey(), entry.getValue());
            }
        }
        return fields;
    }
}
