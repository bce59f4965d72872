/*
 * A SearchView subclass whose constructors only pass their arguments to the superclass and whose
 * setup method does nothing.
 */
package com.bp.signage.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

public class MySearchView extends SearchView {


    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(){
    }
}
