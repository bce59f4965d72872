// Stand-in for the Worldpay Android SDK's ResponseCard, which no registry serves: a saved card as the payment service returns it; the service is not rebuilt, so nothing here issues a token.
package com.worldpay;

import java.io.Serializable;

public class ResponseCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;

    public String getToken() {
        return token;
    }
}
