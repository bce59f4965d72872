package com.bp.signage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.bp.signage.util.CommonUtil;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the device and the launcher do for the app under Robolectric: the store server stand-in
 * (stubs/server) at the "store.url" setting (a free port of this machine when it is unset), the providers that the manifest declares, and the
 * start from Splash to Home.
 */
public final class Host {
    private static Process server;

    private Host() {
    }

    public static synchronized void startStoreServer() throws IOException, InterruptedException {
        if (System.getProperty("store.url") == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("store.url", "http://127.0.0.1:" + free.getLocalPort() + "/");
            }
        }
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
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 30 s");
        }
    }

    /**
     * The server, the providers of the manifest, and no static caches left from an earlier test's
     * application (prefs, JobIntentService's job schedulers, FileProvider's roots).
     */
    public static void install() throws Exception {
        startStoreServer();
        CommonUtil.sharedPreferences = null;
        ((Map<?, ?>) field(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // this device has no Google advertising-id service, so binding to it fails at once
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ((Map<?, ?>) field(FileProvider.class, "sCache")).clear();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bp.signage.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.bp.signage.firebaseinitprovider");
    }

    private static Object field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Starts the app as the launcher does, answers the permission request and returns Home. */
    public static Home start() throws Exception {
        return start(PackageManager.PERMISSION_GRANTED);
    }

    public static Home start(int permissionAnswer) throws Exception {
        install();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        answerPermissions(splash, permissionAnswer);
        Intent next = shadowOf(splash).getNextStartedActivity(); // the permission request first
        while (next.getComponent() == null || !next.getComponent().getClassName().equals(Home.class.getName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Answers Splash's permission request as a device does: one call, an answer for each permission asked. */
    public static void answerPermissions(Splash splash, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, answer);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
    }
}
