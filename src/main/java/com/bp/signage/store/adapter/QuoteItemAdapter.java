/*
 * Builds the rows of a quote summary list and keeps the quote's counts and costs in step as the
 * user adds or removes units. The constructor turns the quote's images into a title row per image
 * followed by that image's products, with repeats of one product merged into one row. It then
 * replaces the quote's item list with those product rows. It may append a title row and a summary
 * row (id -1) for installation costs. getItemViewType and onCreateViewHolder map each row to a
 * summary, product or title holder. The add and remove buttons change the shared Product and Quote
 * objects, refresh the rows and then call summaryInterface.calculateCost().
 */
package com.bp.signage.store.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.R;
import com.bp.signage.store.holders.CommissioningHolder;
import com.bp.signage.store.holders.QuoteItemHolder;
import com.bp.signage.store.interf.SummaryInterface;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter is its own click listener for the add and remove buttons of every product row; the
 * clicked row is found through the position stored in the button's tag.
 */
public class QuoteItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<Product> orderItems;
    String pound = Currency.getInstance(Locale.UK).getCurrencyCode();
    private SummaryInterface summaryInterface;
    private Quote quote;
    private CommonInstance commonInstance;
    private int noOfWallHang, noOfCommissioning;

    /**
     * The orderItems argument supplies the rows only when the quote has no images; otherwise the
     * rows are built from the images and the quote's item list is overwritten. In both cases the
     * adapter works on its own list, so adding or removing rows does not change the caller's list.
     * The Product objects inside it are still shared.
     */
    public QuoteItemAdapter(Context context, ArrayList<Product> orderItems, SummaryInterface summaryInterface, Quote quote) {
        this.context = context;
        this.commonInstance = new CommonInstance(context);
        if (quote.getImages() != null && quote.getImages().size() > 0) {
            ArrayList<Product> list = new ArrayList<>();
            for (QuoteImage img : quote.getImages()) {
                // A Product with only a title set serves as the image's heading row.
                Product product = new Product();
                product.setTitle(img.getImageName());
                list.add(product);
                // Items of the same product within an image are merged into one row
                Map<Integer, Product> productHashMap = new HashMap<>();
                for (Product item : img.getItems()) {
                    // The image name is stored on the product so that removeLastItem can later
                    // find the image that holds this product.
                    item.setImageRefrence(img.getImageName());
                    // Products with a variant are merged by variant id, others by cloud id. For
                    // example, two items in one image with cloud id 12, no variant and quantities
                    // 2 and 3: the first becomes the row with additionalCount 0, the second adds 3
                    // to it, and the row then shows 2 + 3 = 5.
                    int productId;
                    if (item.getProductVariant() == null) {
                        productId = item.getCloudId();
                    } else {
                        productId = item.getProductVariant().getId();
                    }
                    if (mapContainsKeyNamed(productId, productHashMap)) {
                        productHashMap.get(productId).setAdditionalCount(productHashMap.get(productId).getAdditionalCount() + item.getQuantity());
                    } else {
                        // Only the first item of each key becomes a row; later items only raise
                        // its additionalCount. The reset to 0 drops any count left from an earlier
                        // pass over the same item.
                        item.setAdditionalCount(0);
                        productHashMap.put(productId, item);
                        list.add(item);
                    }
                }
            }
            this.orderItems = list;
            // The quote's item list is rebuilt from the rows, leaving out those with cloud id 0,
            // which is how the heading rows built above are kept out.
            ArrayList<Product> products = new ArrayList<>();
            for (Product item : list) {
                if (item.getCloudId() != 0) {
                    products.add(item);
                }
            }
            quote.setItem(products);
        } else {
            ArrayList<Product> itemList = new ArrayList<>();
            itemList.addAll(orderItems);
            this.orderItems = itemList;
        }

        this.summaryInterface = summaryInterface;
        this.quote = quote;
        // When any installation cost is already set, a heading row and a summary row are appended;
        // the summary row's id of -1 is what makes getItemViewType pick the commissioning layout
        // for it.
        if (quote.getCommissioningCost() > 0 || quote.getFireblanketCommissioningCost() > 0 || quote.getWallHangCost() > 0) {
            Product product1 = new Product();
            product1.setTitle(context.getString(R.string.installation_safety_check));
            this.orderItems.add(product1);
            Product product = new Product();
            product.setId(-1);
            String isCommissioning = context.getString(R.string.installation_safety_check);
            if (quote.isWallHanging()) {
                isCommissioning = isCommissioning + context.getString(R.string.and_well_hanging);
            }
            product.setTitle(isCommissioning);
            product.setStock("0");
            product.setQuantity(quote.getNoOfCommissioning());
            product.setPrice(quote.getCommissioningCost());
            this.orderItems.add(product);
        } else {
            // This loops over the constructor argument, not over this.orderItems, so appending
            // rows does not disturb the loop. Each product whose reference equals "484:EXTSERV3"
            // appends its own heading and summary pair and sets the commissioning cost to 38.
            for (Product product : orderItems) {
                if (product.getReference() != null && product.getReference().equals("484:EXTSERV3")) {
                    Product product1 = new Product();
                    product1.setTitle(context.getString(R.string.installation_safety_check));
                    this.orderItems.add(product1);
                    product = new Product();
                    product.setId(-1);
                    String isCommissioning = context.getString(R.string.installation_safety_check);
                    if (quote.isWallHanging()) {
                        isCommissioning = isCommissioning + context.getString(R.string.and_well_hanging);
                    }
                    product.setTitle(isCommissioning);
                    product.setStock("0");
                    product.setQuantity(quote.getNoOfCommissioning());
                    product.setPrice(quote.getCommissioningCost());
                    this.orderItems.add(product);
                    quote.setCommissioningCost(38);
                }
            }
        }
    }

    /**
     * Returns true when any key has the same decimal string as ints. For example, 12 and key 12
     * both give "12". It scans every key, so the cost grows with the map's size.
     */
    static boolean mapContainsKeyNamed(Integer ints, Map<Integer, ?> maps) {
        boolean match = false;
        for (Integer key : maps.keySet()) {
            if (String.valueOf(ints).equals(String.valueOf(key))) {
                match = true;
                break;
            }
        }
        return match;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: -1 gives the commissioning layout, 1 gives a
        // product row, and any other value gives an image heading.
        if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.commissioning_item, parent, false);
            return new CommissioningHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.summary_item, parent, false);
            return new QuoteItemHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.order_image_title, parent, false);
            return new QuoteTitleHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The summary row ignores the Product it was built from and reads the live counts from the
        // quote, so it reflects every add and remove.
        if (holder instanceof CommissioningHolder) {
            CommissioningHolder commissioningHolder = (CommissioningHolder) holder;
            if (quote.getNoOfWallhang() > 0) {
                commissioningHolder.ll_wallhang.setVisibility(View.VISIBLE);
                // The shown price is the count times 13.5 as a float. For example, 2 wall hangs
                // show "27.0" after the R.string.dollor_symbol text.
                commissioningHolder.wallhangPrice.setText(context.getString(R.string.dollor_symbol) + " " + quote.getNoOfWallhang() * 13.5F);
                commissioningHolder.wallhangquantity.setText(String.valueOf(quote.getNoOfWallhang()));
            } else {
                commissioningHolder.ll_wallhang.setVisibility(View.GONE);
            }
            if (quote.getNoOfCommissioning() > 0) {
                commissioningHolder.ll_commissioning.setVisibility(View.VISIBLE);
                commissioningHolder.tv_quantity.setText(String.valueOf(quote.getNoOfCommissioning()));
                // Same pattern at 7.5 each: 3 commissionings show "22.5".
                commissioningHolder.tv_price.setText(context.getString(R.string.dollor_symbol) + " " + quote.getNoOfCommissioning() * 7.5F);
            } else {
                commissioningHolder.ll_commissioning.setVisibility(View.GONE);
            }

            if (quote.getNoOfFireblanketCommission() > 0) {
                commissioningHolder.ll_blanket.setVisibility(View.VISIBLE);
                commissioningHolder.blanketquantity.setText(String.valueOf(quote.getNoOfFireblanketCommission()));
                // The fire blanket price comes from CommonUtil.calculateFireBlanketCost and is
                // shown without a currency symbol.
                commissioningHolder.blanketPrice.setText(String.valueOf(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission())));
            } else {
                commissioningHolder.ll_blanket.setVisibility(View.GONE);
            }
        } else if (holder instanceof QuoteItemHolder) {
            QuoteItemHolder itemHolder = (QuoteItemHolder) holder;
            // The shown quantity includes the merged repeats. A row with quantity 2 and
            // additionalCount 3 shows 5.
            itemHolder.tv_quantity.setText(String.valueOf(orderItems.get(position).getQuantity() + orderItems.get(position).getAdditionalCount()));
            itemHolder.tv_desc.setText(orderItems.get(position).getTitle());
            if (orderItems.get(position).getProductVariant() != null) {
                // The variant's price string is parsed and written back into the product, so later
                // reads of getPrice() return it. Float.parseFloat throws NumberFormatException
                // when the string is not a number.
                orderItems.get(position).setPrice(Float.parseFloat(orderItems.get(position).getProductVariant().getPrice()));
            } else {
                orderItems.get(position).setPrice(orderItems.get(position).getPrice());
            }
            itemHolder.tv_price.setText("\u00A3" + " " + CommonUtil.roundToString((orderItems.get(position).getPrice()) * (orderItems.get(position).getQuantity() + orderItems.get(position).getAdditionalCount()), 2));
            if (orderItems.get(position).getProductVariant() != null) {
                // The line total is the unit price times quantity plus additionalCount, rounded to
                // 2 places by CommonUtil. For example, 4.5 × (2 + 3) = 22.5.
                itemHolder.tv_price.setText("\u00A3" + " " + CommonUtil.roundToString((Float.parseFloat(orderItems.get(position).getProductVariant().getPrice())) * (orderItems.get(position).getQuantity() + orderItems.get(position).getAdditionalCount()), 2));
            } else {
                itemHolder.tv_price.setText("\u00A3" + " " + CommonUtil.roundToString((orderItems.get(position).getPrice()) * (orderItems.get(position).getQuantity() + orderItems.get(position).getAdditionalCount()), 2));
            }
            // The position tags are reset on every bind because holders are recycled; onClick
            // relies on them matching the current row.
            itemHolder.iv_add.setOnClickListener(this);
            itemHolder.iv_add.setTag(position);
            itemHolder.iv_remove.setTag(position);
            itemHolder.iv_remove.setOnClickListener(this);
            // The text is cleared first so that a recycled holder does not keep an earlier row's
            // SKU. A SKU is shown only when the product has both a variant and attributes.
            itemHolder.tv_stock.setText("");
            if (orderItems.get(position).getProductVariant() != null) {
                if (orderItems.get(position).getAttributes() != null) {
                    itemHolder.tv_stock.setText(orderItems.get(position).getProductVariant().getSku());
                }
            }
            CommonUtil.loadImage(context, orderItems.get(position).getThumbnail(), itemHolder.iv_item);


        } else {
            QuoteTitleHolder quoteTitleHolder = (QuoteTitleHolder) holder;
            quoteTitleHolder.title.setText(orderItems.get(position).getTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The id chooses the layout: -1 marks the installation summary row, any other non-zero id
        // a product, and 0 an image heading.
        if (orderItems.get(position).getId() == -1) {
            return -1;
        } else {
            if (orderItems.get(position).getId() != 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        int position;

        switch (id) {
            case R.id.iv_add:
                // The tag holds the position from the most recent bind of this row.
                position = (int) view.getTag();
                Product product1 = orderItems.get(position);
                // The row's quantity goes up whatever the product's type. The quote's counters
                // change only for commissioning products, and wall hanging is checked before plain
                // commissioning.
                product1.setQuantity(product1.getQuantity() + 1);
                if (product1.isCommissioning()) {
                    if (quote.isWallHanging() && product1.isWall_hang()) {
                        quote.setNoOfWallhang(quote.getNoOfWallhang() + 1);
                        quote.setCommissioningCost(CommonUtil.calculateCommissioningCost(quote.getNoOfCommissioning()));
                        quote.setWallHangCost(CommonUtil.calculateHangingCommissioningCost(quote.getNoOfWallhang()));
                    } else if (quote.isCommissioning() && product1.isCommissioning()) {
                        quote.setNoOfCommissioning(quote.getNoOfCommissioning() + 1);
                        quote.setCommissioningCost(CommonUtil.calculateCommissioningCost(quote.getNoOfCommissioning()));
                    }
                }

                // A fire blanket unit is counted only when the quote already has at least one. 38
                // is added to the blanket cost when there is neither commissioning nor wall
                // hanging.
                if (quote.getNoOfFireblanketCommission() > 0 && product1.isBlanket_install()) {
                    quote.setNoOfFireblanketCommission(quote.getNoOfFireblanketCommission() + 1);
                    if (quote.getNoOfCommissioning() == 0 && quote.getNoOfWallhang() == 0) {
                        quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()) + 38.0F);
                    } else {
                        quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()));
                    }
                }

                // The last row is refreshed in case it is the installation summary, whose numbers
                // may have changed. Then the clicked row is refreshed.
                notifyItemChanged((orderItems.size() - 1));
                notifyItemChanged(position);
                summaryInterface.calculateCost();
                break;
            case R.id.iv_remove:
                position = (int) view.getTag();
                reduceQuantity(orderItems.get(position), position);
                break;
        }
    }

    /**
     * There are three cases. With quantity above 1, the quantity drops by one. With quantity 1 or
     * less and merged repeats left, one repeat is dropped and taken out of its image. With
     * quantity exactly 1 and no repeats, a dialog asks first and the method returns at once. In
     * the first two cases the quote's counters below are then adjusted immediately.
     */
    private void reduceQuantity(final Product item, int position) {

        if (item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);

        } else {
            if (item.getAdditionalCount() > 0) {
                // For example, quantity 1 with additionalCount 2 shows 3; after one tap
                // additionalCount is 1 and the row shows 2.
                item.setAdditionalCount(item.getAdditionalCount() - 1);
                removeLastItem(item);
            } else if (item.getQuantity() == 1) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getResources().getString(R.string.warning));
                    alertDialog.setMessage(context.getString(R.string.decreasing_the_quantity_will_remove_this_product));
                    alertDialog.setPositiveButton(context.getResources().getString(R.string.remove),
                            new DialogInterface.OnClickListener() {
                                // Everything on confirm happens here, after reduceQuantity has
                                // returned; cancelling changes nothing.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    item.setQuantity(item.getQuantity() - 1);
                                    removeLastItem(item);
                                    item.setChecked(false);
                                    // The row is removed by identity before the counter updates.
                                    // removeCommissioning removes the last two rows by position,
                                    // so they must still be the trailing ones when it runs.
                                    orderItems.remove(indexOfSame(orderItems, item));
                                    // The quote's item list may not hold this object, so a missing
                                    // index is skipped rather than removed.
                                    int itemIndex = indexOfSame(quote.getItem(), item);
                                    if (itemIndex >= 0) {
                                        quote.getItem().remove(itemIndex);
                                    }
                                    if (quote.isWallHanging() && item.isWall_hang()) {
                                        quote.setNoOfWallhang(quote.getNoOfWallhang() - 1);
                                        quote.setWallHangCost(CommonUtil.calculateHangingCommissioningCost(quote.getNoOfWallhang()));
                                        removeCommissioning();
                                    } else if (quote.isCommissioning() && item.isCommissioning()) {
                                        quote.setNoOfCommissioning(quote.getNoOfCommissioning() - 1);
                                        quote.setCommissioningCost(CommonUtil.calculateCommissioningCost(quote.getNoOfCommissioning()));
                                        removeCommissioning();
                                    }

                                    // If an earlier removeCommissioning call reset the quote, this
                                    // count is 0 and the block is skipped.
                                    if (quote.getNoOfFireblanketCommission() > 0) {
                                        if (item.isBlanket_install()) {
                                            quote.setNoOfFireblanketCommission(quote.getNoOfFireblanketCommission() - 1);
                                        }
                                        if (quote.getNoOfCommissioning() == 0 && quote.getNoOfWallhang() == 0) {
                                            quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()) + 38.0F);
                                        } else {
                                            quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()));
                                        }
                                        removeCommissioning();
                                    }

                                    notifyDataSetChanged();
                                    summaryInterface.calculateCost();
                                }
                            });
                    alertDialog.setNegativeButton(context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                    return;
                }
            }

        // These are the same counter updates as in the dialog path, run at once when no
        // confirmation is needed. Wall hanging is again checked before plain commissioning.
        if (quote.isWallHanging() && item.isWall_hang()) {
            quote.setNoOfWallhang(quote.getNoOfWallhang() - 1);
            quote.setWallHangCost(CommonUtil.calculateHangingCommissioningCost(quote.getNoOfWallhang()));
            removeCommissioning();
        } else if (quote.isCommissioning() && item.isCommissioning()) {
            quote.setNoOfCommissioning(quote.getNoOfCommissioning() - 1);
            quote.setCommissioningCost(CommonUtil.calculateCommissioningCost(quote.getNoOfCommissioning()));
            removeCommissioning();
        }

        if (quote.getNoOfFireblanketCommission() > 0) {
            if (item.isBlanket_install()) {
                quote.setNoOfFireblanketCommission(quote.getNoOfFireblanketCommission() - 1);
            }
            // The blanket cost is recalculated even when the removed item is not a blanket,
            // because the extra 38 depends on whether any commissioning or wall hanging is left.
            if (quote.getNoOfCommissioning() == 0 && quote.getNoOfWallhang() == 0) {
                quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()) + 38.0F);
            } else {
                quote.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(quote.getNoOfFireblanketCommission()));
            }
            removeCommissioning();
        }

        notifyDataSetChanged();
        summaryInterface.calculateCost();
    }

    private void removeCommissioning() {
        // It acts only once all three installation counts are zero or below. It then drops the
        // last two rows and resets every installation field on the quote to zero or false.
        if (quote.getNoOfWallhang() <= 0 && quote.getNoOfCommissioning() <= 0
                && quote.getNoOfFireblanketCommission() <= 0) {
            orderItems.remove((orderItems.size() - 1));
            orderItems.remove((orderItems.size() - 1));
            quote.setNoOfCommissioning(0);
            quote.setCommissioningCost(0);
            quote.setCommissioning(false);
            quote.setWallHanging(false);
            quote.setWallHangCost(0);
            quote.setNoOfWallhang(0);
            quote.setFireblanketCommissioningCost(0);
            quote.setNoOfFireblanketCommission(0);
        }
    }

    private static int indexOfSame(ArrayList<Product> list, Product item) {
        // Finds the row itself: a row of another photo with the same name can be equal to it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        // Returns -1 when the exact object is not in the list.
        return -1;
    }

    private void removeLastItem(Product item) {
        // Searches images from last to first and, within the image that holds the row,
        // products from last to first. Only the last product with the same id and variant is
        // unchecked and removed, and the search stops there.
        ListIterator<QuoteImage> iterator = quote.getImages().listIterator(quote.getImages().size());
        while (iterator.hasPrevious()) {
            Product imagedItem = null;
            QuoteImage quoteImage = iterator.previous();
            // An image qualifies only if its name matches the row's stored image name and it holds
            // the row object itself.
            if (quoteImage.getImageName().equals(item.getImageRefrence()) && indexOfSame(quoteImage.getItems(), item) >= 0) {
                ListIterator<Product> iteratorProduct = quoteImage.getItems().listIterator(quoteImage.getItems().size());
                while (iteratorProduct.hasPrevious()) {
                    Product product = iteratorProduct.previous();
                    // The ids must be equal. A row without a variant matches any product with that
                    // id; a row with a variant needs a product with the same variant id. For
                    // example, a row with variant 5 skips a product with variant 7 or with no
                    // variant.
                    if (item.getId() == product.getId() && (item.getProductVariant() == null
                            || (product.getProductVariant() != null && item.getProductVariant().getId() == product.getProductVariant().getId()))) {
                        imagedItem = product;
                        break;
                    }
                }
                if (imagedItem != null) {
                    imagedItem.setChecked(false);
                    quoteImage.getItems().remove(imagedItem);
                    break;
                }

            }
        }

    }

    /**
     * Holds the heading text view for image title rows and installation heading rows.
     */
    class QuoteTitleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public QuoteTitleHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tv_title);
        }
    }
}
