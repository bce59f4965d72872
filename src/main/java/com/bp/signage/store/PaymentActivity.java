/*
 * Presents the payment options for the Quote received under "quote", showing its total as a bold
 * pound amount followed by a smaller " GBP" suffix. For card payment, a logged-in cloud user whose
 * stored user JSON has special_user_status equal to 1 goes straight to MakePaymentUtil's special
 * order. Every other user is sent to SaveQrCardActivity with the quote and the device-data flag.
 * Results from activities started here are forwarded to the same MakePaymentUtil instance.
 */
package com.bp.signage.store;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.qrCode.SaveQrCardActivity;
import com.bp.signage.store.qrCode.Settings;
import com.bp.signage.store.worldpay.MakePaymentUtil;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CustomTypefaceSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    public static final String EXTRA_DEVICE_DATA = "device_data";
    public static final String EXTRA_PAYMENT_RESULT = "payment_result";
    public static final int CARDS_REQUEST = 3;
    /**
     * Key under which the card screen receives the Settings.shouldCollectDeviceData result.
     */
    public static final String EXTRA_COLLECT_DEVICE_DATA = "collect_device_data";
    MakePaymentUtil makePaymentUtil;
    private ScrollView scr_purchase;
    private LinearLayout termsLayout;

    private Quote quote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_fragment);
        FireBaseEventClass firebaseClass1 = new FireBaseEventClass(this, " a_Payment_option_popup");
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_pay_card).setOnClickListener(this);

        quote = (Quote) getIntent().getSerializableExtra("quote");
        // Created once with the quote, because both createOrder and onActivityResult delegate to
        // this instance.
        makePaymentUtil = new MakePaymentUtil(this, quote);
        scr_purchase = findViewById(R.id.scr_purchase);
        termsLayout = findViewById(R.id.ll_main);

        TextView term = findViewById(R.id.tv_term);
        // LinkMovementMethod lets clickable spans in this view respond to taps. tv_pay below is
        // the same view, so the setting carries over to the text set there.
        term.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_back).setOnClickListener(this);

        final Typeface font_poppins_b = Typeface.createFromAsset(getAssets(), "POPPINS-SEMIBOLD.ttf");

        // The price is "£" followed by the cost's string form. For example, a cost printing as
        // 12.50 gives "£12.50", six characters, so the bold span covers 0–6 and the 0.6 size span
        // covers 6–10, which is " GBP".
        String price = "" + "£" + quote.getTotalCost();
        String tag = " GBP";
        Spannable spannablePrice = new SpannableStringBuilder(
                price + tag);

        spannablePrice.setSpan(new CustomTypefaceSpan("", font_poppins_b),
                0, price.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannablePrice.setSpan(new RelativeSizeSpan(0.6f), price.length(), price.length() + tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextView tv_price = findViewById(R.id.tv_price);
        tv_price.setText(spannablePrice);


        String choosePayType = getResources().getString(R.string.choose_pay_type);

        Spannable spannable = new SpannableStringBuilder(
                choosePayType);
        // These fixed offsets assume the choose_pay_type text is at least 29 characters long and
        // has the words to bold at those positions. Editing or translating the resource shifts the
        // bolding, and a shorter text makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(new CustomTypefaceSpan("", font_poppins_b), 12, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("", font_poppins_b), 21, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextView tv_pay = findViewById(R.id.tv_term);
        tv_pay.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back and Cancel behave the same way: both just run the normal back handling.
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_pay_card:
                try {
                    FireBaseEventClass firebaseClass = new FireBaseEventClass(this, "a_Pay_by_card");
                    CloudUtil cloudUtil = new CloudUtil(this, null);
                    // The special-user path needs both a login and a special_user_status of
                    // exactly 1. Any other value, a missing key or no login falls through to the
                    // card-entry screen.
                    if (cloudUtil.isAlreadyLogin()) {
                        JSONObject jsonObject = new JSONObject(cloudUtil.getCloudUser());
                        // The has() check stops getInt from throwing on a missing key. A stored
                        // user string that is not valid JSON, or a status that is not numeric,
                        // throws JSONException; the catch below only logs it, so no screen opens.
                        if (jsonObject.has("special_user_status") && jsonObject.getInt("special_user_status") == 1) {
                            createOrder();
                        } else {
                            Intent cardIntent = new Intent(PaymentActivity.this, SaveQrCardActivity.class);
                            cardIntent.putExtra(EXTRA_COLLECT_DEVICE_DATA, Settings.shouldCollectDeviceData(this));
                            cardIntent.putExtra("quote", quote);
                            startActivity(cardIntent);
                        }

                    } else {
                        Intent cardIntent = new Intent(PaymentActivity.this, SaveQrCardActivity.class);
                        cardIntent.putExtra(EXTRA_COLLECT_DEVICE_DATA, Settings.shouldCollectDeviceData(this));
                        cardIntent.putExtra("quote", quote);
                        startActivity(cardIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // This case only records the analytics event; no payment is started here.
            case R.id.btn_pay_google:
                FireBaseEventClass firebaseClass2 = new FireBaseEventClass(this, "a_Pay_by_Google_Pay");

                break;
        }
    }

    private void createOrder() {
        makePaymentUtil.makeSpaicalOrder();
    }

    /**
     * super runs first, then the result is forwarded unchanged with its original request and
     * result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        makePaymentUtil.onActivityResult(requestCode, resultCode, data);
    }
}
