package com.bp.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import com.bp.signage.store.service.SyncService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCopiesDatabaseQueuesSyncAndOpensHomeWithTwoTabs() throws Exception {
        Home home = Host.start();
        ShadowLooper.idleMainLooper();

        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getDatabasePath("Riskass1").exists());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(SyncService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("your quotes", String.valueOf(tabs.getTabAt(0).getText()).toLowerCase());
        assertEquals("your purchase history", String.valueOf(tabs.getTabAt(1).getText()).toLowerCase());
    }
}
