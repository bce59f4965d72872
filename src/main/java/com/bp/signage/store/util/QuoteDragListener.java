package com.bp.signage.store.util;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;

/**
 * Handles drag-and-drop of product icons onto a grid of cells held in content, whose children are
 * row layouts that each contain cell layouts. A drop turns the touch point into a row and column
 * from the box size and finds that cell. An empty cell is filled through addAndDeleteRisk and
 * addProductToGrid, which either place the item or hand a product that still needs a variant to
 * the GridInterface. An occupied or missing cell rejects the drop. Items already on the grid can
 * be dragged again: their touch listener records removeView and removeFromLayout, drag start
 * detaches the view, and leaving the grid deletes the product and renumbers items with the same
 * title. The static dragView is shared with whatever view starts a drag.
 */
public class QuoteDragListener implements View.OnDragListener {

    /**
     * While an item already on the grid is being moved, removeView is its view and
     * removeFromLayout the cell it came from; both stay null for drags that start outside the
     * grid.
     */
    public View removeView;
    public LinearLayout removeFromLayout;
    private Context context;
    private QuoteImage quote;
    private CommonInstance commonInstance;
    private LinearLayout content;
    private int boxWidth;
    private int boxHeight;
    private Resources resources;
    /**
     * Products whose item numbers are kept in step with the grid after a removal, matched by
     * normalised title.
     */
    private ArrayList<Product> orderItemList;
    private ArrayList<Product> selitem;
    private LinearLayout boxView;
    private RelativeLayout.LayoutParams layoutParams;
    private InputMethodManager inputMethodManager;
    private Product selectedProduct;
    private GridInterface gridInterface;
    /**
     * The view being dragged, assigned before startDrag; its tag holds the Product that the drop
     * and exit handlers read.
     */
    public static View dragView;

    public QuoteDragListener(Context context, QuoteImage quote, LinearLayout content, int boxWidth, int boxHeight, ArrayList<Product> orderItemList, ArrayList<Product> selitem, GridInterface gridInterface) {
        this.context = context;
        resources = context.getResources();
        this.quote = quote;
        commonInstance = new CommonInstance(context);
        this.content = content;
        this.boxHeight = boxHeight;
        this.boxWidth = boxWidth;
        this.orderItemList = orderItemList;
        this.selitem = selitem;
        this.gridInterface = gridInterface;
        this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE) ;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // handles each case of drag event
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // The moved item is detached from its cell as soon as the drag starts, so its old
                // cell counts as empty during the drop test.
                if(removeView!=null){
                    if(removeView.getParent()!=null)
                        ((ViewGroup)removeView.getParent()).removeView(removeView);
                }
                Log.d("drag start", "Start Drag");
                break;
            case DragEvent.ACTION_DROP:
                Log.d("drag start", "Star drop");
                float x = event.getX();
                float y = event.getY();

                // View to be added
                View dragView1 = (View) event.getLocalState();
                // Integer division picks the cell; with boxWidth 100 and boxHeight 80, a drop at
                // (250, 170) gives column 2, row 2.
                int temp_col = (int) (x / boxWidth);
                int temp_row = (int) (y / boxHeight);
                // A row or column index past the last child gives null here, which the check below
                // treats as an invalid target.
                LinearLayout linearLayout = (LinearLayout) content.getChildAt(temp_row);
                LinearLayout linearLayout1 = linearLayout == null ? null : (LinearLayout) linearLayout.getChildAt(temp_col);
                // An occupied target cell, or a point past the last row or cell, during a move puts
                // the item back in its original cell and re-adds its product if an exit removed it.
                // Otherwise an occupied cell shows a notice.
                if(linearLayout1 == null || linearLayout1.getChildCount()>0){
                    if(removeFromLayout!=null){
                       Product product = (Product) removeView.getTag();
                       if (!quote.getItems().contains(product))
                           quote.getItems().add(product);
                        // The item's own cell was emptied at drag start, so re-adding it there
                        // cannot collide with another item.
                        removeFromLayout.addView(removeView);
                        removeView = null;
                        removeFromLayout = null;
                    }else if (linearLayout1 != null) {
                        CommonUtil.showOkDialog(context, context.getString(R.string.notice), context.getString(R.string.this_cell_alredy_contain_a_product));
                    }
                }else {
                    addAndDeleteRisk(linearLayout1, dragView1, event);
                }
                // Cleared after every drop, so a later exit event from the same drag is not taken
                // as removing the item.
                removeFromLayout = null;
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("enter", "enter");
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                Log.d("ended", "ended");
                break;

