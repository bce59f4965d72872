/*
 * Lists pending product requests first, then products, with a placeholder row while more data
 * loads. A Product whose loadtype is non-null is a placeholder and shows a progress bar. Positions
 * below pendingProduct.size() map to pending requests, and later positions are shifted down by
 * that count to index items. Clicks are handled by one listener keyed on view id: tapping the
 * details button or the row opens a product dialog whose cancel pushes checked products to the
 * grid, the star toggles the favourite in DbHandler and notifies the GridInterface, and approve
 * opens a ProductPreviewFragment. The toggle writes its state straight into the tagged Product.
 */
package com.bp.signage.store.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.ProductPreviewFragment;
import com.bp.signage.store.holders.ItemHolder;
import com.bp.signage.store.holders.PendingListHolder;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.util.DialogProductInformation;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public class DialogOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder, covering
     * pending rows, product rows and the loading placeholder.
     */
    private final int VIEW_TYPE_PENDING = 2;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Fragment currentFragment;
    /**
     * Touch-down coordinates kept between ACTION_DOWN and ACTION_MOVE in onTouch; they are shared
     * by every view that uses this adapter as its touch listener.
     */
    private float x1 = 0;
    private float y1 = 0;
    private Context context;
    private ArrayList<Product> items;
    /**
     * Pending requests fill the first positions of the list; this is never null after either
     * constructor, so size() is called on it without checks.
     */
    private ArrayList<PendingProduct> pendingProduct = new ArrayList<>();
    private GridInterface filterStarCategory;
    boolean isMoreDataAvailable = true;

    OnLoadMoreListener loadMoreListener;
    CommonInstance commonInstance;

    public DialogOrderItemAdapter(Context context, ArrayList<Product> items,GridInterface filterStarCategory,ArrayList<PendingProduct> pendingProduct,Fragment fragment) {
        this.context = context;
        this.items = items;
        this.currentFragment=fragment;
        this.pendingProduct=pendingProduct;
        // Replaces a null argument with an empty list, so getItemCount and getItemViewType can
        // count pending rows without a null check.
        if(pendingProduct==null) {
            this.pendingProduct = new ArrayList<PendingProduct>();
        }
        this.filterStarCategory = filterStarCategory;
        commonInstance = new CommonInstance(context);
    }

    /**
     * Keeps only starred products in a new list, so later startLoading and addItems change this
     * copy rather than the caller's list; pendingProduct keeps its empty initial list and
     * currentFragment stays null.
     */
    public DialogOrderItemAdapter(Context context, ArrayList<Product> items, boolean isFav, GridInterface filterStarCategory) {
        this.context = context;
        this.items = items;
        this.filterStarCategory = filterStarCategory;
        commonInstance = new CommonInstance(context);
        ArrayList<Product> addItems = new ArrayList<Product>();
        for (Product product : items
                ) {
            if (product.isStared()) {
                addItems.add(product);
            }
        }
        this.items = addItems;
    }

    public void startLoading() {
        // getItemViewType reports a product with a non-null loadtype as VIEW_TYPE_LOADING, so this
        // empty Product becomes the progress row.
        Product empty = new Product();
        empty.setLoadtype("Load");
        items.add(items.size(), empty);
        // getItemCount includes pending rows, so getItemCount() - 1 is the adapter position of the
        // placeholder just appended.
        notifyItemInserted(getItemCount() - 1);
    }

    public void stopLoading() {

        if (items.size() > 0) {
            // Removes the last item only when it is a placeholder, and does nothing on an empty
            // list; after removal getItemCount() equals the old last position, which is what
            // notifyItemRemoved is given.
            if (items.get(items.size() - 1).getLoadtype() != null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(getItemCount());
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_PENDING) {
            View view = inflater.inflate(R.layout.pending_request_grid, parent, false);
            holder = new PendingListHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_row, parent, false);
            holder = new ItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.row_load, parent, false);
            holder = new LoadHolder(view);
        }
        return holder;
    }

    public void addItems(ArrayList<Product> data) {
        // Appends to the same list object the first constructor received, so the caller's list
        // grows too.
        items.addAll(items.size(), data);
        // Walks every item, not only the new ones: a missing thumbnail falls back to the main
        // image, and loadtype is cleared on each item, including a placeholder still in the list,
        // which then counts as a normal product row.
        for (Product product : items) {
            if (product.getThumbnail() == null) {
                product.setThumbnail(product.getImage());
            }
            product.setLoadtype(null);
        }
        // Start of the inserted range: with 2 pending and 10 products after adding 4,
        // getItemCount() is 12, so positions 8 through 11 are reported.
        notifyItemRangeInserted(getItemCount() - data.size(), data.size());
    }

    public ArrayList<Product> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PendingListHolder) {
            PendingListHolder pendingListHolder = (PendingListHolder) holder;
            try {
                // Skips filling the row when there are no pending requests, but the approve button
                // is still tagged and wired below.
                if(pendingProduct.size()!=0) {
                    pendingListHolder.tv_product_name.setText(pendingProduct.get(position).getProduct_name());
                    if (pendingProduct.get(position).getImage() != null)
                        CommonUtil.loadImage(context, pendingProduct.get(position).getImage(), pendingListHolder.icon);
                    else
                        pendingListHolder.icon.setImageDrawable(null);
                }
            }
            catch(IndexOutOfBoundsException error){
                error.printStackTrace();
            }
            // In the pending section the adapter position equals the index into pendingProduct,
            // which onClick uses to pick the request.
            pendingListHolder.tvApprove.setTag(position);
            pendingListHolder.tvApprove.setOnClickListener(this);

        }
        else if (holder instanceof ItemHolder) {
            // Shifts past the pending rows: with 3 pending requests, adapter position 5 reads
            // items index 2.
            int itemPosition = position-pendingProduct.size();
            ItemHolder mHolder = (ItemHolder) holder;
            mHolder.productName.setText(items.get(itemPosition).getTitle());
            CommonUtil.loadImage(context, items.get(itemPosition).getThumbnail(), mHolder.icon);
            mHolder.icon.setFocusable(false);

            // The views carry the Product instance itself, so click and toggle handlers change the
            // same object that is held in items.
            mHolder.btn_details.setTag(items.get(itemPosition));
            mHolder.btn_details.setOnClickListener(this);

            mHolder.productName.setTag(items.get(itemPosition));
            mHolder.productName.setOnClickListener(this);

            mHolder.rl_main.setOnClickListener(this);
            mHolder.rl_main.setTag(items.get(itemPosition));
            mHolder.itemView.setOnClickListener(this);

            mHolder.rad_hazard_comp.setOnClickListener(this);
            mHolder.rad_hazard_comp.setTag(items.get(itemPosition));
            if (items.get(itemPosition).isStared()) {
                mHolder.rad_hazard_comp.setImageResource(R.drawable.star_active);
            } else {
                mHolder.rad_hazard_comp.setImageResource(R.drawable.star_disable);
            }

            mHolder.tgl_fav.setTag(items.get(itemPosition));
            // The tag is updated and the listener attached before setChecked, so when a recycled
            // toggle fires a callback here, it writes to the product now bound and not to the
            // previous one.
            mHolder.tgl_fav.setOnCheckedChangeListener(this);
            mHolder.tgl_fav.setChecked(items.get(itemPosition).isChecked());

            // The currency string is placed directly before the price text, for example "Price: "
            // + "$" + "4.50" shows "Price: $4.50".
            mHolder.tv_rice.setText("Price: " + (items.get(itemPosition).getCurrency() + items.get(itemPosition).getStringPrice()));
        } else if (holder instanceof LoadHolder) {
            LoadHolder mHolder = (LoadHolder) holder;
            mHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when items is null, even if pending requests exist.
        int size = 0;
        if (items != null) {
            size = items.size() + pendingProduct.size();
        }
        return size;
    }


    public void filter(String text) {

    }


    @Override
    public int getItemViewType(int position) {
        // Positions below the pending count are pending rows; the rest index items after
        // subtracting that count.
        if(position < pendingProduct.size()) {
            return VIEW_TYPE_PENDING;
        }
        return items.get(position - pendingProduct.size()).getLoadtype() != null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * A string of digits is treated as a drawable resource id, and anything else as a file path
     * shown through the image loader; load failures are only printed.
     */
    public void showLogo(String url, ImageView imageView) {
        if (CommonUtil.isInteger(url)) {
            imageView.setImageResource(Integer.parseInt(url));
        } else
            try {
                CommonInstance commonInstance = new CommonInstance(context);
                File logo = new File(url);
                commonInstance.getMyImageLoader().displayImage(Uri.fromFile(logo).toString(), imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean onTouch(View item, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y1 = motionEvent.getY();
                x1 = motionEvent.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(motionEvent.getX() - x1) > item.getWidth() / 4) {
                    ClipData data = ClipData.newPlainText("", "");
                    ImageView tab = (ImageView) item;
                    View.DragShadowBuilder shadowBuilder;
                    shadowBuilder = new View.DragShadowBuilder(tab);
                    tab.startDrag(data, shadowBuilder, tab, 0);
                    return true;
                }

                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Product product;
        switch (view.getId()) {
            case R.id.btn_details:
                product = (Product) view.getTag();
                Dialog d = new DialogProductInformation(product, context, filterStarCategory);
                d.setOnCancelListener(new CancelListener(product));
                d.show();
                break;
            case R.id.rad_hazard_comp:
                product = (Product) view.getTag();
                // Flips the starred flag, updates the icon and the favourites table first, then
                // tells the GridInterface about the change.
                if (product.isStared()) {
                    ((ImageButton) view).setImageResource(R.drawable.star_disable);
                    product.setStared(false);
                    DbHandler dbHandler = new DbHandler(context);
                    dbHandler.removeFavouriteProduct(product);
                } else {
                    ((ImageButton) view).setImageResource(R.drawable.star_active);
                    product.setStared(true);
                    DbHandler dbHandler = new DbHandler(context);
                    dbHandler.saveFavouriteProduct(product);
                }
                filterStarCategory.checkFavourite(product);
                filterStarCategory.checkFavouriteProduct(product);
                // The checked flag is inverted on every star tap, independently of the new starred
                // state.
                product.setChecked(!product.isChecked());

                break;
            case R.id.rl_main:
                product = (Product) view.getTag();
                d = new DialogProductInformation(product, context, filterStarCategory);
                d.setOnCancelListener(new CancelListener(product));
                d.show();

                break;

            case R.id.tvApprove:
                // The position stored by onBindViewHolder for pending rows indexes pendingProduct
                // directly.
                int pos = (int) view.getTag();
                // The cast requires the adapter's context to be an AppCompatActivity, because the
                // preview is shown as a dialog fragment through its support fragment manager.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ProductPreviewFragment fragment = new ProductPreviewFragment(pendingProduct.get(pos));
                // The target fragment is the one passed to the first constructor; from the second
                // constructor it is null.
                fragment.setTargetFragment(currentFragment,0);
                fragment.show(fm, "H");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is the Product set in onBindViewHolder, so the toggle state is stored on the
        // model and restored on the next bind.
        Product product = (Product) compoundButton.getTag();
        product.setChecked(b);
    }

    class RelatedHolder extends RecyclerView.ViewHolder {

        public RelatedHolder(View view) {
            super(view);
        }
    }

    class LoadHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }

    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * When a product dialog is cancelled, a checked product is added to the grid through the
     * GridInterface and then unchecked, so cancelling again does not add it twice.
     */
    class CancelListener implements DialogInterface.OnCancelListener {

        private Product orderItem;

        public CancelListener(Product orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (orderItem.isChecked()) {
                filterStarCategory.addProductToGrid(orderItem);
                orderItem.setChecked(false);
            }

        }
    }


    //the listener Interface
    public interface OnLoadMoreListener {
        /**
         * Callback the owner can register through setLoadMoreListener to be asked for the next
         * page.
         */
        void onLoadMore();
    }
}
