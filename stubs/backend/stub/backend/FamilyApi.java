/*
 * Backend replacement: the family-number functions. Each child device's family numbers are kept
 * on the device object as the list "family_numbers" ({name, number, type}: type 1 family number
 * set by the parent, 2 school number set by the school, which a seed or test puts there).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FamilyApi implements BackendServer.Api {

    public static final String KEY = "family_numbers";

    private Store store;

    @Override
    public void install(BackendServer server) {
        store = server.store;
        // 分页读取：type 0 为全部类型，否则只取该类型；page_num 从 1 开始
        server.route("/user/family/get2", request -> {
            JsonArray numbers = numbers(request);
            if (numbers == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            int type = request.has("type") ? request.get("type").getAsInt() : 0;
            return BackendServer.page(request, BackendServer.select(numbers, number -> type == 0 || number.get("type").getAsInt() == type));
        });
        // 添加：有一个号码已存在（或为空）则全部不加
        server.route("/user/family/add", request -> {
            JsonArray numbers = numbers(request);
            if (numbers == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            Set<String> held = numberSet(numbers);
            JsonArray list = request.getAsJsonArray("list");
            for (JsonElement element : list) {
                String number = element.getAsJsonObject().has("number") ? element.getAsJsonObject().get("number").getAsString() : "";
                if (number.trim().isEmpty()) {
                    return BackendServer.answer(1, "号码不能为空");
                }
                if (!held.add(number)) {
                    return BackendServer.answer(1, "号码" + number + "已存在");
                }
            }
            for (JsonElement element : list) {
                JsonObject added = new JsonObject();
                added.add("name", element.getAsJsonObject().get("name"));
                added.add("number", element.getAsJsonObject().get("number"));
                added.add("type", request.get("type"));
                numbers.add(added);
            }
            return BackendServer.ok("添加成功");
        });
        // 按号码删除
        server.route("/user/family/del", request -> {
            JsonArray numbers = numbers(request);
            if (numbers == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            Set<String> deleted = numberSet(request.getAsJsonArray("list"));
            for (Iterator<JsonElement> it = numbers.iterator(); it.hasNext();) {
                if (deleted.contains(it.next().getAsJsonObject().get("number").getAsString())) {
                    it.remove();
                }
            }
            return BackendServer.ok("删除成功");
        });
    }

    /** The family numbers of the request's bind_id when that device is bound to user_name; else null. */
    private JsonArray numbers(JsonObject request) {
        JsonObject device = store.device(request);
        return device == null ? null : Store.list(device, KEY);
    }

    private static Set<String> numberSet(JsonArray list) {
        Set<String> set = new HashSet<>();
        for (JsonElement element : list) {
            set.add(element.getAsJsonObject().get("number").getAsString());
        }
        return set;
    }
}
