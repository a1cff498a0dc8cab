/*
 * Backend replacement: the PC device's software, screenshot and time functions. What the child PC
 * uploads is on the device (seed or test): "soft_usage" [{soft_name, process_name, author, db_name,
 * hash, path, type, type_id, num, used_time (minutes), last_time "yyyy-MM-dd HH:mm:ss", allowed
 * (0 = the PC blocked it)}], "screenshots" [{create_time, file, thumb}] (file and thumb: image
 * files on disk; thumb defaults to file), "pc_sessions" [{boot, shutdown}] (date-times; no
 * shutdown while the PC is on). Blocked web attempts are the "url_visits" with allowed 0. The
 * parent's settings are kept on the device: "pc_soft_rules" (the software blacklist, by
 * process_name) and "soft_class_limit" (limited category ids, comma-separated). The software
 * category library is the service's own data (field softCategories).
 */
package stub.backend;

import static stub.backend.BackendServer.page;
import static stub.backend.BackendServer.select;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Registers the PC routes on the server; every route except the category library goes through
 * onDevice, which finds the device by user_name and bind_id and answers code 1 when that pair does
 * not match. Handlers read and change the device's JSON lists in place, so a rule or limit saved
 * by one request is seen by later requests. Times are compared as text, so records must keep the
 * "yyyy-MM-dd HH:mm:ss" form for the date-prefix and range checks to hold. Each screenshot URL
 * carries the shot's index in the device's list, and the file route reads that index back, so
 * reordering or removing shots changes which image a URL serves. Blacklist matching ignores case,
 * and record and screenshot lists are sorted newest first before BackendServer.page is applied.
 */
public class PcApi implements BackendServer.Api {

    private static final String SHOT_PATH = "/file/shot/";

    /** Each: type_id, type_name. */
    public final JsonArray softCategories = new JsonArray();

    public PcApi() {
        String[] names = { "游戏", "聊天", "视频", "音乐", "浏览器", "下载", "办公", "教育", "图像", "安全" };
        for (int i = 0; i < names.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("type_id", i + 1);
            category.addProperty("type_name", names[i]);
            softCategories.add(category);
        }
    }

