/*
 * Checks that empty feedback is refused and that sent feedback is trimmed, stored on the server
 * with the user's id, and thanked with a toast before the screen finishes.
 */
package com.ixvatix.shareprofit;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixvatix.shareprofit.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

    @Test
    public void emptyTextIsRefusedAndSentTextIsStoredWithThanks() {
        login("13800000000", "123456");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        tap(feedback, R.id.send_feedback);
        assertEquals("请输入意见…", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // The spaces around the text are trimmed before it is sent.
        type(feedback, R.id.content, "  二维码希望能更大一些  ");
        tap(feedback, R.id.send_feedback);
        untilToast("感谢你对我们提出宝贵的建议，我们会尽快处理！");
        assertTrue(feedback.isFinishing());
        JsonNode stored = server.state().get("feedback");
        assertEquals(1, stored.size());
        assertEquals("二维码希望能更大一些", stored.get(0).get("suggest").asText());
        // The logged-in first user has id 1.
        assertEquals(1, stored.get(0).get("user_id").asInt());
    }
}
