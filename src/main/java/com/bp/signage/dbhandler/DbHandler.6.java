package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Image;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.TechnicalData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Store, quote and company data, read and written through the shared commonDatabase handle.
 */
public class DbHandler extends SQLiteOpenHelper {

    private static String DATABASE_TABLE01 = "CompanyDetail";
    private static String DATABASE_TABLE37 = "store_quote";
    private static String STORE_PRODUCT_TECHNICAL_DATA = "store_product_technical_data";

    private SQLiteDatabase commonDatabase;


    /**
     * Looks up the company row by cloud_company_id. A read error is logged, and the fields filled
     * so far are returned.
     */
    private CustomerDetails getCustomerBillingDetails(int cloudCompanyId) {
        Cursor cursor = null;
        CustomerDetails details = new CustomerDetails();
        try {
            String sql = "SELECT  * FROM " + DATABASE_TABLE01 + " WHERE cloud_company_id='" + cloudCompanyId + "'";
            cursor = commonDatabase.rawQuery(sql, null);
            // Every matching row overwrites the same object, so the last row wins. With no match,
            // an empty, non-null CustomerDetails is returned.
            if (cursor.moveToFirst()) {
                do {
                    details.setName(cursor.getString(cursor.getColumnIndex("com_name")));
                    details.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                    details.setCustomerName(cursor.getString(cursor.getColumnIndex("name")));
                    details.setAddress1(cursor.getString(cursor.getColumnIndex("add1")));
                    details.setAddress2(cursor.getString(cursor.getColumnIndex("add2")));
                    details.setAddress3(cursor.getString(cursor.getColumnIndex("add3")));
                    details.setZipCode(cursor.getString(cursor.getColumnIndex("pincode")));
                    details.setCounty(cursor.getString(cursor.getColumnIndex("country")));
                    details.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));
                    details.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    details.setCompanyID(cursor.getInt(cursor.getColumnIndex("id")));
                    details.setUniqueKey(cursor.getString(cursor.getColumnIndex("UniqueKey")));
                    details.setIsCloud(cursor.getInt(cursor.getColumnIndex("is_cloud")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return details;
    }

    /**
     * Returns the row flagged is_selected=1, or null when none exists or the query fails. With
     * several flagged rows, the last one read is returned.
     */
    public CustomerDetails getCurrentCustomerDetails() {
        String sql;
        Cursor cursor = null;
        CustomerDetails details = null;
        try {
            sql = "SELECT  * FROM " + DATABASE_TABLE01 + " WHERE is_selected=1";
            cursor = commonDatabase.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    details = new CustomerDetails();
                    details.setName(cursor.getString(cursor.getColumnIndex("com_name")));
                    details.setAddress1(cursor.getString(cursor.getColumnIndex("add1")));
                    details.setAddress2(cursor.getString(cursor.getColumnIndex("add2")));
                    details.setAddress3(cursor.getString(cursor.getColumnIndex("add3")));
                    details.setZipCode(cursor.getString(cursor.getColumnIndex("pincode")));
                    details.setCounty(cursor.getString(cursor.getColumnIndex("country")));
                    details.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));
                    details.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    details.setCompanyID(cursor.getInt(cursor.getColumnIndex("id")));
                    details.setCloudCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));
                    details.setUniqueKey(cursor.getString(cursor.getColumnIndex("UniqueKey")));
                    details.setIsCloud(cursor.getInt(cursor.getColumnIndex("is_cloud")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return details;
    }

    public void updateFavoriteOrderItems(ArrayList<Product> itemArray) {

        StringBuffer selectedIds = new StringBuffer();
        StringBuffer notSelectedIds = new StringBuffer();

        for (Product product : itemArray) {

            if (product.isStared()) {
                if (selectedIds.length() == 0) {
                    selectedIds.append("'" + product.getCloudId() + "'");
                } else {
                    selectedIds.append(",'" + product.getCloudId() + "'");
                }
            } else {
                if (notSelectedIds.length() == 0) {
                    notSelectedIds.append("'" + product.getCloudId() + "'");
                } else {
                    notSelectedIds.append(",'" + product.getCloudId() + "'");
                }
            }
        }

        Log.d("selected", selectedIds.toString());
        // SQLite accepts an empty IN list and matches no rows, so both updates still run when
        // every product is starred or none is. Two starred products with cloud ids 5 and 7 give
        // the list '5','7'.
        commonDatabase.execSQL("update store_product set is_favorite=1 where cloud_id IN (" + selectedIds + ")");
        commonDatabase.execSQL("update store_product set is_favorite=0 where cloud_id IN (" + notSelectedIds + ")");
    }

    public void updateFavoriteStoreProduct(Product product) {

        // The stored flag is set to the opposite of isStared(). A starred product is written as 0
        // and an unstarred one as 1.
        if (product.isStared()) {
            commonDatabase.execSQL("update store_product set is_favorite=0 where cloud_id=" + product.getCloudId());
        } else {
            commonDatabase.execSQL("update store_product set is_favorite=1 where cloud_id=" + product.getCloudId());
        }
    }

    public void saveStoreCategories(ArrayList<Category> categoryArrayList) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();
        try {
            // The delete and the inserts share one transaction, so a failure restores the previous
            // categories. An empty list leaves the table empty.
            commonDatabase.beginTransaction();
            commonDatabase.execSQL("delete from store_category");
            for (Category category : categoryArrayList) {
                contentValues.put("cloud_id", category.getId());
                contentValues.put("reference", category.getReference());
                contentValues.put("title", category.getTitle());
                contentValues.put("thumbnail", category.getThumbnail());
                contentValues.put("createdAt", category.getCreatedAt());
                contentValues.put("updatedAt", category.getUpdatedAt());

                commonDatabase.insert("store_category", null, contentValues);
            }

            commonDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commonDatabase.endTransaction();
        }
    }

    public void clearProducts(ArrayList<Product> productArrayList) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        StringBuffer productIDs = new StringBuffer();
        int count = 0;
        for (Product product : productArrayList) {

            if (count == 0) {
                productIDs.append("'" + product.getId() + "'");
                count++;
            } else {
                productIDs.append(",'" + product.getId() + "'");
            }

        }

        // Empties all four product tables. Each delete runs on its own, outside any transaction.
        commonDatabase.execSQL("delete from store_product");
        commonDatabase.execSQL("delete from product_variation_attribute");
        commonDatabase.execSQL("delete from product_attribute");
        commonDatabase.execSQL("delete from product_variation");
    }

