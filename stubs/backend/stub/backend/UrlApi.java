/*
 * Backend replacement: website management ("/url/..."). The sites a child device visited (what it
 * would upload) are the device's "url_visits" list [{url, name, visit_time "yyyy-MM-dd HH:mm:ss",
 * type, num, used_time}] from the seed or put there by a test. The parent's settings are kept on
 * the device as well: "url_rules" [{url, type, is_black 1 black | 0 white}], "url_keywords"
 * [{keyword}] and "url_class_limit" (limited category ids, comma-separated). The category library
 * is the service's own data (field categories). Lists answer one page: list and record_count.
 */
package stub.backend;

import static stub.backend.BackendServer.page;
import static stub.backend.BackendServer.select;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Registers the website routes. Every route except the category list finds the device by bind_id
 * alone, searching all accounts, and changes its rules and keywords in place. Adding a site first
 * removes it from the opposite list, so a URL is on at most one list; URLs are compared ignoring
 * case, while keywords are compared exactly. The visit query filters on each visit's seeded
 * allowed value, then sets allowed and is_black on the returned copy from the current blacklist
 * alone.
 */
public class UrlApi implements BackendServer.Api {

    /** Each: type_id, type_name, type_name_tw, type_name_en. */
    public final JsonArray categories = new JsonArray();

    public UrlApi() {
        String[][] names = { { "色情", "色情", "Adult" }, { "赌博", "賭博", "Gambling" }, { "游戏", "遊戲", "Games" },
                { "暴力", "暴力", "Violence" }, { "毒品", "毒品", "Drugs" }, { "视频", "視頻", "Video" },
                { "聊天交友", "聊天交友", "Chat" }, { "购物", "購物", "Shopping" }, { "新闻", "新聞", "News" },
                { "教育", "教育", "Education" } };
        for (int i = 0; i < names.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("type_id", i + 1);
            category.addProperty("type_name", names[i][0]);
            category.addProperty("type_name_tw", names[i][1]);
            category.addProperty("type_name_en", names[i][2]);
            categories.add(category);
        }
    }

    @Override
    public void install(BackendServer server) {
        Store store = server.store;
        server.route("/url/record/query", request -> onDevice(store, request, device -> {
            String date = request.get("date").getAsString();
            List<JsonObject> visits = new ArrayList<>();
            for (JsonElement element : Store.list(device, "url_visits")) {
                JsonObject visit = element.getAsJsonObject().deepCopy();
                // "allowed" in the request: only the visits with that seeded allowed (0: the PC blocked it)
                boolean wanted = !request.has("allowed")
                        || (visit.has("allowed") ? visit.get("allowed").getAsInt() : 1) == request.get("allowed").getAsInt();
                if (wanted && visit.get("visit_time").getAsString().startsWith(date)) {
                    boolean black = rule(device, visit.get("url").getAsString(), 1) != null;
                    visit.addProperty("is_black", black ? 1 : 0);
                    visit.addProperty("allowed", black ? 0 : 1);
                    visits.add(visit);
                }
            }
            visits.sort(Comparator.comparing((JsonObject v) -> v.get("visit_time").getAsString()).reversed());
            return page(request, visits);
        }));
        server.route("/url/rule/query", request -> onDevice(store, request, device -> {
            int isBlack = request.get("is_black").getAsInt();
            return page(request, select(Store.list(device, "url_rules"), r -> r.get("is_black").getAsInt() == isBlack));
        }));
        server.route("/url/rule/add", request -> onDevice(store, request, device -> {
            int isBlack = request.get("is_black").getAsInt();
            JsonArray rules = Store.list(device, "url_rules");
            for (JsonElement element : request.getAsJsonArray("list")) {
                String url = element.getAsJsonObject().get("url").getAsString();
                // A site is on one list only: adding it moves it from the other list.
                rules.remove(rule(device, url, 1 - isBlack));
                if (rule(device, url, isBlack) == null) {
                    JsonObject rule = new JsonObject();
                    rule.addProperty("url", url);
                    rule.addProperty("type", typeOf(device, url));
                    rule.addProperty("is_black", isBlack);
                    rules.add(rule);
                }
            }
            return BackendServer.ok("添加成功");
        }));
        server.route("/url/rule/del", request -> onDevice(store, request, device -> {
            int isBlack = request.get("is_black").getAsInt();
            for (JsonElement element : request.getAsJsonArray("list")) {
                Store.list(device, "url_rules").remove(rule(device, element.getAsJsonObject().get("url").getAsString(), isBlack));
            }
            return BackendServer.ok("删除成功");
        }));
        server.route("/url/rule/keyword/query", request -> onDevice(store, request,
                device -> page(request, select(Store.list(device, "url_keywords"), k -> true))));
        server.route("/url/rule/keyword/add", request -> onDevice(store, request, device -> {
            String keyword = request.get("keyword").getAsString();
            JsonArray keywords = Store.list(device, "url_keywords");
            if (!select(keywords, k -> k.get("keyword").getAsString().equals(keyword)).isEmpty()) {
                return BackendServer.answer(1, "关键字已存在");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("keyword", keyword);
            keywords.add(entry);
            return BackendServer.ok("添加成功");
        }));
        server.route("/url/rule/keyword/del", request -> onDevice(store, request, device -> {
            JsonArray keywords = Store.list(device, "url_keywords");
            for (JsonElement keyword : request.getAsJsonArray("keywords")) {
                for (JsonObject entry : select(keywords, k -> k.get("keyword").equals(keyword))) {
                    keywords.remove(entry);
                }
            }
            return BackendServer.ok("删除成功");
        }));
        server.route("/url/lib/getsystype", request -> {
            JsonObject answer = BackendServer.ok("");
            answer.add("list", categories);
            answer.addProperty("record_count", categories.size());
            return answer;
        });
        server.route("/url/rule/class/query", request -> onDevice(store, request, device -> {
            JsonObject answer = BackendServer.ok("");
            if (device.has("url_class_limit")) {
                answer.add("limit_json", device.get("url_class_limit"));
            }
            return answer;
        }));
        server.route("/url/rule/class/update", request -> onDevice(store, request, device -> {
            device.addProperty("url_class_limit", request.get("limit_json").getAsString());
            return BackendServer.ok("保存成功");
        }));
    }

    /** Runs action on the request's device (bind_id), or answers that there is none. */
    private static JsonObject onDevice(Store store, JsonObject request, Function<JsonObject, JsonObject> action) {
        JsonObject device = request.has("bind_id") ? store.device(request.get("bind_id").getAsInt()) : null;
        return device == null ? BackendServer.answer(1, "设备不存在") : action.apply(device);
    }

    /** The device's rule for url on the black (1) or white (0) list, or null. */
    private static JsonObject rule(JsonObject device, String url, int isBlack) {
        List<JsonObject> rules = select(Store.list(device, "url_rules"),
                r -> r.get("url").getAsString().equalsIgnoreCase(url) && r.get("is_black").getAsInt() == isBlack);
        return rules.isEmpty() ? null : rules.get(0);
    }

    /** The site's type as the device's visits name it, else "". */
    private static String typeOf(JsonObject device, String url) {
        List<JsonObject> visits = select(Store.list(device, "url_visits"),
                v -> v.get("url").getAsString().equalsIgnoreCase(url) && v.has("type"));
        return visits.isEmpty() ? "" : visits.get(0).get("type").getAsString();
    }
}
