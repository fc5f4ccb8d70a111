package cn.com.gallelia.sxfs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.com.gallelia.sxfs.activity.WelcomeActivity;
import cn.com.gallelia.sxfs.globle.MyApplication;
import standin.StandInServer;

/**
 * The start (not a test): starts the server stand-in on 127.0.0.1 at the port of the app's base_url setting, then runs
 * the launcher under Robolectric as a device would (MyApplication, WelcomeActivity, then the screen it opens) and prints
 * each screen it reaches. Where Robolectric's native graphics run (x86_64), it writes a PNG of each screen under
 * target/screens. Run it with `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = Integer.parseInt(app.getString(R.string.base_url).replaceAll(".*:(\\d+).*", "$1"));
        StandInServer server = StandInServer.start(port);
        try {
            System.out.println("Server stand-in on " + MyApplication.BASE_URL);
            // The person using the device grants what the launcher asks for.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            run(3000);
            show(welcome);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            if (next == null) {
                System.out.println("WelcomeActivity opened no screen");
                return;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(cls, next).setup().get();
            run(5000);
            show(main);
        } finally {
            server.stop();
        }
    }

    /** Lets the app's network replies and posted work run for the given real time. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + "\n" + texts);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("start.screens", "target/screens"));
            dir.mkdirs();
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
