/*
 * Checks the background jobs that fill the local store: SyncService's sync into DbHandler,
 * DownloadService's thumbnail download with its broadcast, and ProductSyncService's checkout of a
 * saved quote. runJob runs a JobIntentService's work synchronously by reflection, and sync builds
 * on it, waiting until the database holds the seven products the server's catalogue yields; other
 * tests reuse both. Each test starts Home first, and the checkout test takes the products of the
 * sync as its quote items.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bp.signage.Host;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.DownloadService;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.util.ProductSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** Runs one job of a JobIntentService as the job scheduler would, on this thread. */
    public static void runJob(Class<? extends JobIntentService> service, Intent work) throws Exception {
        // The service is created with its context, but onStartCommand is never called; the work
        // goes straight to onHandleWork.
        JobIntentService instance = Robolectric.buildService(service).create().get();
        // getDeclaredMethod needs the class itself to declare onHandleWork; a subclass that only
        // inherits it throws NoSuchMethodException.
        Method onHandleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(instance, work);
    }

    /** Runs the sync that Splash queued and waits until the products are stored. */
    public static DbHandler sync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        runJob(SyncService.class, new Intent(app, SyncService.class));
        DbHandler db = new DbHandler(app);
        // Products are stored after the call returns, so the test polls until all seven are in the
        // database.
        Host.waitFor(() -> db.getStoreProductList().size() == 7);
        return db;
    }

    @Test
    public void syncStoresCategoriesProductsVariantsAndThumbnails() throws Exception {
        Host.start();
        DbHandler db = sync();

        ArrayList<Category> categories = db.getCategoryList();
        // Two fixed entries lead the category list, followed by three more, for five in all.
        assertEquals("My Signs / Favs", categories.get(0).getTitle());
        assertEquals("All Categories", categories.get(1).getTitle());
        assertEquals(5, categories.size());
        Product sign = null;
        for (Product p : db.getStoreProductList()) {
            // Every stored product must have a non-empty thumbnail file, and its title is the
            // failure message.
            assertTrue(p.getTitle(), new File(p.getThumbnail()).length() > 0);
            if (p.getCloudId() == 101) {
                sign = p;
            }
        }
        // If no product has cloud id 101, sign stays null and this line throws
        // NullPointerException.
        assertEquals("Fire Extinguisher ID Sign", sign.getTitle());
        assertEquals("2", sign.getCategory_id());
        assertEquals(4, db.getPdVariantData(101).size());
        assertEquals(Arrays.asList("Size", "Material"), Arrays.asList(db.getProductAttribute(101).get(0).getName(),
                db.getProductAttribute(101).get(1).getName()));
        // The options of one attribute are stored as a single comma-joined string.
        assertEquals("150x200mm,200x300mm", db.getProductAttribute(101).get(0).getOption());
    }

    @Test
    public void downloadServiceSavesThumbnailsAndBroadcastsTheProducts() throws Exception {
        Host.start();
        Context app = RuntimeEnvironment.getApplication();
        Product product = new Product();
        product.setId(201);
        product.setImage(System.getProperty("store.url") + "product-api/images/product-201.png");
        ArrayList<Intent> received = new ArrayList<>();
        // The receiver is registered before the job runs so the broadcast is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("IMAGE_DOWNLOAD_COMPLETE"));

        runJob(DownloadService.class, new Intent(app, DownloadService.class)
                .putExtra("data", new ArrayList<>(Arrays.asList(product))));
        Host.waitFor(() -> received.size() == 1);

        // The broadcast sends the products back in the "data" extra, with the thumbnail path
        // filled in.
        Product done = ((ArrayList<Product>) received.get(0).getSerializableExtra("data")).get(0);
        assertEquals(201, done.getId());
        assertTrue(new File(done.getThumbnail()).length() > 0);
    }

    @Test
    public void checkoutOfASavedQuoteRefreshesItsProductsAndOpensACopyWithTheNextReference() throws Exception {
        com.bp.signage.Home home = Host.start();
        DbHandler db = sync();
        Quote quote = new Quote();
        quote.setName("Shop floor");
        for (Product p : db.getStoreProductList()) {
            if (p.getCloudId() == 101 || p.getCloudId() == 301) {
                quote.getItem().add(p);
            }
        }
        db.saveQuote(quote);
        // The quote is read back from the database so checkout gets it as stored.
        Quote saved = db.getQuoteDetails(quote.getQuoteId());
        // The reference number is read before checkout, and the copy is named from it: a value of
        // 3 gives "REF 3".
        int next = db.getQuoteReferenceNo();

        new ProductSyncService(home).checkout(saved);
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("yes", intent.getStringExtra("checkout"));
        Quote copy = (Quote) intent.getSerializableExtra("quote");
        assertNotNull(copy);
        assertEquals("REF " + next, copy.getName());
        // The copy carries quote id 0 instead of the saved quote's id.
        assertEquals(0, copy.getQuoteId());
    }
}
