/*
 * Takes card details for a quote, pays for it through Braintree and then marks the matching store
 * order as completed. onCreate reads the Quote from the intent, builds the Braintree fragment and
 * fills in the cost labels, and onResume requests a client token. Pressing pay checks that every
 * field is filled in, creates the store order first if the quote has no order code yet, then
 * proccessCard parses the form and newCard validates the card with Worldpay's Card and tokenizes
 * it with Braintree. The nonce callback posts the payment, and onTaskComplete sends each server
 * reply to the next step by its request code until OrderCompletionActivity opens. The fields name,
 * cNumber, cvc, expMonth and expYear carry the parsed form from proccessCard to newCard.
 */
package com.bp.signage.store.qrCode;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.OrderCompletionActivity;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.worldpay.CardRepository;
import com.bp.signage.worldpay.OnDiskCardRepository;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.worldpay.Card;
import com.worldpay.CardValidationError;
import com.worldpay.ResponseCard;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that walks one quote through order creation, card tokenization, payment and order
 * completion, acting as click listener, Braintree nonce listener and receiver of every StoreCall
 * reply it starts.
 */
public class SaveQrCardActivity extends CommonActivity implements View.OnClickListener, PaymentMethodNonceCreatedListener,
        AsyncTaskCompleteListener<String> {

    /**
     * Read in onCreate as an int colour; when the intent has no extras at all, THEME_LIGHT is used
     * instead.
     */
    public static final String EXTRA_CUSTOMIZE_THEME = "com.worldpay.THEME_COLOR";
    public static final String EXTRA_RESPONSE_CARD = "com.worldpay.ResponseCard";
    public static final String EXTRA_RESPONSE_ERROR = "com.worldpay.ResponseError";
    public static final int RESULT_RESPONSE_CARD = 10000;
    public static final int RESULT_WORLDPAY_ERROR = 10002;
    /**
     * Request code for the Braintree drop-in started by onBraintreeSubmit.
     */
    private static final int REQUEST_CODE = 10;
    private final static String EXTRA_AUTHORIZATION = "com.braintreepayments.demo.EXTRA_AUTHORIZATION";
    private static final String VISA = "visa";
    private static final String MASTERCARD = "mastercard";
    private static final String MAESTRO = "maestro";
    private static final String AMEX = "amex";
    /**
     * A 4 followed by 12 digits and an optional further 3, so 13- or 16-digit numbers match.
     */
    private static final String PATTERN_VISA_CARDTYPE = "^4[0-9]{12}(?:[0-9]{3})?$";
    /**
     * 51 to 55 followed by 14 digits, so only 16-digit numbers match.
     */
    private static final String PATTERN_MASTERCARD_CARDTYPE = "^5[1-5][0-9]{14}$";
    /**
     * One of the listed four-digit prefixes followed by at least one more digit, with no upper
     * length bound.
     */
    private static final String PATTERN_MAESTRO_CARDTYPE =
            "^(5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390|6799)\\d+$";
    /**
     * 34 or 37 followed by 13 digits, so only 15-digit numbers match.
     */
    private static final String PATTERN_AMEX_CARDTYPE = "^3[47][0-9]{13}$";
    private static final int MY_SCAN_REQUEST_CODE = 203;
    /**
     * Pairs of regex and type name; findCardType takes the first pair that matches and builds the
     * drawable name from the second entry, so "visa" becomes "card_visa".
     */
    private static final String[][] CREDITCARD_PATTERNS =
            {
                    {PATTERN_MAESTRO_CARDTYPE, MAESTRO},
                    {PATTERN_VISA_CARDTYPE, VISA},
                    {PATTERN_MASTERCARD_CARDTYPE, MASTERCARD},
                    {PATTERN_AMEX_CARDTYPE, AMEX}
            };
    /**
     * Default theme colour; any other value passed in EXTRA_CUSTOMIZE_THEME switches to the dark
     * style and tints the action bar.
     */
    protected static final int THEME_LIGHT = Color.parseColor("#ff33b5e5");
    /**
     * Request codes that onTaskComplete branches on; the token and payment calls use the literal
     * codes 300 and 200.
     */
    private static final int CREATE_ORDER = 100;
    public static final int UPDATE_ORDER = 98;
    private int theme;
    /**
     * Set only when the 300 reply has status 1, and read by onBraintreeSubmit; it stays null if
     * that call fails.
     */
    String clientToken;
    /**
     * Passed to BraintreeFragment.newInstance once in onCreate, so changing it afterwards does not
     * affect the fragment already built.
     */
    protected String mAuthorization = "YOUR_PRODUCTION_TOKENIZATION_KEY";
    /**
     * Remains null if newInstance throws, because the catch block does nothing.
     */
    protected BraintreeFragment mBraintreeFragment;
    private CheckBox ch_save_card;
    /**
     * Holder name handed to the Worldpay Card; empty until proccessCard copies fName into it.
     */
    private String name = "";
    private String fName;
    private String lName;
    private String cNumber;
    private String cvc;
    /**
     * Two-digit month and four-digit year filled by proccessCard, or both empty when the expiry
     * text cannot be parsed.
     */
    private String expMonth;
    private String expYear;
    private EditText fNameText;
    private EditText lNameText;
    private EditText cNumberText;
    private EditText cvcText;
    private EditText expiryText;
    /**
     * Created only in newCard once validation passes, and closed in callForBrainTreePayment or
     * makePayment.
     */
    private Dialog progressDialog;
    /**
     * Comes from the "quote" extra; onCreate needs it to be non-null with a billing address and at
     * least one item.
     */
    private Quote quote;
    /**
     * createOrder reads "user_id" from here, defaulting to 0.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // The first item's currency is used below as the prefix for every cost label.
        quote = (Quote) getIntent().getSerializableExtra("quote");
        // Test accounts pay through the sandbox environment
        if (quote.getBillingAddress().getEmail().contains("devcompany.example"))
            mAuthorization = "YOUR_SANDBOX_TOKENIZATION_KEY";

        try {
            mBraintreeFragment = BraintreeFragment.newInstance(this, mAuthorization);
        } catch (InvalidArgumentException e) {
            // There was an issue with your authorization string.
        }
        // The extras are null only when the intent carries none; an intent with extras but no
        // theme key gives 0, which differs from THEME_LIGHT and so selects the dark style.
        if (extras != null) {
            theme = extras.getInt(EXTRA_CUSTOMIZE_THEME);
        } else {
            theme = THEME_LIGHT;
        }

        if (theme != THEME_LIGHT) {
            // Called before setContentView so the style applies to the layout inflated below.
            setTheme(R.style.AppBaseThemeDark);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.cardDetails));
        if (theme != THEME_LIGHT && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(theme));
        }

        setContentView(R.layout.save_card_act);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_shipping_cost)).setText(quote.getItem().get(0).getCurrency() + String.format("%.2f", quote.getShipCharges()));
        ((TextView) findViewById(R.id.tv_net_cost)).setText(quote.getItem().get(0).getCurrency() + String.format("%.2f", quote.getNetCost()));
        ((TextView) findViewById(R.id.tv_vat_cost)).setText(quote.getItem().get(0).getCurrency() + String.format("%.2f", quote.getVat()));
        ((TextView) findViewById(R.id.tv_total_cost)).setText(quote.getItem().get(0).getCurrency() + String.format("%.2f", quote.getTotalCost()));

        /**
         * Ensure the user cannot change the orientation when we're on a phone, but tablets may swap
         */
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Read only by finishActivity to decide whether the card is stored on disk.
        ch_save_card = findViewById(R.id.ch_save_card);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        fNameText = findViewById(R.id.firstNameEditText);
        cNumberText = findViewById(R.id.cardNumberEditText);
        expiryText = findViewById(R.id.expiryEditText);
        cvcText = findViewById(R.id.cvcEditText);

        // Both watchers rewrite their own field while the user types; see the watchers for the
        // formatting rules.
        expiryText.addTextChangedListener(expiryTextWatcher);
        cNumberText.addTextChangedListener(cardNumberTextWatcher);

        /**
         * Setup focus chain
         */
        cNumberText.setNextFocusDownId(R.id.expiryEditText);
        // Moves focus from card number to expiry to CVC on the keyboard's next action.
        expiryText.setNextFocusDownId(R.id.cvcEditText);

        // Hidden after its title is set, so the in-layout back button and the Braintree flow are
        // what the user sees.
        actionBar.hide();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the scanner or the drop-in sends a fresh token
        // request.
        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("email", "user@devcompany.example");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/x-www-form-urlencoded");
            // Code 300 sends the reply to the token branch of onTaskComplete, which stores
            // clientToken.
            StoreCall mStoreCall = new StoreCall(StoreUtil.CreateToken, this, postData, this, 300, true, headers, getString(R.string.please_wait));

        } else {
            CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), getResources().getString(R.string.no_network));

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_pay:
                // Fields are checked in on-screen order and the first empty one shows its warning
                // and stops; trimming means a field holding only spaces counts as empty.
                if (fNameText.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), "Please enter Name.");
                } else if (cNumberText.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), "Please enter card number.");
                } else if (expiryText.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), "Please enter expire date.");
                } else if (cvcText.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), getResources().getString(R.string.enterCVC));
                } else {
                    // With an order code already on the quote the card is processed at once;
                    // otherwise createOrder runs, and its CREATE_ORDER reply stores the code and
                    // then calls proccessCard.
                    if (CommonUtil.getConnectivityStatus(this)) {
                        if (quote.getOrderCode() != null && quote.getOrderCode().length() > 0) {
                            proccessCard();
                        } else
                            createOrder();
                    } else {
                        CommonUtil.showOkDialog(this, getResources().getString(R.string.warning), getResources().getString(R.string.no_network));

                    }
                }
                break;
            case R.id.iv_scan:
                // Card.io is asked for the expiry but not the CVV or postal code; the result comes
                // back in onActivityResult.
                Intent scanIntent = new Intent(this, CardIOActivity.class);

                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
                scanIntent.putExtra("io.card.payment.scanExpiry", true);

                // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
                startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's home button behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty implementations of CommonActivity hooks this screen does not need.
     */
    @Override
    protected void reset() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding items, so the options menu is empty.
        return true;
    }

    @Override
    protected void onAuthorizationFetched() {
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        return false;
    }

    /**
     * Inserts the slash after the month while the user types the expiry.
     */
    private TextWatcher expiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int end) {
            int len = charSequence.length();

            // Example: typing "1" then "2" gives len 2 with start 1, so the text becomes "12/";
            // pasting "1227" gives len 4 with start 0, so it becomes "12/27". Deleting the slash
            // from "12/" gives "12" with start 2 equal to len, so the slash is not put back and
            // the user can keep deleting. The setText call fires this watcher again, but the text
            // then contains "/", so it does not loop.
            if (len >= 2 && !charSequence.toString().contains("/") && start != len) {
                if (len == 2)
                    expiryText.setText(charSequence + "/");
                else
                    expiryText.setText(charSequence.subSequence(0, 2) + "/" + charSequence.subSequence(2, len));
                // len + 1 is the new length, since exactly one character was added, which puts the
                // cursor at the end.
                expiryText.setSelection(len + 1);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Groups the card number into blocks of four and updates the card-type icon as the user types.
     */
    private TextWatcher cardNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int cnt) {
            // Reads the EditText, which holds the same text as charSequence here, so the rewrite
            // below works on the current content.
            String cardNumberString = cNumberText.getText().toString();
            int len = cardNumberString.length();

            // Example: typing the fifth digit of "12345" gives len 5, so the text becomes "1234 5"
            // with the cursor at 6; at len 10, "1234 56789" becomes "1234 5678 9". The setText
            // call fires this watcher again with a length that is not a multiple of 5, so it does
            // not loop, and after a backspace "1234 " ends with a space and is left alone.
            if (len > 1 && len % 5 == 0 && start != len && !cardNumberString.endsWith(" ")) {
                cNumberText.setText(cardNumberString.substring(0, len - 1) + " " + cardNumberString.subSequence(len - 1, len));
                cNumberText.setSelection(len + 1);
            }
            // Length counts the spaces, so "1234 5678 123" (13 characters, 11 digits) is the first
            // text that triggers detection; spaces are removed before matching.
            if (len > 12) {
                findCardType(cardNumberString.replaceAll("\\s", ""));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Recompiles each pattern on every call, tests them in table order and shows the first match's
     * "card_<type>" drawable on the right of the number field, clearing the icon when nothing
     * matches.
     */
    private void findCardType(String number) {
        boolean found = false;
        Pattern pattern;
        for (int i = 0; i < CREDITCARD_PATTERNS.length; i++) {
            pattern = Pattern.compile(CREDITCARD_PATTERNS[i][0]);
            Matcher matcher = pattern.matcher(number);

            if (matcher.find()) {
                int drawableres = getResources().getIdentifier("card_" + CREDITCARD_PATTERNS[i][1], "drawable", getPackageName());
                Drawable dra = getResources().getDrawable(drawableres);
                cNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null);
                found = true;
                break;
            }
        }

        if (!found) {
            cNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Validates the parsed fields with Worldpay's Card; on errors it shows a toast for each
     * flagged problem and puts the red error icon on the related field, otherwise it shows a
     * blocking progress dialog and tokenizes the number, expiry and CVV with Braintree. The holder
     * name is not part of the Braintree request.
     */
    private void newCard() {
        Card card = new Card();
        card.setHolderName(name)
                .setCardNumber(cNumber)
                .setCvc(cvc)
                .setExpiryYear(expYear)
                .setExpiryMonth(expMonth);


        // Tokenizing happens only when validate returns null.
        CardValidationError error = card.validate();

        final Drawable errorDrawable = getResources().getDrawable(R.drawable.rederror);

        if (error != null) {
            if (error.hasErrors()) {

                // Each flag is tested on its own, so several toasts can queue up and several
                // fields can show the error icon together; proccessCard clears these icons first,
                // so only the current attempt's errors are shown.
                if (error.hasError(4)) {
                    Toast.makeText(getApplicationContext(), CardValidationError.getDescription(4), Toast.LENGTH_SHORT).show();
                    expiryText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                }

                if (error.hasError(16)) {
                    Toast.makeText(getApplicationContext(), CardValidationError.getDescription(16), Toast.LENGTH_SHORT).show();
                    fNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                }

                if (error.hasError(8)) {
                    Toast.makeText(getApplicationContext(), CardValidationError.getDescription(8), Toast.LENGTH_SHORT).show();
                    cvcText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                }

                if (error.hasError(32)) {
                    Toast.makeText(getApplicationContext(), CardValidationError.getDescription(32), Toast.LENGTH_SHORT).show();
                    cNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                }
            }
        } else {
            progressDialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            TextView progressText = progressDialog.findViewById(R.id.progress_text);
            progressText.setText("Verifying the card information. Please wait...");
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so the user cannot dismiss it while tokenization and payment are in
            // progress.
            progressDialog.setCancelable(false);
            progressDialog.show();

            CardBuilder cardBuilder = new CardBuilder()
                    .cardNumber(cNumber)
                    .expirationMonth(expMonth)
                    .expirationYear(expYear)
                    .cvv(cvc);

            // Asynchronous; on success Braintree calls onPaymentMethodNonceCreated with the nonce.
            com.braintreepayments.api.Card.tokenize(mBraintreeFragment, cardBuilder);
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        super.onPaymentMethodNonceCreated(paymentMethodNonce);
        String deviceData = paymentMethodNonce.getNonce();
        // String.valueOf gives the shortest double form, so a total of 24.5 is sent as "24.5", not
        // "24.50".
        callForBrainTreePayment(String.valueOf(quote.getTotalCost()), deviceData);
    }

    /**
     * Offline, the progress dialog opened in newCard is dismissed here and a toast is shown;
     * online, makePayment closes it instead.
     */
    private void callForBrainTreePayment(String amount, String nonce) {
        if (CommonUtil.isNetworkConnected(SaveQrCardActivity.this))
            makePayment(amount, nonce);
        else {
            progressDialog.dismiss();
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishActivity(int code, String message, Serializable obj) {
        ResponseCard responseCard = (ResponseCard) obj;

        if (ch_save_card.isChecked()) {
            CardRepository cardRepository = new OnDiskCardRepository();
            List<ResponseCard> cachedCards = cardRepository.findAll(this);
            cachedCards.add(responseCard);
            cardRepository.save(cachedCards, this);
        }

        String cardId = responseCard.getToken();
        System.out.print(cardId);
        onBraintreeSubmit(null);
    }

    /**
     * Opens the Braintree drop-in with the client token fetched in onResume, using REQUEST_CODE as
     * the request code.
     */
    public void onBraintreeSubmit(View v) {
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(clientToken);

        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE);
    }

    /**
     * Posts the nonce, the amount and a billing-address JSON as form fields under request code
     * 200; the reply goes to the payment branch of onTaskComplete.
     */
    private void makePayment(String amount, String nonceval) {
        if (quote.getDeliveryAddress() == null)
            quote.setDeliveryAddress(quote.getDeliveryAddress());
        try {
            HashMap<String, String> data = new HashMap<>();
            JSONObject shippingObj = new JSONObject();
            data.put("nonce_code", nonceval);
            data.put("amount", amount);
            shippingObj.put("full_name", quote.getBillingAddress().getName());
            shippingObj.put("street_name", quote.getBillingAddress().getAddress1());
            shippingObj.put("address2", quote.getBillingAddress().getAddress2());
            // The "city" value is taken from the address's county field.
            shippingObj.put("city", quote.getBillingAddress().getCounty());
            shippingObj.put("post_code", quote.getBillingAddress().getZipCode());
            shippingObj.put("country_id", "11");
            shippingObj.put("email", quote.getBillingAddress().getEmail());
            shippingObj.put("telephone", quote.getBillingAddress().getPhoneNo());
            // The nested address object is sent as a JSON string, because the form map holds only
            // strings.
            data.put("shipping_Address", shippingObj.toString());
            // Closes the card-verification dialog, since StoreCall is given its own loading
            // message below.
            progressDialog.cancel();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/x-www-form-urlencoded");
            StoreCall mStoreCall = new StoreCall(StoreUtil.PaymentApi, this, data, this, 200, true, headers, getString(R.string.loading));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the error icons left by an earlier attempt, reads the form into the shared fields and
     * calls newCard.
     */
    private void proccessCard() {
        expiryText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        fNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        cNumberText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        cvcText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        fName = fNameText.getText().toString();
        // Removes the spaces added by the card-number watcher.
        cNumber = cNumberText.getText().toString().replaceAll("\\s", "");
        String monthYear = expiryText.getText().toString();

        cvc = cvcText.getText().toString();
        String inputPattern = "MM/yy";
        String outputPattern = "MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        // Non-lenient parsing makes a month such as 13 throw ParseException instead of rolling
        // over into the next year.
        inputFormat.setLenient(false);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        cvc = cvcText.getText().toString();

        // Expand a two-digit year to four digits
        if (monthYear.length() == 5) {
            try {
                // Example: "07/27" parses and formats as "07/2027"; SimpleDateFormat places a
                // two-digit year within 80 years before and 20 years after the current date. On a
                // ParseException monthYear keeps its five characters, so the length-7 check below
                // blanks both fields.
                Date date = inputFormat.parse(monthYear);
                String str = outputFormat.format(date);
                monthYear = str;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            expMonth = "";
            expYear = "";
        }

        // Only the "MM/yyyy" form reaches here with 7 characters: "07/2027" gives expMonth "07"
        // and expYear "2027", while "7/27" (length 4) or an unparsable entry leaves both empty,
        // and Card.validate then reports the expiry.
        if (monthYear.length() == 7) {
            expMonth = monthYear.substring(0, 2);
            expYear = monthYear.substring(3, 7);
        } else {
            expMonth = "";
            expYear = "";
        }

        name = fName;

        newCard();
    }

    /**
     * Every StoreCall started here reports back to this method, and requestCode picks the step; a
     * null or empty reply in the payment and order branches is ignored without a message, and JSON
     * errors are only printed.
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode == 300) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // clientToken changes only when status is 1, so a failed token call leaves the
                // previous value in place.
                if (jsonObject.getInt("status") == 1) {
                    clientToken = jsonObject.getString("token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 200) {
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e("paymttresult", result + "");
                    // Only the presence of "success" is checked, not its value; the transaction id
                    // is stored against the quote id before updateOrder marks the order completed.
                    if (jsonObject.has("success")) {
                        JSONObject transactionObj = jsonObject.getJSONObject("transaction");
                        new DbHandler(SaveQrCardActivity.this).updatePaymentTransactionId(transactionObj.getString("id"), quote.getQuoteId());
                        updateOrder();

                    } else {
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CREATE_ORDER) {
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The raw-text check keeps getString from throwing JSONException when
                    // "order_key" is absent; an empty key is treated as a rejected order.
                    if (result.contains("order_key") && !jsonObject.getString("order_key").equals("")) {
                        quote.setOrderCode(jsonObject.getString("order_key"));
                        // The store's "id" becomes the invoice number, which updateOrder later
                        // uses as the order id in its URL.
                        quote.setInvoiceNo(jsonObject.getString("id"));
                        new DbHandler(this).UpdateQuoteCloudId(quote.getCustomerOrderCode(), String.valueOf(jsonObject.getInt("id")),
                                quote.getQuoteId(), jsonObject.getString("order_key"));
                        // Goes on to the card step now that the quote has an order code.
                        proccessCard();
                    } else {
                        CommonUtil.showOkDialog(SaveQrCardActivity.this, getResources().getString(R.string.alert), "Order not accepted");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else if (requestCode == UPDATE_ORDER) {
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (result.contains("order_key") && !jsonObject.getString("order_key").equals("")) {
                        // Opens the completion screen with the invoice number and the quote,
                        // clearing the activities above it, and closes this one.
                        Intent intent_thankspage = new Intent(SaveQrCardActivity.this, OrderCompletionActivity.class);
                        intent_thankspage.putExtra("orderKey", quote.getInvoiceNo());
                        intent_thankspage.putExtra("quote", quote);
                        intent_thankspage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent_thankspage);
                        finish();
                    } else {
                        CommonUtil.showOkDialog(SaveQrCardActivity.this, getResources().getString(R.string.alert), "Order not accepted");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends status "completed" for the order identified by the invoice number, under request code
     * UPDATE_ORDER; when offline nothing is sent and no message is shown.
     */
    private void updateOrder() {
        if (CommonUtil.isNetworkConnected(SaveQrCardActivity.this)) {
            try {
                JSONObject paymentJson = new JSONObject();
                paymentJson.put("status", "completed");
                HashMap<String, String> headers = new HashMap<>();
                // The last argument selects the HTTP method (PUT)
                StoreCall mStoreCall = new StoreCall(StoreUtil.UpdateOrder + quote.getInvoiceNo() + "?consumer_key=" + StoreUtil.consumer_key + "&consumer_secret=" + StoreUtil.consumer_secret, this, paymentJson.toString(), this, UPDATE_ORDER, true, headers, 2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the store order from the quote and posts it under CREATE_ORDER;
     * quote.getDeliveryAddress() must be non-null here. Offline, nothing is sent.
     */
    private void createOrder() {
        if (CommonUtil.isNetworkConnected(SaveQrCardActivity.this)) {
            try {

                JSONObject rootObj = new JSONObject();
                rootObj.put("payment_method", "Braintree");
                rootObj.put("payment_method_title", "Braintree");


                rootObj.put("total_tax", quote.getVat());
                // The order is created unpaid; updateOrder sets its status to completed after the
                // payment reply.
                rootObj.put("set_paid", false);
                // With no "user_id" stored, customer_id is sent as 0.
                rootObj.put("customer_id", sharedPreferences.getInt("user_id", 0));

                JSONObject billingAddObj = new JSONObject();
                JSONObject shippingAddObj = new JSONObject();

                billingAddObj.put("first_name", quote.getBillingAddress().getName());
                billingAddObj.put("company", quote.getBillingAddress().getCompanyName());
                billingAddObj.put("last_name", "");
                billingAddObj.put("address_1", quote.getBillingAddress().getAddress1());
                billingAddObj.put("address_2", quote.getBillingAddress().getAddress2());
                billingAddObj.put("city", quote.getBillingAddress().getCounty());
                billingAddObj.put("state", quote.getBillingAddress().getCountryValue());
                billingAddObj.put("postcode", quote.getBillingAddress().getZipCode());
                // Both addresses are sent with country "GB" and an empty last name, whatever the
                // quote holds.
                billingAddObj.put("country", "GB");
                billingAddObj.put("email", quote.getBillingAddress().getEmail());
                billingAddObj.put("phone", quote.getBillingAddress().getPhoneNo());
                rootObj.put("billing", billingAddObj);

                shippingAddObj.put("first_name", quote.getDeliveryAddress().getName());
                shippingAddObj.put("company", quote.getDeliveryAddress().getCompanyName());
                shippingAddObj.put("last_name", "");
                shippingAddObj.put("address_1", quote.getDeliveryAddress().getAddress1());
                shippingAddObj.put("address_2", quote.getDeliveryAddress().getAddress2());
                shippingAddObj.put("city", quote.getDeliveryAddress().getCounty());
                shippingAddObj.put("state", quote.getDeliveryAddress().getCountryValue());
                shippingAddObj.put("postcode", quote.getDeliveryAddress().getZipCode());
                shippingAddObj.put("country", "GB");
                shippingAddObj.put("email", quote.getDeliveryAddress().getEmail());
                shippingAddObj.put("phone", quote.getDeliveryAddress().getPhoneNo());
                rootObj.put("shipping", shippingAddObj);


                JSONArray itemArray = new JSONArray();
                // Collects order-level meta entries across the loop: one PDF_LINK_<cloudId> entry
                // for each custom product, then order_ref after the loop. Example: custom products
                // with cloud ids 5 and 9 give PDF_LINK_5, PDF_LINK_9 and order_ref, three entries.
                JSONArray meta_dataArray = new JSONArray();
                for (Product product : quote.getItem()) {

                    JSONObject itemObj = new JSONObject();
                    itemObj.put("product_id", product.getWoocommerce_id());
                    itemObj.put("quantity", product.getQuantity());
                    // variation_id is added only when the product has a variant.
                    if (product.getProductVariant() != null)
                        itemObj.put("variation_id", product.getProductVariant().getWoocommerce_id());
                    // Custom products also get line-level meta_data: product_name,
                    // custom_variation_id (the variant's own id) when a variant exists, and
                    // custom_product_id.
                    if (product.isIs_custom()) {

                        JSONArray meta_dataChildArray = new JSONArray();
                        JSONObject meta_dataChildObj = new JSONObject();
                        meta_dataChildObj.put("key", "PDF_LINK_" + product.getCloudId());
                        meta_dataChildObj.put("value", product.getPdf_url());
                        meta_dataArray.put(meta_dataChildObj);

                        JSONObject productNameChildObj = new JSONObject();
                        productNameChildObj.put("key", "product_name");
                        productNameChildObj.put("value", product.getTitle());
                        meta_dataChildArray.put(productNameChildObj);

                        if (product.getProductVariant() != null) {
                            JSONObject variationChildObj = new JSONObject();
                            variationChildObj.put("key", "custom_variation_id");
                            variationChildObj.put("value", product.getProductVariant().getId());
                            meta_dataChildArray.put(variationChildObj);
                        }

                        JSONObject productNameChildObj1 = new JSONObject();
                        productNameChildObj1.put("key", "custom_product_id");
                        productNameChildObj1.put("value", product.getCloudId());
                        meta_dataChildArray.put(productNameChildObj1);

                        itemObj.put("meta_data", meta_dataChildArray);
                    }
                    itemArray.put(itemObj);
                }
                rootObj.put("line_items", itemArray);

                JSONArray itemArray1 = new JSONArray();
                JSONObject itemObj1 = new JSONObject();
                itemObj1.put("method_id", "flat_rate");
                itemObj1.put("method_title", "Flat Rate");
                // The shipping line always uses this fixed total, not the quote's shipping charge
                // shown on screen.
                String shippingCost = "9.95";
                itemObj1.put("total", shippingCost);
                itemArray1.put(itemObj1);
                rootObj.put("shipping_lines", itemArray1);


                JSONObject metaObj = new JSONObject();
                metaObj.put("key", "order_ref");
                metaObj.put("value", quote.getName());
                meta_dataArray.put(metaObj);
                rootObj.put("meta_data", meta_dataArray);
                HashMap<String, String> headers = new HashMap<>();
                // This overload takes the JSON body as a string; the reply arrives in the
                // CREATE_ORDER branch of onTaskComplete.
                StoreCall mStoreCall = new StoreCall(StoreUtil.CreateOrder, this, rootObj.toString(), this, CREATE_ORDER, true, headers);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the scanner result is handled here; other request codes, including the drop-in's
     * REQUEST_CODE, reach only super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            // A null intent or a result without scan data, as after the user backs out, shows the
            // cancel toast.
            if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                fNameText.setText(scanResult.cardholderName);
                // Never log a raw card number. Avoid displaying it, but if necessary use its original last four digits.
                cNumberText.setText(scanResult.getFormattedCardNumber());
                if (scanResult.isExpiryValid()) {
                    // Example: month 7 and year 2027 give "07/2027"; the expiry watcher leaves it
                    // alone because it contains "/", and proccessCard reads it directly as month
                    // "07" and year "2027".
                    expiryText.setText(String.format(Locale.US, "%02d/%d", scanResult.expiryMonth, scanResult.expiryYear));
                }
                String cvc = scanResult.cvv;

                String postalCode = scanResult.postalCode;

            }
            else {
                Toast.makeText(this, "Scan was canceled.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
