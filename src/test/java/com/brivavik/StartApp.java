/*
 * Runs the app inside Robolectric against the local backend, with the backend's address set as the
 * app's server endpoint and as its Google Places endpoint through system properties. The package
 * manager's launch intent is started first, then each activity that the current screen starts in
 * turn until none is left. Each screen is given about a second of main-looper idling. The last
 * screen is drawn into a PNG under target, its visible texts are printed, and the backend is
 * stopped.
 */
package com.brivavik;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host: starts the stand-in backend, then the manifest's
 * launcher activity, starts each activity that the app asks for, lets it run, saves a screenshot
 * to target/start-screen.png and prints the texts on the screen. Run by the README's start command,
 * in a JVM of its own (its graphics mode is another Robolectric configuration).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // With no "port" system property, port 0 is passed and the backend listens on a free port
        // that baseUrl() reports.
        StandInServer backend = StandInServer.start(Integer.getInteger("port", 0));
        System.setProperty("tj.server.endpoint", backend.baseUrl());
        System.setProperty("google.places.endpoint", backend.baseUrl());
        System.out.println("stand-in backend: " + backend.baseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = run(launch);
        // Follows the chain of started activities until the current one starts nothing more,
        // keeping only the last as the screen to capture.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = run(next);
        }

        View root = screen.getWindow().getDecorView();
        // With the xhdpi qualifier (2 pixels per dp), a window filling the 360x640dp configuration
        // is 720x1280 pixels. NATIVE graphics mode is what makes draw() put real pixels into the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("screen: " + screen.getClass().getName() + ", screenshot: " + png.getAbsolutePath());
        printTexts(root);
        backend.stop();
    }

    private static Activity run(Intent intent) throws Exception {
        // Builds the activity named by the intent's component, which is set on the launch intent
        // and on explicit intents the app starts.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 50 rounds of idling the main looper with 20 ms sleeps in between, about one second, so
        // results that background threads post to the main thread get handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children. Only the
        // view's own flag is checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty, so empty input fields still print
            // their prompt.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
