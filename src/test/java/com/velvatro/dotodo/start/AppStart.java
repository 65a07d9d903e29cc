/*
 * Starts the stub server with the data file named by the "data" system property and points the app
 * at it. It then launches the activity that the manifest's launcher intent names, as Android
 * would. After the main looper goes idle, the window is drawn into a bitmap saved as a PNG, and
 * the activity's name, the file path and the visible texts are printed. The server is stopped
 * whether or not a step fails.
 */
package com.velvatro.dotodo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.network.base.ServerSetting;
import com.velvatro.dotodo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The start command (README): the app started as Android starts it, in Robolectric, against the
 * stub server; its first screen goes to target/screen.png and its texts to the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which port() reads back.
        StubServer server = StubServer.start(0, Paths.get(System.getProperty("data", "stubs/server/example-data.json")));
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launcher intent, so the test follows whichever launcher
            // activity the manifest declares.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Idling runs the work the activity posted before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // The native graphics mode makes this draw real pixels.
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless and ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getSimpleName() + " on the stub server at port " + server.port());
            System.out.println("Screen: " + png.getAbsolutePath());
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints the non-empty text of each TextView, indented. A
     * view that is not VISIBLE is skipped along with all its children.
     */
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
