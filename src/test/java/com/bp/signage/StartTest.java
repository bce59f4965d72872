/*
 * Robolectric tests of the app's start path through Splash: a first start, a later start that
 * carries link extras while permission is denied, and the timed start when the storage permission
 * is already held. Host resets static caches and starts the store server before each Splash is
 * built. The second test does two starts and reads back, after the second, the database and prefs
 * written during them.
 */
package com.bp.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.bp.signage.store.fragments.TabFragment;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.util.CommonUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void splashCopiesDatabaseQueuesSyncAndOpensHomeWithTwoTabs() throws Exception {
        // Host.start grants the permission request and returns the Home that Splash launched.
        Home home = Host.start();
        ShadowLooper.idleMainLooper();

        // The database file must exist in the app's database directory after the first start.
        assertTrue(app.getDatabasePath("Riskass1").exists());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked, and its service must be SyncService.
        assertEquals(SyncService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // Tab labels are compared lower-cased, so the check does not depend on their
        // capitalisation.
        assertEquals("your quotes", String.valueOf(tabs.getTabAt(0).getText()).toLowerCase());
        assertEquals("your purchase history", String.valueOf(tabs.getTabAt(1).getText()).toLowerCase());
    }

    @Test
    public void laterStartKeepsTheDatabaseStoresTheLinkAndOpensHomeWhenPermissionIsDenied() throws Exception {
        // The first start, with permission denied, leaves the database in place for the second
        // start.
        Host.start(PackageManager.PERMISSION_DENIED);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Riskass1").getPath(), null, 0);
        // A marker row is written between the two starts. Finding it afterwards shows the second
        // start kept the existing database.
        db.execSQL("INSERT INTO store_quote (quote_name) VALUES ('kept')");
        db.close();

        Intent launch = new Intent(app, Splash.class).putExtra("link", "offers").putExtra("message", "new signs");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // The second Splash's permission request is denied too.
        Host.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        int homes = 0;
        // Drains every started intent and counts only those aimed at Home. Exactly one is
        // expected, so a duplicate Home launch fails. An intent with no component counts as zero.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            homes += Home.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);

        db = SQLiteDatabase.openDatabase(app.getDatabasePath("Riskass1").getPath(), null, 0);
        assertEquals(1, db.rawQuery("SELECT * FROM store_quote WHERE quote_name = 'kept'", null).getCount());
        db.close();
        SharedPreferences prefs = CommonUtil.getSharedPreference(app);
        // The "link" and "message" extras end up in prefs under "link" and "link_message", and
        // TabFragment is recorded as DEFAULT_HOME.
        assertEquals("offers", prefs.getString("link", null));
        assertEquals("new signs", prefs.getString("link_message", null));
        assertEquals(TabFragment.class.getName(), prefs.getString("DEFAULT_HOME", null));
    }

    @Test
    public void withPermissionHeldSplashOpensHomeAfterThreeSeconds() throws Exception {
        // Only install is called, not start, so the permission can be granted before Splash is
        // built and no permission request needs an answer.
        Host.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing has started at 2.9 s of main-looper time, and Home has started after 200 ms
        // more. This puts Splash's delay between 2.9 and 3.1 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Splash finishes itself once it has launched Home.
        assertTrue(splash.isFinishing());
    }
}
