package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.OrderBilling;
import com.bp.signage.store.model.OrderDto;
import com.bp.signage.store.model.OrderMetadata;
import com.bp.signage.store.model.OrderProduct;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import java.util.ArrayList;

public class DbHandler extends SQLiteOpenHelper {
    private SQLiteDatabase commonDatabase;
    private static String   DATABASE_TABLE37   = "store_quote";

    private static String   DATABASE_TABLE39   = "store_quote_image";

    private static String   DATABASE_TABLE40   = "store_quote_product";


    private static String   DATABASE_TABLE41   = "store_customer_details";

    private Context context;

    /**
     * Returns null when no variation row matches. If several rows match, the object holds the last
     * row's values. The id always comes from the variationId argument, not from the row.
     */
    public ProductVariant getProductSelectVariation(ArrayList<Attribute> attributes, int productId, int variationId){
        // Attribute filter is built but not used in the lookup below
        String attributeQuery="Select * from product_variation_attribute where product_id="+productId+" and (";
        boolean first=true;
        for(Attribute attribute:attributes){
            if(first){
                first=false;
                attributeQuery=attributeQuery+" (name='"+attribute.getName()+"' and option='"+attribute.getDefaultValue()+"')";
            }
            else
                attributeQuery=attributeQuery+" or (name='"+attribute.getName()+"' and option='"+attribute.getDefaultValue()+"')";
        }
        ProductVariant productVariant=null;
        Cursor cursor=null;
        try {
            String query="SELECT * FROM product_variation where variation_id="+variationId+" and product_id="+productId;
            cursor = commonDatabase.rawQuery(query, null);
            if(cursor.moveToFirst()){
                do {
                    productVariant = new ProductVariant();
                    // The variant's SKU is read from the name column.
                    productVariant.setSku(cursor.getString(cursor.getColumnIndex("name")));
                    productVariant.setWoocommerce_id(cursor.getInt(cursor.getColumnIndex("woocommerce_id")));
                    productVariant.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    productVariant.setId(variationId);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return productVariant;
    }

    /**
     * The thumbnail column is set to the product's thumbnail, or to its image when the thumbnail
     * is null. Rows are matched on cloud_id against getId(). An exception stops the remaining
     * products.
     */
    public void updateProductsImage(ArrayList<Product> products){
        SQLiteDatabase database = commonDatabase;

        // One ContentValues is reused for every product. Each pass overwrites its only key, so no
        // value carries over from the previous product.
        ContentValues contentValues = new ContentValues();
        try {
            for(Product product:products){
                if(product.getThumbnail()!=null)
                    contentValues.put("thumbnail",product.getThumbnail());
                else
                contentValues.put("thumbnail",product.getImage());
                database.update("store_product", contentValues,
                        " cloud_id=?", new String[]{
                                String.valueOf(product.getId())});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            System.out.println("Sampan data");
        }
    }

    public ArrayList<Product> getFavouriteVarients(){
        // The left join keeps favourites that have no matching variation row. The variant columns
        // of those rows come back empty.
        String query="SELECT * FROM store_favourite_varient SFV left join product_variation PV on PV.variation_id=SFV.varientId";
        ArrayList<Product>products=new ArrayList<>();
        Cursor cursor=null;
        try {
            cursor = commonDatabase.rawQuery(query, null);
            if(cursor.moveToFirst()){
                do {
                    Product product = new Product();
                    ProductVariant productVariant = new ProductVariant();
                    productVariant.setSku(cursor.getString(cursor.getColumnIndex("name")));
                    productVariant.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    productVariant.setWoocommerce_id(cursor.getInt(cursor.getColumnIndex("woocommerce_id")));
                    productVariant.setId(cursor.getInt(cursor.getColumnIndex("variation_id")));
                    product.setProductVariant(productVariant);
                    product.setCloudId(cursor.getInt(cursor.getColumnIndex("productId")));
                    products.add(product);

                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
        return products;
    }
  /**
   * Records the pair of product cloud id and variant id as a favourite.
   */
  public void saveFavouriteVarient(Product product){
        try {
            createTransaction();
            ContentValues contentValues=new ContentValues();
            contentValues.put("productId",product.getCloudId());
            contentValues.put("varientId",product.getProductVariant().getId());
            commonDatabase.insert("store_favourite_varient",null,contentValues);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            endTransaction();
        }
  }  public void saveFavouriteProduct(Product product){
        try {
            createTransaction();
            ContentValues contentValues=new ContentValues();
            contentValues.put("productId",product.getCloudId());
            long rowid=commonDatabase.insert("store_faourite_products",null,contentValues);

            System.out.println(rowid);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            endTransaction();
        }
  }
    public void removeFavouriteProduct(Product product){
        try {
            createTransaction();
            String query="delete from store_faourite_products where productId="+product.getId();
            commonDatabase.execSQL(query);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            endTransaction();
        }
    }

    /**
     * Copies only the fields listed below. The product variant and anything else not listed keep
     * their values in to.
     */
    public void copyProduct(Product from, Product to){
        to.setId(from.getId());
        to.setStared(from.isStared());
        to.setCloudId(from.getCloudId());
        to.setCategory_id(from.getCategory_id());
        to.setDescription(from.getDescription());
        to.setReference(from.getReference());
        to.setPrice(from.getPrice());
        to.setTitle(from.getTitle());
        to.setThumbnail(from.getThumbnail());
        to.setCurrency(from.getCurrency());
        to.setCreated_at(from.getCreated_at());
        to.setUpdated_at(from.getUpdated_at());
        to.setThumbnailUrl(from.getThumbnailUrl());
        to.setImage(from.getImage());
    }

    /**
     * Stores each order as a quote row with its line items, or updates the existing quote row when
     * one already has the same order key. All orders share one createTransaction/endTransaction
     * pair. An exception ends the loop, so orders after the failing one are not written in this
     * call.
     */
    public void saveOrder(ArrayList<OrderDto> orders){
        try {
             createTransaction();
             for(OrderDto order:orders){
                 // The address rows are inserted first because their new row ids go into the
                 // quote's delivery_address_id and billing_address_id.
                 int billingId=saveOrderBilling(order.getBilling(),true);
                 int shippingID=saveOrderBilling(order.getShipping(),false);
                 order.setBillingAddressId(billingId);
                 order.setDeliveryAddressId(shippingID);
                 // Stays empty when no metadata entry has the key order_ref. If several do, the
                 // last one wins.
                 String refno="";
                 for(OrderMetadata metadata:order.getMeta_data()){
                     if(metadata.getKey().equals("order_ref")){
                         refno=metadata.getValue();
                     }
                 }
                ContentValues contentValues = new ContentValues();
                contentValues.put("quote_name",refno);
                contentValues.put("no_of_items",order.getLine_items().size());
                // Net cost is the total minus tax, rounded to two places. For example, a total of
                // 120.0 with tax of 20.0 stores 100.0.
                contentValues.put("net_cost", CommonUtil.round(order.getTotal()-order.getTotal_tax(),2));
                contentValues.put("ship_cost", order.getShipping_total());
                contentValues.put("vat", order.getTotal_tax());
                contentValues.put("total_cost", order.getTotal());
                contentValues.put("is_order", true);
                contentValues.put("delivery_address_id",order.getDeliveryAddressId());
                contentValues.put("billing_address_id", order.getBillingAddressId());
                // The order date arrives as yyyy-MM-dd'T'HH:mm:ss and is stored in the date format
                // taken from the context.
                contentValues.put("created_on", CommonUtil.getFormatedDateTime(order.getDate_created(), "yyyy-MM-dd'T'HH:mm:ss", CommonUtil.getStringDateFormate(context)));
                 contentValues.put("invoice_no",order.getId());
                 contentValues.put("order_status",order.getStatus());
                 contentValues.put("company_name",order.getBilling().getCompany());
                 contentValues.put("created_by",order.getBilling().getCompany());
                 contentValues.put("created_by_id",CommonUtil.getSharedPreference(context).getInt("user_id",0));
                 contentValues.put("order_key",order.getOrder_key());

                 // A result of 0 means no row matched or the lookup failed. Both cases take the
                 // insert path.
                 long quoteId = checkIfOrderExist(order.getOrder_key());
                 if (quoteId == 0) {
                     quoteId = commonDatabase.insert(DATABASE_TABLE37, null, contentValues);

                     // Line items are written only when the quote is first inserted. The update
                     // branch changes the header row alone.
                     for (OrderProduct product : order.getLine_items()) {
                         ContentValues quoteProduct = new ContentValues();
                         // Line items from orders carry no quote image, so image_id is set to -1.
                         quoteProduct.put("image_id", -1);
                         quoteProduct.put("product_id", product.getCloudId());
                         quoteProduct.put("quantity", product.getQuantity());
                         quoteProduct.put("variant_id", product.getVariation_id());
                         quoteProduct.put("quote_id", quoteId);
                         commonDatabase.insert(DATABASE_TABLE40, null, quoteProduct);
                     }

                 }
                 else {
                     commonDatabase.update(DATABASE_TABLE37, contentValues,
                             "id=?", new String[]{
                                     String.valueOf(quoteId)});
                 }
             }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            endTransaction();
        }
    }
    /**
     * Inserts one address row and returns its row id. The id is also written back into
     * orderBilling through setCompanyId. SQLiteDatabase.insert returns -1 when the insert fails,
     * and that -1 is what gets returned.
     */
    public int saveOrderBilling(OrderBilling orderBilling,boolean isBillingAddress){
        ContentValues values = new ContentValues();
        values.put("com_name", orderBilling.getCompany());


        values.put("add1", orderBilling.getAddress_1());
        values.put("add2", orderBilling.getAddress_2());

        values.put("is_billing_adress", isBillingAddress);
        values.put("country", orderBilling.getCountry());

        // The city is stored in the county column, and getCustomerBillingAddress reads it back as
        // the county.
        values.put("county", orderBilling.getCity());
        values.put("pincode", orderBilling.getPostcode());
        values.put("phone", orderBilling.getPhone());
        values.put("email", orderBilling.getEmail());
        values.put("customer_id",orderBilling.getCustomerId());
        // The name is the first and last name joined by a single space.
        values.put("name", orderBilling.getFirst_name()+" "+orderBilling.getLast_name());


        long i = commonDatabase.insert(DATABASE_TABLE41, null, values);


        orderBilling.setCompanyId((int)i);
        return orderBilling.getCompanyId();
    }
    /**
     * Binds the key as a parameter. If several quotes share the key, the id of the last row read
     * is returned. Returns 0 when none match.
     */
    public int checkIfOrderExist(String orderkey) {

        String getquery = "SELECT id FROM store_quote"
                + " Where order_key=?";
        int orderId = 0;
        Cursor c = null;
        try {
            c = commonDatabase.rawQuery(getquery, new String[]{orderkey});
            if (c != null && c.moveToFirst()) {
                do {
                    if (c.getString(0) != null) {
                        if (!c.getString(0).isEmpty()) {
                        }
                    }
                    orderId = c.getInt(c.getColumnIndex("id"));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(c!=null)
                c.close();
        }
        return orderId;

    }
    public void deleteFavourites(){
        try {
            createTransaction();
            String query ="delete from store_favourite_varient";
            commonDatabase.execSQL(query);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            endTransaction();
        }

   }

    /**
     * Never returns null. With no row whose customer_id is non-zero, the result is a fresh
     * CustomerDetails. With several rows, the fields end up holding the last row's values.
     */
    public CustomerDetails getCustomerBillingAddress() {

        CustomerDetails customerDetails = new CustomerDetails();
        String getCustomerQuery = "SELECT * FROM "
                + DATABASE_TABLE41 + " " + "where customer_id!=0";
        Cursor c = null;
        try {
            c = commonDatabase.rawQuery(getCustomerQuery, null);
            if (c.moveToFirst()) {

                do {

                    // Column 0 is taken as the row id and stored as the company id.
                    customerDetails.setCompanyID(c.getInt(0));

                    customerDetails.setCompanyName(c.getString(c
                            .getColumnIndex("com_name")));
                    // Name is filled from com_name as well, the same as the company name.
                    customerDetails.setName(c.getString(c
                            .getColumnIndex("com_name")));

                    customerDetails.setAddress1(c.getString(c
                            .getColumnIndex("add1")));
                    customerDetails.setCustomerName(c.getString(c
                            .getColumnIndex("name")));

                    customerDetails.setAddress2(c.getString(c
                            .getColumnIndex("add2")));
                    customerDetails.setAddress3(c.getString(c
                            .getColumnIndex("add3")));
                    customerDetails.setZipCode(c.getString(c
                            .getColumnIndex("pincode")));
                    customerDetails.setCounty(c.getString(c
                            .getColumnIndex("county")));
                    customerDetails.setCountry(c.getString(c
                            .getColumnIndex("country")));

                    customerDetails.setPhoneNo(c.getString(c
                            .getColumnIndex("phone")));
                    customerDetails.setEmail(c.getString(c
                            .getColumnIndex("email")));

                    // Column 10 is read by position, so this depends on the table's column order.
                    // Only the text 1 marks the address as selected, and null counts as not
                    // selected.
                    if (c.getString(10) != null) {
                        if (c.getString(10).equalsIgnoreCase("1")) {
                            customerDetails.setSelected(true);
                        } else {
                            customerDetails.setSelected(false);
                        }
                    } else {
                        customerDetails.setSelected(false);
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customerDetails;
    }
    /**
     * Deletes each listed quote along with its images and line items, matched by quote id. An
     * exception stops the loop, leaving the remaining quotes in place.
     */
    public void clearOrderList(){
       ArrayList<Quote> quotes=getQuoteOrderList(0);
        try {
            for(Quote quote:quotes) {
                commonDatabase.delete(DATABASE_TABLE37,
                        "id=?", new String[]{String.valueOf(
                                quote.getQuoteId())});

                // Delete all quote images of this quote
                commonDatabase.delete(DATABASE_TABLE39,
                        "quote_id=?", new String[]{String.valueOf(
                                quote.getQuoteId())});

                // Delete all quote product entries of this quote
                commonDatabase.delete(DATABASE_TABLE40,
                        "quote_id=?", new String[]{String.valueOf(
                                quote.getQuoteId())});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
    public void clearAddress(){

        try{

            commonDatabase.delete(DATABASE_TABLE41,
                    "", new String[]{});

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

}
