/*
 * Robolectric tests that drive the store screens from the home screen through the product list, a
 * product's information screen and the quote summary, checking variants, prices, commissioning
 * charges and search. `sync` fills the database by running `SyncService`'s work directly.
 * `openList` clicks through to the product list. `current` settles the main looper before reading
 * the fragment in `content_home`, so every check sees the screen that the last click put there.
 * `row` and `choose` find list rows and spinner options by their shown text rather than by
 * position, so the tests keep working if the server's order changes.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.ProducInformationFG;
import com.bp.signage.store.fragments.QuoteSummary;
import com.bp.signage.store.fragments.SelectProductList;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.store.util.FireBlanketCommissioning;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListQuoteTest {

    /** Number of products in the store server stand-in's catalogue (one page of the list). */
    private static int catalogueSize() throws Exception {
        // The path is resolved against the working directory. The count is the length of the
        // `products` array, which the tests treat as one full page of the product list.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json"))))
                .getJSONArray("products").length();
    }

    /** Runs the sync job that Splash queued, as the job scheduler would, until the products are stored. */
    private static void sync() throws Exception {
        // `onHandleWork` is protected in `JobIntentService`, so it is reached by reflection.
        // Invoking it runs the sync on the test thread at once instead of waiting for the job
        // scheduler.
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
        Context app = RuntimeEnvironment.getApplication();
        int size = catalogueSize();
        // The wait ends only when the stored product count equals the catalogue count exactly, so
        // a partly finished sync does not let the test go on.
        Host.waitFor(() -> new DbHandler(app).getStoreProductList().size() == size);
    }

    private static Fragment current(StoreActivity store) {
        // Fragment transactions are committed asynchronously. Without this idle,
        // `findFragmentById` could still return the previous screen.
        ShadowLooper.idleMainLooper();
        return store.getSupportFragmentManager().findFragmentById(R.id.content_home);
    }

    private static View row(RecyclerView list, String title) {
        // A `RecyclerView` creates child views only when it is measured and laid out. Without this
        // pass the list has no children and every search would fail. Rows lying below the 4000 px
        // height are not created, so they cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_product_name);
            // Children without a `tv_product_name` view are skipped. `String.valueOf` guards
            // against null text.
            if (name != null && title.equals(String.valueOf(name.getText()))) {
                return child;
            }
        }
        // Throwing here lets a bare call to `row` serve as an assertion that the row exists.
        throw new AssertionError("no row " + title);
    }

    private static void choose(LinearLayout rows, int index, String option) {
        // `index` picks which attribute row inside the `LinearLayout` to use. Each row is expected
        // to hold its own `sp_size` spinner.
        Spinner spinner = rows.getChildAt(index).findViewById(R.id.sp_size);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The adapter builds a fresh view for entry `i`, so its label can be read even for
            // entries that are not on screen.
            View shown = spinner.getAdapter().getView(i, null, spinner);
            if (option.equals(((TextView) shown.findViewById(R.id.tv_status)).getText().toString())) {
                spinner.setSelection(i);
                // The selection callback is posted, so idling runs it and the shown price is
                // updated before the caller asserts on it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Home -> "new" -> QuoteDetails next -> skip the photo: the product list. */
    private static StoreActivity openList(Home home) {
        // The `new` button starts `StoreActivity`. That intent is taken from the shadow and built
        // by hand, because Robolectric does not launch it.
        home.findViewById(R.id.btn_new).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The next button on the quote details screen opens a photo dialog. Its skip button leads
        // on to the product list.
        store.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        ShadowLooper.idleMainLooper();
        return store;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Follows one quote end to end: pick a category, configure a sign, add two products that have
     * no variants, go through both commissioning dialogs, then edit the summary.
     */
    @Test
    public void quoteFromTheListSkipsThePhotoAndReachesTheSummaryWithTheChosenVariant() throws Exception {
        Home home = Host.start();
        sync();
        StoreActivity store = openList(home);
        Quote quote = store.getQuote();
        assertTrue(quote.getName().startsWith("REF "));
        SelectProductList list = (SelectProductList) current(store);
        Spinner categories = list.getView().findViewById(R.id.rec_catrgory);
        // Every adapter entry labelled "Fire Safety" is clicked. Clicking one updates the
        // `tv_cate` header and filters the list down to the 5 products checked below.
        for (int i = 0; i < categories.getCount(); i++) {
            View entry = categories.getAdapter().getView(i, null, categories);
            if ("Fire Safety".equals(((TextView) entry.findViewById(R.id.tv_cat)).getText().toString())) {
                entry.performClick();
            }
        }
        assertEquals("Fire Safety", text(list.getView(), R.id.tv_cate));
        assertEquals(5, ((RecyclerView) list.getView().findViewById(R.id.rec_products)).getAdapter().getItemCount());

        row(list.getView().findViewById(R.id.rec_products), "Fire Extinguisher ID Sign").performClick();
        View info = ((ProducInformationFG) current(store)).getView();
        // Size, material and a quantity of 3 give 3 × 5.25 = 15.75 for the variant with SKU
        // `FE-200-SAV`.
        choose(info.findViewById(R.id.lin_first), 0, "200x300mm");
        choose(info.findViewById(R.id.lin_dropdown), 0, "Self Adhesive Vinyl");
        choose(info.findViewById(R.id.lin_second), 0, "3");
        assertTrue(text(info, R.id.tv_price).endsWith("£15.75"));
        info.findViewById(R.id.btn_add).performClick();

        RecyclerView products = ((SelectProductList) current(store)).getView().findViewById(R.id.rec_products);
        // the list is read again from the database, and the picked sign stays marked
        assertTrue(row(products, "Fire Extinguisher ID Sign").findViewById(R.id.tv_product_name).isSelected());
        // These two rows are tapped straight from the list, and each tap adds its product to the
        // quote. The quote then holds 3 items, with the configured sign first.
        row(products, "2kg CO2 Fire Extinguisher").performClick();
        row(products, "Fire Blanket 1.2m x 1.2m").performClick();
        assertEquals(3, quote.getItem().size());
        Product sign = quote.getItem().get(0);
        assertEquals("FE-200-SAV", sign.getProductVariant().getSku());
        assertEquals(3, sign.getQuantity());

        // The order dialog's add button moves on. Because a fire blanket is in the quote, a
        // `FireBlanketCommissioning` dialog appears next, and confirming it opens the summary.
        products.getRootView().findViewById(R.id.btn_view_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        Dialog blanket = ShadowDialog.getLatestDialog();
        assertTrue(blanket instanceof FireBlanketCommissioning);
        blanket.findViewById(R.id.btn_add).performClick();
        QuoteSummary summary = (QuoteSummary) current(store);
        // One commissioning visit costs 45.5, which is the 38 call-out plus 7.50. Fitting the
        // blanket is charged separately at 6.
        assertEquals(1, quote.getNoOfCommissioning());
        assertEquals(45.5f, quote.getCommissioningCost(), 0.001f);
        assertEquals(6f, quote.getFireblanketCommissioningCost(), 0.001f);
        RecyclerView rows = summary.getView().findViewById(R.id.rec_summary);
        assertTrue(rows.getAdapter().getItemCount() >= 3);
        // 3 x 5.25, one extinguisher 39.50, one blanket 14.25, commissioning 38 + 7.50, blanket fitting 6
        assertEquals("\u00A3 121.00", text(summary.getView(), R.id.tv_net_cost));

        // + then - on the extinguisher: commissioning back at its own rate
        Signs.row(rows, 1).findViewById(R.id.iv_add).performClick();
        Signs.row(rows, 1).findViewById(R.id.iv_remove).performClick();
        assertEquals(45.5f, quote.getCommissioningCost(), 0.001f);
        assertEquals("\u00A3 121.00", text(summary.getView(), R.id.tv_net_cost));
        // the sign taken out: the extinguisher's row, now first, shows no SKU
        for (int i = 0; i < 3; i++) {
            // Three presses take the sign from quantity 3 to 0. After the loop a confirmation
            // `AlertDialog` is up, and its positive button removes the row.
            Signs.row(rows, 0).findViewById(R.id.iv_remove).performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2kg CO2 Fire Extinguisher", text(Signs.row(rows, 0), R.id.tv_desc));
        assertEquals("", text(Signs.row(rows, 0), R.id.tv_stock));
        // the extinguisher removed too: the blanket fitting alone carries the 38 call-out
        Signs.row(rows, 0).findViewById(R.id.iv_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After removal the total is 14.25 for the blanket, plus 38 and 6, which gives 58.25.
        assertEquals("\u00A3 58.25", text(summary.getView(), R.id.tv_net_cost));
    }

    /**
     * Checks that the price follows quantity and attributes, that a variant is looked up only by a
     * full match, and that tapping a product with no variants adds it and taps it out again.
     */
    @Test
    public void theVariantMatchesEveryChosenAttributeAndThePriceFollowsTheQuantity() throws Exception {
        Home home = Host.start();
        sync();
        StoreActivity store = openList(home);
        RecyclerView products = ((SelectProductList) current(store)).getView().findViewById(R.id.rec_products);
        row(products, "Fire Extinguisher ID Sign").performClick();
        View info = ((ProducInformationFG) current(store)).getView();
        LinearLayout first = info.findViewById(R.id.lin_first);
        assertEquals("Size", text(first, R.id.tv_size_title));
        Spinner quantities = ((LinearLayout) info.findViewById(R.id.lin_second)).getChildAt(0).findViewById(R.id.sp_size);
        // The quantity spinner offers 100 entries.
        assertEquals(100, quantities.getCount());

        // Prices follow the choices: 4 × 3.95 = 15.80, then vinyl gives 4 × 3.45 = 13.80, then the
        // 200x300mm size gives 4 × 5.25 = 21.00.
        choose(info.findViewById(R.id.lin_second), 0, "4");
        assertTrue(text(info, R.id.tv_price).endsWith("15.80"));
        choose(info.findViewById(R.id.lin_dropdown), 0, "Self Adhesive Vinyl");
        assertTrue(text(info, R.id.tv_price).endsWith("13.80"));
        choose(first, 0, "200x300mm");
        assertTrue(text(info, R.id.tv_price).endsWith("21.00"));

        // A variant is chosen only when it has every chosen option, not when it shares some.
        DbHandler db = new DbHandler(store);
        // Each `Attribute` carries the chosen option in `defaultValue`. The number 101 is the
        // product's cloud id, the same one `PayTest` gives this sign.
        Attribute size = new Attribute();
        size.setName("Size");
        size.setDefaultValue("200x300mm");
        Attribute material = new Attribute();
        material.setName("Material");
        material.setDefaultValue("Photoluminescent");
        assertNull(db.getProductVariation(new ArrayList<>(Arrays.asList(size, material)), 101));
        material.setDefaultValue("Rigid PVC");
        assertEquals("FE-200-PVC", db.getProductVariation(new ArrayList<>(Arrays.asList(size, material)), 101).getSku());

        // A product without variants is added by a tap on its row and taken out by another,
        info.findViewById(R.id.btn_cancel).performClick();
        products = ((SelectProductList) current(store)).getView().findViewById(R.id.rec_products);
        // There was no `sync` in this test before the list was shown, but the list still holds
        // these rows. The tap adds one item to the quote.
        row(products, "2kg CO2 Fire Extinguisher").performClick();
        assertEquals(1, store.getQuote().getItem().size());
        // also after an info screen closes and the list is read again
        row(products, "Fire Blanket Sign").performClick();
        ((ProducInformationFG) current(store)).getView().findViewById(R.id.btn_cancel).performClick();
        products = ((SelectProductList) current(store)).getView().findViewById(R.id.rec_products);
        // Tapping the same product again on the re-read list takes it out, which leaves the quote
        // empty.
        row(products, "2kg CO2 Fire Extinguisher").performClick();
        assertEquals(0, store.getQuote().getItem().size());
    }

    /**
     * No `sync` runs here, so the product cache starts empty. The list itself fetches the first
     * page from the server and stores it.
     */
    @Test
    public void anEmptyCacheLoadsTheFirstPageAndSearchShowsOnlyTheServersMatches() throws Exception {
        StoreActivity store = openList(Host.start());
        SelectProductList list = (SelectProductList) current(store);
        RecyclerView products = list.getView().findViewById(R.id.rec_products);
        int size = catalogueSize();
        Host.waitFor(() -> products.getAdapter().getItemCount() == size);
        // The fetched page is also saved to the database, not only shown in the list.
        assertEquals(size, new DbHandler(store).getStoreProductList().size());

        list.getView().findViewById(R.id.iv_search).performClick();
        EditText search = list.getView().findViewById(R.id.et_search);
        search.setText("exit");
        // `onEditorAction` with `IME_ACTION_SEARCH` fires the search as the keyboard's search key
        // would. The list is then replaced by the server's 2 matches for "exit".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> products.getAdapter().getItemCount() == 2);
        // a stock above the quantity, here a decimal one, shows no delivery notice
        assertEquals("", text(row(products, "Fire Exit Running Man Left"), R.id.tv_stock));
        // `row` throws when the row is absent, so this line asserts that the second match is
        // shown.
        row(products, "Fire Exit Running Man Right");

        list.getView().findViewById(R.id.btn_close_search).performClick();
        // Closing the search restores the full page straight away, with no wait.
        assertEquals(size, products.getAdapter().getItemCount());
    }
}