    @Override
    public void install(BackendServer server) {
        Store store = server.store;
        // 软件使用记录：某天 (date) 或某段时间 (time_begin..time_end) 的，可只取被拦截的 (allowed 0)
        server.route("/soft/record/query", request -> onDevice(store, request, device -> {
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject usage : select(Store.list(device, "soft_usage"), u -> inTime(request, u.get("last_time").getAsString())
                    && (!request.has("allowed") || allowed(u) == request.get("allowed").getAsInt()))) {
                JsonObject record = usage.deepCopy();
                record.addProperty("is_black", rule(device, usage.get("process_name").getAsString()) == null ? 0 : 1);
                records.add(record);
            }
            records.sort(Comparator.comparing((JsonObject r) -> r.get("last_time").getAsString()).reversed());
            return page(request, records);
        }));
        server.route("/soft/rule/getpc", request -> onDevice(store, request,
                device -> page(request, select(Store.list(device, "pc_soft_rules"), r -> true))));
        server.route("/soft/rule/addpc", request -> onDevice(store, request, device -> {
            for (JsonElement element : request.getAsJsonArray("list")) {
                if (rule(device, element.getAsJsonObject().get("process_name").getAsString()) == null) {
                    Store.list(device, "pc_soft_rules").add(element);
                }
            }
            return BackendServer.ok("添加成功");
        }));
        server.route("/soft/rule/deletepc", request -> onDevice(store, request, device -> {
            for (JsonElement element : request.getAsJsonArray("list")) {
                Store.list(device, "pc_soft_rules").remove(rule(device, element.getAsJsonObject().get("process_name").getAsString()));
            }
            return BackendServer.ok("删除成功");
        }));
        server.route("/soft/lib/getsystype", request -> {
            JsonObject answer = BackendServer.ok("");
            answer.add("list", softCategories);
            answer.addProperty("record_count", softCategories.size());
            return answer;
        });
        server.route("/soft/rule/class/query", request -> onDevice(store, request, device -> {
            JsonObject answer = BackendServer.ok("");
            if (device.has("soft_class_limit")) {
                answer.add("limit_json", device.get("soft_class_limit"));
            }
            return answer;
        }));
        server.route("/soft/rule/class/update", request -> onDevice(store, request, device -> {
            device.addProperty("soft_class_limit", request.get("limit_json").getAsString());
            return BackendServer.ok("保存成功");
        }));
        // 某天的截屏，新的在前；图片地址是本服务上的相对路径
        server.route("/file/get", request -> onDevice(store, request, device -> {
            JsonArray shots = Store.list(device, "screenshots");
            List<JsonObject> photos = new ArrayList<>();
            for (int i = 0; i < shots.size(); i++) {
                JsonObject shot = shots.get(i).getAsJsonObject();
                if (inTime(request, shot.get("create_time").getAsString())) {
                    String name = SHOT_PATH + device.get("bind_id").getAsString() + "_" + i;
                    JsonObject photo = new JsonObject();
                    photo.add("create_time", shot.get("create_time"));
                    photo.addProperty("big_url", name + extension(shot.get("file").getAsString()));
                    photo.addProperty("thumb_url", name + "_s" + extension(file(shot, "thumb")));
                    photos.add(photo);
                }
            }
            photos.sort(Comparator.comparing((JsonObject p) -> p.get("create_time").getAsString()).reversed());
            return page(request, photos);
        }));
        // /file/shot/<bind_id>_<index>[_s].<ext>：截屏（_s 为缩略图）的图片文件
        server.files(SHOT_PATH, path -> {
            String[] parts = path.substring(SHOT_PATH.length()).replaceFirst("\\.[^.]*$", "").split("_");
            JsonObject device = parts.length >= 2 && parts[0].matches("\\d+") ? store.device(Integer.parseInt(parts[0])) : null;
            if (device == null || !parts[1].matches("\\d+") || Integer.parseInt(parts[1]) >= Store.list(device, "screenshots").size()) {
                return null;
            }
            JsonObject shot = Store.list(device, "screenshots").get(Integer.parseInt(parts[1])).getAsJsonObject();
            try {
                return Files.readAllBytes(Paths.get(parts.length > 2 ? file(shot, "thumb") : shot.get("file").getAsString()));
            } catch (IOException e) {
                return null;
            }
        });
        // 某天 (date) 的使用时长（分钟）、第一次开机和最后一次关机的时刻
        server.route("/time/record/get", request -> onDevice(store, request, device -> {
            String date = request.get("date").getAsString();
            long minutes = 0;
            String boot = "";
            String shutdown = "";
            for (JsonObject session : select(Store.list(device, "pc_sessions"), s -> s.get("boot").getAsString().startsWith(date))) {
                String begin = session.get("boot").getAsString();
                String end = session.has("shutdown") ? session.get("shutdown").getAsString() : null;
                Date endTime = end == null ? new Date() : parse(end);
                minutes += (endTime.getTime() - parse(begin).getTime()) / 60000;
                boot = boot.isEmpty() || begin.compareTo(boot) < 0 ? begin : boot;
                shutdown = end != null && end.compareTo(shutdown) > 0 ? end : shutdown;
            }
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("used_time", minutes);
            answer.addProperty("boot_time", boot.isEmpty() ? "" : boot.substring(11, 16));
            answer.addProperty("shutdown_time", shutdown.isEmpty() ? "" : shutdown.substring(11, 16));
            return answer;
        }));
        // time_begin..time_end 之间被拦截的网址和软件次数
        server.route("/system/statistics/total", request -> onDevice(store, request, device -> {
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("url_prevent", blocked(request, Store.list(device, "url_visits"), "visit_time"));
            answer.addProperty("soft_prevent", blocked(request, Store.list(device, "soft_usage"), "last_time"));
            return answer;
        }));
    }

    /** Runs action on the request's device (bind_id) among the account's (user_name) own, or answers that there is none. */
    private static JsonObject onDevice(Store store, JsonObject request, Function<JsonObject, JsonObject> action) {
        JsonObject device = store.device(request);
        return device == null ? BackendServer.answer(1, "设备不存在") : action.apply(device);
    }

    /** Whether time is on the request's date, or between its time_begin and time_end. */
    private static boolean inTime(JsonObject request, String time) {
        if (request.has("date")) {
            return time.startsWith(request.get("date").getAsString());
        }
        return time.compareTo(request.get("time_begin").getAsString()) >= 0 && time.compareTo(request.get("time_end").getAsString()) <= 0;
    }

    private static int allowed(JsonObject record) {
        return record.has("allowed") ? record.get("allowed").getAsInt() : 1;
    }

    /** Attempts (num) of the records the device blocked within the request's time. */
    private static int blocked(JsonObject request, JsonArray records, String timeKey) {
        int count = 0;
        for (JsonObject record : select(records, r -> allowed(r) == 0 && inTime(request, r.get(timeKey).getAsString()))) {
            count += record.has("num") ? record.get("num").getAsInt() : 1;
        }
        return count;
    }

    /** The blacklist entry for processName, or null. */
    private static JsonObject rule(JsonObject device, String processName) {
        List<JsonObject> rules = select(Store.list(device, "pc_soft_rules"), r -> r.get("process_name").getAsString().equalsIgnoreCase(processName));
        return rules.isEmpty() ? null : rules.get(0);
    }

    /** The shot's file under key, else its big picture's. */
    private static String file(JsonObject shot, String key) {
        return (shot.has(key) ? shot.get(key) : shot.get("file")).getAsString();
    }

    private static String extension(String file) {
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
