// Stand-in for the Worldpay Android SDK's Card, which no registry serves: holds the card details the app enters and checks them locally (holder name, Luhn number, expiry, CVC); it talks to no payment service.
package com.worldpay;

import java.util.Calendar;

public class Card {
    private String holderName;
    private String cardNumber;
    private String cvc;
    private String expiryMonth;
    private String expiryYear;

    public Card setHolderName(String holderName) {
        this.holderName = holderName;
        return this;
    }

    public Card setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public Card setCvc(String cvc) {
        this.cvc = cvc;
        return this;
    }

    public Card setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
        return this;
    }

    public Card setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
        return this;
    }

    /**
     * Returns null when every field is valid, otherwise an error holding one flag per bad field.
     * Spaces in the card number (as typed in groups of four) are ignored.
     */
    public CardValidationError validate() {
        int errors = 0;
        if (holderName == null || holderName.trim().length() == 0) {
            errors |= CardValidationError.HOLDER_NAME;
        }
        if (!isValidNumber(cardNumber)) {
            errors |= CardValidationError.CARD_NUMBER;
        }
        if (cvc == null || !cvc.trim().matches("[0-9]{3,4}")) {
            errors |= CardValidationError.CVC;
        }
        if (!isValidExpiry(expiryMonth, expiryYear)) {
            errors |= CardValidationError.EXPIRY;
        }
        return errors == 0 ? null : new CardValidationError(errors);
    }

    private static boolean isValidNumber(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replaceAll("\\s", "");
        if (!digits.matches("[0-9]{12,19}")) {
            return false;
        }
        // Luhn: double every second digit from the right
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private static boolean isValidExpiry(String month, String year) {
        if (month == null || year == null || !month.matches("[0-9]{1,2}") || !year.matches("[0-9]{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12) {
            return false;
        }
        // A card is good until the end of its expiry month
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return y > thisYear || (y == thisYear && m >= thisMonth);
    }
}
