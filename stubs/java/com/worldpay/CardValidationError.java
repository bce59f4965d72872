// Stand-in for the Worldpay Android SDK's CardValidationError, which no registry serves: the set of fields Card.validate() found wrong, as bit flags.
package com.worldpay;

public class CardValidationError {
    static final int EXPIRY = 4;
    static final int CVC = 8;
    static final int HOLDER_NAME = 16;
    static final int CARD_NUMBER = 32;

    private final int errors;

    CardValidationError(int errors) {
        this.errors = errors;
    }

    public boolean hasErrors() {
        return errors != 0;
    }

    public boolean hasError(int error) {
        return (errors & error) != 0;
    }

    public static String getDescription(int error) {
        switch (error) {
            case EXPIRY:
                return "Expiry date is invalid.";
            case CVC:
                return "CVC is invalid.";
            case HOLDER_NAME:
                return "Name on card is missing.";
            case CARD_NUMBER:
                return "Card number is invalid.";
            default:
                return "Card details are invalid.";
        }
    }
}
