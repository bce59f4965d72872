package com.bp.signage.store.qrCode;

import com.bp.signage.store.OrderCompletionActivity;

/**
 * The thank-you page the card screen opens once an order is paid. It is the order-complete
 * screen, OrderCompletionActivity, under the name the payment code uses.
 */
public class ThanksActivity extends OrderCompletionActivity {
}
