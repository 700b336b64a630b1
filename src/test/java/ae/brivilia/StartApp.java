package ae.brivilia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README), not one of the suite's tests: with the shop server replacement running,
 * launches the launcher activity under Robolectric, idles until the next screen is up, prints which
 * activity that is with its visible texts and saves a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopServerTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Shop server replacement at " + server.baseUrl());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitUntil("the splash screen to move on", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next[0]).setup().get();
        waitUntil("the first screen's requests", () -> !activity.isFinishing());
        for (int i = 0; i < 25; i++) {
            waitUntil("idle", () -> true);
            Thread.sleep(40);
        }
        System.out.println("Splash moved on: " + splash.isFinishing());
        System.out.println("Activity up: " + activity.getClass().getName());
        System.out.println("Visible texts: " + visibleTexts(activity));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
