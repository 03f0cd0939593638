/*
 * Checks the QR invite screen and the personal card against the test server. The invite screen
 * saves the app code and the WeChat code as image files, switches between them and shares the one
 * on show. The card shows the user's invite code and name, refreshes them from the server, and
 * shares its own image. Both screens share through a popup: share() waits for it, checks the
 * window dimming and returns the send intent inside the chooser, and assertSend compares its
 * subject, text and image file. Each test ends with the server stopped, to check what still works
 * offline.
 */
package com.ixvatix.shareprofit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvatix.shareprofit.https.ConstantsField;
import com.ixvatix.shareprofit.util.StorageUtil;
import com.zxing.activity.MoGouActivity;
import com.zxing.activity.MyCardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app/WeChat QR codes and the personal card, each shared through SharePopWindow. */
public class QrShareTest extends AppTest {

    /**
     * The latest popup can be left over from an earlier share, so callers pass it as before to
     * wait for a fresh one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a new popup, checks the dimming, taps its share button and returns the chooser's intent. */
    private static Intent share(final Activity activity, final PopupWindow before, boolean dimmed) {
        tap(activity, R.id.ivShare);
        // Waits for a popup that differs from before and is showing, so a popup left from the
        // previous share is never mistaken for this one.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null && popup() != before && popup().isShowing();
            }
        });
        // The caller decides whether dimming is checked; the card's second visit passes false.
        if (dimmed) {
            assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);
        }
        popup().getContentView().findViewById(R.id.btnShare).performClick();
        // Tapping share must both dismiss the popup and bring the window back to full opacity.
        assertFalse(popup().isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent is the one
        // checked.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertSend(Intent send, String title, String text, String file) {
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(StorageUtil.IMAGE_PATH, file)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appAndWeixinCodesAreSavedSwitchedAndShared() {
        final File app = new File(StorageUtil.IMAGE_PATH, "app_qrcode.jpg");
        final File weixin = new File(StorageUtil.IMAGE_PATH, "weixin_qrcode.jpg");
        // Deleting both files first means the wait for non-zero lengths below can only pass once
        // this run has written them.
        app.delete();
        weixin.delete();
        login("13800000000", "123456");
        // Waits until the login has filled ConstantsField.app_address before the invite screen is
        // opened.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ConstantsField.app_address != null;
            }
        });
        final MoGouActivity mogou = start(MoGouActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return app.length() > 0 && weixin.length() > 0;
            }
        });
        assertTrue(((ImageView) mogou.findViewById(R.id.mogouQRCode)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) mogou.findViewById(R.id.moGouWeixin)).getDrawable() instanceof BitmapDrawable);

        // No popup exists yet, so null is passed as before.
        assertSend(share(mogou, null, true), "邀请您下载示例商城APP",
                "微信扫一扫下载 http://api.example/index.php/app/download", "app_qrcode.jpg");

        tap(mogou, R.id.ivMoGouWeiXin);
        assertEquals(View.GONE, mogou.findViewById(R.id.mogouQRCode).getVisibility());
        assertEquals(View.VISIBLE, mogou.findViewById(R.id.moGouWeixin).getVisibility());
        assertSend(share(mogou, popup(), true), "邀请您关注示例商城公众号",
                "微信扫一扫关注 http://api.example/index.php/weixin/follow", "weixin_qrcode.jpg");

        tap(mogou, R.id.ivMoGouApp);
        assertEquals(View.VISIBLE, mogou.findViewById(R.id.mogouQRCode).getVisibility());
        assertEquals(View.GONE, mogou.findViewById(R.id.moGouWeixin).getVisibility());
        assertEquals("微信扫一扫下载", text(mogou.getWindow().getDecorView(), R.id.tvExplainText));

        // With the server gone, the codes kept from this visit still switch and share.
        server.stop();
        MoGouActivity cached = start(MoGouActivity.class);
        tap(cached, R.id.ivMoGouWeiXin);
        assertSend(share(cached, popup(), true), "邀请您关注示例商城公众号",
                "微信扫一扫关注 http://api.example/index.php/weixin/follow", "weixin_qrcode.jpg");
    }

    @Test
    public void myCardShowsRefreshesAndSharesOnEveryVisit() {
        login("13800000000", "123456");
        final MyCardActivity card = start(MyCardActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(card.getWindow().getDecorView(), R.id.tvInviteCode).equals("邀请码：INV8888");
            }
        });
        assertEquals("张三", text(card.getWindow().getDecorView(), R.id.tvUserName));
        assertEquals("13800000000", text(card.getWindow().getDecorView(), R.id.tvMobile));
        assertTrue(((ImageView) card.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);

        ((ObjectNode) server.state().get("users").get(0).get("card").get("info"))
                .put("person", "张三丰");
        tap(card, R.id.ivRefresh);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(card.getWindow().getDecorView(), R.id.tvUserName).equals("张三丰");
            }
        });

        String link = "http://api.example/index.php/reg?c=INV8888";
        assertSend(share(card, null, true), "邀请您注册示例商城", "邀请码:INV8888 " + link, "my_card.jpg");
        // Sharing also leaves the invite link in ConstantsField.my_address.
        assertEquals(link, ConstantsField.my_address);

        final MyCardActivity again = start(MyCardActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(again.getWindow().getDecorView(), R.id.tvInviteCode).equals("邀请码：INV8888");
            }
        });
        PopupWindow first = popup();
        // The second visit must open a popup of its own rather than reuse the first one.
        assertSend(share(again, first, false), "邀请您注册示例商城", "邀请码:INV8888 " + link, "my_card.jpg");
        assertNotSame(first, popup());

        // A share request that reaches no server says so and lets the spinner go.
        ConstantsField.my_address = null;
        server.stop();
        tap(again, R.id.ivShare);
        untilToast("网络加载失败");
        assertEquals(View.GONE, again.findViewById(R.id.progress_layout).getVisibility());
    }
}
