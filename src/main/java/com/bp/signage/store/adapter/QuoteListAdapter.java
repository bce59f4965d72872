/*
 * Shows a list of quotes in a RecyclerView, with edit, delete and select actions on each row, a
 * name search, two sort orders and a multiple-select mode. The adapter keeps the caller's list as
 * the full set and binds rows from a private copy, which filter and the sort methods rewrite. Rows
 * can be swiped, and SwipePosition, kept by performOpen and performClose, tracks the one row that
 * is open. After enableMultipleDelete(true), rows instead shift to show a checkbox, and its state
 * is written back to the Quote. Deleting goes through a confirmation dialog and then removes the
 * quote from the database and from both lists.
 */
package com.bp.signage.store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.holders.QuoteHolder;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.util.ProductSyncService;
import com.bp.signage.store.util.SelectStoreDialog;
import com.bp.signage.store.util.SortByQuoteDate;
import com.bp.signage.store.util.SortByQuoteName;
import com.bp.signage.store.util.StoreSwipeDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class QuoteListAdapter extends RecyclerView.Adapter<QuoteHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Rows that are actually bound. It starts as a copy of the caller's list, filter clears and
     * refills it, and the sort methods reorder it.
     */
    private ArrayList<Quote> quotes;
    /**
     * The caller's list itself, held by reference, which filter treats as the full set to search.
     * Deletes remove from it too, so the caller's list shrinks as well.
     */
    private ArrayList<Quote> filteredQuotes;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the row that is swiped open, or -1 when no row is open.
     */
    private int SwipePosition = -1;
    private LinearLayout baseLayout, deleteLayout;
    /**
     * isOrderQuote hides the edit button and is passed to SelectStoreDialog. enableMultipleSelect
     * chooses the row layout in onBindViewHolder.
     */
    private boolean isOrderQuote, enableMultipleSelect;
    /**
     * Leaves isOrderQuote false, so rows keep the edit button.
     */
    public QuoteListAdapter(Context context, ArrayList<Quote> quotes, RecyclerView recyclerView,
                            LinearLayout baseLayout, LinearLayout deleteLayout){
        this.filteredQuotes = quotes;
        this.quotes = new ArrayList<>();
        this.quotes.addAll(filteredQuotes);
        this.recyclerView = recyclerView;
        this.context = context;
        this.baseLayout = baseLayout;
        this.deleteLayout = deleteLayout;
    }
    public QuoteListAdapter(Context context, ArrayList<Quote> quotes, RecyclerView recyclerView,
                            boolean isOrderQuote, LinearLayout baseLayout, LinearLayout deleteLayout){
        this.filteredQuotes = quotes;
        this.quotes = new ArrayList<>();
        this.quotes.addAll(filteredQuotes);
        this.recyclerView = recyclerView;
        this.context = context;
        this.isOrderQuote = isOrderQuote;
        this.baseLayout = baseLayout;
        this.deleteLayout = deleteLayout;
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.quote_row, parent, false);

        return new QuoteHolder(view);
    }

    @Override
    public void onBindViewHolder(QuoteHolder holder, int position) {

        holder.quoteName.setText(context.getResources().getString(R.string.quote_ref_colon)+" "+quotes.get(position).getName());
        holder.price.setText(context.getResources().getString(R.string.price)+" £ "+quotes.get(position).getTotalCost());
        holder.date.setText(context.getResources().getString(R.string.dateColumn)+" "+quotes.get(position).getCreatedOn());
        // In multiple-select mode the row moves right by check_width, with an equal negative right
        // margin so its width stays the same, and the checkbox behind it shows. Swiping is turned
        // off, and a tap on the row goes to that checkbox through the tag that onClick reads.
        if (enableMultipleSelect && holder.mAssLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams()).setMargins((int) context.getResources().getDimension(R.dimen.check_width), 0,
                        (int) context.getResources().getDimension(R.dimen.check_width)*-1, 0);

                holder.mAssLayout.setOnTouchListener(null);
                holder.mAssLayout.setOnClickListener(this);
                holder.mAssLayout.setTag(holder.btnSelect);
                holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.store_list));
        }else {
                ((RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams()).setMargins(0, 0, 0, 0);

                // Normal mode resets the margins and gives the row a swipe detector, which
                // receives this adapter and the position at bind time.
                holder.mAssLayout.setOnTouchListener(new StoreSwipeDetector(context, holder, position, recyclerView, this));
                holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.store_list));
        }

        // The edit button is only ever hidden here. With isOrderQuote false, it keeps the
        // visibility from the layout.
        if (isOrderQuote){
            holder.edit.setVisibility(View.GONE);
        }

        // The listener is removed before setChecked. Otherwise, restoring a recycled checkbox
        // would fire onCheckedChanged while the tag still held the previous Quote, and would write
        // the state into that quote.
        holder.btnSelect.setOnCheckedChangeListener(null);
        holder.btnSelect.setChecked(quotes.get(position).isChecked());
        holder.btnSelect.setTag(quotes.get(position));
        holder.btnSelect.setOnCheckedChangeListener(this);

        holder.edit.setTag(quotes.get(position));
        holder.delete.setTag(quotes.get(position));
        holder.edit.setOnClickListener(this);
        holder.delete.setOnClickListener(this);

    }

    /**
     * Opening a row rebinds the row that was open so it resets. For example, opening row 5 while
     * row 2 is open calls notifyItemChanged(2) and then records 5.
     */
    public void performOpen(int position) {
        if (SwipePosition != -1 && SwipePosition != position) {
            notifyItemChanged(SwipePosition);
        }
        SwipePosition = position;
    }
    /**
     * Passing -1, as the edit and delete paths do, rebinds whichever row is open. Passing the open
     * row's own position only clears the record and does not rebind that row.
     */
    public void performClose(int position) {
        if (SwipePosition != -1 && SwipePosition != position) {
            notifyItemChanged(SwipePosition);
        }
        SwipePosition = -1;
    }
    @Override
    public int getItemCount() {
        return quotes.size();
    }

    /**
     * Opens a SelectStoreDialog for the row that cannot be closed by touching outside it. When the
     * dialog is dismissed, the row whose checkbox holds the quote is rebound, found with indexOf
     * in the displayed list.
     */
    public void selectRow(QuoteHolder holder){

        SelectStoreDialog dialog = new SelectStoreDialog(this, context, holder, isOrderQuote);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Quote quote = (Quote) holder.btnSelect.getTag();
                notifyItemChanged(quotes.indexOf(quote));
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()){
            case R.id.ass_row:
                // The row's tag is its checkbox, set in onBindViewHolder. Clicking the box toggles
                // it, which runs onCheckedChanged.
                CheckBox checkBox = (CheckBox) v.getTag();
                checkBox.performClick();
                break;
            case R.id.btn_edit:
                Quote q = (Quote) v.getTag();

                // The row's Quote is replaced by a fresh copy loaded from the database by id, and
                // that copy is passed to StoreActivity as the "quote" extra.
                Quote quote = new DbHandler(context).getQuoteDetails(q.getQuoteId());
                Intent storeIntent = new Intent(context, StoreActivity.class);
                storeIntent.putExtra("quote", quote);
                context.startActivity(storeIntent);
                // Clears SwipePosition and rebinds whichever row was open.
                performClose(-1);
                break;

            case R.id.btn_delete:
                final Quote assess = (Quote) v.getTag();
                // The dialog does not block, so performClose below runs before the user answers.
                // This branch removes the quote from the database and both lists.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.delete)
                        .setMessage(context.getString(R.string.do_you_want_to_delete_the_quote))
                        .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SwipePosition = -1;
                                new DbHandler(context).deleteQuote(assess.getQuoteId());
                                quotes.remove(assess);
                                filteredQuotes.remove(assess);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                        .create().show();
                performClose(-1);
                break;

        }

    }
    /**
     * Row click listener that opens a SelectStoreDialog for its holder with isOrderQuote set to
     * false. It lacks the dismiss handling that selectRow adds.
     */
    class SelectRow implements View.OnClickListener
    {
        private QuoteHolder quoteHolder;
        public SelectRow(QuoteHolder quoteHolder) {
            this.quoteHolder = quoteHolder;
        }
        @Override
        public void onClick(View v) {
            SelectStoreDialog storeDialog = new SelectStoreDialog(QuoteListAdapter.this, context, quoteHolder, false);
            storeDialog.show();
        }
    }

    /**
     * Confirms and removes a quote in the same way as the delete button in onClick, but with an
     * empty title. performClose(-1) runs as soon as the dialog shows, before the user chooses.
     * Each list drops the first element equal to assess, and notifyDataSetChanged then rebinds
     * every row.
     */
    public void deleteQuote(final Quote assess){
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(context.getString(R.string.do_you_want_to_delete_the_quote))
                .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SwipePosition = -1;
                        new DbHandler(context).deleteQuote(assess.getQuoteId());
                        quotes.remove(assess);
                        filteredQuotes.remove(assess);
                        notifyDataSetChanged();
                    }})
                .setNegativeButton(context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
        performClose(-1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the Quote set in onBindViewHolder, so the checked state is kept on the model
        // and survives recycling.
        Quote quote = (Quote) buttonView.getTag();
        quote.setChecked(isChecked);
    }
    public void sortByName()
    {

        // Only the displayed list is sorted. The next filter call rebuilds it from the full list,
        // in that list's own order.
        Collections.sort(quotes, new SortByQuoteName());
        notifyDataSetChanged();
    }
    public void sortByDate()
    {

        Collections.sort(quotes, new SortByQuoteDate());
        notifyDataSetChanged();
    }
    public void sortByAddressName()
    {
    }
    /**
     * Matches a case-insensitive substring of the quote name, using the default locale, and an
     * empty text restores the full list. For example, "ab" keeps "Job AB-1" and "cab" but drops
     * "Job A-B".
     */
    public void filter(String searchText) {

        try {

            String charText = searchText.toLowerCase(Locale.getDefault());
            quotes.clear();
            if (charText.length() == 0) {
                quotes.addAll(filteredQuotes);
            } else {
                for (Quote contractor : filteredQuotes) {
                    if (contractor.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        quotes.add(contractor);
                    }
                }
            }
            notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Swaps baseLayout and deleteLayout, then rebinds every row so that onBindViewHolder switches
     * between checkbox mode and swipe mode.
     */
    public void enableMultipleDelete(boolean enable){
        this.enableMultipleSelect = enable;
        if (enableMultipleSelect){
            baseLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }else {
            baseLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }
    /**
     * Each of these three methods builds a new ProductSyncService with the adapter's context and
     * passes the quote straight to it.
     */
    public void editSelectedItem(Quote quote){
        new ProductSyncService(context).editQuote(quote);
    }
    public void generateCloudPdf(Quote quote){
        new ProductSyncService(context).generateCloudPdf(quote);
    }
    public void checkoutOrder(Quote quote){
        new ProductSyncService(context).checkout(quote);
    }
}
