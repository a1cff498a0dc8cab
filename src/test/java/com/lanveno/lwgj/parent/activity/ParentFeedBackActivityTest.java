/*
 * Robolectric tests drive the feedback screen against the stub backend and read what the
 * FeedbackApi stub recorded. One test fills both fields and taps the title bar's right icon, then
 * checks the request fields, the toast and the cleared inputs. The other leaves the content empty
 * and checks that only a validation toast appears and nothing reaches the stub.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.backend.FeedbackApi;

public class ParentFeedBackActivityTest extends BackendTestCase {

    @Test
    public void submitSendsFeedbackAndShowsServerAnswer() throws Exception {
        // The sent user_name is read from this preference, so it must be set before the activity
        // is built.
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        ParentFeedBackActivity activity = Robolectric.buildActivity(ParentFeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText("希望增加夜间模式");
        ((EditText) activity.findViewById(R.id.contactWay)).setText("parent@example.com");
        activity.findViewById(R.id.img_title_bar_main_right).performClick();

        FeedbackApi api = server.api(FeedbackApi.class);
        // Waits for both the recorded request and the emptied content field, so the assertions
        // below run after the send and after the screen has handled the reply.
        waitFor(() -> !api.feedbacks.isEmpty() && "".equals(activity.getContentInput()));
        JsonObject sent = api.feedbacks.get(0);
        assertEquals("希望增加夜间模式", sent.get("option").getAsString());
        assertEquals("parent@example.com", sent.get("contact_way").getAsString());
        // 2 is the contact_type the screen sends for this contact text.
        assertEquals(2, sent.get("contact_type").getAsInt());
        assertEquals("parent01", sent.get("user_name").getAsString());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.getContentWayInput());
    }

    @Test
    public void emptyContentIsNotSent() throws Exception {
        ParentFeedBackActivity activity = Robolectric.buildActivity(ParentFeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.contactWay)).setText("13800000001");
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        // Polls for any toast, then checks that it is the empty-content message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.str_feed_back_content_null), ShadowToast.getTextOfLatestToast());
        // The FeedbackApi stub recorded no request.
        assertTrue(server.api(FeedbackApi.class).feedbacks.isEmpty());
    }
}
