/*
 * Backs a RecyclerView of saved quotes or orders: it binds each Quote's invoice number, cost, date
 * and item count into a row and handles the actions on that row. The caller's list is kept as the
 * full set, and a copied list is what is shown, so filtering by invoice number and sorting change
 * only the copy, and positions always index the copy. A single open-row position, kept by
 * performOpen and performClose, lets the adapter rebind a swiped row when another row opens. A
 * multiple-select mode instead gives each row a checkbox whose state is stored on its Quote. Edit
 * and delete reach the database or the store activity, and the other actions go through a
 * ProductSyncService built for each call.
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

import androidx.annotation.NonNull;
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

/**
 * Acts as the listener for its own rows' clicks and checkbox changes, telling the source apart by
 * view id or by the Quote stored in the view tag.
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<QuoteHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the caller's list by reference as the full, unfiltered set that filter rebuilds from.
     */
    private ArrayList<Quote> filteredQuotes;
    /**
     * The list actually displayed, which is a copy that filter and the sorts replace or reorder;
     * every adapter position indexes this list.
     */
    private ArrayList<Quote> quotes;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * When true, the edit button is hidden on every row; the five-argument constructor leaves it
     * false.
     */
    private boolean isOrderQuote;
    private LinearLayout baseLayout;
    private LinearLayout deleteLayout;
    /**
     * Set only through enableMultipleDelete and read during binding to choose between checkbox
     * mode and swipe mode.
     */
    private boolean enableMultipleSelect;

    /**
     * The given list is kept by reference as the full set, and a separate copy becomes the
     * displayed list, so removals must be made on both.
     */
    public PurchaseListAdapter(Context context, ArrayList<Quote> addresses, RecyclerView recyclerView, boolean isOrderQuote, LinearLayout baseLayout, LinearLayout deleteLayout) {
        this.filteredQuotes = addresses;
        this.quotes = new ArrayList<Quote>();
        this.quotes.addAll(this.filteredQuotes);
        this.recyclerView = recyclerView;
        this.context = context;
        this.isOrderQuote = isOrderQuote;
        this.baseLayout = baseLayout;
        this.deleteLayout = deleteLayout;
    }

    /**
     * Same as the other constructor but leaves isOrderQuote false, so the edit button stays
     * visible.
     */
    public PurchaseListAdapter(Context context, ArrayList<Quote> quotes, RecyclerView recyclerView, LinearLayout baseLayout, LinearLayout deleteLayout) {
        this.filteredQuotes = quotes;
        this.quotes = new ArrayList<Quote>();
        this.quotes.addAll(this.filteredQuotes);
        this.recyclerView = recyclerView;
        this.context = context;
        this.baseLayout = baseLayout;
        this.deleteLayout = deleteLayout;
    }

    /**
     * Every row uses the same layout; the view type is not consulted.
     */
    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /**
         * Get LayoutInflater object.
         */
        LayoutInflater inflater = LayoutInflater.from(context);
        /**
         * Inflate the RecyclerView item layout xml.
         */
        View quoteVIew = inflater.inflate(R.layout.purchase_history_row, parent, false);
        /**
         * Create QuoteHolder and initialise its fields and return it.
         */
        QuoteHolder quoteHolder = new QuoteHolder(quoteVIew);
        return quoteHolder;
    }

    /**
     * Reads all row data from the displayed list at this position, so positions refer to that list
     * rather than to the full set.
     */
    @Override
    public void onBindViewHolder(@NonNull final QuoteHolder holder, final int position) {
        /**
         * Set quote name to be displayed in the text view.
         */
        holder.quoteName.setText(context.getResources().getString(R.string.order_ref_colon)+" "+quotes.get(position).getInvoiceNo());
        /**
         * Set quote price to be displayed in the text view.
         */
        holder.price.setText(context.getResources().getString(R.string.price)+" £ "+quotes.get(position).getTotalCost());
        /**
         * Set quote date to be displayed in the text view.
         */
        holder.date.setText(context.getResources().getString(R.string.order_date)+" "+quotes.get(position).getCreatedOn());
        /**
         * Set quote status to be displayed in the text view.
         */
        holder.status.setText(context.getResources().getString(R.string.status)+" "+quotes.get(position).getStatus());
        /**
         * Set the number of items to be displayed in the text view.
         */
        holder.itemval.setText(context.getResources().getString(R.string.items_txt)+" "+quotes.get(position).getNoOffItems());
        // Status text is filled in but then hidden, so rows bound here do not show it.
        holder.status.setVisibility(View.GONE);

        /**
         * If multiple delete is enabled, then provide margin for the row by setting margin of the adjacent layout
         * which contains the actual quote display.
         */
        if (enableMultipleSelect && holder.mAssLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams();
            // A left margin of check_width and a right margin of minus check_width shift the row
            // content right by that width without narrowing it, exposing the checkbox beneath; for
            // a width of 40 pixels the margins are 40 and -40.
            params.setMargins((int)context.getResources().getDimension(R.dimen.check_width), 0, (int) context.getResources().getDimension(R.dimen.check_width) * -1, 0);
            // The swipe listener is removed so a drag cannot open a row while selecting, and a
            // click goes to onClick, which finds the checkbox through the tag set next.
            holder.mAssLayout.setOnTouchListener(null);
            holder.mAssLayout.setOnClickListener(this);
            holder.mAssLayout.setTag(holder.btnSelect);
            holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.store_list_item));
        } else {
            /**
             * Provide no margin of row if multiple delete is not enabled.
             */
            ((RelativeLayout.LayoutParams) holder.mAssLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            /**
             * Set touch listener on the row for swipe open and swipe close operations.
             */
            holder.mAssLayout.setOnTouchListener(new StoreSwipeDetector(context, holder, position, recyclerView, this));
            holder.mAssLayout.setBackgroundColor(context.getResources().getColor(R.color.store_list_item));
        }

        /**
         * If opened for orders then hide the edit option.
         */
        if (isOrderQuote) {
            // Only hidden, never reset to visible, which holds because isOrderQuote is fixed for
            // the adapter's life.
            holder.edit.setVisibility(View.GONE);
        }
        /**
         * Set tag and listener to checkbox for multiple delete.
         */
        holder.btnSelect.setOnCheckedChangeListener(null);
        // Clearing the listener just above matters because a recycled holder still carries the
        // listener and tag of its previous row; without that, setChecked would fire
        // onCheckedChanged and write this row's state into the old Quote.
        holder.btnSelect.setChecked(quotes.get(position).isChecked());
        // Tags carry the Quote itself rather than the position, so the handlers stay correct after
        // filtering or sorting moves rows.
        holder.btnSelect.setTag(quotes.get(position));
        holder.btnSelect.setOnCheckedChangeListener(this);
        /**
         * Set tag and listener to edit and delete buttons.
         */
        holder.edit.setTag(quotes.get(position));
        holder.delete.setTag(quotes.get(position));
        holder.edit.setOnClickListener(this);
        holder.delete.setOnClickListener(this);
    }

    /**
     * Position of the row currently swiped open, or -1 when none is open.
     */
    private int SwipePosition = -1;

    /**
     * Rebinds the previously open row if it is a different one; opening row 5 while row 2 is open
     * rebinds row 2 and sets the marker to 5.
     */
    public void performOpen(int position) {
        if (SwipePosition != -1 && SwipePosition != position)
            notifyItemChanged(SwipePosition);
        SwipePosition = position;
    }

    /**
     * Rebinds the open row unless it is the given position, then resets the marker to -1; passing
     * -1, as the edit and delete handlers do, rebinds any open row.
     */
    public void performClose(int position) {
        if (SwipePosition != -1 && SwipePosition != position)
            notifyItemChanged(SwipePosition);
        SwipePosition = -1;
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list rather than the full set.
        return quotes.size();
    }

    class SelectRow implements View.OnClickListener {

        private QuoteHolder quoteHolder;

        public SelectRow(QuoteHolder quoteHolder) {
            this.quoteHolder = quoteHolder;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * After the dialog is dismissed, the row is rebound by looking up its Quote from the checkbox
     * tag, so it refreshes at its current index even if the list was reordered meanwhile.
     */
    public void selectRow(final QuoteHolder holder) {
        SelectStoreDialog dialog = new SelectStoreDialog(this, context, holder, isOrderQuote);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Quote quote = (Quote) holder.btnSelect.getTag();
                notifyItemChanged(quotes.indexOf(quote));
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Cases match the view ids of the row container and the edit and delete buttons; other ids
        // fall through and do nothing.
        switch (view.getId()) {
            /**
             * Clicking on the row due to multiple delete is enabled is same as clicking on check box.
             * Hence perform the click of check box here.
             */
            case R.id.ass_row:
                // In multiple-select mode the row container's tag is its checkbox; performClick
                // toggles it, which fires onCheckedChanged and updates the Quote.
                CheckBox checkBox = (CheckBox) view.getTag();
                checkBox.performClick();
                break;
            /**
             * Load the full quote details and open them in the store activity.
             */
            case R.id.btn_edit:
                final Quote quote = (Quote) view.getTag();
                // The activity receives the Quote read from the database by its id, not the list's
                // own object.
                final Quote detailedQuote = new DbHandler(context).getQuoteDetails(quote.getQuoteId());
                Intent intent = new Intent(this.context, StoreActivity.class);
                intent.putExtra("quote", detailedQuote);
                this.context.startActivity(intent);
                // Clears the open-row marker. Any open row is rebound
                // and so closes.
                performClose(-1);
                break;
            /**
             * Ask if the quote is to be deleted, on confirmation delete it.
             */
            case R.id.btn_delete:
                // Removal from the database and both lists happens only on the positive button;
                // the open row is closed right away below, while the dialog is still showing.
                final Quote assess = (Quote) view.getTag();
                new android.app.AlertDialog.Builder(context)
                        .setTitle(R.string.delete)
                        .setMessage(context.getString(R.string.do_you_want_to_delete_the_quote))
                        .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        /**
                                         * Before delete close off the open row.
                                         */
                                        SwipePosition = -1;
                                        DbHandler dbHandler = new DbHandler(context);
                                        dbHandler.deleteQuote(assess.getQuoteId());
                                        // Removed from both lists so that a later filter, which
                                        // rebuilds from the full set, does not bring it back; a
                                        // full refresh is used because the row's index is not
                                        // tracked.
                                        quotes.remove(assess);
                                        filteredQuotes.remove(assess);
                                        notifyDataSetChanged();
                                    }
                                }
                        ).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                performClose(-1);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the state on the Quote taken from the tag, so the selection survives scrolling
        // and rebinding and can be read back from the Quote objects.
        Quote quote = (Quote) compoundButton.getTag();
        quote.setChecked(b);
    }


    /**
     * Rebuilds the displayed list from the full set, keeping quotes whose invoice number contains
     * the text, ignoring case in the default locale; an empty string restores all. For "ab", an
     * invoice "INV-AB12" is kept and "INV-0001" is dropped.
     */
    public void filter(String charText) {
        try{
            charText = charText.toLowerCase(Locale.getDefault());
            // The displayed list is cleared before matching, so any earlier sort is lost and
            // matches come back in full-set order.
            quotes.clear();
            if (charText.length() == 0) {
                quotes.addAll(filteredQuotes);
            }
            else
            {

                for (Quote wp : filteredQuotes) {
                    if (wp.getInvoiceNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                        quotes.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts only the displayed list in place; the full set keeps its order, so the next filter
     * undoes the sort.
     */
    public void sortByDate() {
        Collections.sort(quotes, new SortByQuoteDate());
        notifyDataSetChanged();
    }

    /**
     * Same as sortByDate, but SortByQuoteName decides the order.
     */
    public void sortByName() {
        Collections.sort(quotes, new SortByQuoteName());
        notifyDataSetChanged();
    }

    public void sortByAddressName() {

    }

    /**
     * Shows the delete layout in place of the base layout or the reverse, then rebinds every row
     * so each switches between the checkbox margin and the swipe listener.
     */
    public void enableMultipleDelete(boolean enable) {
        enableMultipleSelect = enable;
        if (enable) {
            baseLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            baseLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Same confirm-and-delete flow as the delete button, for callers that already hold the Quote;
     * it does not call performClose, and the open-row marker is reset only on confirmation.
     */
    public void deleteQuote(final Quote quote) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(context.getString(R.string.do_you_want_to_delete_the_quote))
                .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                /**
                                 * Before delete close off the open row.
                                 */
                                SwipePosition = -1;
                                DbHandler dbHandler = new DbHandler(context);
                                dbHandler.deleteQuote(quote.getQuoteId());
                                quotes.remove(quote);
                                filteredQuotes.remove(quote);
                                notifyDataSetChanged();
                            }
                        }
                ).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Each action below builds a new ProductSyncService from the adapter's context and hands it
     * the Quote.
     */
    public void editSelectedItem(Quote quote) {
        ProductSyncService productSyncService = new ProductSyncService(context);
        productSyncService.editQuote(quote);
    }

    /**
     * Makes the same editQuote call as editSelectedItem.
     */
    public void reorderProduct(Quote quote) {
        ProductSyncService productSyncService = new ProductSyncService(context);
        productSyncService.editQuote(quote);
    }

    /**
     * Passes the Quote to the service's checkout call.
     */
    public void checkoutOrder(Quote quote) {
        ProductSyncService productSyncService = new ProductSyncService(context);
        productSyncService.checkout(quote);
    }

    /**
     * Passes the Quote to the service's cloud PDF call.
     */
    public void generateCloudPdf(Quote quote) {
        ProductSyncService productSyncService = new ProductSyncService(context);
        productSyncService.generateCloudPdf(quote);
    }
}
