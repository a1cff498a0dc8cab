/*
 * Backend replacement: what the app asks at start and login. Login by user name or bound phone
 * ("/user/info/login", AccountApi.login) and by the open platform's token ("/user/yxtgz/login");
 * the account's OEM type ("/user/info/getoemtype", the account's oem_type, else "lwgj") and the
 * OEM's name, feature switches and addresses ("/system/oem/getinfo", the service's data in oems,
 * addresses on the port the server was started on); the login phone's area ("/device/area/upload",
 * for the user name or bound phone, kept as the account's login_area; type 0 also answers the
 * bound phone); the server time ("/system/time/get"); the fee expiry ("/fare/expire/get":
 * unpaid accounts have no paid period and the free package, until a test's own VipApi.setPaid);
 * holiday notices newer than the app's last id ("/message/notice/get", the service's notices); the
 * version check ("/system/version/check" against latest); and the OEM's licence page under /oem/.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginApi implements BackendServer.Api {

    public static final String DEFAULT_OEM = "lwgj";

    /** OEM type -> its information (oem_name, company, addresses, *_state switches, *_view_days, tip_mode ...). */
    public final Map<String, JsonObject> oems = new HashMap<>();

    /** Holiday notices, each: id (rising), title, content (HTML). */
    public final List<JsonObject> notices = new ArrayList<>();

    /** The newest parent app: version_code, version_name, url, desc. */
    public final JsonObject latest = new JsonObject();

    private BackendServer server;

    public LoginApi() {
        JsonObject info = new JsonObject();
        info.addProperty("oem_name", "家长助手");
        info.addProperty("company", "家长助手服务中心");
        info.addProperty("duty_agreement", "本软件帮助家长管理孩子的手机和电脑。孩子设备上的记录只用于向家长展示，"
                + "服务方不对孩子设备上第三方软件和网站的内容负责。继续使用即表示您同意以上声明和用户协议。");
        info.addProperty("order_info", "发送KT到10001开通服务，开通号码：{phoneno}");
        info.addProperty("weixin_address", "jiazhangzhushou");
        for (String key : new String[] { "apk_market_state", "family_phone_mgr_state", "location_mgr_state",
                "onekey_mgr_state", "onekey_ctrl_net_state", "onekey_ctrl_screen_state", "screenshot_mgr_state",
                "soft_mgr_state", "soft_blacklist_state", "soft_category_state", "soft_record_state", "time_mgr_state",
                "time_total_pc_state", "url_mgr_state" }) {
            info.addProperty(key, 1);
        }
        for (String key : new String[] { "locate_view_days", "screenshot_view_days", "soft_record_view_days",
                "url_record_view_days" }) {
            info.addProperty(key, 7);
        }
        info.addProperty("tip_mode", 0);
        oems.put(DEFAULT_OEM, info);
        latest.addProperty("version_code", 1);
        latest.addProperty("version_name", "1.0");
        latest.addProperty("desc", "");
    }

    @Override
    public void install(BackendServer server) {
        this.server = server;
        Store store = server.store;
        server.route("/user/info/login", request -> {
            JsonObject account = server.api(AccountApi.class).login(text(request, "user_name"), text(request, "password"));
            if (account == null) {
                return BackendServer.answer(1, "用户名或密码错误");
            }
            JsonObject answer = BackendServer.ok("登录成功");
            JsonArray users = new JsonArray();
            users.add(account.get("user_name"));
            answer.add("user_list", users);
            return answer;
        });
        server.route("/user/yxtgz/login", request -> {
            String userName = server.api(VipApi.class).tokenUser(text(request, "token"));
            if (userName == null || store.account(userName) == null) {
                return BackendServer.answer(1, "登录失败，令牌无效");
            }
            JsonObject answer = BackendServer.ok("登录成功");
            answer.addProperty("user_name", userName);
            answer.addProperty("token", text(request, "token"));
            answer.addProperty("is_experienced", store.account(userName).has("experienced") || paid(userName) ? 1 : 0);
            return answer;
        });
        server.route("/user/info/getoemtype", request -> {
            JsonObject account = store.account(text(request, "user_name"));
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("oem_type", account.has("oem_type") ? text(account, "oem_type") : DEFAULT_OEM);
            return answer;
        });
        server.route("/system/oem/getinfo", request -> {
            JsonObject info = oems.get(text(request, "oem_type"));
            if (info == null) {
                return BackendServer.answer(1, "定制商不存在");
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("info", info);
            return answer;
        });
        server.route("/device/area/upload", request -> {
            JsonObject account = server.api(AccountApi.class).account(text(request, "user_name"));
            if (account == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            JsonObject area = new JsonObject();
            for (String key : new String[] { "device_id", "operator", "country" }) {
                area.addProperty(key, text(request, key));
            }
            account.add("login_area", area);
            JsonObject answer = BackendServer.ok("");
            if (request.get("type").getAsInt() == 0) {
                answer.addProperty("phone_num", text(account, "phone"));
            }
            return answer;
        });
        server.route("/system/time/get", request -> {
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(store.now()));
            return answer;
        });
        server.route("/fare/expire/get", request -> {
            String userName = text(request, "user_name");
            if (store.account(userName) == null) {
                return BackendServer.answer(1, "用户不存在");
            }
            boolean paid = paid(userName);
            JsonObject answer = BackendServer.ok("");
            answer.addProperty("expire_date", paid
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L)) : "");
            answer.addProperty("is_free", paid ? 0 : 1);
            return answer;
        });
        server.route("/message/notice/get", request -> {
            int lastId = request.has("last_id") ? request.get("last_id").getAsInt() : 0;
            JsonArray list = new JsonArray();
            for (JsonObject notice : notices) {
                if (notice.get("id").getAsInt() > lastId) {
                    list.add(notice);
                }
            }
            JsonObject answer = BackendServer.ok("");
            answer.add("list", list);
            return answer;
        });
        server.route("/system/version/check", request -> {
            JsonObject answer = BackendServer.ok("");
            boolean hasNew = latest.get("version_code").getAsInt() > request.get("version_code").getAsInt();
            answer.addProperty("has_new", hasNew ? 1 : 0);
            if (hasNew) {
                for (String key : new String[] { "version_name", "url", "desc" }) {
                    answer.add(key, latest.get(key));
                }
            }
            return answer;
        });
        server.files("/oem/", path -> path.endsWith("/licence.html")
                ? ("<html><head><meta charset=\"utf-8\"></head><body><h3>用户协议</h3><p>"
                        + text(oems.get(DEFAULT_OEM), "duty_agreement") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)
                : null);
    }

    /** The OEM's pages and downloads and the newest version's url, on the address the server was started on. */
    void address(String base) {
        JsonObject info = oems.get(DEFAULT_OEM);
        info.addProperty("company_address", base + "/oem/index.html");
        info.addProperty("school_address", base + "/oem/school.html");
        info.addProperty("licence_address", base + "/oem/licence.html");
        info.addProperty("client_download_path", base + "/download/child.apk");
        info.addProperty("weibo_address", base + "/oem/weibo.html");
        latest.addProperty("url", base + "/download/parent.apk");
    }

    private boolean paid(String userName) {
        return server.api(VipApi.class).isPaid(userName);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