            case DragEvent.ACTION_DRAG_LOCATION:

                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // A non-null removeFromLayout means an item already on the grid is leaving it
                // before any drop: the item is deleted from the quote and the same-title numbering
                // is rebuilt.
                if (removeFromLayout != null) {
                    removeFromLayout = null;
                    Product product1 = (Product) dragView.getTag();
                    quote.getItems().remove(product1);
                    int i = 0;
                    for (Product product2: quote.getItems()
                    ) {
                        // Titles are compared with spaces and newlines removed and case ignored,
                        // so "Fire Exit\nSign" matches "fireexitsign". The remaining matches are
                        // renumbered 1, 2, 3 in list order.
                        if (product2.getTitle().replaceAll(" ", "").replaceAll("\n", "").equalsIgnoreCase(product1.getTitle().replaceAll(" ", "").replaceAll("\n", ""))) {
                            i++;
                            product2.setItemNo(i);
                        }
                    }
                    for (Product product3 : orderItemList
                    ) {
                        if (product3.getTitle()!=null&&product3.getTitle().replaceAll(" ", "").replaceAll("\n", "").equalsIgnoreCase(product1.getTitle().replaceAll(" ", "").replaceAll("\n", ""))) {
                            // Palette entries with the same title take the remaining count, so the
                            // next placement continues from it.
                            product3.setItemNo(i);
                        }
                    }
                    // Walks every row and cell and rewrites the number label of each placed item
                    // from its product, so the view matches the renumbering above.
                    for (int j = 0; j < content.getChildCount(); j++) {
                        LinearLayout linearLayout2 = (LinearLayout) content.getChildAt(j);
                        for (int k = 0; k < linearLayout2.getChildCount(); k++) {
                                LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(k);
                                if (linearLayout3.getChildCount()>0){
                                    View linearLayout4 = linearLayout3.getChildAt(0);
                                    Product product = (Product) linearLayout4.getTag();
                                    ((TextView) linearLayout4.findViewById(R.id.tv_no)).setText(String.valueOf(product.getItemNo()));
                                }

                        }
                    }
                }
                Log.d("exit", "exit");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Places selectedProduct in boxView; both must be set first, as addAndDeleteRisk does. The new
     * cell view gets the dragged icon and a touch listener that lets it be dragged again. It is
     * added only if the cell is still empty.
     */
    public void addProductToGrid(){
        View actionButtonLayout = LayoutInflater.from(context).inflate(R.layout.store_drag_image_view, null);
        final Product product2 = selectedProduct;
        // Favourites are kept per variant, so a product without one is not added to them.
        if(selectedProduct.getProductVariant()!=null&&!gridInterface.checkFavourite(selectedProduct)){
            gridInterface.addFavouriteVarient(selectedProduct);
        }
        // The cell's tag string becomes the product's cell position, which later marks the product
        // as already on the grid.
        String cell_position = boxView.getTag().toString();
        ImageView draggedIcon = dragView.findViewById(R.id.iv_risk);
        final ImageView iv_risk = actionButtonLayout.findViewById(R.id.iv_risk);
        iv_risk.setImageDrawable(draggedIcon.getDrawable());
        actionButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("My Actions", "" + event.getAction());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The cell view itself becomes the local state and dragView. Recording its
                        // parent and view here lets the drop and exit handlers tell a move from a
                        // new placement.
                        QuoteDragListener.dragView = v;
                        final ClipData data = ClipData.newPlainText("", "");
                        ImageView iv_risk = v.findViewById(R.id.iv_risk);
                        v.startDrag(data, new View.DragShadowBuilder(v), v, 0);
                        removeFromLayout = (LinearLayout) v.getParent();
                        removeView = v;

                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }

                return true;
            }
        });
        iv_risk.setImageDrawable(draggedIcon.getDrawable());
        Product product;
        try {
        // A null cell position means the drag came from outside the grid. The counter is bumped on
        // both the working copy and the source product, and a clone with the cell position is
        // added to the quote. Otherwise the existing product is only moved to the new cell.
        if (selectedProduct.getCellPosition()==null) {
            selectedProduct.setItemNo(selectedProduct.getItemNo()+1);
            ((Product) dragView.getTag()).setItemNo(selectedProduct.getItemNo());
            Product product1 = (Product) selectedProduct.clone();
            product1.setCellPosition(cell_position);
            quote.getItems().add(product1);
            product = product1;
        } else {
            selectedProduct.setCellPosition(cell_position);
            product = selectedProduct;
        }
            ((TextView)actionButtonLayout.findViewById(R.id.tv_no)).setText(String.valueOf(product2.getItemNo()));
            ((TextView) actionButtonLayout.findViewById(R.id.tv_no)).setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                actionButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(layoutParams));
        actionButtonLayout.setTag(product);
        if(boxView.getChildCount()==0)
            boxView.addView(actionButtonLayout);
        boxView.setGravity(Gravity.CENTER);
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a drop into an empty cell. A product without a cell position is cloned so its
     * source view's product is left unchanged, and a product already on the grid is used as is.
     */
    public void addAndDeleteRisk(LinearLayout boxView, View dragView1, DragEvent event) {
        this.boxView = boxView;
        Product product = (Product) QuoteDragListener.dragView.getTag();
        try {
            if (product.getCellPosition() == null){
                selectedProduct = (Product) product.clone();
            }else {
                selectedProduct = product;
            }
            DbHandler dbHandler = new DbHandler(context);
            // A product that has variants stored locally but has none chosen is handed to
            // loadProductDetails instead of being placed. Otherwise it is placed at once.
            if (dbHandler.getPdVariantData(selectedProduct.getCloudId()).size()>0&&product.getProductVariant()==null){
                gridInterface.loadProductDetails(selectedProduct);
            }else {
                addProductToGrid();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void setRemoveView(View removeView) {
        this.removeView = removeView;
    }

    public void setRemoveFromLayout(LinearLayout removeFromLayout) {
        this.removeFromLayout = removeFromLayout;
    }


}
