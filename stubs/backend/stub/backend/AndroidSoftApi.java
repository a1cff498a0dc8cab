/*
 * Backend replacement: the child phone's software functions. The apps come from the device's
 * "apps" list (what the child phone uploads: {title, package, review_status, icon (base64 PNG)});
 * which of them the parent has blocked is the device's "soft_blocked" list of package names.
 * Each app's icon is served at /soft/icon/<bind_id>/<package>.png.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;

public class AndroidSoftApi implements BackendServer.Api {

    private static final String ICON_PATH = "/soft/icon/";

    @Override
    public void install(BackendServer server) {
        Store store = server.store;
        server.route("/soft/android/getinstalled2", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : Store.list(device, "apps")) {
                JsonObject app = element.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.add("title", app.get("title"));
                info.add("icon_package", app.get("package"));
                info.addProperty("image_url", ICON_PATH + device.get("bind_id").getAsString() + "/"
                        + app.get("package").getAsString() + ".png");
                info.addProperty("review_status", app.has("review_status") ? app.get("review_status").getAsInt() : 0);
                list.add(info);
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", list);
            return answer;
        });
        server.route("/soft/rule/getandroid", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", Store.list(device, "soft_blocked").deepCopy());
            return answer;
        });
        server.route("/soft/android/updatestate", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonArray blocked = Store.list(device, "soft_blocked");
            for (JsonElement element : request.getAsJsonArray("list")) {
                JsonObject rule = element.getAsJsonObject();
                JsonPrimitive pkg = rule.getAsJsonPrimitive("icon_package");
                blocked.remove(pkg);
                if (rule.get("state").getAsInt() == 1) {
                    blocked.add(pkg);
                }
            }
            return BackendServer.ok("保存成功");
        });
        server.files(ICON_PATH, path -> {
            String[] parts = path.substring(ICON_PATH.length()).split("/");
            JsonObject device = parts.length == 2 && parts[0].matches("\\d+") ? store.device(Integer.parseInt(parts[0])) : null;
            if (device == null) {
                return null;
            }
            for (JsonElement element : Store.list(device, "apps")) {
                JsonObject app = element.getAsJsonObject();
                if ((app.get("package").getAsString() + ".png").equals(parts[1]) && app.has("icon")) {
                    return Base64.getDecoder().decode(app.get("icon").getAsString());
                }
            }
            return null;
        });
    }
}
