package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.model.AssessmentDTO;
import com.bp.signage.model.AssessmentImageDTO;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.KeyStaffDTO;
import com.bp.signage.model.PurchaseModel;
import com.bp.signage.model.RiskDTO;
import com.bp.signage.model.TimeLogDTO;
import com.bp.signage.model.User;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLiteOpenHelper subclass. Every query here goes through commonDatabase, which must be open
 * before any of these methods is called. Most readers return null or an empty result on failure
 * instead of throwing.
 */
public class DbHandler extends SQLiteOpenHelper {


    private SQLiteDatabase commonDatabase;

    private static String DATABASE_TABLE41 = "store_customer_details";//For Store checkout customer details

    private static String DATABASE_TABLE_PURCHASE = "Android_Purchase";


    private static String DATABASE_TABLE03 = "Fitter";



    public ArrayList<Product> getServicingProducts(String category, String label) {
        ArrayList<Product> products = new ArrayList<>();
        Cursor cur = null;
        // Products whose reference equals either the category or the label are returned together,
        // sorted by title. String.valueOf makes a null argument match the text 'null'.
        String categoryQuery = "select * from store_product where reference=" + DatabaseUtils.sqlEscapeString(String.valueOf(category))
                + " or reference=" + DatabaseUtils.sqlEscapeString(String.valueOf(label)) + "  order by title";
        cur = commonDatabase.rawQuery(categoryQuery, null);
        if (cur.moveToFirst()) {
            do {
                Product record = new Product();
                record.setId(cur.getInt(cur.getColumnIndex("prduct_id")));
                record.setCloudId(cur.getInt(cur.getColumnIndex("cloud_id")));
                record.setCategory_id(cur.getString(cur.getColumnIndex("category_id")));
                record.setDescription(cur.getString(cur.getColumnIndex("description")));
                record.setReference(cur.getString(cur.getColumnIndex("reference")));
                record.setPrice(cur.getFloat(cur.getColumnIndex("price")));
                record.setStock(cur.getString(cur.getColumnIndex("stock")));
                record.setParentId(cur.getInt(cur.getColumnIndex("parent_id")));
                // Any positive commissioning value counts as true, whereas is_favorite below must
                // be exactly 1.
                record.setCommissioning(cur.getInt(cur.getColumnIndex("commissioning"))>0);
                record.setCode(cur.getString(cur.getColumnIndex("code")));
                record.setTitle(cur.getString(cur.getColumnIndex("title")));
                record.setThumbnail(cur.getString(cur.getColumnIndex("thumbnail")));
                record.setCurrency(cur.getString(cur.getColumnIndex("currency")));
                record.setCreated_at(cur.getString(cur.getColumnIndex("created_at")));
                record.setUpdated_at(cur.getString(cur.getColumnIndex("updated_at")));
                record.setStared((cur.getInt(cur.getColumnIndex("is_favorite")) == 1));
                products.add(record);

            } while (cur.moveToNext()
            );
        }


        return products;
    }

