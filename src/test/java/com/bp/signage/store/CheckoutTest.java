/*
 * Drives the store checkout end to end under Robolectric. Before each test the product sync runs,
 * so at least two products sit in the local database, and each test builds a quote from them and
 * opens StoreActivity on its summary. Helpers fill the address forms, walk the guest path through
 * billing and delivery to the PDF screen, read dialog messages and extract PDF text. The tests use
 * these to check costs, quantity buttons, photo rows, form validation, the saved quote and the PDF
 * screen's buttons. PrintManager is replaced by a shadow whose static fields keep the last print
 * call, and the print check reads them back.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.BillingAddressdetails;
import com.bp.signage.store.fragments.DeliveryAddressDetails;
import com.bp.signage.store.fragments.QuoteSummary;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.store.service.SyncService;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Quote summary, checkout with addresses, the quote PDF and its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.ShadowPrinting.class)
public class CheckoutTest {
    /**
     * Robolectric's application for the current test, used as the context for DbHandler, intents
     * and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The print service of the device: keeps what the app hands to it. */
    @Implements(PrintManager.class)
    public static class ShadowPrinting {
        /**
         * Static so the test can read them after the screen prints; nothing here resets them, so
         * they hold the latest call's values.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        /**
         * Replaces the real print call: it records the job name and adapter and returns null
         * instead of a PrintJob, so the test can drive the adapter's layout itself.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /**
     * Starts the app, then calls the sync service's onHandleWork with an empty intent through
     * reflection, with setAccessible, because that method cannot be reached from this package.
     */
    @Before
    public void start() throws Exception {
        Host.start();
        // The queued product sync, as the job scheduler runs it.
        SyncService sync = Robolectric.buildService(SyncService.class).create().get();
        Method work = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(sync, new Intent());
        // Polls until at least two products are stored, because newQuote reads the first two
        // entries of that list and unit reads the first. The empty loop after this drains every
        // activity start queued so far, so later getNextStartedActivity calls see only starts made
        // by the test.
        Host.waitFor(() -> new DbHandler(app).getStoreProductList().size() >= 2);
        // what the start left in the queue of started activities
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The summary, opened as the quote list's checkout opens it. */
    private StoreActivity summary(Quote quote) {
        // The quote travels as a serializable extra together with "checkout" set to "yes". setup()
        // runs the activity through resume, and idling the main looper lets posted fragment work
        // finish before the caller looks up views.
        Intent intent = new Intent(app, StoreActivity.class).putExtra("quote", quote).putExtra("checkout", "yes");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A new quote of the first two synced products, 2 and 3 of them. */
    private Quote newQuote() {
        Quote quote = new Quote();
        // nanoTime gives each quote its own name, so quotes saved by different tests are not mixed
        // up when looked up by name.
        quote.setName("REF " + System.nanoTime());
        quote.setCreatedOn("01/02/21");
        ArrayList<Product> products = new DbHandler(app).getStoreProductList();
        for (int i = 0; i < 2; i++) {
            Product product = products.get(i);
            // Quantities are i + 2, so the first product gets 2 and the second gets 3; the cost
            // assertions rely on these numbers.
            product.setQuantity(i + 2);
            quote.getItem().add(product);
        }
        return quote;
    }

    private static String text(StoreActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment current(StoreActivity activity) {
        // The fragment in the content container is the screen currently shown, and the tests check
        // its type to follow the checkout steps.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_home);
    }

    private static void fill(View form, String name, String company, String postcode, String email, boolean confirm) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_company_name)).setText(company);
        ((EditText) form.findViewById(R.id.et_address_one)).setText("1 High Street");
        ((EditText) form.findViewById(R.id.et_address_two)).setText("Houghton");
        ((EditText) form.findViewById(R.id.et_county)).setText("Cambs");
        ((EditText) form.findViewById(R.id.et_zipcode)).setText(postcode);
        ((EditText) form.findViewById(R.id.et_telno)).setText("01480 000000");
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        // The billing form passes without a confirm email, while the delivery form compares it
        // with the email, so only some callers fill it.
        if (confirm) {
            ((EditText) form.findViewById(R.id.et_confirm_email)).setText(email);
        }
    }

    private static String alert() {
        // Reads the message of the newest AlertDialog; String.valueOf turns a null message into
        // the text "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Summary -> guest -> billing (another delivery address) -> delivery -> PDF screen; returns its intent. */
    private Intent checkOutAsGuest(StoreActivity activity, String email) throws Exception {
        // Checkout opens a dialog with a guest option, and tapping it must close the dialog and
        // show the billing form.
        activity.findViewById(R.id.btn_checkout).performClick();
        Dialog guest = ShadowDialog.getLatestDialog();
        guest.findViewById(R.id.btn_guest).performClick();
        assertFalse(guest.isShowing());
        View billing = current(activity).getView();
        assertTrue(current(activity) instanceof BillingAddressdetails);
        fill(billing, "Ann Buyer", "Buyer Ltd", "PE28 2AA", email, false);
        ((CheckBox) billing.findViewById(R.id.rd_terms)).setChecked(false);
        // With the terms box cleared, done must lead on to a separate delivery form, as the assert
        // after idling checks.
        billing.findViewById(R.id.btn_done).performClick();
        // Idling lets the fragment change commit, so current() returns the delivery form.
        ShadowLooper.idleMainLooper();
        View delivery = current(activity).getView();
        assertTrue(current(activity) instanceof DeliveryAddressDetails);
        fill(delivery, "Dan Site", "Site Ltd", "CB1 1AA", "site@example.com", true);
        delivery.findViewById(R.id.btn_done).performClick();
        // Done on the delivery form does not start the next screen at once, so the helper polls.
        // peek leaves the start in the queue, and get then hands it to the caller.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String pdfText(String path) throws Exception {
        // iText numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive. A
        // newline after each page keeps words on neighbouring pages apart.
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    @Test
    public void summaryShowsItemsWithQuantitiesAndCosts() {
        Quote quote = newQuote();
        Product first = quote.getItem().get(0), second = quote.getItem().get(1);
        StoreActivity activity = summary(quote);
        assertTrue(current(activity) instanceof QuoteSummary);

        RecyclerView rows = activity.findViewById(R.id.rec_summary);
        // There is one summary row per quote item, and row 1 is the second product with its
        // quantity of 3.
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(1);
        assertEquals(second.getTitle(), ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_quantity)).getText().toString());

        // Net cost is each price times its quantity, summed and shown as "£ " followed by two
        // decimals.
        float net = first.getPrice() * 2 + second.getPrice() * 3;
        assertEquals(String.format("£ %.2f", net), text(activity, R.id.tv_net_cost));
        assertEquals("£ 9.95", text(activity, R.id.tv_shipping_cost));
        // The total is net plus the fixed 9.95 shipping, times 1.2 for VAT, rounded to pence. For
        // example, a net of 10.00 gives round(19.95 * 120) / 100 = 23.94.
        float total = Math.round((net + 9.95f) * 120) / 100f;
        assertEquals(String.format("£ %.2f", total), text(activity, R.id.tv_total_cost));
        // VAT is what remains of the total after net and shipping; in that example 23.94 - 10.00 -
        // 9.95 = 3.99.
        assertEquals(String.format("£ %.2f", total - net - 9.95f), text(activity, R.id.tv_vat_cost));
    }

    @Test
    public void quantityButtonsChangeTheCostsAndRemovingTheLastUnitAsksFirst() {
        Quote quote = newQuote();
        Product first = quote.getItem().get(0), second = quote.getItem().get(1);
        StoreActivity activity = summary(quote);
        RecyclerView rows = activity.findViewById(R.id.rec_summary);

        // Add on row 0 raises the first product from 2 to 3, and the net cost follows.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("3", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_quantity)).getText().toString());
        assertEquals(String.format("£ %.2f", first.getPrice() * 3 + second.getPrice() * 3), text(activity, R.id.tv_net_cost));

        // 2 -> 1 without asking, then 1 -> 0 only after the warning's "remove"
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_remove).performClick();
        // The add left the quantity at 3, so this tap and the one before it bring it down to 1
        // with no dialog.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
        // At quantity 1 the tap opens the warning instead of removing, so the row count stays 2
        // until the positive button is pressed.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows.getAdapter().getItemCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming drops the row, and the net then holds only the second product's cost.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(String.format("£ %.2f", second.getPrice() * 3), text(activity, R.id.tv_net_cost));
    }

    /** A photo of the quote holding these products (each a fresh copy of a synced one). */
    private QuoteImage photo(Quote quote, String name, Product... items) {
        QuoteImage image = new QuoteImage();
        image.setImageName(name);
        image.getItems().addAll(Arrays.asList(items));
        // Appends to the quote's own image list, which the photo test sets to a new list
        // beforehand.
        quote.getImages().add(image);
        return image;
    }

    private Product unit(int variant) {
        // Each call reads the product list again and takes entry 0, so every unit starts from the
        // same synced product with quantity 1 in cell "1,1".
        Product product = new DbHandler(app).getStoreProductList().get(0);
        product.setQuantity(1);
        product.setCellPosition("1,1");
        // Variant 0 means no variant. Any other value attaches a variant with that id and a price
        // of "4.00".
        if (variant != 0) {
            product.setProductVariant(new ProductVariant());
            product.getProductVariant().setId(variant);
            product.getProductVariant().setPrice("4.00");
        }
        return product;
    }

    @Test
    public void photoRowsTakeOffTheirOwnUnitsAndVariant() {
        Quote quote = new Quote();
        quote.setName("REF " + System.nanoTime());
        // photo() appends to getImages(), so the quote starts with an empty list here.
        quote.setImages(new ArrayList<>());
        // three photos given the same name, the same product in the same cell of each
        List<QuoteImage> halls = Arrays.asList(photo(quote, "Hall", unit(0)), photo(quote, "Hall", unit(0)), photo(quote, "Hall", unit(0)));
        // two of one variant (one merged row) and one of another, placed last
        QuoteImage stairs = photo(quote, "Stairs", unit(1), unit(1), unit(2));
        StoreActivity activity = summary(quote);
        RecyclerView rows = activity.findViewById(R.id.rec_summary);

        // rows: Hall, unit, Hall, unit, Hall, unit, Stairs, variant 1 (x2), variant 2
        Signs.row(rows, 7).findViewById(R.id.iv_remove).performClick();
        // Row 7 is the merged variant-1 row holding two units. One tap takes off a single unit
        // with no dialog, leaving one variant-1 unit followed by the variant-2 unit, still in
        // their order.
        assertEquals(List.of(1, 2), stairs.getItems().stream().map(p -> p.getProductVariant().getId()).collect(Collectors.toList()));

        // Row 3 is the unit row of the second Hall photo. Its only unit asks first, and confirming
        // empties that photo alone, not the other two with the same name and cell.
        Signs.row(rows, 3).findViewById(R.id.iv_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1, 0, 1), halls.stream().map(h -> h.getItems().size()).collect(Collectors.toList()));
        // After both removals the quote's item list holds four entries, each at quantity 1.
        assertEquals(List.of(1, 1, 1, 1), quote.getItem().stream().map(Product::getQuantity).collect(Collectors.toList()));
    }

    @Test
    public void guestCheckoutSavesAddressesAndQuoteAndWritesThePdfWithTheQuoteLines() throws Exception {
        Quote quote = newQuote();
        // one commissioned unit (38 + 7.50) and one fire blanket fitted (6)
        quote.setCommissioning(true);
        quote.setNoOfCommissioning(1);
        quote.setCommissioningCost(45.5f);
        quote.setNoOfFireblanketCommission(1);
        quote.setFireblanketCommissioningCost(6f);
        // A separate email per run lets the saved billing address be matched to this test.
        String email = "guest" + System.nanoTime() + "@example.com";
        StoreActivity activity = summary(quote);
        Intent pdf = checkOutAsGuest(activity, email);

        // The checkout ends by starting StorePdfActivity with the quote, which by then has a
        // database id.
        assertEquals(StorePdfActivity.class.getName(), pdf.getComponent().getClassName());
        Quote sent = (Quote) pdf.getSerializableExtra("quote");
        assertTrue(sent.getQuoteId() > 0);
        // Reloading from the database shows that the name, items and commissioning cost were
        // stored, not just passed along.
        Quote saved = new DbHandler(app).getQuoteDetails(sent.getQuoteId());
        assertEquals(quote.getName(), saved.getName());
        assertEquals(2, saved.getItem().size());
        assertEquals(45.5f, saved.getCommissioningCost(), 0.001f);
        // reopened, as the quote list's checkout opens it, with the same total
        assertEquals(String.format("£ %.2f", sent.getTotalCost()), text(summary(saved), R.id.tv_total_cost));
        // The list entry with this id must carry the same PDF path; if the id is not listed, the
        // loop asserts nothing.
        for (Quote listed : new DbHandler(app).getQuoteList()) {
            if (listed.getQuoteId() == sent.getQuoteId()) {
                assertEquals(sent.getPdfPath(), listed.getPdfPath());
            }
        }
        assertEquals(email, saved.getBillingAddress().getEmail());
        assertEquals("Site Ltd", saved.getDeliveryAddress().getCompanyName());
        // Different address ids show that the delivery form saved its own record rather than
        // reusing the billing one.
        assertTrue(saved.getBillingAddressId() != saved.getDeliveryAddressId());

        // The PDF must name both products, the quote reference, both companies and the delivery
        // postcode. It must also show the total with no space after the pound sign.
        String text = pdfText(sent.getPdfPath());
        for (Product product : quote.getItem()) {
            assertTrue(text, text.contains(product.getTitle()));
        }
        assertTrue(text, text.contains(quote.getName()));
        assertTrue(text, text.contains("Buyer Ltd") && text.contains("Site Ltd") && text.contains("CB1 1AA"));
        assertTrue(text, text.contains(String.format("£%.2f", sent.getTotalCost())));
        // The header must read "Total (£)" and contain no "cost£)", and the commissioning part
        // must appear as the line "price 1 38.00 38.00".
        assertTrue(text, !text.contains("cost£)") && text.contains("Total (£)") && text.contains("price 1 38.00 38.00"));
    }

    @Test
    public void addressFormsRefuseBadPostcodesAndUnconfirmedEmails() throws Exception {
        StoreActivity activity = summary(newQuote());
        activity.findViewById(R.id.btn_checkout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_guest).performClick();
        View billing = current(activity).getView();
        // Postcode "12345" is refused while the email is still valid.
        fill(billing, "Ann Buyer", "Buyer Ltd", "12345", "ann@example.com", false);
        ((CheckBox) billing.findViewById(R.id.rd_terms)).setChecked(false);
        billing.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.please_enter_valid_postcode), alert());
        ((EditText) billing.findViewById(R.id.et_email)).setText("ann.example.com");
        // With both the email and the postcode now invalid, the email message is shown, so the
        // email is checked before the postcode.
        billing.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.please_enter_valid_email), alert());
        // Neither refusal moves past billing.
        assertTrue(current(activity) instanceof BillingAddressdetails);

        // Valid values with no confirm email get past billing.
        fill(billing, "Ann Buyer", "Buyer Ltd", "PE28 2AA", "ann@example.com", false);
        billing.findViewById(R.id.btn_done).performClick();
        ShadowLooper.idleMainLooper();
        View delivery = current(activity).getView();
        fill(delivery, "Dan Site", "Site Ltd", "CB1 1AA", "site@example.com", false);
        ((EditText) delivery.findViewById(R.id.et_confirm_email)).setText("other@example.com");
        delivery.findViewById(R.id.btn_done).performClick();
        // A confirm field that differs from the email is refused, and the delivery form stays on
        // screen.
        assertEquals(app.getString(R.string.confirm_email_address_does_not_match), alert());
        assertTrue(current(activity) instanceof DeliveryAddressDetails);
    }

    @Test
    public void pdfScreenSavesEmailsPrintsAndGoesToPayment() throws Exception {
        // Runs the whole guest checkout to get the PDF screen's intent, then builds that screen
        // from the intent.
        Intent pdf = checkOutAsGuest(summary(newQuote()), "pay" + System.nanoTime() + "@example.com");
        Quote quote = (Quote) pdf.getSerializableExtra("quote");
        StorePdfActivity screen = Robolectric.buildActivity(StorePdfActivity.class, pdf).setup().get();
        assertEquals("Quote", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.btn_save).performClick();
        // Save goes to Home and clears the task, so the checkout screens are not left behind it.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        screen.findViewById(R.id.btn_email).performClick();
        // Email starts a chooser, and its wrapped EXTRA_INTENT must be an ACTION_SEND with a
        // stream attached.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.btn_print).performClick();
        // The shadow has captured the job, and its name must start with the app name followed by "
        // Document".
        assertTrue(ShadowPrinting.jobName.startsWith(app.getString(R.string.app_name) + " Document"));
        // The one-element array lets the anonymous callback hand its result out, because locals
        // used inside it must be effectively final.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Old and new attributes and the extras are passed as null, and the adapter must still
        // report a document named after the quote's PDF file.
        ShadowPrinting.adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                info[0] = documentInfo;
            }
        }, null);
        assertEquals(new File(quote.getPdfPath()).getName(), info[0].getName());

        screen.findViewById(R.id.btn_done).performClick();
        // Done, with a billing email present, goes to payment with the same quote.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(quote.getQuoteId(), ((Quote) pay.getSerializableExtra("quote")).getQuoteId());

        // Without a billing email, done sends the user back to the store to edit the quote
        quote.setBillingAddress(new CustomerDetails());
        // Same intent as before, but the quote now has an empty billing address.
        StorePdfActivity noAddress = Robolectric.buildActivity(StorePdfActivity.class,
                new Intent(pdf).putExtra("quote", quote)).setup().get();
        noAddress.findViewById(R.id.btn_done).performClick();
        // Confirming the dialog returns to StoreActivity with the quote and finishes the PDF
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(noAddress).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(quote.getQuoteId(), ((Quote) store.getSerializableExtra("quote")).getQuoteId());
        assertTrue(noAddress.isFinishing());
    }
}