    public void saveStoreProductVariant(ProductVariant productVariant, int product_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();

        try {
            commonDatabase.beginTransaction();
            // The variant SKU goes into the name column, and getPdVariantData reads it back from
            // there.
            contentValues.put("name", productVariant.getSku());
            // A null description is left out of the insert rather than written explicitly.
            if (productVariant.getDescription() != null) {
                contentValues.put("description", productVariant.getDescription());
            }
            contentValues.put("price", productVariant.getPrice());
            contentValues.put("regular_price", productVariant.getRegular_price());
            contentValues.put("sale_price", productVariant.getSale_price());
            contentValues.put("product_id", product_id);
            contentValues.put("woocommerce_id", productVariant.getWoocommerce_id());
            contentValues.put("variation_id", productVariant.getId());

            commonDatabase.insert("product_variation", null, contentValues);
            // The attribute inserts open a nested transaction. If that one ends without being
            // marked successful, Android rolls back this outer transaction as well, so the variant
            // row is dropped together with its attributes.
            saveVariationAttribute(productVariant.getAttributes(), product_id, productVariant.getId());

            commonDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commonDatabase.endTransaction();
        }
    }

    public ArrayList<ProductVariant> getPdVariantData(int product_id) {

        ArrayList<ProductVariant> arrayList = new ArrayList<>();
        String sql = "select * from product_variation where product_id='" + product_id + "'";
        Cursor cursor = commonDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                ProductVariant productVariant = new ProductVariant();
                // The name column holds the SKU, as written by saveStoreProductVariant.
                productVariant.setSku(cursor.getString(cursor.getColumnIndex("name")));
                productVariant.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productVariant.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                productVariant.setWoocommerce_id(cursor.getInt(cursor.getColumnIndex("woocommerce_id")));
                productVariant.setRegular_price(cursor.getString(cursor.getColumnIndex("regular_price")));
                productVariant.setSale_price(cursor.getString(cursor.getColumnIndex("sale_price")));

                Image variant_image = new Image();
                variant_image.setSrc(cursor.getString(cursor.getColumnIndex("image")));
                productVariant.setImage(variant_image);
                productVariant.setId(cursor.getInt(cursor.getColumnIndex("variation_id")));
                // Each variant runs a further query for its own attributes.
                productVariant.setAttributes(getVariationAttribute(product_id, productVariant.getId()));

                arrayList.add(productVariant);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<Attribute> getProductAttribute(int product_id) {

        ArrayList<Attribute> arrayList = new ArrayList<>();
        String sql = "select * from product_attribute where product_id='" + product_id + "' order by position";
        Cursor cursor = commonDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Attribute attribute = new Attribute();
                attribute.setName(cursor.getString(cursor.getColumnIndex("name")));
                attribute.setOption(cursor.getString(cursor.getColumnIndex("option")));
                attribute.setDefaultValue(cursor.getString(cursor.getColumnIndex("defaultValue")));
                attribute.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                attribute.setVariation(cursor.getInt(cursor.getColumnIndex("variation")) > 0);
                attribute.setVisible(cursor.getInt(cursor.getColumnIndex("visible")) > 0);

                arrayList.add(attribute);
            } while (cursor.moveToNext());
        }