    public CompanyDTO getFirstDeliveryAddress() {

        CompanyDTO record = null;
        Cursor cur = null;

        // Reads only the row with id 1. Returns null when that row is missing or the query fails.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE41 + " WHERE id=" + 1;

        try {
            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    record = new CompanyDTO();

                    record.setName(cur.getString(cur.getColumnIndex("com_name")));
                    record.setAddress1(cur.getString(cur.getColumnIndex("add1")));
                    record.setAddress2(cur.getString(cur.getColumnIndex("add2")));
                    record.setAddress3(cur.getString(cur.getColumnIndex("add3")));
                    record.setZipCode(cur.getString(cur.getColumnIndex("pincode")));
                    record.setCounty(cur.getString(cur.getColumnIndex("country")));
                    record.setPhoneNo(cur.getString(cur.getColumnIndex("phone")));
                    record.setEmail(cur.getString(cur.getColumnIndex("email")));
                    record.setCloudCompanyId(cur.getInt(cur.getColumnIndex("cloud_company_id")));
                    record.setUniqueKey(cur.getString(cur.getColumnIndex("UniqueKey")));
                    record.setIsCloud(cur.getInt(cur.getColumnIndex("is_cloud")));


                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return record;

    }

    public CustomerDetails getLastBillingAddress() {

        CustomerDetails record = null;
        Cursor cur = null;

        // Picks the billing row with the highest id. The flag is compared as the text '1'. Returns
        // null when no billing row exists or the query fails.
        String selectQuery = "SELECT  * FROM " + DATABASE_TABLE41 + " WHERE  id=(SELECT MAX(id) FROM store_customer_details WHERE  is_billing_adress='1')";

        try {
            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    record = new CustomerDetails();

                    record.setCustomerName(cur.getString(cur.getColumnIndex("name")));
                    record.setName(cur.getString(cur.getColumnIndex("com_name")));
                    record.setAddress1(cur.getString(cur.getColumnIndex("add1")));
                    record.setAddress2(cur.getString(cur.getColumnIndex("add2")));
                    record.setAddress3(cur.getString(cur.getColumnIndex("add3")));
                    record.setZipCode(cur.getString(cur.getColumnIndex("pincode")));
                    record.setCounty(cur.getString(cur.getColumnIndex("country")));
                    record.setPhoneNo(cur.getString(cur.getColumnIndex("phone")));
                    record.setEmail(cur.getString(cur.getColumnIndex("email")));

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return record;

    }

    public void clearTaskNotifications() {
        createTransaction();
        try {
            // Clears every task notification with no filter. Errors are logged, and endTransaction
            // still runs in finally.
            String queryDeleteTA = "delete from tm_task_notification";
            commonDatabase.execSQL(queryDeleteTA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }

    }

    public void syncAttachments(ArrayList<String> attachments) {
        StringBuffer tempIdArray = new StringBuffer();
        for (String tempId : attachments) {
            // A comma is added before every id except the first. For example, [a, b] becomes
            // 'a','b'.
            if (tempIdArray.toString().length() != 0) {
                tempIdArray.append(",");
            }
            tempIdArray.append(DatabaseUtils.sqlEscapeString(String.valueOf(tempId)));
        }

        Cursor cur = null;

        // SQLite accepts an empty NOT IN list. With no attachments passed in, every row matches,
        // and every attachment file and row is removed.
        String selectQuery = "SELECT * FROM tm_task_attachments WHERE unique_key NOT IN (" + tempIdArray.toString() + ")";

        try {

            // Files are deleted while their paths can still be read from the rows. The rows
            // themselves are deleted afterwards.
            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    String attachment = cur.getString(cur.getColumnIndex("attachment"));
                    File fileToRemove = new File(attachment);
                    if (fileToRemove.exists()) {
                        fileToRemove.delete();
                    }
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            // This delete runs in finally, so the rows are removed even when the file pass fails.
            // It uses the same NOT IN list as the select, so exactly the rows whose files were
            // targeted are dropped.
            String selectQuery2 = "delete from tm_task_attachments where unique_key NOT IN (" + tempIdArray.toString() + ")";
            commonDatabase.execSQL(selectQuery2);
        }


    }



    /**
     * Removes only the files on disk: report, logo, images, reference images and signatures. No
     * database rows are touched. Each group is skipped when its list or path is null.
     */
    private void clearAssessmentData(AssessmentDTO assessmentDTO) {
        if (assessmentDTO.getPdfPath() != null) {
            File assessmentReport = new File(assessmentDTO.getPdfPath());
            if (assessmentReport.exists()) {
                assessmentReport.delete();
            }
        }
        if (assessmentDTO.getAssessmentLogo() != null) {
            File assessmentLogo = new File(assessmentDTO.getAssessmentLogo());
            if (assessmentLogo.exists()) {
                assessmentLogo.delete();
            }
        }

        if (assessmentDTO.getAssImgPath() != null) {
            for (AssessmentImageDTO image : assessmentDTO.getAssImgPath()) {
                File fileNow = new File(image.getImagePath());
                if (fileNow.exists()) {
                    fileNow.delete();
                }
            }
        }

        if (assessmentDTO.getReferenceImages() != null) {

            for (AssessmentImageDTO image : assessmentDTO.getReferenceImages()) {
                File fileNow = new File(image.getImagePath());
                if (fileNow.exists()) {
                    fileNow.delete();
                }
            }
        }

        // Sign-off users without a signature path are skipped.
        if (assessmentDTO.getSignOffUserList() != null && assessmentDTO.getSignOffUserList().size() > 0) {
            for (User signUser : assessmentDTO.getSignOffUserList()) {
                if (signUser.getSignature() != null) {
                    File signatureFile = new File(signUser.getSignature());
                    if (signatureFile.exists()) {
                        signatureFile.delete();
                    }
                }

            }
        }

        if (assessmentDTO.getApproveBy() != null) {
            if (assessmentDTO.getApproveBy().getSignature() != null) {
                File approvedSignature = new File(assessmentDTO.getApproveBy().getSignature());
                if (approvedSignature.exists()) {
                    approvedSignature.delete();
                }
            }
        }

    }


    public ArrayList<KeyStaffDTO> getPendingKeystaffList(int companyId) {
        ArrayList<KeyStaffDTO> staffList = new ArrayList<>();
        Cursor cur = null;
        // Pending means not yet uploaded and not from the cloud, for the given company only.
        String query = "SELECT * FROM " + DATABASE_TABLE03 + " Where isUploaded=0 and is_cloud=0  and cloud_company_id= " + companyId;
        try {
            cur = commonDatabase.rawQuery(query, null);
            if (cur.moveToFirst()) {
                do {
                    KeyStaffDTO keystaff = new KeyStaffDTO();
                    keystaff.setFitterName(cur.getString(cur.getColumnIndex("fitterName")));
                    keystaff.setContracterName(cur.getString(cur.getColumnIndex("ContractorName")));
                    keystaff.setIsContracter(cur.getInt(cur.getColumnIndex("isContractor")) > 0);
                    keystaff.setUniqId(cur.getString(cur.getColumnIndex("UniqueKey")));
                    keystaff.setIsUploaded(cur.getInt(cur.getColumnIndex("isUploaded")));
                    keystaff.setId(cur.getInt(cur.getColumnIndex("id")));
                    // Rows with a null or empty fitterName are skipped, so the list can be shorter
                    // than the number of pending rows.
                    if (keystaff.getFitterName() != null && keystaff.getFitterName().length() != 0) {
                        staffList.add(keystaff);
                    }


                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            //ignored
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return staffList;
    }

    public void updateKeyStaffUploadStatus(KeyStaffDTO keystaff, int isUploaded) {
        try {
            ContentValues values = new ContentValues();
            values.put("isUploaded", isUploaded);
            // Matches on the local id, not UniqueKey. Failures are only logged, so the caller
            // cannot tell whether the flag changed.
            commonDatabase.update(DATABASE_TABLE03, values, "id=?", new String[]{String.valueOf(keystaff.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public ArrayList<RiskDTO> getCompanyRiskList(int companyId) {
        ArrayList<RiskDTO> riskList = new ArrayList<>();
        Cursor cur = null;

        // The left join keeps risks that have no HazardCompany row. Rows with company_id 0 are
        // shared and are returned for every company. Only risks marked favourite are listed.
        String selectQuery = " SELECT * FROM RiskList R left join HazardCompany H on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where  (R.company_id=" + companyId + " or R.company_id=0)  and R.is_favorite=1 order by riskName";


        try {
            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    RiskDTO record = new RiskDTO();
                    // Column 0 is RiskList's first column because the select lists R before H.
                    record.setId(cur.getInt(0));
                    record.setRiskName(cur.getString(cur.getColumnIndex("riskName")));
                    record.setEmail(cur.getString(cur.getColumnIndex("email")));
                    record.setLikeHood(cur.getString(cur.getColumnIndex("likehood")));
                    record.setWorstCase(cur.getString(cur.getColumnIndex("worstcase")));
                    record.setRiskIcon(cur.getString(cur.getColumnIndex("imagepath")));
                    record.setUniqueKey(cur.getString(cur.getColumnIndex("unique_key")));
                    record.setCompanyId(cur.getString(cur.getColumnIndex("company_id")));
                    record.setLibraryId(cur.getInt(cur.getColumnIndex("libraryId")));
                    record.setStared(cur.getInt(cur.getColumnIndex("is_favorite")) > 0);
                    riskList.add(record);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            //ignored
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return riskList;
    }


    public ArrayList<TimeLogDTO> getAssessmentTimeLog(String assessmentID) {
        ArrayList<TimeLogDTO> list = new ArrayList<>();

        Cursor cur = null;

        // The id is placed into the SQL unquoted, so the string must itself form a valid SQL
        // value. "==" is SQLite's equality operator.
        String selectQuery = "SELECT * FROM Assessment_Time_Log WHERE assessment_id==" + assessmentID;

        try {

            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    TimeLogDTO record = new TimeLogDTO();
                    record.setAssessment_time(cur.getString(cur.getColumnIndex("assessment_time")));
                    record.setUnique_key(cur.getString(cur.getColumnIndex("unique_key")));
                    record.setCreated(cur.getString(cur.getColumnIndex("created")));
                    list.add(record);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return list;
    }


    private boolean checkLibExist(int company_id) {
        Cursor cur = null;
        // Returns true when at least one HazardCompany row has this libraryId. Returns false when
        // none exists or the query throws.
        String query = "SELECT id FROM HazardCompany Where libraryId='" + company_id + "'";

        try {
            cur = commonDatabase.rawQuery(query, null);
            if (cur == null || !cur.moveToFirst()) {

                cur.close();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Each call inserts another row and never replaces one, so callers that need a single purchase
     * clear the table with deleteAppPurchase first. A failed insert is only logged.
     */
    public void saveAppPurchase(String product_id, String product_space, String user_count) {


        try {

            createTransaction();

            ContentValues values = new ContentValues();

            values.put("product_id", product_id);
            values.put("product_space", product_space);
            values.put("user_count", user_count);

            commonDatabase.insert(DATABASE_TABLE_PURCHASE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
    }


    /**
     * Removes every stored purchase. Errors are logged and not rethrown.
     */
    public void deleteAppPurchase() {
        try {
            String query3 = "delete from "+DATABASE_TABLE_PURCHASE;
            commonDatabase.execSQL(query3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty PurchaseModel rather than null when the table has no rows. When several
     * rows exist, the loop keeps the last one the cursor returns.
     */
    public PurchaseModel getAppPurchase() {

        PurchaseModel record = new PurchaseModel();
         Cursor cur = null;

        String selectQuery = "SELECT * FROM "+ DATABASE_TABLE_PURCHASE+" ";
         try {

            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    record = new PurchaseModel();
                    record.setProductId(cur.getString(cur.getColumnIndex("product_id")));
                    record.setProductSpace(cur.getString(cur.getColumnIndex("product_space")));
                    record.setUserCount(cur.getString(cur.getColumnIndex("user_count")));

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }

        }
        return record;

    }



    public ProductVariant getProductVariation(ArrayList<Attribute> variation, int product_id) {
        ProductVariant recordProduct = null;
        // Each requested attribute adds one OR-ed (name, option) pair. Every row that matches any
        // pair is fetched, and the counting below narrows them to variations that match all pairs.
        String query = "Select * from product_variation_attribute where product_id=" + product_id + " and (";
        Cursor cur = null;
        int count = 0;
        int variation_id = 0;


        for (Attribute var : variation) {
            if (count == 0) {
                count++;
                // The first pair is written without a leading "or" so the group reads "and ( (..)
                // or (..) )". Values are quoted with sqlEscapeString, and String.valueOf turns a
                // null name or option into the text 'null'.
                query = query + " (name=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getName()))
                        + " and option=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getDefaultValue())) + ")";
            } else {

                query = query + " or (name=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getName()))
                        + " and option=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getDefaultValue())) + ")";

            }


        }

        query = query + ")";

        ArrayList<Integer> variation_array = new ArrayList<>();

        try {
            cur = commonDatabase.rawQuery(query, null);

            if (cur.moveToFirst()) {
                do {
                    variation_array.add(cur.getInt(cur.getColumnIndex("variation_id")));

                } while (cur.moveToNext());
            }


            // A variation matches when it owns a row for every requested attribute
            for (int variation_temp_id : variation_array) {
                // A variation matches only when it owns a row for every requested attribute. For
                // example, with two requested pairs (colour=red, size=L), variation 7 with rows
                // for both appears twice and 2 == 2, so it is chosen. Variation 9 matching only
                // colour=red appears once and is rejected. If several match, the last one in the
                // list wins.
                if (Collections.frequency(variation_array, variation_temp_id) == variation.size()) {
                    variation_id = variation_temp_id;
                }
            }

            // Zero means no variation matched, so a variation stored with id 0 can never be
            // returned and the method yields null.
            if (variation_id != 0) {
                String query_variation = "SELECT * FROM product_variation where variation_id=" + variation_id + " and product_id=" + product_id;

                cur = commonDatabase.rawQuery(query_variation, null);

                if (cur.moveToFirst()) {
                    do {
                        recordProduct = new ProductVariant();

                        recordProduct.setDescription(cur.getString(cur.getColumnIndex("description")));
                        recordProduct.setWoocommerce_id(cur.getInt(cur.getColumnIndex("woocommerce_id")));
                        recordProduct.setSku(cur.getString(cur.getColumnIndex("name")));
                        recordProduct.setPrice(cur.getString(cur.getColumnIndex("price")));
                        recordProduct.setId(variation_id);


                    } while (cur.moveToNext());
                }
            }






        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }


        }


        return recordProduct;
    }




}
