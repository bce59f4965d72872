/*
 * Comparator for quotes. Any exception, such as a null quote or name, makes the pair compare as
 * equal rather than failing the sort.
 */
package com.bp.signage.store.util;

import com.bp.signage.store.model.Quote;

import java.util.Comparator;

public class SortByQuoteName implements Comparator<Quote> {

    // Sorts quotes by name, ignoring case
    @Override
    public int compare(Quote a, Quote b) {

        try {
            return a.getName().compareToIgnoreCase(b.getName());
        } catch (Exception e) {
            return 0;
        }

    }
}
