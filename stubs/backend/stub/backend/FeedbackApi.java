/*
 * Backend replacement: the feedback function. Keeps each feedback as sent.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackApi implements BackendServer.Api {

    /** Each: user_name, option (the content), contact, contact_way, contact_type. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    @Override
    public void install(BackendServer server) {
        server.route("/api/feedback/add", request -> {
            if (!request.has("option") || request.get("option").getAsString().trim().isEmpty()) {
                return BackendServer.answer(1, "反馈内容不能为空");
            }
            feedbacks.add(request);
            return BackendServer.ok("感谢您的反馈，我们会尽快处理");
        });
    }
}
