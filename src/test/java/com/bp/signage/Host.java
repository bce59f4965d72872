package com.bp.signage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bp.signage.util.CommonUtil;
import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the device and the launcher do for the app under Robolectric: the store server stand-in
 * (stubs/server) at the "store.url" setting, the providers that the manifest declares, and the
 * start from Splash to Home.
 */
public final class Host {
    private static Process server;

    private Host() {
    }

    public static synchronized void startStoreServer() throws IOException, InterruptedException {
        URI url = URI.create(System.getProperty("store.url"));
        if (server != null || reachable(url)) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/server/store_server.py", String.valueOf(url.getPort()),
                File.createTempFile("store", ".json").getPath()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !reachable(url); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean reachable(URI url) {
        try (Socket ignored = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 10 s");
        }
    }

    /**
     * The server, the providers of the manifest, and no static caches left from an earlier test's
     * application (prefs, JobIntentService's job schedulers).
     */
    public static void install() throws Exception {
        startStoreServer();
        CommonUtil.sharedPreferences = null;
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bp.signage.FacebookInitProvider");
    }

    /** Starts the app as the launcher does, answers the permission request and returns Home. */
    public static Home start() throws Exception {
        return start(PackageManager.PERMISSION_GRANTED);
    }

    public static Home start(int permissionAnswer) throws Exception {
        install();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{permissionAnswer});
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Home.class, next).setup().get();
    }
}
