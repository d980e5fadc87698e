package com.evtetec.music.radiodisney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.stubs.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

/**
 * The Android host's part, for the start and the tests: the content stand-in, the media the device knows,
 * the services the app starts, the main looper run as the device runs it, and the activities the app starts.
 */
public final class AppHost {

    /** Fake time one step lets pass on the main looper. */
    private static final long STEP_MS = 100;

    /**
     * Controllers are keyed by the service's class name. start() clears them, so every test gets a
     * newly created service.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private AppHost() {
    }

    /**
     * Serves the sample content, tells the media player about each media file on it, and creates the music
     * service so that a binding finds it running.
     */
    public static void start() throws IOException {
        // Each run is a new process on the device: no local broadcast manager of an earlier test
        // (a static of androidx) may still deliver to that test's screens.
        try {
            // Nulling the private static field mInstance makes LocalBroadcastManager build a new
            // singleton. If androidx renames the field, start() throws.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ContentServer.start();
        Path root = new File(ContentServer.DEFAULT_ROOT).toPath();
        try (Stream<Path> files = Files.walk(root.resolve("prod/media"))) {
            files.filter(Files::isRegularFile).forEach(file -> ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("http://127.0.0.1:" + ContentServer.PORT + "/" + root.relativize(file)),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0)));
        }
        // Clearing before service() makes this run create a new MusicService instead of reusing
        // the last test's.
        services.clear();
        service(MusicService.class);
    }

    /**
     * Serves a copy of the sample content, made in folder, whose prod/config.json editConfigJson has edited; returns
     * that config file. start() or ContentServer.start() serves the sample content again.
     */
    public static Path serveContentWithConfig(File folder, UnaryOperator<String> editConfigJson) throws IOException {
        Path root = new File(ContentServer.DEFAULT_ROOT).toPath();
        try (Stream<Path> files = Files.walk(root)) {
            // Files.walk gives each directory before its contents, so folders exist before files
            // are copied in. Files.copy throws when a target exists, so folder has to be empty.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = folder.toPath().resolve(root.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Path config = folder.toPath().resolve("prod/config.json");
        String json = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        Files.write(config, editConfigJson.apply(json).getBytes(StandardCharsets.UTF_8));
        ContentServer.start(folder);
        return config;
    }

    /** The running instance of a service, created on first use. */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S service(Class<S> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
        }
        // The cast holds because entries are keyed by the class name of their own type.
        return (S) controller.get();
    }

    /** Hands each intent the app started a service with to that service, as the device does. */
    @SuppressWarnings("unchecked")
    public static void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                // Only explicit intents work: one without a component throws NullPointerException
                // here.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                service(type);
                services.get(type.getName()).withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One step of the device: started services get their intents, background work runs, the main looper runs. */
    public static void step() {
        // Delivering both before and after the looper runs also hands over intents that
        // main-thread tasks of this step started.
        deliverServiceIntents();
        try {
            // The 10 ms of real time lets background threads, which the fake clock does not drive,
            // get on with their work.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs every task due within the next 100 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        deliverServiceIntents();
    }

    /** Runs the device for about the given real time, or until an activity is started; returns its intent or null. */
    public static Intent awaitStartedActivity(long realMs) {
        // The limit is real time. Each step sleeps at least 10 ms, so 8000 ms means at most about
        // 800 steps, or 80 s of fake time.
        long end = System.currentTimeMillis() + realMs;
        do {
            step();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Steps the device until the condition holds; fails the test when it does not within realMs of real time. */
    public static void await(BooleanSupplier condition, long realMs) {
        long end = System.currentTimeMillis() + realMs;
        // A condition that already holds returns without stepping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("condition not met within " + realMs + " ms of real time");
            }
            step();
        }
    }

    /**
     * Creates, starts, resumes and shows the activity that the intent names; one that finishes in onCreate goes
     * straight on to onDestroy, as on the device.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // An activity that finished in onCreate is never started or resumed.
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            step();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees: the activity's shown text views, then those of a showing dialog. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (message != null) {
                    texts.add(message.toString());
                }
            }
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The activity's shown text view whose text is text, or null. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return null;
        }
        // This is an exact match: unlike collectTexts, the text is not trimmed.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