        // Move the "size" attribute to the front of the list
        int pos = 0;
        for (Attribute temp : arrayList) {
            if (temp.getName().equalsIgnoreCase("size")) {
                pos = arrayList.indexOf(temp);
                break;
            }
        }

        if (!arrayList.isEmpty()) {
            // Swaps rather than moves, so the first attribute takes the slot the size attribute
            // left. With names color, material, size at positions 0 to 2, the result is size,
            // material, color. When no name matches, pos stays 0 and the swap does nothing. An
            // empty list skips the swap.
            Collections.swap(arrayList, pos, 0);
        }
        return arrayList;
    }

    public void saveProductAttribute(List<Attribute> attributeList, long product_id, ArrayList<Attribute> default_attributes) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();
        try {
            commonDatabase.beginTransaction();
            // Rows are only appended; nothing here removes earlier attributes for the same
            // product.
            for (Attribute attribute : attributeList) {
                contentValues.put("name", attribute.getName());
                contentValues.put("position", attribute.getPosition());
                contentValues.put("visible", attribute.getVisible());
                contentValues.put("variation", attribute.getVariation());
                StringBuffer stringBuffer = new StringBuffer();
                // Options are stored as one comma-joined string, e.g. S, M, L become "S,M,L". No
                // options give an empty string.
                for (String option : attribute.getOptions()) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append("," + option);
                    } else {
                        stringBuffer.append(option);
                    }
                }
                contentValues.put("option", stringBuffer.toString());
                contentValues.put("product_id", product_id);
                commonDatabase.insert("product_attribute", null, contentValues);
            }

            commonDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commonDatabase.endTransaction();
        }
    }

    public void saveVariationAttribute(List<Attribute> attributeList, long product_id, int id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();

        try {
            commonDatabase.beginTransaction();
            for (Attribute attribute : attributeList) {
                contentValues.put("name", attribute.getName());
                contentValues.put("option", attribute.getOption());
                contentValues.put("product_id", product_id);
                contentValues.put("variation_id", id);
                commonDatabase.insert("product_variation_attribute", null, contentValues);
            }
            commonDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commonDatabase.endTransaction();
        }
    }

    public ArrayList<Attribute> getVariationAttribute(int product_id, int variation_id) {

        ArrayList<Attribute> attributes = new ArrayList<>();
        String sql = "select * from product_variation_attribute where product_id='" + product_id + "' and variation_id=" + variation_id;
        Cursor cursor = commonDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Attribute attribute = new Attribute();
                attribute.setName(cursor.getString(cursor.getColumnIndex("name")));
                attribute.setOption(cursor.getString(cursor.getColumnIndex("option")));
                // The stored option doubles as the default value, and the id field is filled with
                // the product id.
                attribute.setDefaultValue(cursor.getString(cursor.getColumnIndex("option")));
                attribute.setId(cursor.getInt(cursor.getColumnIndex("product_id")));
                attributes.add(attribute);
            } while (cursor.moveToNext());
        }

        return attributes;
    }

    public void saveStoreProductsOld(ArrayList<Product> productArrayList, int category_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        StringBuffer ids = new StringBuffer();
        for (Product product : productArrayList) {
            ids.append("'" + product.getId() + "',");
        }
        ids.append("'0'");
        ContentValues contentValues = new ContentValues();

        try {
            commonDatabase.beginTransaction();

            commonDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            commonDatabase.endTransaction();
        }
    }

    public void saveStoreProducts(ArrayList<Product> productArrayList, int category_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        // One ContentValues is reused for every product. Each key is written again on every pass,
        // so no value carries over from the previous product.
        ContentValues contentValues = new ContentValues();

        try {
            // Not wrapped in a transaction. Each product's row is written on its own, and an
            // exception stops the loop with the earlier products already saved.
            for (Product product : productArrayList) {

                StringBuffer categories = new StringBuffer();

                // Products whose cloud_id is already stored are skipped, so this call does not
                // refresh their rows, attributes or variants.
                if (checkCloudProductExist(product.getId())) {
                    continue;
                }

                int count = 0;
                // Category ids are joined with commas into one text column, e.g. categories 4 and
                // 9 give "4,9". A product with no categories stores an empty string.
                for (Category category : product.getCategories()) {
                    if (count == 0) {
                        categories.append("" + category.getId());
                        count++;
                    } else {
                        categories.append("," + category.getId());
                    }
                }

                contentValues.put("cloud_id", product.getId());
                contentValues.put("title", product.getTitle());
                contentValues.put("price", product.getPrice());
                contentValues.put("description", product.getDescription());
                contentValues.put("woocommerce_id", product.getWoocommerce_id());
                contentValues.put("pdf_url", product.getDescription());
                // Falls back to the main image when the product has no thumbnail.
                if (product.getThumbnail() != null) {
                    contentValues.put("thumbnail", product.getThumbnail());
                } else {
                    contentValues.put("thumbnail", product.getImage());
                }
                contentValues.put("pdf_url", product.getPdf_url());
                contentValues.put("is_custom", product.isIs_custom() ? 1 : 0);
                contentValues.put("category_id", categories.toString());
                contentValues.put("created_at", product.getCreated_at());

                if (checkCloudProductExist(product.getId())) {
                    commonDatabase.update("store_product", contentValues, " cloud_id=?", new String[]{String.valueOf(product.getId())});
                } else {
                    commonDatabase.insert("store_product", null, contentValues);
                }
                saveProductAttribute(product.getAttributes(), product.getId(), product.getDefault_attributes());
                if (product.getProductVariants() != null && product.getProductVariants().size() > 0) {
                    for (ProductVariant productVariant : product.getProductVariants()) {
                        saveStoreProductVariant(productVariant, product.getId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("Sampan data");
        }
    }

    public void savePendingRequest(ArrayList<PendingProduct> products) {

        ContentValues values = new ContentValues();

    }

    /**
     * True when a row with this cloud_id exists. A query error counts as not found.
     */
    private boolean checkProductExist(int id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;

        try {
            String sql = "select cloud_id from store_product where cloud_id='" + id + "'";
            Cursor cursor = commonDatabase.rawQuery(sql, null);

            if (!cursor.moveToFirst()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean checkCloudProductExist(int cloud_id) {
        Cursor cursor = null;
        boolean isFound = false;

        try {
            String sql = "select cloud_id from store_product where cloud_id='" + cloud_id + "'";
            cursor = commonDatabase.rawQuery(sql, null, null);

            // True only when a row exists with a non-null, non-empty cloud_id. Any error yields
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) != null && !cursor.getString(0).isEmpty()) {
                        isFound = true;
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * Returns the cloud_id of the first row with a non-empty cloud_id for this woocommerce_id, or
     * 0 when none is found or the query fails.
     */
    public int getProductCloudId(int woocommerce_id) {
        Cursor cursor = null;
        int product_id = 0;

        try {
            String sql = "select cloud_id from store_product where woocommerce_id='" + woocommerce_id + "'";
            cursor = commonDatabase.rawQuery(sql, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) != null && !cursor.getString(0).isEmpty()) {
                        return cursor.getInt(0);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product_id;
    }

    /**
     * Returns an empty list when the product has no technical data.
     */
    public ArrayList<TechnicalData> getProductTechnicalData(int product_id) {

        ArrayList<TechnicalData> arrayList = new ArrayList<>();
        String sql = "select * from " + STORE_PRODUCT_TECHNICAL_DATA + " where product_id='" + product_id + "'";
        Cursor cursor = commonDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                TechnicalData technicalData = new TechnicalData();
                technicalData.setName(cursor.getString(cursor.getColumnIndex("name")));
                technicalData.setValue(cursor.getString(cursor.getColumnIndex("value")));

                arrayList.add(technicalData);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public void updatePaymentTransactionId(String paymentId, int id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues values = new ContentValues();
        values.put("payment_transaction_id", paymentId);
        commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(id)});
    }

    public void UpdateQuoteCloudId(String quote_id, String quoteReference, int quote_cloud_id, String order_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues values = new ContentValues();
        values.put("invoice_no", quoteReference);
        values.put("quote_reference", quoteReference);
        values.put("order_key", order_id);
        // The row is matched on quote_cloud_id, and the reference is written to both invoice_no
        // and quote_reference.
        commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(quote_cloud_id)});
    }

    public void updateStorePdfPath(int id, String filePath) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        // A failed update is only logged.
        try {
            ContentValues values = new ContentValues();
            values.put("pdf_path", filePath);
            commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getQuoteReferenceNo() {
        SQLiteDatabase commonDatabase = this.commonDatabase;
        String sql = "select max(id) as ref from store_quote";
        Cursor cursor = commonDatabase.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            // An aggregate without GROUP BY always returns one row. On an empty table max(id) is
            // NULL, which getInt reads as 0, so the first reference is 1. With ids up to 41, the
            // next is 42.
            return cursor.getInt(cursor.getColumnIndex("ref")) + 1;
        } else {
            return 1;
        }
    }
}
