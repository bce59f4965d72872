package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.model.User;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores quotes and store customers. Child rows in store_quote_image and store_quote_product link
 * back to a quote through quote_id. commonDatabase must already be open before any method here
 * runs.
 */
public class DbHandler extends SQLiteOpenHelper {
    private SQLiteDatabase commonDatabase;
    private static String DATABASE_TABLE37 = "store_quote";
    private static String DATABASE_TABLE39 = "store_quote_image";
    private static String DATABASE_TABLE40 = "store_quote_product";
    private static String DATABASE_TABLE41 = "store_customer_details";

    /**
     * Saves the quote header, then rewrites all of its image and product rows. An id of 0 means
     * the quote has not been stored yet. Exceptions are printed, not rethrown, so the caller
     * cannot tell a failed save from a good one. endTransaction runs in finally whether or not a
     * step throws.
     */
    public void saveQuote(Quote quote) {
        try {


            createTransaction();
            ContentValues values = new ContentValues();
            values.put("quote_name", quote.getName());
            values.put("no_of_items", quote.getNoOffItems());
            values.put("net_cost", quote.getNetCost());
            values.put("ship_cost", quote.getShipCharges());

            values.put("vat", quote.getVat());

            values.put("total_cost", quote.getTotalCost());
            values.put("is_order", quote.isOrder());
            values.put("delivery_address_id", quote.getDeliveryAddressId());

            values.put("billing_address_id", quote.getBillingAddressId());
            values.put("created_on", quote.getCreatedOn());
            values.put("company_id", quote.getCompanyId());
            // When there is no creator these columns are left out of the values. An update then
            // keeps the creator already stored instead of clearing it. company_name below follows
            // the same rule.
            if(quote.getCreatedBy()!=null){
                values.put("created_by", quote.getCreatedBy().getUserName());
                values.put("created_by_id", quote.getCreatedBy().getUserId());

            }


            values.put("invoice_no", quote.getInvoiceNo());
            values.put("delivery_date", quote.getDeliveryDate());
            if (quote.getBillingAddress() != null) {
                values.put("company_name", quote.getBillingAddress().getCompanyName());

            }
            // insert returns the new row id, or -1 on failure. The quote id is set either way, so
            // a failed insert leaves the quote holding -1.
            if (quote.getQuoteId() == 0) {
                quote.setQuoteId((int) commonDatabase.insert(DATABASE_TABLE37, null, values));
            } else {
                commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(quote.getQuoteId())});
                // The old child rows are removed so the loops below can write the current set from
                // scratch. Without these deletes, every re-save would duplicate them.
                commonDatabase.delete(DATABASE_TABLE39, "quote_id=?", new String[]{String.valueOf(quote.getQuoteId())});
                commonDatabase.delete(DATABASE_TABLE40, "quote_id=?", new String[]{String.valueOf(quote.getQuoteId())});

            }

            // When the quote has images, only each image's own items are written and
            // quote.getItem() is ignored. getImages() must not be null.
            if (quote.getImages().size() != 0) {
                for (QuoteImage image : quote.getImages()) {
                    values = new ContentValues();
                    values.put("image", image.getImagePath());
                    values.put("screen_shot", image.getScreenShotPath());
                    values.put("quote_id", quote.getQuoteId());
                    values.put("image_name", image.getImageName());
                    // The image row has to be inserted first, because its new id becomes the
                    // image_id of every product row written under it.
                    image.setId((int) commonDatabase.insert(DATABASE_TABLE39, null, values));
                    for (Product item : image.getItems()) {
                        values = new ContentValues();
                        values.put("image_id", image.getId());
                        values.put("product_id", item.getCloudId());
                        values.put("quantity", item.getQuantity());
                        values.put("cell_no", item.getCellPosition());
                        values.put("item_no", item.getItemNo());
                        values.put("quote_id", quote.getQuoteId());

                        // With no variant, variant_id is left out of the row. getQuoteDetails
                        // treats a variant id of 0 as no variant and skips the variant lookup.
                        if (item.getProductVariant() != null) {

                            values.put("variant_id", item.getProductVariant().getId());
                        }

                        long ds = commonDatabase.insert(DATABASE_TABLE40, null, values);
                        System.out.print(ds);
                    }

                }
            } else {
                // Products not attached to any image are stored with image_id -1
                for (Product item : quote.getItem()) {
                    values = new ContentValues();
                    values.put("image_id", -1);
                    values.put("product_id", item.getCloudId());
                    values.put("quantity", item.getQuantity());
                    values.put("cell_no", item.getCellPosition());
                    values.put("item_no", item.getItemNo());

                    if (item.getProductVariant() != null) {

                        values.put("variant_id", item.getProductVariant().getId());
                    }

                    values.put("quote_id", quote.getQuoteId());
                    commonDatabase.insert(DATABASE_TABLE40, null, values);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }


    }

