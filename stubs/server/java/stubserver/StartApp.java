package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.tv.v3.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command, not part of the test suite: starts the stub server, points the app's host setting at
 * it, launches the launcher activity under Robolectric, prints what the screen shows and saves a screenshot.
 * With -Dapp.user and -Dapp.pass it signs in on the login screen and shows the screen that follows.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.out.println("stub server: " + server.url());
        RuntimeEnvironment.getApplication().getSharedPreferences("maxhost", 0).edit()
                .putString("host", server.url()).commit();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        show(activity, "login");
        String user = System.getProperty("app.user");
        if (user != null) {
            LoginActivity login = (LoginActivity) activity;
            login.userField.setText(user);
            login.passField.setText(System.getProperty("app.pass", ""));
            login.loginButton.performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                settle();
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                show(activity, "login");
            } else {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity shown = Robolectric.buildActivity(type, next).setup().get();
                settle();
                show(shown, type.getSimpleName());
            }
        }
        server.stop();
    }

    /**
     * Under Robolectric the paused main looper runs posted work only when it is idled, unlike on a
     * device. Each call idles it ten times with 50 ms sleeps between, so the login wait of up to
     * 100 calls sleeps for at most 50 s.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : null;
            if (shown != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("  image: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
