/*
 * Tests the saved-quote list on Home. Three quotes are seeded through DbHandler and Home is
 * restarted. FragmentQuoteList is found by walking nested fragment managers, and the RecyclerView
 * is laid out by hand to read the names of its rows. Tapping a row opens its action dialog, from
 * which the tests check sorting, search filtering, PDF report building, artwork mailing, edit,
 * checkout and delete. quoteList and rowAction are package-visible for reuse by other tests.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.FragmentQuoteList;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

    /** A quote the user saved earlier: products by their cloud ids, a repeat being the next variant, no PDF yet. */
    private static Quote save(String name, String createdOn, int... cloudIds) {
        // Every seeded quote has total 12.5, an invoice number from its date, and no images.
        Quote quote = new Quote();
        quote.setName(name);
        quote.setCreatedOn(createdOn);
        quote.setTotalCost(12.5f);
        quote.setInvoiceNo("Inv-" + createdOn);
        quote.setImages(new ArrayList<>());
        ArrayList<Product> items = new ArrayList<>();
        for (int id : cloudIds) {
            Product product = new Product();
            product.setCloudId(id);
            product.setQuantity(2);
            ProductVariant variant = new ProductVariant();
            // A repeated cloud id gets the next variant: ids 101, 101, 201 give variants 10101,
            // 10102 and 20101, by counting earlier items with the same id.
            variant.setId(id * 100 + (int) items.stream().filter(item -> item.getCloudId() == id).count() + 1);
            product.setProductVariant(variant);
            items.add(product);
        }
        quote.setItem(items);
        new DbHandler(RuntimeEnvironment.getApplication()).saveQuote(quote);
        return quote;
    }

    /** Starts the app with three saved quotes and returns Home showing the quote list. */
    private static Home homeWithQuotes() throws Exception {
        // The app is started, the quotes are saved, then a fresh Home is started so its list is
        // built from the three stored quotes.
        Host.start();
        save("Zeta warehouse", "2021-03-02", 101, 101, 201);
        save("Alpha office", "2021-05-01", 102);
        save("Middle depot", "2021-04-15", 301);
        Home home = Host.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the activity starts both launches recorded, so later peeks see only starts caused
        // by the test.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission requests of the two starts
        }
        return home;
    }

    /** The view of the "your quotes" tab. */
    static View quoteList(Home home) {
        // Idling first commits pending fragment transactions. The list grows as it is walked, so
        // child fragments are searched after their parents, breadth first.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof FragmentQuoteList) {
                return fragments.get(i).getView();
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no quote list");
    }

    private static List<String> names(RecyclerView list) {
        // A detached RecyclerView has no children until measured and laid out; 4000 px tall fits
        // every row, since only attached children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()));
        }
        return names;
    }

    /** A tap on a row: down and up at the same place. */
    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position).findViewById(R.id.ass_row);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, well inside the long-press timeout, so the
        // row sees a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    static Dialog rowAction(RecyclerView list, int position, int button) {
        // The tap opens the row's action dialog; the given button is clicked and the looper idled
        // so its handler runs.
        tap(list, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void quoteListSortsSearchesRebuildsTheReportAndMailsTheArtwork() throws Exception {
        Home home = homeWithQuotes();
        View screen = quoteList(home);
        RecyclerView list = screen.findViewById(R.id.rec_ass_list);
        // Before any sort, rows appear in the order the quotes were saved.
        assertEquals(List.of("Quote ref: Zeta warehouse", "Quote ref: Alpha office", "Quote ref: Middle depot"), names(list));

        home.findViewById(R.id.btn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sort_byname).performClick();
        assertEquals(List.of("Quote ref: Alpha office", "Quote ref: Middle depot", "Quote ref: Zeta warehouse"), names(list));

        screen.findViewById(R.id.iv_search).performClick();
        ((EditText) screen.findViewById(R.id.et_search)).setText("ZET");
        // "ZET" finds Zeta warehouse, so matching ignores case.
        assertEquals(List.of("Quote ref: Zeta warehouse"), names(list));

        // view report: the quote has no PDF, so its products are fetched and the PDF is written
        rowAction(list, 0, R.id.btn_view_report);
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(StorePdfActivity.class.getName(), pdf.getComponent().getClassName());
        Quote shown = (Quote) pdf.getSerializableExtra("quote");
        assertEquals("Zeta warehouse", shown.getName());
        assertTrue(new File(shown.getPdfPath()).length() > 0);
        // Zeta was saved with three items, all present in the rebuilt report's quote.
        assertEquals(3, shown.getItem().size());

        // email artwork: the zip of the products' artwork is downloaded and offered to the mail app
        rowAction(list, 0, R.id.btn_email_quote);
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ArtworkProofs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        File zip = new File(Environment.getExternalStorageDirectory(), "quoteZip/ArtworkProofs.zip");
        try (ZipFile artwork = new ZipFile(zip)) {
            // Zeta's items come from two product ids, 101 and 201, and the zip holds two entries.
            assertEquals(2, artwork.size());
        }
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("proofs for Quote ref: Zeta warehouse."));

        // the next quote mailed gets its own artwork, fetched again
        ((EditText) screen.findViewById(R.id.et_search)).setText("ALPHA");
        assertEquals(List.of("Quote ref: Alpha office"), names(list));
        rowAction(list, 0, R.id.btn_email_quote);
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        shadowOf(home).getNextStartedActivity();
        // The zip path is fixed, so Alpha's single-product artwork replaces Zeta's rather than
        // adding to it.
        try (ZipFile artwork = new ZipFile(zip)) {
            assertEquals(1, artwork.size());
        }
    }

    @Test
    public void sortByDateSearchResetAndRowActionsEditCheckoutDelete() throws Exception {
        Home home = homeWithQuotes();
        View screen = quoteList(home);
        RecyclerView list = screen.findViewById(R.id.rec_ass_list);

        home.findViewById(R.id.btn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sort_by_date).performClick();
        // Date sort puts the oldest createdOn first.
        List<String> byDate = List.of("Quote ref: Zeta warehouse", "Quote ref: Middle depot", "Quote ref: Alpha office");
        assertEquals(byDate, names(list));
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("T");
        // "T" matches Zeta and Middle but not Alpha office, which has no t.
        assertEquals(List.of("Quote ref: Zeta warehouse", "Quote ref: Middle depot"), names(list));
        search.setText("");
        // Clearing the search shows the saved order again, not the date order.
        assertEquals(List.of("Quote ref: Zeta warehouse", "Quote ref: Alpha office", "Quote ref: Middle depot"), names(list));

        // edit fetches the quote's products first; checkout then finds them stored
        rowAction(list, 1, R.id.btn_edit);
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Alpha office", ((Quote) edit.getSerializableExtra("quote")).getName());
        // An edit carries no checkout extra; checkout sets it to "yes".
        assertEquals(null, edit.getStringExtra("checkout"));

        rowAction(list, 1, R.id.btn_checkout);
        // No wait here: the edit already stored Alpha's products, so checkout starts at once.
        Intent checkout = shadowOf(home).getNextStartedActivity();
        Quote stored = (Quote) checkout.getSerializableExtra("quote");
        assertEquals("yes", checkout.getStringExtra("checkout"));
        assertEquals("Alpha office", stored.getName());
        assertEquals(1, stored.getItem().size());

        rowAction(list, 1, R.id.btn_delete);
        // The delete is confirmed through the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Quote ref: Zeta warehouse", "Quote ref: Middle depot"), names(list));
        search.setText("office");
        assertEquals(List.of(), names(list));
        // Deleting removes the quote from the database too, leaving two.
        assertEquals(2, new DbHandler(home).getQuoteList().size());
    }
}
