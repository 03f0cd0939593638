// Starts the app as a phone would, under Robolectric, against the API stand-in server.
package apistub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the manifest's launcher activity and follows the app's own routing: the guide is
 * tapped through, the login screen is filled in when an account and password are given as
 * arguments, and the gesture setup is skipped. Prints each screen reached with the texts it shows
 * and writes a PNG of the last one to target/screen.png.
 */
public class StartApp {

    public static void main(String[] args) {
        if (args.length == 2) {
            System.setProperty("start.account", args[0]);
            System.setProperty("start.password", args[1]);
        }
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void run() throws Exception {
            ApiServer server = ApiServer.start().useAsProxy();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Activity screen = null;
            while (intent != null) {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                settle();
                print(screen);
                act(screen);
                settle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("PNG of this screen: target/screen.png");
            server.stop();
        }

        /** What a user does on the screens the routing passes through. */
        private void act(Activity screen) {
            String name = screen.getClass().getSimpleName();
            String account = System.getProperty("start.account");
            if (name.equals("GuideActivity")) {
                click(screen, "ivJump");
            } else if (name.equals("LoginActivity") && account != null) {
                ((EditText) screen.findViewById(id(screen, "username"))).setText(account);
                ((EditText) screen.findViewById(id(screen, "password"))).setText(System.getProperty("start.password"));
                click(screen, "login");
            } else if (name.equals("SetGestureLockActivity")) {
                click(screen, "jumpSetGesture");
            }
        }

        private static int id(Activity screen, String name) {
            return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        }

        private static void click(Activity screen, String name) {
            screen.findViewById(id(screen, name)).performClick();
        }

        /** Lets the splash delay pass and the requests come back. */
        private static void settle() throws InterruptedException {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        }

        private static void print(Activity screen) {
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