    /**
     * Inserts when the company id is 0, otherwise updates the row with that id. Returns the row
     * id. That is -1 if the insert failed, and the unchanged id if an exception was caught.
     */
    public int saveStoreCustomerDetail(CustomerDetails customerDetail) {

        ContentValues cv = new ContentValues();
        cv.put("com_name", customerDetail.getCompanyName());
        cv.put("add1", customerDetail.getAddress1());
        cv.put("add2", customerDetail.getAddress2());
        cv.put("add3", customerDetail.getAddress3());

        cv.put("is_billing_adress", customerDetail.isBillingAddress());
        cv.put("country", customerDetail.getCountry());
        cv.put("county", customerDetail.getCounty());
        cv.put("pincode", customerDetail.getZipCode());
        cv.put("phone", customerDetail.getPhoneNo());
        cv.put("email", customerDetail.getEmail());
        cv.put("name", customerDetail.getCustomerName());


        try {
            if (customerDetail.getCompanyID() == 0) {

                customerDetail.setCompanyID((int) commonDatabase.insert(DATABASE_TABLE41, null, cv));
            } else {
                commonDatabase.update(DATABASE_TABLE41, cv, "id=?", new String[]{String.valueOf(customerDetail.getCompanyID())});

            }

        } catch (Exception f) {
            f.printStackTrace();
        }

        return customerDetail.getCompanyID();
    }

