/*
 * Cancelable dialog offering to sort a quote list by name or by date. Each sort button closes the
 * dialog and then calls the adapter's matching sort. The cancel button and a tap on the ll_main
 * layout only close it.
 */
package com.bp.signage.store.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bp.signage.R;
import com.bp.signage.store.adapter.QuoteListAdapter;

public class DialogSortQuote extends Dialog implements View.OnClickListener {


    private Context context;
    private QuoteListAdapter quoteListAdapter;

    /**
     * Only this constructor sets the adapter and enables closing by back or outside touch; with
     * the others the sort buttons just close the dialog.
     */
    public DialogSortQuote(QuoteListAdapter quoteListAdapter, Context context) {
        super(context, R.style.dialog_style);
        this.quoteListAdapter = quoteListAdapter;
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public DialogSortQuote(Context context) {
        super(context);
    }

    public DialogSortQuote(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogSortQuote(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sort_quote);
        init();
    }

    private void init() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sort_by_date).setOnClickListener(this);
        findViewById(R.id.btn_sort_byname).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.cancel();
                break;
            case R.id.btn_sort_byname:
                this.cancel();
                // A null adapter makes sorting a no-op rather than an error.
                if (quoteListAdapter != null)
                    quoteListAdapter.sortByName();
                break;
            case R.id.btn_sort_by_date:
                this.cancel();
                if (quoteListAdapter != null)
                    quoteListAdapter.sortByDate();
                break;
            case R.id.ll_main:
                this.cancel();
                break;

        }
    }
}
