package com.evtetec.music.radiodisney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.services.audio.MusicServiceHolder;
import com.evtetec.music.radiodisney.ui.SplashActivity;
import com.evtetec.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start (README): runs the app under Robolectric from its launcher intent, or from the deep-link URI given as the
 * argument, with the content stand-in running. For each screen it prints the activity's name and visible texts and writes
 * a PNG under target/screens/; it stops when no new screen starts. Not a test.
 */
public final class StartApp {

    /** Real time to wait for the next screen before the running one is taken to wait for the user. */
    private static final long WAIT_MS = 8000;

    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test, so the URI goes through a system property;
        // empty means a launcher start.
        System.setProperty("start.uri", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Host.class);
        // JUnitCore.runClasses prints nothing itself, so failures are printed here and the exit
        // status becomes 1.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device: Robolectric's, with native graphics so that screens can be drawn. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws IOException {
            AppHost.start();
            String uri = System.getProperty("start.uri", "");
            Intent intent = uri.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Both the launcher intent and the deep-link intent open SplashActivity.
            intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            File screens = new File("target/screens");
            screens.mkdirs();
            int number = 1;
            while (intent != null) {
                Activity activity = AppHost.launch(intent);
                // Waiting for the next screen before printing and drawing the current one gives it
                // up to WAIT_MS to load and show its content.
                intent = AppHost.awaitStartedActivity(WAIT_MS);
                String name = activity.getClass().getSimpleName();
                System.out.println("== " + name);
                for (String text : AppHost.visibleTexts(activity)) {
                    System.out.println("   " + text);
                }
                MusicService music = MusicServiceHolder.getService();
                if (music != null) {
                    System.out.println("   [radio: " + music.getState() + "]");
                }
                // Files are numbered in launch order, e.g. 01-SplashActivity.png; two digits keep
                // names sorted up to 99.
                File png = new File(screens, String.format("%02d-%s.png", number++, name));
                shoot(activity.getWindow().getDecorView(), png);
                System.out.println("   " + png.getPath());
            }
            ContentServer.stop();
        }

        private static void shoot(View view, File file) throws IOException {
            // createBitmap throws for a zero width or height, which a view not yet laid out has,
            // so 1 px is the least.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
