/*
 * Feeds a product list that shows pending products first, then catalogue products, with an
 * optional loading row at the end. Adapter positions below pendingProduct.size() index into the
 * pending list, and later positions are shifted down by that size to index into products. products
 * is a working copy that filter rebuilds from filteredQuotes, the caller's list, while addItems
 * appends to both. Taps all go through the single onClick: approve buttons open a preview dialog
 * for a pending product, and product rows either open an information screen or toggle membership
 * in the caller's selectedProducts list.
 */
package com.bp.signage.store.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.ProducInformationFG;
import com.bp.signage.store.fragments.ProductPreviewFragment;
import com.bp.signage.store.fragments.SelectProductList;
import com.bp.signage.store.holders.PendingListHolder;
import com.bp.signage.store.holders.ProductLIstHolder;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves three row types and is itself the click listener for every clickable view it binds,
 * telling them apart by view id in onClick.
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    OnLoadMoreListener loadMoreListener;
    boolean isMoreDataAvailable = true;
    private Context context;
    private SelectProductList selectedProductsList;
    private ArrayList<Product> products;
    private ArrayList<Product> filteredQuotes;
    private GridInterface gridInterface;
    private ArrayList<Product> selectedProducts;
    /**
     * Checked products already copied into selectedProducts; a product is seeded only once, so a
     * later deselection is not undone when the row is bound again.
     */
    private final ArrayList<Product> seededProducts = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_PENDING = 2;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private ImageView iv_details;
    private ArrayList<PendingProduct> pendingProduct;
    private CommonInstance commonInstance;

    public ProductListAdapter(Context context, SelectProductList selectedProductsList, ArrayList<Product> products, ArrayList<PendingProduct> pendingProduct, ArrayList<Product> selectedproducts, GridInterface gridInterface) {
        this.context = context;
        this.selectedProductsList = selectedProductsList;
        // filteredQuotes keeps the caller's list object, while products gets its own copy, so
        // filter can clear and refill products without touching the source.
        this.filteredQuotes = products;
        this.pendingProduct = pendingProduct;
        // A null pending list becomes an empty one, so the position arithmetic below can always
        // call size().
        if (pendingProduct == null)
            this.pendingProduct = new ArrayList<>();

        this.products = new ArrayList<>();
        this.products.addAll(filteredQuotes);
        this.gridInterface = gridInterface;
        selectedProducts = selectedproducts;
        commonInstance = new CommonInstance(context);

    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.mOnLoadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 pending products, positions 0 and 1 are pending rows and position 2 maps
        // to products.get(0).
        if (position < pendingProduct.size()) {
            return VIEW_TYPE_PENDING;
        }
        // Product rows whose id is 0 are given the loading type; all others are ordinary items.
        return products.get(position - pendingProduct.size()).getId() == 0 ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == VIEW_TYPE_ITEM) {
            return new ProductLIstHolder(inflater.inflate(R.layout.product_list_row, parent, false));
        } else if (viewType == VIEW_TYPE_PENDING) {
            return new PendingListHolder(inflater.inflate(R.layout.layout_pending, parent, false));
        } else {
            // Every type other than item and pending gets a LoadingViewHolder.
            return new LoadingViewHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Binding dispatches on the holder's class, which onCreateViewHolder chose from the view
        // type.
        if (holder instanceof PendingListHolder) {
            PendingListHolder pendingListHolder = (PendingListHolder) holder;
            pendingListHolder.itemView.setBackgroundColor(Color.parseColor("#C6C6C8"));
            try {

                // Pending rows come first, so the adapter position is used directly as the pending
                // index.
                if (pendingProduct.size() != 0) {
                    pendingListHolder.tv_product_name.setText(pendingProduct.get(pos).getProduct_name());
                    if (pendingProduct.get(pos).getImage() != null) {
                        CommonUtil.loadImage(context, pendingProduct.get(pos).getImage(), pendingListHolder.icon);
                    } else {
                        // Clearing the drawable keeps a recycled holder from showing the icon of
                        // the product it last displayed.
                        pendingListHolder.icon.setImageDrawable(null);
                    }

                }
            } catch (IndexOutOfBoundsException e) {
                // If pos falls outside the pending list, the exception is only logged and the name
                // and icon are left as they were.
                e.printStackTrace();
            }


            // The tag carries the pending index that onClick reads back in its approve branch.
            pendingListHolder.tvApprove.setTag(pos);
            pendingListHolder.tvApprove.setOnClickListener(this);
        } else if (holder instanceof ProductLIstHolder) {
            // Example: with 2 pending products, adapter position 5 gives posnew 3.
            final int posnew = pos - pendingProduct.size();
            ProductLIstHolder listHolder = (ProductLIstHolder) holder;
            listHolder.itemView.setBackgroundColor(Color.parseColor("#E6E5E6"));
            listHolder.productDescription.setText(products.get(posnew).getTitle());
            listHolder.productDescription.setFocusable(false);
            Product selectedproduct = products.get(posnew);
            // A product arriving already checked is added to the shared selection on its first
            // bind only.
            if (selectedproduct.isChecked() && !seededProducts.contains(selectedproduct)) {
                seededProducts.add(selectedproduct);
                if (!selectedProducts.contains(selectedproduct))
                    selectedProducts.add(selectedproduct);
            }


            // Both branches set every colour because holders are recycled and may carry the other
            // state's styling.
            if (selectedProducts.contains(selectedproduct)) {
                listHolder.productDescription.setSelected(true);
                listHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.back_popup));
                listHolder.tv_price.setTextColor(Color.WHITE);
                listHolder.productDescription.setTextColor(Color.WHITE);
                listHolder.tvStock.setTextColor(Color.WHITE);
            } else {
                listHolder.productDescription.setSelected(false);
                listHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_light_gray));
                listHolder.tv_price.setTextColor(context.getResources().getColor(R.color.black));
                listHolder.productDescription.setTextColor(Color.BLACK);
                listHolder.tvStock.setTextColor(context.getResources().getColor(R.color.back_popup));

            }

            // The label is blank when stock exceeds quantity (for example, stock "10" or "10.5"
            // and quantity 3) or when the reference is this code; otherwise, non-numeric stock
            // included, it shows the delivery notice.
            if (products.get(posnew).getStock() != null && products.get(posnew).getStock().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(products.get(posnew).getStock()) > products.get(posnew).getQuantity()) {
                listHolder.tvStock.setText("");
            } else if (products.get(posnew).getReference() != null && products.get(posnew).getReference().equals("484:EXTSERV3")) {
                listHolder.tvStock.setText("");
            } else {
                listHolder.tvStock.setText(R.string.delivery_2_3_days);
            }

            listHolder.tv_price.setText("Price: " + "\u00a3" + products.get(posnew).getStringPrice());

            // The tag is the index into products, not the adapter position; onClick's default
            // branch reads it that way.
            listHolder.itemView.setTag(posnew);
            listHolder.itemView.setOnClickListener(this);
            try {
                // Image load failures are logged so the rest of the row still binds.
                CommonUtil.loadImage(context, products.get(posnew).getThumbnail(), listHolder.logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listHolder.iv_details.setTag(posnew);
            listHolder.iv_details.setOnClickListener(this);
        } else if (holder instanceof LoadingViewHolder) {
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            // The placeholder appended by startLoading carries a loadtype and shows a spinner; a
            // loading-type row without one hides it.
            if (products.get(pos - pendingProduct.size()).getLoadtype() != null) {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            }


        }
    }

    /**
     * Missing thumbnails fall back to the full image, and loadtype is cleared so stopLoading never
     * takes a real product for the placeholder. New items go into both lists so a later filter
     * still includes them.
     */
    public void addItems(ArrayList<Product> products) {
        for (Product model : products) {
            if (model.getThumbnail() == null)
                model.setThumbnail(model.getImage());
            model.setLoadtype(null);
        }
        int i = this.products.size();
        this.products.addAll(products);
        filteredQuotes.addAll(products);
        notifyDataChanged();
    }

    public ArrayList<Product> getItems() {
        return products;
    }


    /**
     * Appends a placeholder product marked with a loadtype; stopLoading removes it by checking
     * that same mark.
     */
    public void startLoading() {
        Product p = new Product();
        p.setLoadtype("Load");
        products.add(products.size(), p);
        // The insert notice is posted to the current thread's looper, so it runs after this call
        // returns; getItemCount() - 1 includes pending rows, so it is the placeholder's adapter
        // position.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemInserted(getItemCount() - 1);
            }
        });
    }

    public void stopLoading() {
        // Only a trailing placeholder is removed; if the last product is real, nothing changes.
        if (products.size() > 0 && products.get(products.size() - 1).getLoadtype() != null) {
            products.remove(products.size() - 1);
            // After the removal, getItemCount() equals the old last position.
            notifyItemRemoved(getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 pending products and 5 products give 7 rows.
        return products == null ? 0 : products.size() + pendingProduct.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    public boolean isMoreDataAvailable() {
        return isMoreDataAvailable;
    }

    /**
     * Matching is a case-insensitive substring test on the title in the default locale, so "tea"
     * keeps "Green Tea". Because products is rebuilt only from filteredQuotes, a loading
     * placeholder is dropped, and an empty query restores the full list.
     */
    public void filter(String charSequence) {
        try {
            String charText = charSequence.toLowerCase(Locale.getDefault());
            products.clear();
            if (charText.length() == 0) {
                products.addAll(filteredQuotes);
            } else {
                for (Product bean : filteredQuotes) {
                    String productName = bean.getTitle();
                    if (productName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        products.add(bean);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; product rows fall through to default.
        switch (v.getId()) {
            case R.id.iv_details:
                // The details icon has no action
                break;
            case R.id.tvApprove:
                // The tag was set to the pending index in onBindViewHolder.
                int position = (int) v.getTag();
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ProductPreviewFragment previewDialogFragment = new ProductPreviewFragment(pendingProduct.get(position));
                // selectedProductsList becomes the dialog's target fragment, with request code 0.
                previewDialogFragment.setTargetFragment(selectedProductsList, 0);
                previewDialogFragment.show(fm, "H");
                break;
            default:
                // The tag holds the index into products.
                Product item = products.get((int) v.getTag());
                Product selvariant = new Product();
                DbHandler handler = new DbHandler(context);
                // Variants are read from the local database by cloud id and stored on the item on
                // every tap.
                ArrayList<ProductVariant> pdVariantData = handler.getPdVariantData(item.getCloudId());
                item.setProductVariants(pdVariantData);
                // An unselected product with variants opens the information screen, passing the
                // item and an empty Product under "selvariant", and the screen is added to the
                // back stack.
                if (!selectedProducts.contains(item) && pdVariantData.size() > 0) {
                    Fragment fragment = new ProducInformationFG();
                    Bundle bn = new Bundle();
                    bn.putSerializable("item", item);
                    bn.putSerializable("selvariant", selvariant);
                    fragment.setArguments(bn);
                    ((BaseActivity) context).changeMainWithBackStackFragment(fragment, true);
                } else {
                    // Otherwise the tap toggles membership in selectedProducts and restyles the
                    // tapped row view directly, without notifying the adapter; later binds restyle
                    // it from selectedProducts.
                    if (!selectedProducts.contains(item)) {
                        selectedProducts.add(item);
                        ((TextView) v.findViewById(R.id.tv_product_name)).setSelected(true);
                        ((TextView) v.findViewById(R.id.tv_price)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(R.id.tv_product_name)).setTextColor(Color.WHITE);
                        ((TextView) v.findViewById(R.id.tv_stock)).setTextColor(Color.WHITE);
                        v.setBackgroundColor(context.getResources().getColor(R.color.back_popup));
                    } else {
                        selectedProducts.remove(item);
                        ((TextView) v.findViewById(R.id.tv_price)).setTextColor(context.getResources().getColor(R.color.black_store));
                        ((TextView) v.findViewById(R.id.tv_product_name)).setSelected(false);
                        ((TextView) v.findViewById(R.id.tv_product_name)).setTextColor(Color.BLACK);
                        ((TextView) v.findViewById(R.id.tv_price)).setTextColor(context.getResources().getColor(R.color.black_store));
                        ((TextView) v.findViewById(R.id.tv_stock)).setTextColor(context.getResources().getColor(R.color.black_store));
                        v.setBackgroundColor(context.getResources().getColor(R.color.color_light_gray));
                    }
                }
                break;
        }
    }

    /**
     * Only stores the flag, which callers read back through isMoreDataAvailable().
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Redraws every row, then clears isLoading so another load can begin.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Callback type for both listener fields, each stored by its own setter.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the spinner shown by loading-type rows.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * On cancel, refreshes the item's row only if the item is checked, then calls
     * filterStarCategory on gridInterface in every case.
     */
    class CancelListener implements DialogInterface.OnCancelListener {

        private Product item;

        public CancelListener(Product item) {
            this.item = item;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (item.isChecked()) {
                notifyItemChanged(products.indexOf(item));
            }
            gridInterface.filterStarCategory();
        }
    }
}