    /**
     * Returns only quotes with no order_key, meaning quotes that have not become orders. Column 0
     * is read as the id and column 1 as the name, so both calls depend on the table's column
     * order.
     */
    public ArrayList<Quote> getQuoteList() {
        ArrayList<Quote> list = new ArrayList<>();
        Cursor cursor = commonDatabase.rawQuery("select *  from "+DATABASE_TABLE37 + "  where order_key IS NULL", null);
        if (cursor.moveToFirst()) {
            do {
                Quote obj = new Quote();
                obj.setQuoteId(cursor.getInt(0));
                obj.setName(cursor.getString(1));
                obj.setPayment_transaction_id(cursor.getString(cursor.getColumnIndex("payment_transaction_id")));
                obj.setPdfPath(cursor.getString(cursor.getColumnIndex("pdf_path")));
                obj.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                obj.setCompanyId(cursor.getInt(cursor.getColumnIndex("company_id")));
                obj.setInvoiceNo(cursor.getString(cursor.getColumnIndex("invoice_no")));
                obj.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));

                obj.setNetCost(cursor.getFloat(cursor.getColumnIndex("net_cost")));
                obj.setTotalCost(cursor.getFloat(cursor.getColumnIndex("total_cost")));

                obj.setBillingAddressId(cursor.getInt(cursor.getColumnIndex("billing_address_id")));
                obj.setDeliveryAddressId(cursor.getInt(cursor.getColumnIndex("delivery_address_id")));
                User created = new User();
                created.setUserName(cursor.getString(cursor.getColumnIndex("created_by")));
                created.setUserId(cursor.getInt(cursor.getColumnIndex("created_by_id")));
                obj.setCreatedBy(created);


                list.add(obj);


            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * A createBY of 0 returns orders from every user; any other value keeps only rows whose
     * created_by_id matches. Results come newest invoice_no first.
     */
    public ArrayList<Quote> getQuoteOrderList(int createBY) {
        ArrayList<Quote> list = new ArrayList<>();
        Cursor cursor;
        if (createBY != 0) {
             cursor = commonDatabase.rawQuery("select *  from "+DATABASE_TABLE37 + "  where order_key IS NOT NULL  and created_by_id="+createBY+" order by invoice_no desc ", null);
        }else {
             cursor = commonDatabase.rawQuery("select *  from "+DATABASE_TABLE37 + "  where order_key IS NOT NULL order by invoice_no desc ", null);

        }
        if (cursor.moveToFirst()) {
            do {
                Quote obj = new Quote();
                obj.setQuoteId(cursor.getInt(0));
                obj.setName(cursor.getString(1));
                obj.setStatus(cursor.getString(cursor.getColumnIndex("order_status")));
                obj.setPdfPath(cursor.getString(cursor.getColumnIndex("pdf_path")));
                obj.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                obj.setCompanyId(cursor.getInt(cursor.getColumnIndex("company_id")));
                obj.setNetCost(cursor.getFloat(cursor.getColumnIndex("net_cost")));
                obj.setTotalCost(cursor.getFloat(cursor.getColumnIndex("total_cost")));

                obj.setInvoiceNo(cursor.getString(cursor.getColumnIndex("invoice_no")));

                obj.setOrderCode(cursor.getString(cursor.getColumnIndex("order_key")));

                obj.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                obj.setBillingAddressId(cursor.getInt(cursor.getColumnIndex("billing_address_id")));
                obj.setDeliveryAddressId(cursor.getInt(cursor.getColumnIndex("delivery_address_id")));
                User created = new User();
                created.setUserName(cursor.getString(cursor.getColumnIndex("created_by")));
                created.setUserId(cursor.getInt(cursor.getColumnIndex("created_by_id")));
                obj.setCreatedBy(created);


                list.add(obj);


            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Selects by payment_transaction_id rather than order_key, so this list and getQuoteOrderList
     * can differ.
     */
    public ArrayList<Quote> getOrderList() {
        ArrayList<Quote> list = new ArrayList<>();
        Cursor cursor = commonDatabase.rawQuery("select *  from "+DATABASE_TABLE37 + " where payment_transaction_id IS NOT NULL ", null);
        if (cursor.moveToFirst()) {
            do {
                Quote obj = new Quote();
                obj.setQuoteId(cursor.getInt(0));
                obj.setName(cursor.getString(1));
                obj.setPdfPath(cursor.getString(cursor.getColumnIndex("pdf_path")));
                obj.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                cursor.getString(cursor.getColumnIndex("quote_reference"));
                obj.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                User created = new User();
                created.setUserName(cursor.getString(cursor.getColumnIndex("created_by")));
                created.setUserId(cursor.getInt(cursor.getColumnIndex("created_by_id")));
                obj.setCreatedBy(created);
                list.add(obj);


            } while (cursor.moveToNext());
        }
        return list;
    }


    /**
     * Fills only the id, the company name and the selected flag. On an exception, the rows read so
     * far are still returned.
     */
    public ArrayList<CustomerDetails> getStoreCustomerList() {
        ArrayList<CustomerDetails> list = new ArrayList<>();
        try {
            String query = "SELECT * FROM " +DATABASE_TABLE41;
            Cursor cursor = commonDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    CustomerDetails customerDetail = new CustomerDetails();
                    customerDetail.setCompanyID(cursor.getInt(0));
                    customerDetail.setCompanyName(cursor.getString(1));
                    // Selected is true only when column 10 holds the text "1", compared
                    // case-insensitively. A null or any other value gives false.
                    if (cursor.getString(10) != null && cursor.getString(10).equalsIgnoreCase("1")) {
                        customerDetail.setSelected(true);
                    } else {
                        customerDetail.setSelected(false);
                    }


                    list.add(customerDetail);


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;
    }

    /**
     * When no row matches, the result is an empty CustomerDetails, never null. Both the company
     * name and the name come from com_name.
     */
    public CustomerDetails getCustomerDetails(int companyId) {
        CustomerDetails customerDetail = new CustomerDetails();
        try {
            String query = "SELECT * FROM "  +DATABASE_TABLE41+ " where id='" + companyId + "'";
            Cursor cursor = commonDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    customerDetail.setCompanyID(cursor.getInt(0));
                    customerDetail.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                    customerDetail.setName(cursor.getString(cursor.getColumnIndex("com_name")));
                    customerDetail.setAddress1(cursor.getString(cursor.getColumnIndex("add1")));
                    customerDetail.setCustomerName(cursor.getString(cursor.getColumnIndex("name")));
                    customerDetail.setAddress2(cursor.getString(cursor.getColumnIndex("add2")));
                    customerDetail.setAddress3(cursor.getString(cursor.getColumnIndex("add3")));
                    customerDetail.setZipCode(cursor.getString(cursor.getColumnIndex("pincode")));
                    customerDetail.setCounty(cursor.getString(cursor.getColumnIndex("county")));
                    customerDetail.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    customerDetail.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));
                    customerDetail.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    if (cursor.getString(10) != null && cursor.getString(10).equalsIgnoreCase("1")) {
                        customerDetail.setSelected(true);
                    } else {
                        customerDetail.setSelected(false);
                    }


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return customerDetail;
    }

    /**
     * Removes the quote header together with its image and product rows, all keyed by the same
     * quote id.
     */
    public void deleteQuote(int quoteId) {

        try {

            commonDatabase.delete(DATABASE_TABLE37, "id=?", new String[]{String.valueOf(quoteId)});
            commonDatabase.delete(DATABASE_TABLE39, "quote_id=?", new String[]{String.valueOf(quoteId)});
            commonDatabase.delete(DATABASE_TABLE40, "quote_id=?", new String[]{String.valueOf(quoteId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full quote with its images, products, variants and addresses. For an unknown id the
     * header fields stay at their defaults, but the address lookups below still run.
     */
    public Quote getQuoteDetails(int quoteId) {


        Quote obj = new Quote();
        Cursor cursor = commonDatabase.rawQuery("select * from "+DATABASE_TABLE37 +" where id=?", new String[]{String.valueOf(quoteId)});
        if (cursor.moveToFirst()) {
            do {

                obj.setQuoteId(cursor.getInt(0));
                obj.setName(cursor.getString(1));
                obj.setPayment_transaction_id(cursor.getString(cursor.getColumnIndex("payment_transaction_id")));
                obj.setNetCost(cursor.getFloat(cursor.getColumnIndex("net_cost")));
                obj.setShipCharges(cursor.getFloat(cursor.getColumnIndex("ship_cost")));
                obj.setVat(cursor.getFloat(cursor.getColumnIndex("vat")));
                obj.setInvoiceNo(cursor.getString(cursor.getColumnIndex("invoice_no")));
                obj.setCustomerOrderCode(cursor.getString(cursor.getColumnIndex("quote_reference")));
                obj.setTotalCost(cursor.getFloat(cursor.getColumnIndex("total_cost")));
                obj.setCommissioningCost(cursor.getFloat(cursor.getColumnIndex("commissioning_cost")));
                obj.setCompanyId(cursor.getInt(cursor.getColumnIndex("company_id")));
                obj.setDeliveryAddressId(cursor.getInt(cursor.getColumnIndex("delivery_address_id")));
                obj.setBillingAddressId(cursor.getInt(cursor.getColumnIndex("billing_address_id")));
                obj.setOrderCode(cursor.getString(cursor.getColumnIndex("order_key")));
                obj.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));

                obj.setNoOfCommissioning(cursor.getInt(cursor.getColumnIndex("no_of_commission_item")));
                obj.setNoOffItems(cursor.getInt(cursor.getColumnIndex("no_of_items")));

                obj.setCommissioning(cursor.getInt(cursor.getColumnIndex("is_commissioning"))>0);
                obj.setWallHanging(cursor.getInt(cursor.getColumnIndex("is_wall_hanging"))>0);

                obj.setNoOfFireblanketCommission(cursor.getInt(cursor.getColumnIndex("no_of_fire_blanket")));
                obj.setStatus(cursor.getString(cursor.getColumnIndex("order_status")));
                obj.setNoOfWallhang(cursor.getInt(cursor.getColumnIndex("no_of_wallhang")));
                obj.setWallHangCost(cursor.getFloat(cursor.getColumnIndex("wallhang_cost")));
                User created = new User();
                created.setUserName(cursor.getString(cursor.getColumnIndex("created_by")));
                created.setUserId(cursor.getInt(cursor.getColumnIndex("created_by_id")));
                obj.setCreatedBy(created);

            } while (cursor.moveToNext());
        }

        ArrayList<QuoteImage> quoteImageArrayList = new ArrayList<>();
        cursor = commonDatabase.rawQuery("select * from "+DATABASE_TABLE39 + " where quote_id=?", new String[]{String.valueOf(quoteId)});
        if (cursor.moveToFirst()) {
            do {
                QuoteImage quote = new QuoteImage();
                quote.setId(cursor.getInt(0));
                quote.setImagePath(cursor.getString(1));
                quote.setScreenShotPath(cursor.getString(2));
                // Images are read by position (0, 1, 2 and 4), so this depends on the column order
                // of store_quote_image.
                quote.setImageName(cursor.getString(4));
                quoteImageArrayList.add(quote);

            } while (cursor.moveToNext());
        }
        ArrayList<Product> productArrayList = new ArrayList<>();
        // The WHERE on A.quote_id drops every store_product row without a match in this quote. A
        // quote row whose product_id has no store_product entry is dropped as well. Each quote row
        // yields its own Product, so a product used in two cells appears twice.
        String query = " SELECT * FROM store_product B left join store_quote_product A on A.product_id=B.cloud_id where A.quote_id='" + String.valueOf(quoteId) + "'";
        cursor = commonDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setId(cursor.getInt(cursor.getColumnIndex("product_id")));
                product.setCloudId(cursor.getInt(cursor.getColumnIndex("cloud_id")));
                product.setImageId(cursor.getInt(cursor.getColumnIndex("image_id")));
                product.setCellPosition(cursor.getString(cursor.getColumnIndex("cell_no")));
                product.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                product.setStock(cursor.getString(cursor.getColumnIndex("stock")));
                product.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                product.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
                product.setWoocommerce_id(cursor.getInt(cursor.getColumnIndex("woocommerce_id")));
                product.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                product.setBlanket_install(cursor.getInt(cursor.getColumnIndex("blanket_install")) > 0 ? true : false);
                product.setWall_hang(cursor.getInt(cursor.getColumnIndex("wall_hang")) > 0 ? true : false);
                product.setCommissioning(cursor.getInt(cursor.getColumnIndex("commissioning")) > 0 ? true : false);
                product.setCode(cursor.getString(cursor.getColumnIndex("code")));
                product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                product.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                product.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                product.setVariantid(cursor.getInt(cursor.getColumnIndex("variant_id")));

                productArrayList.add(product);
            } while (cursor.moveToNext());
        }

        if (productArrayList.size() > 0) {
            ProductVariant productVariant;
            // When several variation rows match, each one overwrites the previous, so the last row
            // read becomes the product's variant. The variant keeps the stored variant id, not the
            // id of the row it was read from.
            for (Product productObj : productArrayList) {
                if (productObj.getVariantid() != 0) {
                    String productVariationSql = "SELECT * FROM product_variation where variation_id=" + productObj.getVariantid() + " or woocommerce_id=" + productObj.getVariantid() + " and product_id=" + productObj.getCloudId();
                    Cursor productVariantCursor = commonDatabase.rawQuery(productVariationSql, null);
                    if (productVariantCursor.moveToFirst()) {
                        do {
                            productVariant = new ProductVariant();
                            productVariant.setSku(productVariantCursor.getString(productVariantCursor.getColumnIndex("name")));
                            productVariant.setWoocommerce_id(productVariantCursor.getInt(productVariantCursor.getColumnIndex("woocommerce_id")));
                            productVariant.setPrice(productVariantCursor.getString(productVariantCursor.getColumnIndex("price")));
                            productVariant.setId(productObj.getVariantid());
                            productObj.setProductVariant(productVariant);
                        }
                        while (productVariantCursor.moveToNext());
                    }
                }
                // Attributes are loaded only for products that ended up with a variant.
                if(productObj.getProductVariant()!=null){
                    productObj.setAttributes(getVariationAttribute(productObj.getCloudId(),productObj.getVariantid()));
                }
            }
        }
        // Holds the product_id of every quote row, with repeats kept.
        String selectedQuery = " SELECT * FROM  store_quote_product  where quote_id='" + String.valueOf(quoteId) + "'";
         cursor = commonDatabase.rawQuery(selectedQuery, null);
        ArrayList<Integer> selectedQuote = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {


                selectedQuote.add(cursor.getInt(cursor.getColumnIndex("product_id")));

            } while (cursor.moveToNext());
        }
        obj.setSelectedProducts(selectedQuote);
        ArrayList<Product> productUniqueArrayList = new ArrayList<>();
        // Repeated products are merged into the first occurrence, their quantities added to its additional count
        Map<Integer, Product> unique = new HashMap<>();
        obj.setItem(productArrayList);
        // Example: rows for the same product with quantities 2 and then 3 become one item. The
        // first row, quantity 2, is kept and its additional count rises by 3.
        for (Product product : productArrayList) {
            if (unique.containsKey(product.getId())) {
                unique.get(product.getCloudId()).setAdditionalCount(unique.get(product.getCloudId()).getAdditionalCount() + product.getQuantity());

            } else {
                unique.put(product.getCloudId(), product);
                productUniqueArrayList.add(product);
            }
        }
        obj.setItem(productUniqueArrayList);
        // Images are filled from the full unmerged list, so every cell keeps its own product. Rows
        // stored with image_id -1 attach to no image.
        for (QuoteImage quoteImage : quoteImageArrayList) {
            for (Product product : productArrayList) {
                if (product.getImageId() == quoteImage.getId()) {
                    quoteImage.getItems().add(product);
                }

            }
        }
        obj.setImages(quoteImageArrayList);

        // With a company id, the billing address comes from getCustomerBillingDetails. Otherwise
        // it comes from the customer row named by billing_address_id.
        if(obj.getCompanyId()!=0){
            obj.setBillingAddress(getCustomerBillingDetails(obj.getCompanyId()));
        }
        else {
            obj.setBillingAddress(getCustomerDetails(obj.getBillingAddressId()));

        }
        // A delivery address is loaded separately only when it is set and differs from the billing
        // address id. Otherwise both fields refer to the same object, so changing one changes the
        // other.
        if(obj.getDeliveryAddressId()!=0 &&obj.getBillingAddressId()!=obj.getDeliveryAddressId()){
            obj.setDeliveryAddress(getCustomerDetails(obj.getDeliveryAddressId()));


        }
        else {
            obj.setDeliveryAddress(obj.getBillingAddress());

        }

        return obj;

    }



}
