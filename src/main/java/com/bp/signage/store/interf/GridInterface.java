package com.bp.signage.store.interf;

import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;

import java.util.ArrayList;

/**
 * Grid Interface to interact with activity This interface will be implemented
 * by fragments in order to interact with Grid Activity
 *
 */
public interface GridInterface {

    /**
     * Add product to recycler view based on the layout selected.
     *
     * @param product the product.
     */
    public void addProductToGrid(Product product);

    /**
     * Ask grid activity's next fragment to continue after a template is selected.
     *
     * @return if fragment is ok to proceed.
     */
    public boolean performNext();

    /**
     * Ask grid activity to show product details in a bottom sheet.
     *
     * @param product the product to load details from.
     */
    public void loadProductDetails(Product product);

    /**
     * Show a blank image on grid
     */
    public void captureImage();

    /**
     * Pick image from gallary and show it on the grid
     */
    public void selectFromGallary();

    /**
     * Takes an ArrayList, not a List, so callers must pass that concrete type.
     */
    public void setRelated(ArrayList<Product> catProducts);

    /**
     * Show/Hide category products in a grid
     *
     * @param category the category.
     */
    public void filterCategory(Category category);

    /**
     * Unlike filterCategory this takes no category, so the implementer alone decides which
     * products the star filter selects.
     */
    public void filterStarCategory();

    /**
     * Notification to grid activity that choose template dialog is hidden
     */
    public void hideDialog();

    /**
     * Notifies grid activity that template image is changed.
     *
     * @param product the new variation product.
     * @return if favourite is added
     */
    public boolean addFavouriteVarient(Product product);

    /**
     * Asks grid activity to change a product's image sign to favourite
     *
     * @param product the product.
     * @return if product is a favourite product
     */
    public boolean checkFavourite(Product product);

    /**
     * Notifies Grid activity to add product to favourites.
     *
     * @param product the favourite product.
     */
    public void checkFavouriteProduct(Product product);

}
