/*
 * Tests the checkout that runs from a saved quote's PDF screen through card payment to order
 * completion. `quote` builds a two-sign quote whose totals add up. `pdfIntent` writes a small PDF
 * and records its path. `cardForm` chains `StorePdfActivity`, `PaymentActivity` and
 * `SaveQrCardActivity`, building each from the intent the previous one started, and fills in the
 * card. The tests cover the order being created before payment, the form's field and card checks,
 * reuse of the order on retry, and completion: the reminder in the calendar, the alarm and
 * notification, deletion of the PDF and rebuilding it for mail.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.qrCode.SaveQrCardActivity;
import com.bp.signage.util.AlarmReciver1;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.worldpay.CardValidationError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Two signs at 3.95 give a net of 7.90. Adding 9.95 shipping and 3.57 VAT gives 21.42, the
     * amount the charge is checked against. The same address serves for billing and delivery, and
     * the email makes each test's customer unique.
     */
    static Quote quote(String email) {
        Quote quote = new Quote();
        quote.setName("Pay " + email);
        quote.setCreatedOn("15/03/2024");
        Product product = new Product();
        product.setCloudId(101);
        product.setWoocommerce_id(5101);
        product.setTitle("Fire Extinguisher ID Sign");
        product.setCurrency("£");
        product.setPrice(3.95f);
        product.setQuantity(2);
        ProductVariant variant = new ProductVariant();
        variant.setId(10101);
        variant.setWoocommerce_id(10101);
        variant.setPrice("3.95");
        product.setProductVariant(variant);
        ArrayList<Product> items = new ArrayList<>();
        items.add(product);
        quote.setItem(items);
        quote.setImages(new ArrayList<>());
        quote.setNetCost(7.9f);
        quote.setShipCharges(9.95f);
        quote.setVat(3.57f);
        quote.setTotalCost(21.42f);
        CustomerDetails address = new CustomerDetails();
        address.setName("Ann Buyer");
        address.setCompanyName("Ann Co");
        address.setAddress1("1 High St");
        address.setAddress2("Unit 4");
        address.setAddress3("");
        address.setCountry("United Kingdom");
        address.setCountryValue("West Yorkshire");
        address.setCustomerName("Ann Buyer");
        address.setCounty("Leeds");
        address.setZipCode("LS1 1AA");
        address.setEmail(email);
        address.setPhoneNo("0113000000");
        quote.setBillingAddress(address);
        quote.setDeliveryAddress(address);
        return quote;
    }

    /** The intent StorePdfUtil opens the quote PDF with, once it has written the file. */
    static Intent pdfIntent(Context context, Quote quote) throws Exception {
        // `getQuoteId` is read here, so the quote must already be saved for the file name and
        // database row to match. The file holds only a PDF header line.
        File pdf = new File(context.getFilesDir(), "quote" + quote.getQuoteId() + ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        new DbHandler(context).updateStorePdfPath(quote.getQuoteId(), pdf.getAbsolutePath());
        quote.setPdfPath(pdf.getAbsolutePath());
        Intent intent = new Intent(context, StorePdfActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // These extras are the ones this intent sets for `StorePdfActivity`: a not-an-order flag,
        // no email, and the quote itself. The data URI is the file path.
        intent.putExtra("i", 0);
        intent.putExtra("isOrder", false);
        intent.putExtra("emailAss", false);
        intent.putExtra("quote", quote);
        intent.setData(Uri.parse(pdf.getAbsolutePath()));
        return intent;
    }

    /** What Braintree hands the card screen once it has tokenized a card. */
    static PaymentMethodNonce nonce() {
        // `PaymentMethodNonce` is subclassed anonymously, and an instance initializer sets its
        // protected `mNonce` field directly.
        return new PaymentMethodNonce() {
            {
                mNonce = "tokencc_stand_in";
            }

            @Override
            public String getTypeLabel() {
                return "Visa";
            }
        };
    }

    /** The quote's row as the purchase history reads it. */
    static Quote saved(DbHandler db, Quote quote) {
        // `get()` throws `NoSuchElementException` if the quote has no row, so callers get a
        // failure rather than null.
        return db.getQuoteOrderList(0).stream().filter(q -> q.getQuoteId() == quote.getQuoteId()).findFirst().get();
    }

    /** The next screen the activity opens (the latest started one; permission requests aside). */
    static Intent started(Activity activity) throws Exception {
        // Only started intents that name a component are accepted.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** StorePdfActivity's checkout, PaymentActivity's pay by card, then the card form filled in. */
    static SaveQrCardActivity cardForm(Home home, Quote quote) throws Exception {
        // Saving first gives the quote its id, which `pdfIntent` uses for the file name and
        // database row.
        new DbHandler(home).saveQuote(quote);
        StorePdfActivity pdf = Robolectric.buildActivity(StorePdfActivity.class, pdfIntent(home, quote)).setup().get();
        pdf.findViewById(R.id.btn_done).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(pdf).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.btn_pay_card).performClick();
        SaveQrCardActivity card = Robolectric.buildActivity(SaveQrCardActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        type(card, R.id.firstNameEditText, "Ann Buyer");
        type(card, R.id.cardNumberEditText, "4111111111111111");
        // The four digits `1230` are shown as `12/30`, as the second test checks.
        type(card, R.id.expiryEditText, "1230");
        type(card, R.id.cvcEditText, "123");
        return card;
    }

    /**
     * Covers a paid checkout: the order is created before the card is sent, an answer that is not
     * a payment leaves the order pending, and a paying answer completes it.
     */
    @Test
    public void payByCardCreatesTheOrderStaysUnpaidWithTheStandInAndCompletesWhenPaid() throws Exception {
        Home home = Host.start();
        Quote quote = quote("pay-" + System.nanoTime() + "@example.com");
        SaveQrCardActivity card = cardForm(home, quote);
        DbHandler db = new DbHandler(home);
        card.findViewById(R.id.btn_pay).performClick();
        // The order is created, then the card goes to Braintree, which cannot start with the app's
        // placeholder keys: BraintreeFragment.newInstance rejected them, so tokenize has no fragment.
        try {
            // The condition never holds, so the wait lasts only until Braintree's
            // `NullPointerException` comes up out of the work run while waiting. Reaching `fail()`
            // means no such exception happened.
            Host.waitFor(() -> false);
            fail();
        } catch (NullPointerException braintreeNotRunning) {
            assertTrue(braintreeNotRunning.getStackTrace()[0].getClassName().startsWith("com.braintreepayments"));
        }
        // The order code is already stored at this point, before any card result, which shows the
        // order is placed ahead of payment.
        Quote ordered = db.getQuoteDetails(quote.getQuoteId());
        assertNotNull(ordered.getOrderCode());

        // The billing stand-in takes no money: its answer is not a payment, the order stays pending.
        card.onPaymentMethodNonceCreated(nonce());
        Host.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(card).getNextStartedActivity());
        JSONObject order = Signs.order(ordered.getInvoiceNo());
        assertEquals("pending", order.getString("status"));
        assertFalse(order.getBoolean("set_paid"));
        JSONArray charges = new JSONArray(Signs.get("stand-in/transactions"));
        // The last transaction the server recorded is for 21.42, the quote's total.
        assertEquals("21.42", charges.getJSONObject(charges.length() - 1).getString("amount"));

        // What a paying gateway answers: the order is updated and completes.
        card.onTaskComplete("{\"success\":true,\"transaction\":{\"id\":\"txn-paid\",\"status\":\"settled\"}}", 200);
        Intent thanks = started(card);
        assertEquals(OrderCompletionActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals("completed", Signs.order(ordered.getInvoiceNo()).getString("status"));
        assertEquals(ordered.getInvoiceNo(), thanks.getStringExtra("orderKey"));
        assertEquals(1, db.getOrderList().size());
        // There is one line item with quantity 2, and the item count stored for it is 1.
        assertEquals(1, saved(db, quote).getNoOffItems());
        Robolectric.buildActivity(OrderCompletionActivity.class, thanks).setup();
        // Opening the completion screen clears the stored PDF path.
        assertNull(saved(db, quote).getPdfPath());
    }

    /**
     * Checks that each empty field raises its own message, that card errors are caught before
     * Braintree, and that a retry reuses the order that was already placed.
     */
    @Test
    public void cardFormChecksEachFieldThenTheCardAndReusesTheOrderOnRetry() throws Exception {
        Home home = Host.start();
        Quote quote = quote("card-" + System.nanoTime() + "@example.com");
        SaveQrCardActivity card = cardForm(home, quote);
        assertEquals("12/30", ((EditText) card.findViewById(R.id.expiryEditText)).getText().toString());
        int[] fields = {R.id.firstNameEditText, R.id.cardNumberEditText, R.id.expiryEditText, R.id.cvcEditText};
        String[] messages = {"Please enter Name.", "Please enter card number.", "Please enter expire date.",
                card.getString(R.string.enterCVC)};
        // Each field in turn is set to a single space and rejected with its own message, so
        // whitespace counts as empty. The field is then restored before the next one is tried.
        for (int i = 0; i < fields.length; i++) {
            String before = ((EditText) card.findViewById(fields[i])).getText().toString();
            type(card, fields[i], " ");
            card.findViewById(R.id.btn_pay).performClick();
            assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            type(card, fields[i], before);
        }
        // No order code means failed field checks never place an order.
        assertNull(new DbHandler(home).getQuoteDetails(quote.getQuoteId()).getOrderCode());

        // A number failing the check digit: the order is placed, the card is refused before Braintree.
        type(card, R.id.cardNumberEditText, "4111111111111112");
        card.findViewById(R.id.btn_pay).performClick();
        // Index 2 of `getCompoundDrawables` is the right-hand drawable. It marks the card number
        // as the field in error, and the wait lasts until that mark appears.
        Host.waitFor(() -> ((EditText) card.findViewById(R.id.cardNumberEditText)).getCompoundDrawables()[2] != null);
        assertEquals(CardValidationError.getDescription(32), ShadowToast.getTextOfLatestToast());
        assertNull(((EditText) card.findViewById(R.id.cvcEditText)).getCompoundDrawables()[2]);
        String order = new DbHandler(home).getQuoteDetails(quote.getQuoteId()).getOrderCode();
        assertNotNull(order);

        // An expired card, then a good one: the same order is kept, no second one is placed.
        type(card, R.id.cardNumberEditText, "4111111111111111");
        // `0120` is an expiry in the past.
        type(card, R.id.expiryEditText, "0120");
        card.findViewById(R.id.btn_pay).performClick();
        assertEquals(CardValidationError.getDescription(4), ShadowToast.getTextOfLatestToast());
        type(card, R.id.expiryEditText, "1230");
        // Here the call into Braintree happens inside the click itself, so the exception comes up
        // from `performClick`.
        try {
            card.findViewById(R.id.btn_pay).performClick();
            fail();
        } catch (NullPointerException braintreeNotRunning) {
            assertTrue(braintreeNotRunning.getStackTrace()[0].getClassName().startsWith("com.braintreepayments"));
        }
        // The retry kept the order code from the first attempt, so no second order was placed.
        assertEquals(order, new DbHandler(home).getQuoteDetails(quote.getQuoteId()).getOrderCode());
    }

    @Test
    public void orderCompleteRemindsOfCommissioningRemovesThePdfAndMailRebuildsIt() throws Exception {
        Home home = Host.start();
        Quote quote = quote("done-" + System.nanoTime() + "@example.com");
        // Two commissioning visits make the completion screen set up the yearly service reminder
        // checked below.
        quote.setNoOfCommissioning(2);
        quote.setCustomerOrderCode("PO-77");
        new DbHandler(home).saveQuote(quote);
        // `pdfIntent` is called only to write the file and record its path.
        File pdf = new File(pdfIntent(home, quote).getData().getPath());
        Intent done = new Intent(home, OrderCompletionActivity.class);
        done.putExtra("orderKey", "77");
        done.putExtra("quote", quote);
        OrderCompletionActivity thanks = Robolectric.buildActivity(OrderCompletionActivity.class, done).setup().get();
        // Creating `OrderCompletionActivity` deletes the quote's PDF.
        assertFalse(pdf.exists());

        shadowOf(thanks.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The permission result is delivered by hand with request code 5, as the system would
        // deliver it once the user grants access.
        thanks.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The first insert made through the content resolver is the calendar event: a yearly
        // repeating event titled with the quote's name.
        ContentValues event = shadowOf(thanks.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("An annual Service that's about to fall due - " + quote.getName(), event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("FREQ=YEARLY", event.getAsString(CalendarContract.Events.RRULE));

        AlarmManager alarms = (AlarmManager) thanks.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent reminder = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReciver1.class.getName(), reminder.getComponent().getClassName());
        Calendar inElevenMonths = Calendar.getInstance();
        inElevenMonths.add(Calendar.MONTH, 11);
        // The alarm is due about 11 months from now. The 60,000 ms tolerance allows for time
        // passing between scheduling it and this check.
        assertEquals(inElevenMonths.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime, 60_000);
        // Calling the receiver directly stands for the alarm firing. It posts a notification with
        // the same text as the calendar event.
        new AlarmReciver1().onReceive(thanks, reminder);
        NotificationManager notifications = (NotificationManager) thanks.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("An annual Service that's about to fall due - " + quote.getName(),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        shadowOf(thanks.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mailing needs storage access, so it is granted first. The mail button then starts
        // `StorePdfActivity` with the quote marked as checked and its PDF written again.
        thanks.findViewById(R.id.btn_mail).performClick();
        Intent rebuilt = started(thanks);
        assertEquals(StorePdfActivity.class.getName(), rebuilt.getComponent().getClassName());
        Quote mailed = (Quote) rebuilt.getSerializableExtra("quote");
        assertTrue(mailed.isChecked());
        assertTrue(new File(mailed.getPdfPath()).exists());
    }
}
