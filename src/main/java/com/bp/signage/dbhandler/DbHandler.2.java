package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.cloudModels.HazardLibrary;
import com.bp.signage.cloudModels.WebCompany;
import com.bp.signage.model.KeyStaffDTO;
import com.bp.signage.model.RiskActionDTO;
import com.bp.signage.model.RiskDTO;
import com.bp.signage.model.User;
import java.util.ArrayList;

/**
 * Every method reads or writes through commonDatabase, which must already be open. Most methods
 * catch and swallow their own exceptions and return an empty or default result instead.
 */
public class DbHandler extends SQLiteOpenHelper {

    private static String DATABASE_TABLE01 = "CompanyDetail";
    private static String DATABASE_TABLE02 = "USER";
    private static String DATABASE_TABLE03 = "Fitter";

    private static String DATABASE_TABLE04 = "RiskList";

    private SQLiteDatabase commonDatabase;

    public void updateUser(User userDTO) {
        try {
            // The update runs between createTransaction and endTransaction. The finally block ends
            // the transaction even when building values or updating throws.
            createTransaction();
            ContentValues values = new ContentValues();
            values.put("userName", userDTO.getUserName());
            values.put("position", userDTO.getPosition());
            values.put("signature", userDTO.getSignature());
            values.put("is_cloud", userDTO.getFromCloud());
            commonDatabase.update(DATABASE_TABLE02, values,
                    "id=?", new String[]{String.valueOf(userDTO.getUserId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }
    }

    public ArrayList<User> getUserListWithoutCloud() {
        ArrayList<User> userList = new ArrayList<User>();
        Cursor cursor = null;
        try {
            // is_cloud!=1 also drops rows where is_cloud is NULL, because a comparison with NULL
            // is never true in SQL. The table is named "User" here but "USER" elsewhere, which
            // works only because SQLite table names ignore case.
            String select_string = "SELECT * FROM User WHERE is_cloud!=1 order by userName  COLLATE NOCASE ASC";
            cursor = commonDatabase.rawQuery(select_string, null);
            if (cursor.moveToFirst()) {
                do {
                    User fitterDTO = new User();
                    fitterDTO.setUserName(cursor.getString(cursor
                            .getColumnIndex("userName")));
                    fitterDTO.setPosition(cursor.getString(cursor
                            .getColumnIndex("position")));
                    fitterDTO.setSignature(cursor.getString(cursor
                            .getColumnIndex("signature")));
                    fitterDTO.setUniqueKey(cursor.getString(cursor.getColumnIndex("UniqueKey")));
                    fitterDTO.setUserId(cursor.getInt(cursor.getColumnIndex("id")));
                    userList.add(fitterDTO);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return userList;
    }

    public void deleteUserData(String id) {
        try {
            commonDatabase.delete(DATABASE_TABLE02, "id=?",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertFitterDetail(ArrayList<KeyStaffDTO> keyStaffDTOs) {
        try {
            ContentValues values = new ContentValues();
            // All seven keys are put again on each pass, so reusing one ContentValues carries
            // nothing from one row into the next. Names that are null or blank after trim are
            // skipped. An exception on any row stops the loop, and rows already inserted stay.
            for (int i = 0; i < keyStaffDTOs.size(); i++) {
                if (keyStaffDTOs.get(i).getFitterName() != null && keyStaffDTOs
                        .get(i).getFitterName().trim().length() != 0) {
                    values.put("fitterName", keyStaffDTOs.get(i).getFitterName()
                            .trim());
                    values.put("isContractor", keyStaffDTOs.get(i)
                            .getIsContracter());
                    values.put("ContractorName", keyStaffDTOs.get(i)
                            .getContracterName().trim());
                    values.put("UniqueKey", keyStaffDTOs.get(i).getUniqId());
                    values.put("is_cloud", keyStaffDTOs.get(i).getIsCloud());
                    // Every row inserted here is marked as already uploaded.
                    values.put("isUploaded", 1);
                    values.put("cloud_company_id", keyStaffDTOs.get(i).getCompanyId());
                    commonDatabase.insert(DATABASE_TABLE03, null, values);
                }
            }
        } catch (Exception e) {

        }
    }

    public void deleteAllKeyStaff() {
        try {
            // A null where clause deletes every row of the table.
            commonDatabase.delete(DATABASE_TABLE03,
                    null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteKeyStaff(int companyid) {
        try {
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE03
                    + "'" + " where cloud_company_id=" + companyid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteKeyStaffFromId(int id) {
        try {
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE03 + "'"
                    + " where id=" + "'" + id + "'");

        } catch (Exception e) {

        }
    }

    public ArrayList<KeyStaffDTO> getKeyStaffWithOutCloud(int isCloud) {
        ArrayList<KeyStaffDTO> keyStaffDTOs = new ArrayList<KeyStaffDTO>();
        String query = "SELECT * FROM "
                + DATABASE_TABLE03
                + "  "
                + "order by fitterName COLLATE NOCASE ASC";
        Cursor cursor = null;
        try {

            cursor = commonDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    KeyStaffDTO keyStaffDTO = new KeyStaffDTO();
                    keyStaffDTO.setCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));
                    keyStaffDTO.setFitterName(cursor.getString(cursor
                            .getColumnIndex("fitterName")));
                    keyStaffDTO.setContracterName(cursor.getString(cursor
                            .getColumnIndex("ContractorName")));
                    keyStaffDTO.setIsContracter(cursor.getInt(cursor
                            .getColumnIndex("isContractor")) > 0 ? true : false);
                    keyStaffDTO.setUniqId(cursor.getString(cursor.getColumnIndex("UniqueKey")));
                    keyStaffDTO.setIsUploaded(cursor.getInt(cursor.getColumnIndex("isUploaded")));
                    keyStaffDTO.setId(cursor.getInt(cursor.getColumnIndex("id")));

                    // Rows with a null or empty fitterName are left out of the result.
                    if (keyStaffDTO.getFitterName() != null && keyStaffDTO.getFitterName().length() != 0) {
                        keyStaffDTOs.add(keyStaffDTO);
                    }


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return keyStaffDTOs;
    }

    public String getSelectedCmnyHazard() {
        Cursor cursor = null;
        String company_id = null;
        String select_string = "SELECT company_id FROM HazardCompany Where ischeck=1";
        try {
            cursor = commonDatabase.rawQuery(select_string, null);
            if (cursor.moveToFirst()) {
                do {
                    // Every checked row overwrites the result, so the last one wins. The method
                    // returns null when no row has ischeck=1.
                    company_id = cursor.getString(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return company_id;
    }

    public ArrayList<RiskDTO> getRiskListAssessmentLibrary(int isAward, int libraryId) {
        ArrayList<RiskDTO> riskActivityDetails = new ArrayList<RiskDTO>();
        // With no library (libraryId 0), the company filter is forced to 0, whatever isAward held.
        // For example, (5, 0) queries company_id=0 and libraryId=0.
        if (libraryId == 0) {
            isAward = 0;
        }
        String select_string = " SELECT * FROM RiskList R left join HazardCompany H" +
                " on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where  R.company_id=" + isAward + " and R.libraryId=" +
                libraryId + " order by riskName";
        Cursor cursor = null;
        try {

            cursor = commonDatabase.rawQuery(select_string, null);
            if (cursor.moveToFirst()) {
                do {
                    RiskDTO riskActivityDetail = new RiskDTO();
                    // Column 0 is the first column of RiskList, because SELECT * lists the columns
                    // of R before those of H. Name lookups, by contrast, may hit either table
                    // where both share a name.
                    riskActivityDetail.setId(cursor.getInt(0));
                    riskActivityDetail.setRiskName(cursor
                            .getString(cursor.getColumnIndex("riskName")));
                    riskActivityDetail.setEmail(cursor.getString(cursor
                            .getColumnIndex("email")));
                    riskActivityDetail.setLikeHood(cursor.getString(cursor
                            .getColumnIndex("likehood")));
                    riskActivityDetail.setWorstCase(cursor.getString(cursor
                            .getColumnIndex("worstcase")));
                    riskActivityDetail.setRiskIcon(cursor.getString(cursor
                            .getColumnIndex("imagepath")));
                    riskActivityDetail.setUniqueKey(cursor.getString(cursor.getColumnIndex("unique_key")));
                    riskActivityDetail.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
                    riskActivityDetail.setLibraryId(cursor.getInt(cursor.getColumnIndex("libraryId")));
                    riskActivityDetail.setStared(cursor
                            .getInt(cursor.getColumnIndex("is_favorite")) > 0 ? true : false);
                    riskActivityDetails.add(riskActivityDetail);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return riskActivityDetails;
    }

    public ArrayList<RiskDTO> getRiskListSelectedcmny() {
        ArrayList<RiskDTO> riskActivityDetails = new ArrayList<RiskDTO>();
        Cursor cursor = null;
        // The WHERE on H.ischeck turns the left join into an inner one: a risk with no matching
        // HazardCompany row has H.ischeck NULL and is left out.
        String select_string = " SELECT * FROM RiskList R left join HazardCompany H" +
                " on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where H.ischeck=1 order by riskName ASC";
        try {
            cursor = commonDatabase.rawQuery(select_string, null);
            if (cursor.moveToFirst()) {
                do {
                    RiskDTO riskActivityDetail = new RiskDTO();
                    riskActivityDetail.setId(cursor.getInt(0));
                    riskActivityDetail.setRiskName(cursor
                            .getString(cursor.getColumnIndex("riskName")));
                    riskActivityDetail.setEmail(cursor.getString(cursor
                            .getColumnIndex("email")));
                    riskActivityDetail.setLikeHood(cursor.getString(cursor
                            .getColumnIndex("likehood")));
                    riskActivityDetail.setWorstCase(cursor.getString(cursor
                            .getColumnIndex("worstcase")));
                    riskActivityDetail.setRiskIcon(cursor.getString(cursor
                            .getColumnIndex("imagepath")));
                    riskActivityDetail.setIsUploaded(cursor.getInt(cursor.getColumnIndex("isUploaded")));
                    riskActivityDetail.setUniqueKey(cursor.getString(cursor.getColumnIndex("unique_key")));
                    riskActivityDetail.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
                    riskActivityDetail.setStared(cursor
                            .getInt(cursor.getColumnIndex("is_favorite")) > 0 ? true : false);
                    riskActivityDetail.setLibraryId(cursor.getInt(cursor
                            .getColumnIndex("libraryId")));
                    riskActivityDetails.add(riskActivityDetail);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return riskActivityDetails;
    }

    public RiskDTO getRiskDetails(String uniqueKey) {
        Cursor cursor = null;
        RiskDTO riskActivityDetail = new RiskDTO();
        String select_string = " SELECT * FROM RiskList R left join HazardCompany H" +
                " on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where R.unique_key=?";
        try {
            cursor = commonDatabase.rawQuery(select_string, new String[]{String.valueOf(uniqueKey)});
            // The same RiskDTO is filled on every row, so when several risks share the key the
            // last row wins. With no match, an empty RiskDTO is returned, not null.
            if (cursor.moveToFirst()) {
                do {
                    riskActivityDetail.setId(cursor.getInt(0));
                    riskActivityDetail.setRiskName(cursor
                            .getString(cursor.getColumnIndex("riskName")));
                    riskActivityDetail.setEmail(cursor.getString(cursor
                            .getColumnIndex("email")));
                    riskActivityDetail.setLikeHood(cursor.getString(cursor
                            .getColumnIndex("likehood")));
                    riskActivityDetail.setWorstCase(cursor.getString(cursor
                            .getColumnIndex("worstcase")));
                    riskActivityDetail.setRiskIcon(cursor.getString(cursor
                            .getColumnIndex("imagepath")));
                    riskActivityDetail.setIsUploaded(cursor.getInt(cursor.getColumnIndex("isUploaded")));
                    riskActivityDetail.setUniqueKey(cursor.getString(cursor.getColumnIndex("unique_key")));
                    riskActivityDetail.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
                    riskActivityDetail.setStared(cursor
                            .getInt(cursor.getColumnIndex("is_favorite")) > 0 ? true : false);
                    riskActivityDetail.setLibraryId(cursor.getInt(cursor
                            .getColumnIndex("libraryId")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return riskActivityDetail;
    }

    public void deleteRisk(int id) {
        try {
            commonDatabase.execSQL("DELETE FROM " + "'" + "RiskActions" + "'"
                    + " where risk_id=" + "'" + id + "'");
            // The actions of a risk are deleted before the risk itself, so no RiskActions row is
            // left pointing at a removed id. Both deletes are skipped silently if either throws.
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE04 + "'"
                    + " where id=" + "'" + id + "'");


        } catch (Exception e) {

        }
    }


    public ArrayList<RiskActionDTO> getRiskActionList(int riskId) {
        ArrayList<RiskActionDTO> actionDTOs = new ArrayList<RiskActionDTO>();
        String select_query = "SELECT * FROM RiskActions Where risk_id=" + riskId;
        Cursor mCursor = null;
        try {
            mCursor = commonDatabase.rawQuery(select_query, null);

            if (mCursor.moveToFirst()) {

                do {
                    RiskActionDTO actionDTO = new RiskActionDTO();
                    // riskId comes from the argument, not the cursor, since every row returned
                    // shares it.
                    actionDTO.setRiskId(riskId);
                    actionDTO.setAction(mCursor.getString(mCursor.getColumnIndex("action")));
                    actionDTO.setActionId(mCursor.getInt(mCursor.getColumnIndex("action_id")));
                    actionDTOs.add(actionDTO);
                } while (mCursor.moveToNext());

            }

        } catch (Exception e) {

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return actionDTOs;
    }

    public HazardLibrary getSelectHazardCompany() {
        Cursor cursor = null;
        HazardLibrary hazardLibrary = new HazardLibrary();
        String select_string = "SELECT libraryId,company_id FROM HazardCompany Where ischeck=1";
        try {
            cursor = commonDatabase.rawQuery(select_string, null);
            // Only the first checked row is read. With none, the HazardLibrary comes back as
            // constructed, with no ids set.
            if (cursor.moveToFirst()) {
                hazardLibrary.setLibraryId(cursor.getInt(0));
                hazardLibrary.setCompanyId(cursor.getInt(1));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hazardLibrary;
    }

    public boolean checkClousRiskExist(String CompanyId) {
        Cursor mCursor = null;
        boolean isExistContact = false;
        String select_query = "SELECT id FROM RiskList Where unique_key=?";
        try {
            // The argument is matched against unique_key, not a company column. The result is true
            // if any matching row has a non-empty id.
            mCursor = commonDatabase.rawQuery(select_query, new String[]{CompanyId});
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    if (mCursor.getString(0) != null
                            && !mCursor.getString(0).isEmpty()) {
                        isExistContact = true;
                    }
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (mCursor != null) {
                    mCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isExistContact;

    }

    private int isRiskExist(RiskDTO companyDTO) {
        Cursor mCursor = null;
        int id = 0;
        String select_query = "SELECT id FROM RiskList Where company_id=? and  riskName=?";
        try {
            // String.valueOf turns a null company id or name into the text "null", which then
            // matches only that literal. The method returns 0 when no row matches.
            mCursor = commonDatabase.rawQuery(select_query, new String[]{
                    String.valueOf(companyDTO.getCompanyId()), String.valueOf(companyDTO.getRiskName())});
            if (mCursor.moveToFirst()) {
                id = mCursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

        }
        return id;
    }

    public void updateRiskIconPath(RiskDTO riskDTO) {
        try {
            ContentValues values = new ContentValues();
            values.put("imagepath", riskDTO.getRiskIcon());
            commonDatabase.update(DATABASE_TABLE04, values,
                    "id=?", new String[]{String.valueOf(riskDTO.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUploadStatus(RiskDTO riskDTO, int status) {
        try {
            ContentValues values = new ContentValues();
            values.put("isUploaded", status);
            // The unique key is rewritten along with the status, so both columns change together
            // for the row with this id.
            values.put("unique_key", riskDTO.getUniqueKey());
            commonDatabase.update(DATABASE_TABLE04, values,
                    "id=?", new String[]{String.valueOf(riskDTO.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int checkHazardCompany(int companyId, String companyName) {
        Cursor mCursor = null;
        int id = 0;
        // The method returns the first non-empty id found, or 0 when nothing matches the company
        // id and name.
        String select_query = "SELECT id FROM HazardCompany Where company_id=" + companyId +
                " and company_name=?";
        try {
            mCursor = commonDatabase.rawQuery(select_query, new String[]{String.valueOf(companyName)});
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    if (mCursor.getString(0) != null
                            && !mCursor.getString(0).isEmpty()) {
                        return mCursor.getInt(0);
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public User checkCloudUserExistence(String uniqueKey) {
        Cursor mCursor = null;
        User user = null;
        String select_query = "SELECT id,is_cloud FROM " + DATABASE_TABLE02 + " WHERE UniqueKey=?";
        // There is no try block here, so a database error reaches the caller. If several users
        // share the key, the last row wins. The result is null when none matches.
        mCursor = this.commonDatabase.rawQuery(select_query, new String[]{String.valueOf(uniqueKey)});
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                if (mCursor.getString(0) != null
                        && !mCursor.getString(0).isEmpty()) {
                    user = new User();
                    // The id is read as text and parsed to a long. Rows with a null or empty id
                    // are skipped by the check above.
                    user.setUserId(Long.parseLong(mCursor.getString(0)));
                    user.setFromCloud(mCursor.getInt(1));
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return user;
    }

    /**
     * Unlike most methods here, this one lets exceptions from the update reach the caller.
     */
    public void updateUserSignature(String signature, long id) {

        ContentValues values = new ContentValues();
        values.put("signature", signature);
        commonDatabase.update(DATABASE_TABLE02, values,
                "id=?", new String[]{String.valueOf(id)});
    }

    public WebCompany checkCloudCompanyExist(String secondaryId) {
        Cursor mCursor = null;
        WebCompany companyDTO = null;
        // The argument is compared with the email column. When several rows match, the last row's
        // values are kept.
        String select_query = "SELECT id,is_cloud,cloud_company_id FROM " + DATABASE_TABLE01 + " WHERE " + " email=?";
        mCursor = this.commonDatabase.rawQuery(select_query, new String[]{String.valueOf(secondaryId)});
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                if (mCursor.getString(0) != null
                        && !mCursor.getString(0).isEmpty()) {
                    companyDTO = new WebCompany();
                }
                companyDTO.setCompany_id(mCursor.getInt(0));
                companyDTO.setIsCloud(mCursor.getInt(1));
                companyDTO.setCloud_company_id(mCursor.getInt(2));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return companyDTO;
    }

    public WebCompany checkCloudAlreadyCompanyExist(int company_id) {
        Cursor mCursor = null;
        WebCompany companyDTO = null;
        // The id is written into the SQL as a quoted literal, not bound as an argument. With
        // several matches, the last row's values are kept.
        String select_query = "SELECT id,is_cloud FROM " + DATABASE_TABLE01 + " WHERE " + " cloud_company_id"
                + "='" + company_id + "'";
        mCursor = this.commonDatabase.rawQuery(select_query, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                if (mCursor.getString(0) != null
                        && !mCursor.getString(0).isEmpty()) {
                    companyDTO = new WebCompany();

                }
                companyDTO.setCompany_id(mCursor.getInt(0));
                companyDTO.setIsCloud(mCursor.getInt(1));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return companyDTO;
    }

}
