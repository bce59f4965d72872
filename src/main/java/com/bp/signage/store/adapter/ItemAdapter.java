/*
 * Shows product images in a draggable grid, with pending requests first and a placeholder row
 * while loading. Each constructor keeps the caller's list as filteredProducts and works on a copy
 * in items. Some constructors then narrow the copy to starred, checked, or category-matching
 * products. Touching an image and moving sideways starts a drag, and the dragged view is published
 * through QuoteDragListener.dragView so the drop side can find it. addItems appends new data to
 * both lists and refreshes the whole grid.
 */
package com.bp.signage.store.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.store.holders.GridItemHolder;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.util.QuoteDragListener;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {
    private Context context;
    private boolean isLoading;
    private float x1 = 0;
    private float y1 = 0;
    /**
     * Set only by the favourites constructor; it hides the star icon on product rows.
     */
    private boolean hideFavs;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_PENDING= 2;
    /**
     * The adapter's own list, used for positions and counts; filteredProducts is the caller's list
     * reference, and addItems appends to both.
     */
    private ArrayList<Product> items;
    /**
     * Null when built by the two boolean constructors, so count, view type and bind all check it
     * before use.
     */
    private ArrayList<PendingProduct> pendingProduct;
    private ArrayList<Product> filteredProducts;
    private CommonInstance commonInstance;
    OnLoadMoreListener loadMoreListener;
    boolean isMoreDataAvailable = true;
    private boolean isShowCallout;
    private int width;

    /**
     * An isShowCallout value of 1 means true; the context must be a BaseActivity for the display
     * size lookup.
     */
    public ItemAdapter(Context context, ArrayList<Product> items, int isShowCallout,ArrayList<PendingProduct> pendingProduct) {
        this.filteredProducts = items;
        this.isShowCallout = isShowCallout==1;
        this.items = new ArrayList<Product>();
        this.pendingProduct=pendingProduct;
        if(pendingProduct==null) {
            this.pendingProduct = new ArrayList<PendingProduct>();
        }
        this.items.addAll(items);
        // The screen width is read through the activity's window manager, so a context that is not
        // a BaseActivity fails the cast.
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        this.context = context;
        commonInstance = new CommonInstance(context);
    }



    public ItemAdapter(Context context, ArrayList<Product> items,ArrayList<PendingProduct> pendingProduct) {
        this.filteredProducts = items;
        this.items = new ArrayList<Product>();
        this.items.addAll(items);
        this.pendingProduct=pendingProduct;
        if(pendingProduct==null) {
            this.pendingProduct = new ArrayList<PendingProduct>();
        }
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        this.context = context;
        commonInstance = new CommonInstance(context);
    }

    /**
     * With isFavGrid true the grid keeps checked products, otherwise starred ones; the copy made
     * above is replaced by this filtered list.
     */
    public ItemAdapter(Context context, ArrayList<Product> items, boolean isFavGrid) {
        this.filteredProducts = items;
        this.items = new ArrayList<Product>();
        this.items.addAll(items);
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        this.hideFavs = true;
        this.context = context;
        commonInstance = new CommonInstance(context);
        ArrayList<Product> addItems = new ArrayList<Product>();
        for (Product product : items
                ) {
            if (isFavGrid && product.isChecked()) {
                addItems.add(product);
            } else if (!isFavGrid && product.isStared()) {
                addItems.add(product);
            }
        }
        this.items = addItems;
    }

    /**
     * Keeps products whose comma-separated category ids contain this id as a whole token; for
     * example, "3,12" matches 12 but not 1 or 2.
     */
    public ItemAdapter(Context context, ArrayList<Product> items, boolean isFavGrid, int categoryId) {
        this.filteredProducts = items;
        this.items = new ArrayList<Product>();
        this.items.addAll(items);
        Display display = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        this.context = context;
        commonInstance = new CommonInstance(context);
        ArrayList<Product> addItems = new ArrayList<Product>();
        for (Product product : items
                ) {
            if (Arrays.asList(product.getCategory_id().split(",")).contains(String.valueOf(categoryId))) {
                addItems.add(product);
            }
        }
        this.items = addItems;
    }


    public void startLoading() {
        Product empty = new Product();
        empty.setLoadtype("Load");
        // A Product with a non-null loadtype is what getItemViewType reports as VIEW_TYPE_LOADING.
        items.add(items.size(), empty);
        notifyItemInserted(getItemCount() - 1);
    }

    public void stopLoading() {
        // Assumes items is non-empty; removal happens only when the last entry is the placeholder.
        if (items.get(items.size() - 1).getLoadtype() != null) {
            items.remove(items.size() - 1);
            notifyItemRemoved(getItemCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Pending rows come first; later positions are shifted by the pending count when that list
        // exists, so with 2 pending, position 4 reads items index 2.
        if(pendingProduct!=null && position<pendingProduct.size())
            return VIEW_TYPE_PENDING;
        else
            return items.get(pendingProduct != null ? position - pendingProduct.size() : position).getLoadtype() != null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Pending and product rows inflate the same layout, but use different holders so
        // onBindViewHolder can tell them apart.
        if (viewType == VIEW_TYPE_PENDING) {
            view = inflater.inflate(R.layout.item_drag_drop, parent, false);
            holder = new PendingItemHolder(view);
        }else if (viewType == VIEW_TYPE_ITEM) {
            view = inflater.inflate(R.layout.item_drag_drop, parent, false);
            holder = new GridItemHolder(view);
        } else {
            view = inflater.inflate(R.layout.row_load, parent, false);
            holder = new LoadHolder(view);
        }
        return holder;
    }

    /**
     * Only the new data is normalised: a missing thumbnail falls back to the main image, and
     * loadtype is cleared so none of it renders as a loading row.
     */
    public void addItems(ArrayList<Product> data) {
        for (Product product : data) {
            if (product.getThumbnail() == null) {
                product.setThumbnail(product.getImage());
            }
            product.setLoadtype(null);
        }
        items.addAll(data);
        // filteredProducts is the list the caller passed in, so the caller's list grows as well.
        filteredProducts.addAll(data);
        notifyDataChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
        if (holder instanceof PendingItemHolder){
            PendingItemHolder itemHolder = (PendingItemHolder) holder;
            // Pending rows show only the request image; pending positions index pendingProduct
            // directly.
            CommonUtil.loadImage(context, pendingProduct.get(position1).getImage(), itemHolder.image);
        }
        else if (holder instanceof GridItemHolder) {
            // Turns the adapter position into an items index by subtracting the pending rows.
            int position=position1;
            if(pendingProduct!=null)
                position=position1-pendingProduct.size();

                final GridItemHolder itemHolder = (GridItemHolder) holder;
                if (items.get(position).getThumbnail() != null) {
                    CommonUtil.isInteger(items.get(position).getThumbnail());
                    CommonUtil.loadImage(context, items.get(position).getThumbnail(), itemHolder.image);
                    // The star is hidden for the favourites grid, but its image is still set
                    // below.
                    if(hideFavs){
                        itemHolder.iv_favs.setVisibility(View.GONE);
                    }
                    if (items.get(position).isStared()) {
                        itemHolder.iv_favs.setImageResource(R.drawable.star_active);
                    } else {
                        itemHolder.iv_favs.setImageResource(R.drawable.star_disable);
                    }
                    // Only rows with a thumbnail get the drag listener and a Product tag; the else
                    // branch clears both, so a recycled view cannot drag a previously bound
                    // product.
                    itemHolder.image.setOnTouchListener(this);
                    itemHolder.image.setTag(items.get(position));

                } else {
                    itemHolder.image.setImageDrawable(null);
                    itemHolder.image.setTag(null);
                    itemHolder.image.setOnTouchListener(null);
                }


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loaderViewHolder = (LoadingViewHolder) holder;
            loaderViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        // Counts pending rows only when that list exists; the boolean constructors leave it null.
        return pendingProduct!=null?items.size() + pendingProduct.size():items.size();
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
                    QuoteDragListener.dragView = tab;
                    return true;
                }

                break;
        }
        return true;
    }


    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);

        }
    }
    class PendingItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView iv_favs;

        public PendingItemHolder(View view) {
            super(view);

            image = view.findViewById(R.id.iv_risk);
            iv_favs = view.findViewById(R.id.iv_favs);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public boolean isMoreDataAvailable() {
        return isMoreDataAvailable;
    }

    /**
     * Refreshes the whole grid and clears the loading flag, so the next page can be requested.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    //the loadMore listener
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void filter(String text) {

    }


    //the listener Interface
    public interface OnLoadMoreListener {
        /**
         * Callback the owner can register through setLoadMoreListener to supply further pages.
         */
        void onLoadMore();
    }

}
