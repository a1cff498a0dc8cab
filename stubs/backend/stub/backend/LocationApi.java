/*
 * Backend replacement: child location. The positions are what each child device uploaded: the
 * device's "locations" list [{latitude, longitude, address, upload_time "yyyy-MM-dd HH:mm:ss"}]
 * from the seed or a test. The location setting is the device's "location_config" {switch, type,
 * spacing (minutes)}. The first protocol (for the Baidu map screens) answers positions without
 * their address, which the app asks of the Baidu geocoder ("/geocoder", answered here from the held
 * places); the second protocol (*2, AMap screens) answers them with it.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LocationApi implements BackendServer.Api {

    private Store store;

    @Override
    public void install(BackendServer server) {
        store = server.store;
        server.route("/location/set/get", request -> {
            JsonObject device = store.device(request);
            if (device == null) {
                return BackendServer.answer(1, "设备不存在");
            }
            JsonObject answer = BackendServer.ok("");
            config(device).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            return answer;
        });
        server.route("/location/set/update", request -> updateConfig(request, false));
        server.route("/location/set/update2", request -> updateConfig(request, true));
        server.route("/location/query/getlatest", request -> latest(request, false));
        server.route("/location/query/getlatest2", request -> latest(request, true));
        server.route("/location/query/get", request -> byDay(request, false));
        server.route("/location/query/get2", request -> byDay(request, true));
        server.route("/geocoder", this::geocode);
    }

    /** The device's location setting, off / single / no interval until set. */
    static JsonObject config(JsonObject device) {
        if (!device.has("location_config")) {
            JsonObject config = new JsonObject();
            config.addProperty("switch", 0);
            config.addProperty("type", 0);
            config.addProperty("spacing", 0);
            device.add("location_config", config);
        }
        return device.getAsJsonObject("location_config");
    }

    private JsonObject updateConfig(JsonObject request, boolean withSpacing) {
        JsonObject device = store.device(request);
        if (device == null) {
            return BackendServer.answer(1, "设备不存在");
        }
        int locationSwitch = request.has("switch") ? request.get("switch").getAsInt() : -1;
        int type = request.has("type") ? request.get("type").getAsInt() : -1;
        int spacing = withSpacing && request.has("spacing") ? request.get("spacing").getAsInt() : 0;
        if (locationSwitch < 0 || locationSwitch > 1 || type < 0 || type > 2 || spacing < 0) {
            return BackendServer.answer(1, "定位设置有误");
        }
        JsonObject config = config(device);
        config.addProperty("switch", locationSwitch);
        config.addProperty("type", type);
        if (spacing > 0) {
            config.addProperty("spacing", spacing);
        }
        return BackendServer.ok("设置成功");
    }

    /** The device's positions, newest first. */
    private static List<JsonObject> newestFirst(JsonObject device) {
        List<JsonObject> locations = new ArrayList<>();
        for (JsonElement element : Store.list(device, "locations")) {
            locations.add(element.getAsJsonObject());
        }
        locations.sort((a, b) -> b.get("upload_time").getAsString().compareTo(a.get("upload_time").getAsString()));
        return locations;
    }

    private static JsonObject position(JsonObject location, boolean withAddress) {
        JsonObject position = location.deepCopy();
        if (!withAddress) {
            position.remove("address");
        }
        return position;
    }

    private JsonObject latest(JsonObject request, boolean withAddress) {
        JsonObject device = store.device(request);
        if (device == null) {
            return BackendServer.answer(1, "设备不存在");
        }
        JsonObject answer = BackendServer.ok("");
        List<JsonObject> locations = newestFirst(device);
        if (!locations.isEmpty()) {
            answer.add("location", position(locations.get(0), withAddress));
        }
        return answer;
    }

    /** One page (page_num from 1) of the positions from begin_time to end_time, newest first. */
    private JsonObject byDay(JsonObject request, boolean withAddress) {
        JsonObject device = store.device(request);
        if (device == null) {
            return BackendServer.answer(1, "设备不存在");
        }
        String begin = request.get("begin_time").getAsString();
        String end = request.get("end_time").getAsString();
        List<JsonObject> day = new ArrayList<>();
        for (JsonObject location : newestFirst(device)) {
            String time = location.get("upload_time").getAsString();
            if (time.compareTo(begin) >= 0 && time.compareTo(end) <= 0) {
                day.add(location);
            }
        }
        int size = request.get("page_size").getAsInt();
        int from = (request.get("page_num").getAsInt() - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, day.size()); i++) {
            list.add(position(day.get(i), withAddress));
        }
        JsonObject answer = BackendServer.ok("");
        answer.addProperty("record_count", day.size());
        answer.add("list", list);
        return answer;
    }

    /**
     * Baidu geocoder (output=json): the address of the held place nearest to location=lat,lng,
     * within about 50 metres.
     */
    private JsonObject geocode(JsonObject request) {
        JsonObject answer = new JsonObject();
        String[] latLng = request.has("location") ? request.get("location").getAsString().split(",") : new String[0];
        if (latLng.length != 2) {
            answer.addProperty("status", "INVALID_PARAMETERS");
            return answer;
        }
        double lat = Double.parseDouble(latLng[0]);
        double lng = Double.parseDouble(latLng[1]);
        JsonObject nearest = null;
        double best = 0.0005;
        for (JsonElement account : store.accounts) {
            for (JsonElement device : account.getAsJsonObject().getAsJsonArray("devices")) {
                for (JsonElement element : Store.list(device.getAsJsonObject(), "locations")) {
                    JsonObject place = element.getAsJsonObject();
                    double distance = Math.max(Math.abs(place.get("latitude").getAsDouble() - lat),
                            Math.abs(place.get("longitude").getAsDouble() - lng));
                    if (place.has("address") && distance <= best) {
                        best = distance;
                        nearest = place;
                    }
                }
            }
        }
        if (nearest == null) {
            answer.addProperty("status", "NO_RESULT");
            return answer;
        }
        JsonObject location = new JsonObject();
        location.addProperty("lng", lng);
        location.addProperty("lat", lat);
        JsonObject result = new JsonObject();
        result.add("location", location);
        result.add("formatted_address", nearest.get("address"));
        answer.addProperty("status", "OK");
        answer.add("result", result);
        return answer;
    }
}
