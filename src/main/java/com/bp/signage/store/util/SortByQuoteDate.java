/*
 * Orders quotes by their createdOn strings, ignoring case; a null quote or date makes the pair
 * compare as equal.
 */
package com.bp.signage.store.util;

import com.bp.signage.store.model.Quote;

import java.util.Comparator;

public class SortByQuoteDate implements Comparator<Quote> {

    @Override
    public int compare(Quote o1, Quote o2) {
        try {
            return o1.getCreatedOn().compareToIgnoreCase(o2.getCreatedOn());
        } catch (Exception e) {
            return 0;
        }

    }
}
