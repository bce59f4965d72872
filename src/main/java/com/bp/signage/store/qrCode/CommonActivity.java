package com.bp.signage.store.qrCode;

import android.app.ActionBar;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * Base of the card payment screens. It is an AppCompatActivity so a BraintreeFragment can be
 * attached to it, and it receives the payment method nonce Braintree creates for a card.
 */
public abstract class CommonActivity extends AppCompatActivity implements PaymentMethodNonceCreatedListener,
        ActionBar.OnNavigationListener {
    private static final String TAG = "CommonActivity";

    /**
     * Clears what the screen shows of an earlier payment attempt.
     */
    protected abstract void reset();

    /**
     * Called by the screen once the authorization for the payment service is known.
     */
    protected abstract void onAuthorizationFetched();

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Log.d(TAG, "Payment method nonce created: " + paymentMethodNonce.getTypeLabel());
    }
}
