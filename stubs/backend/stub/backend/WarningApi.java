/*
 * Backend replacement: alarm messages ("/message/warning/get"). The child devices would upload
 * their alarms; here they are each device's "alarms" list (seed or test): {id, type, date_time},
 * id unique per service. The answer gives the account's alarms with id above last_id, oldest
 * first, each with its device's nick and client, and the highest id as max_id.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WarningApi implements BackendServer.Api {

    @Override
    public void install(BackendServer server) {
        Store store = server.store;
        server.route("/message/warning/get", request -> {
            JsonObject account = store.account(request.get("user_name").getAsString());
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            int lastId = request.has("last_id") ? request.get("last_id").getAsInt() : 0;
            int maxId = lastId;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : account.getAsJsonArray("devices")) {
                JsonObject device = element.getAsJsonObject();
                for (JsonElement alarmElement : Store.list(device, "alarms")) {
                    JsonObject alarm = alarmElement.getAsJsonObject();
                    int id = alarm.get("id").getAsInt();
                    if (id > lastId) {
                        JsonObject item = alarm.deepCopy();
                        item.add("nick", device.get("nick"));
                        item.add("client", device.get("client"));
                        found.add(item);
                        maxId = Math.max(maxId, id);
                    }
                }
            }
            found.sort(Comparator.comparingInt(item -> item.get("id").getAsInt()));
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("max_id", maxId);
            answer.add("list", list);
            return answer;
        });
    }
}
