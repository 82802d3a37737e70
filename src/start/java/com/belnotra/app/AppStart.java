/*
 * Runs SplashActivity until it starts the next activity, builds MainActivity from that intent and
 * lets the app run for a while. It then prints the visible text of the screen and renders the
 * decor view into a PNG. run() moves the main looper's clock forward and also sleeps in real time,
 * so replies from background HTTP threads have time to be posted to the looper.
 */
package com.belnotra.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app as a phone starts it, SplashActivity first, against the
 * stand-in server of stubs/, on to MainActivity's Home; prints the screen's visible text and
 * draws it into target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = null;
        // There is no limit on the number of passes; the loop only ends once Splash starts an
        // activity.
        while (intent == null) {
            run();
            intent = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 40 passes, each 50 ms of looper clock plus a 50 ms real sleep, give about 2 s of app
        // time and 2 s of real time for Home's requests.
        for (int i = 0; i < 40; i++) {
            run();
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Home, as shown:");
        print(screen);
        // The size comes from the decor view's layout after setup(); a width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn into target/home.png");
        server.stop();
    }

    private static void run() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children, since none of them appear on
        // screen.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels and contents are printed as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
