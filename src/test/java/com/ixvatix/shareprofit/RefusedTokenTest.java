/*
 * Puts a logged-in session whose token the server refuses straight into preferences, then opens
 * five screens in turn and checks how each shows the server's message. The main screen toasts it
 * and shows it where the QR code would be. The info screen toasts it and leaves its field empty.
 * The invite screen toasts it and answers share taps with a wait message. Feedback toasts it,
 * stays open and stores nothing. The card screen shows it in a dialog whose positive button closes
 * the screen.
 */
package com.ixvatix.shareprofit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.ixvatix.shareprofit.activity.FeedbackActivity;
import com.ixvatix.shareprofit.activity.MainActivity;
import com.ixvatix.shareprofit.activity.MoJingInfoActivity;
import com.zxing.activity.MoGouActivity;
import com.zxing.activity.MyCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A session whose token the server refuses: each screen shows the server's message its own way. */
public class RefusedTokenTest extends AppTest {
    private static final String REFUSED = "登录已失效，请重新登录";

    @Test
    public void eachScreenShowsTheServersMessage() {
        // Writes user 1 with the token "wrong" and the logged-in flag, so no login request happens
        // first.
        prefs().edit().putInt("user_id", 1).putString("user_token", "wrong").putBoolean("isLogin", true).commit();
        final MainActivity main = start(MainActivity.class);
        untilToast(REFUSED);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tvQRCode).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(REFUSED, text(main.getWindow().getDecorView(), R.id.tvQRCode));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.qr_code).getVisibility());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.sum_sal_tv));

        // Clears earlier toasts, so untilToast cannot match the previous screen's message.
        ShadowToast.reset();
        MoJingInfoActivity info = start(MoJingInfoActivity.class);
        untilToast(REFUSED);
        assertEquals("机器负责人: ", text(info.getWindow().getDecorView(), R.id.response));

        ShadowToast.reset();
        MoGouActivity mogou = start(MoGouActivity.class);
        untilToast(REFUSED);
        tap(mogou, R.id.ivShare);
        // With nothing loaded, a share tap only shows the wait toast.
        assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        FeedbackActivity feedback = start(FeedbackActivity.class);
        type(feedback, R.id.content, "意见");
        tap(feedback, R.id.send_feedback);
        untilToast(REFUSED);
        assertFalse(feedback.isFinishing());
        // The server's feedback list stays empty, so the refused request stored nothing.
        assertEquals(0, server.state().get("feedback").size());

        MyCardActivity card = start(MyCardActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(REFUSED, shadowOf(dialog).getMessage().toString());
        tap(card, R.id.ivShare);
        assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper, so the finish triggered by the click has happened before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }
}
