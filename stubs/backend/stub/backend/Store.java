/*
 * Backend replacement's data: the accounts with their child devices, and what the service has
 * sent out (pushes, SMS, e-mail) for tests to read back. The child devices are not simulated: what
 * they would upload is each device's data in the seed, or what a test adds through these calls.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Store {

    /** Each: user_name, password, phone, email, devices [{bind_id, device_id, nick, client, type, ...}]. */
    public final JsonArray accounts;

    /** Each: kind (push|sms|email), to, content and the fields of the message. */
    public final List<JsonObject> sent = new ArrayList<>();

    /** The service's clock: null for the real time, else a time a test fixed (epoch millis). */
    public Long clock;

    public Store(JsonArray accounts) {
        this.accounts = accounts;
    }

    /**
     * Seed file: {"accounts":[...]} as above. A time written "@N HH:mm:ss" is N days
     * from the start day, so what the seed's devices uploaded shows on the screens' "today".
     */
    public static Store fromSeed(Reader reader) {
        JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
        return new Store(seed.has("accounts") ? (JsonArray) fromStartDay(seed.getAsJsonArray("accounts")) : new JsonArray());
    }

    private static JsonElement fromStartDay(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, fromStartDay(array.get(i)));
            }
        } else if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(e -> e.setValue(fromStartDay(e.getValue())));
        } else if (element.isJsonPrimitive() && element.getAsString().matches("@-?\\d+ .*")) {
            String[] parts = element.getAsString().substring(1).split(" ", 2);
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + Integer.parseInt(parts[0]) * 86400000L));
            return new JsonPrimitive(day + " " + parts[1]);
        }
        return element;
    }

    public static Store empty() {
        return new Store(new JsonArray());
    }

    public Date now() {
        return new Date(clock == null ? System.currentTimeMillis() : clock);
    }

    public JsonObject addAccount(String userName, String password, String phone) {
        JsonObject account = new JsonObject();
        account.addProperty("user_name", userName);
        account.addProperty("password", password);
        account.addProperty("phone", phone);
        account.add("devices", new JsonArray());
        accounts.add(account);
        return account;
    }

    public JsonObject addDevice(String userName, int bindId, String nick, int client) {
        JsonObject device = new JsonObject();
        device.addProperty("bind_id", bindId);
        device.addProperty("device_id", "device-" + bindId);
        device.addProperty("nick", nick);
        device.addProperty("client", client);
        device.addProperty("type", 1);
        account(userName).getAsJsonArray("devices").add(device);
        return device;
    }

    public JsonObject account(String userName) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("user_name").getAsString().equals(userName)) {
                return account;
            }
        }
        return null;
    }

    /** The request's device (bind_id) among the request's account's (user_name) devices, else null. */
    public JsonObject device(JsonObject request) {
        JsonObject account = request.has("user_name") ? account(request.get("user_name").getAsString()) : null;
        if (account == null || !request.has("bind_id")) {
            return null;
        }
        for (JsonElement element : account.getAsJsonArray("devices")) {
            if (element.getAsJsonObject().get("bind_id").getAsInt() == request.get("bind_id").getAsInt()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject device(int bindId) {
        for (JsonElement element : accounts) {
            for (JsonElement device : element.getAsJsonObject().getAsJsonArray("devices")) {
                if (device.getAsJsonObject().get("bind_id").getAsInt() == bindId) {
                    return device.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The device's list under key, created empty when missing. */
    public static JsonArray list(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    public JsonObject send(String kind, String to, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("kind", kind);
        message.addProperty("to", to);
        message.addProperty("content", content);
        sent.add(message);
        return message;
    }
}
