package com.bp.signage.interfaces;

import com.bp.signage.store.model.Quote;

/**
 * Getter and setter pair that gives access to a single Quote object.
 */
public interface QuoteInterface {
	
	Quote getQuote();
	
	void setQuote(Quote quote);
}
