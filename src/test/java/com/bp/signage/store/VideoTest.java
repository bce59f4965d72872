/*
 * Opens the tutorial from the quote list, then checks that ActivityVideoDemo puts the 360p MP4
 * from the store server into its VideoView and starts it. A final check confirms the server serves
 * that file as MP4.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.bp.signage.ActivityVideoDemo;
import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void tutorialFetchesThePlayerConfigAndPlaysTheProgressiveFile() throws Exception {
        Home home = Host.start();
        QuoteListTest.quoteList(home).findViewById(R.id.btn_tutorial).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityVideoDemo.class.getName(), intent.getComponent().getClassName());

        ActivityVideoDemo video = Robolectric.buildActivity(ActivityVideoDemo.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.your_video_view));
        // The URI is set only after a network fetch, so the test polls for it.
        Host.waitFor(() -> player.getVideoURIString() != null);
        String file = System.getProperty("store.url") + "video/store_tutorial/360p.mp4";
        assertEquals(file, player.getVideoURIString());
        // START means start() was called on the view.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        URLConnection served = new URL(file).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertEquals("video/mp4", served.getContentType());
            // An MP4 starts with a four-byte box size followed by "ftyp". ISO-8859-1 maps each
            // byte to one char, so char offset 4 is byte 4.
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("ftyp", 4));
        }
    }
}
