package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.cloudModels.WebCompany;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * All data methods work through the single writable handle opened in the constructor. A handler
 * built with the two-argument constructor leaves it null.
 */
public class DbHandler extends SQLiteOpenHelper {

	private SQLiteDatabase commonDatabase;
	public static String DATABASE_PATH;

	private static final String DATABASE_NAME = "Riskass1";
	public static final int DATABASE_VERSION = 1;


	private int pendingAuditDraft;
	// company table
	private static String DATABASE_TABLE01 = "CompanyDetail";

	// user table
	private static String DATABASE_TABLE02 = "USER";

	// fitter table
	private static String DATABASE_TABLE03 = "Fitter";

	// riskList table
	private static String DATABASE_TABLE04 = "RiskList";

	// clone riskList table
	private static String DATABASE_TABLE07 = "Clone_RiskList";

	private static String DATABASE_TABLE37 = "store_quote";

	private static String DATABASE_TABLE38 = "store_product";

	private static String DATABASE_TABLE39 = "store_quote_image";

	private static String DATABASE_TABLE40 = "store_quote_product";

	private static String DATABASE_TABLE41 = "store_customer_details";

	private static String PENDING_REQUEST_TABLE = "pending_request";

	// Riskass Purchase Table

	private static String DATABASE_TABLE_PURCHASE = "Android_Purchase";

	private static String RECIEPT_TABLE = "reciept";

	private static String STORE_PRODUCT_TECHNICAL_DATA= "store_product_technical_data";

	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		try {
			this.context = context;
			// This is static, so every handler rewrites the same shared value.
			DATABASE_PATH = "/data/data/com.ds.riskassesor/databases/";
			// getWritableDatabase creates the file if needed. A locked database is only logged,
			// which leaves commonDatabase null.
			commonDatabase = this.getWritableDatabase();

		} catch (SQLiteDatabaseLockedException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * This opens no database, so commonDatabase stays null for this instance.
	 */
	public DbHandler(Context context, boolean iswebrequest) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;
		DATABASE_PATH = "/data/data/com.ds.riskassesor/databases/";

	}

	/**
	 * To create a transaction
	 */
	public void createTransaction() {
		commonDatabase.beginTransaction();
	}

	/**
	 * To end transaction
	 */
	public void endTransaction() {
		// This always marks the transaction successful before ending it, so nothing begun with
		// createTransaction is ever rolled back. Each call must pair with one createTransaction on
		// the same thread.
		commonDatabase.setTransactionSuccessful();
		commonDatabase.endTransaction();
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// This checks only that the file exists, not that it holds a usable database.
		try {
			File file = this.context.getDatabasePath(DATABASE_NAME);
			return file.exists();
		} catch (SQLiteException e) {
		}
		return false;
	}

	public void createDatabase() {

		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// The file is normally absent only for a handler built without opening the database.
			// The one-argument constructor's getWritableDatabase has already created the file, so
			// no copy follows.
			this.getWritableDatabase();
			try {
				// Closing the helper also closes commonDatabase. The asset copy then overwrites
				// the empty file this created.
				this.close();
				copyDataBase();
			} catch (IOException e) {
				// This is an Error, not an Exception, so the catch (Exception) blocks used
				// elsewhere will not stop it.
				throw new Error("Error copying database");
			}
		}

	}

	private void copyDataBase() throws IOException {

		File file = this.context.getDatabasePath(DATABASE_NAME);
		OutputStream myOutput = new FileOutputStream(file);

		InputStream myInput = context.getAssets().open(DATABASE_NAME);

		// The asset is copied in 1 KB chunks. A 2500-byte asset is written as 1024 + 1024 + 452
		// bytes.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myInput.close();

		myOutput.flush();
		myOutput.close();

	}

	// // SAVED TO SERVER ///////////

	public void updateSavedToServer(CompanyDTO companyDTO) {
		try {

			/********************************************************************************************************************
			 * SavedToServer
			 ********************************************************************/
			ContentValues contentValuesSavedToServer = new ContentValues();
			contentValuesSavedToServer.put("saved_to_server", companyDTO.isSavedToServer());

			try {

				// This matches on the local id. If no row has that id, nothing changes and no
				// error is raised.
				commonDatabase.update(DATABASE_TABLE01, contentValuesSavedToServer, "id=?",
						new String[]{String.valueOf(companyDTO.getCompanyID())});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

			}

		} finally {

		}
	}

	/*********************************************************************************************************************************************************************************
	 * AddNewCompany
	 ******************************************************************/

	public void saveCompanyDetail(CompanyDTO companyDTO) {
		// Lookup, update and insert all run in one transaction.
		try {
			createTransaction();


			/**************************************************************
			 * Look up an existing company by email, then by cloud id
			 ******************************************************/

			WebCompany company = checkCloudCompanyExist(companyDTO.getEmail());
			// The cloud id is tried only when the email finds nothing and the id is nonzero.
			if (company == null) {
				if (companyDTO.getCloudCompanyId() != 0) {
					company = checkCloudAlreadyCompanyExist(companyDTO.getCloudCompanyId());
				}
			}

			if (company != null) {
				companyDTO.setCompanyID(company.getCompany_id());
				// A stored is_cloud of 0 overrides the incoming value. A stored nonzero value
				// leaves the DTO's own value in place.
				if (company.getIsCloud() == 0) {
					companyDTO.setIsCloud(0);
				}
			}
			int companyId = 0;
			// An id of 0 means not yet stored. A nonzero id, whether supplied by the caller or
			// found by the lookups above, updates instead of inserting.
			if (companyDTO.getCompanyID() != companyId) {
				updateCompanyDetail(companyDTO);
			} else {

				/*********************************************************************************************************************************
				 * CompanyDetail
				 *****************************************************************************************************************************************/
				if (isFirstCompany()) {

					// The first company ever saved becomes both the main and the selected company.
					companyDTO.setMainCompany(true);
					companyDTO.setSelected(true);
				}
				ContentValues contentValuesDetail = new ContentValues();

				contentValuesDetail.put("com_name", companyDTO.getCompanyName());
				contentValuesDetail.put("country_id", companyDTO.getCountry());
				contentValuesDetail.put("add1", companyDTO.getAddress1());
				contentValuesDetail.put("add2", companyDTO.getAddress2());
				contentValuesDetail.put("add3", companyDTO.getAddress3());
				contentValuesDetail.put("country", companyDTO.getCounty());

				contentValuesDetail.put("pincode", companyDTO.getZipCode());
				contentValuesDetail.put("phone", companyDTO.getPhoneNo());
				contentValuesDetail.put("email", companyDTO.getEmail());
				contentValuesDetail.put("saved_to_server", companyDTO.isSavedToServer());
				contentValuesDetail.put("UniqueKey", companyDTO.getUniqueKey());
				contentValuesDetail.put("is_selected", companyDTO.isSelected());
				contentValuesDetail.put("main_cmny", companyDTO.isMainCompany());
				contentValuesDetail.put("is_cloud", companyDTO.getIsCloud());
				contentValuesDetail.put("cloud_company_id", companyDTO.getCloudCompanyId());
				if (companyDTO.getCompanyLogo() != null) {
					contentValuesDetail.put("logo_path", companyDTO.getCompanyLogo());
				}

				contentValuesDetail.put("sign_off_statement_app", companyDTO.getSign_off_statement_app());
				contentValuesDetail.put("sign_off_statement_report", companyDTO.getSign_off_statement_report());
				contentValuesDetail.put("approval_statement_app", companyDTO.getApproval_statement_app());
				contentValuesDetail.put("approval_statement_report", companyDTO.getApproval_statement_report());
				contentValuesDetail.put("sign_off_status", companyDTO.isSign_off_status());
				contentValuesDetail.put("approval_status", companyDTO.isApproval_status());
				contentValuesDetail.put("is_standard", companyDTO.is_standard());
				// When false, the column is left at its default rather than written.
				if(companyDTO.isConditionsAccepted())
					contentValuesDetail.put("is_conditions_accepted", companyDTO.isConditionsAccepted());

				long companyId_long;
				companyId_long = commonDatabase.insert(DATABASE_TABLE01, null, contentValuesDetail);
				// insert returns -1 on failure, so the cast then stores -1 as the company id
				// rather than leaving it 0. A row id above 2147483647 would wrap when cast to int;
				// for example, 2147483648 becomes -2147483648.
				companyId = (int) companyId_long;
				companyDTO.setCompanyID(companyId);

			}

		} catch (Exception e) {
			// Any exception is only logged. The finally block still marks the transaction
			// successful, so writes made before the failure are committed.
			e.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	// ///// setSelected of selected company

	public void updateCompanySetSelected(CompanyDTO companyDTO) {
		// Clearing every row first keeps at most one company marked selected. Errors are swallowed
		// without logging.
		updateSelectedCompany();
		ContentValues contentValuesDetail = new ContentValues();
		contentValuesDetail.put("is_selected", true);
		try {
			updateSelectedCompany();
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "id=?",
					new String[]{String.valueOf(companyDTO.getCompanyID())});

			// This resets ischeck on every HazardCompany row, across all companies.
			commonDatabase.execSQL("update HazardCompany set ischeck=0");
			commonDatabase.execSQL("update HazardCompany set ischeck=1 and company_id='" + companyDTO.getCloudCompanyId()
					+ "' and (libraryId=1 or libraryId=0)");

		} catch (Exception e) {
		} finally {

		}
	}

	public void updateSelectedCompany() {
		ContentValues contentValuesDetail = new ContentValues();
		contentValuesDetail.put("is_selected", false);
		try{
			// An empty where clause updates every row, clearing is_selected across the whole
			// table.
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "", new String[]{});
		}catch(Exception e){

		}finally{

		}
	}

	public ArrayList<CompanyDTO> getCompanyList() {
		ArrayList<CompanyDTO> array_list = new ArrayList<CompanyDTO>();
		// Rows whose is_cloud is NULL are dropped as well, since NULL != 1 is not true in SQL.
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE01 + " where is_cloud!=1 order by com_name";
		try {
			Cursor cursor = commonDatabase.rawQuery(selectQuery, null);
			CompanyDTO companyDTO;
			if (cursor.moveToFirst()) {
				do {
					companyDTO = new CompanyDTO();
					// Columns 0, 1, 8 and 10 are read by position and depend on the table's column
					// order. Reordering the schema silently shifts these values.
					companyDTO.setCompanyID(cursor.getInt(0));
					companyDTO.setCloudCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));
					companyDTO.setCompanyName(cursor.getString(1));
					companyDTO.setEmail(cursor.getString(8));

					// A boolean put into ContentValues is stored as the integer 1 and reads back
					// as the string "1".
					if (cursor.getString(10) != null
							&& cursor.getString(10).equalsIgnoreCase("1")) {
						companyDTO.setSelected(true);
					} else {
						companyDTO.setSelected(false);
					}

					array_list.add(companyDTO);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}

		return array_list;

	}

	/**
	 * This returns true when the table is empty or the query fails, so a failed query makes a new
	 * company the main one.
	 */
	public boolean isFirstCompany() {

		String countQuery = "SELECT * FROM " + DATABASE_TABLE01;
		Cursor cursor = null;
		try {
			cursor = commonDatabase.rawQuery(countQuery, null);
			if (cursor == null || cursor.getCount() <= 0)
				return true;
		} catch (Exception e) {
			return true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}


	/**
	 * This returns true when Assesment has no rows or the query fails, and false once any row
	 * exists.
	 */
	public boolean isAssessmentCreated() {

		String countQuery = "SELECT * FROM Assesment";
		Cursor cursor = null;
		try {
			cursor = commonDatabase.rawQuery(countQuery, null);
			if (cursor == null || cursor.getCount() <= 0)
				return true;
		} catch (Exception e) {
			return true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Address, phone, email, logo and UniqueKey are written only when set, country_id only when
	 * non-empty, and cloud_company_id only when nonzero, so stored values survive a partial DTO.
	 * Other fields are always overwritten, even with null.
	 */
	private void updateCompanyDetail(CompanyDTO companyDTO) {

		ContentValues contentValuesDetail = new ContentValues();
		if(companyDTO.is_standard())
		contentValuesDetail.put("is_standard", companyDTO.is_standard());
		if(companyDTO.isConditionsAccepted())
		contentValuesDetail.put("is_conditions_accepted",companyDTO.isConditionsAccepted());
		if (companyDTO.getCountry() != null && companyDTO.getCountry().length() != 0) {
			contentValuesDetail.put("country_id", companyDTO.getCountry());
		}
		contentValuesDetail.put("com_name", companyDTO.getCompanyName());
		if (companyDTO.getAddress1() != null) {
			contentValuesDetail.put("add1", companyDTO.getAddress1());
		}

		if (companyDTO.getAddress2() != null) {
			contentValuesDetail.put("add2", companyDTO.getAddress2());
		}

		if (companyDTO.getAddress3() != null) {
			contentValuesDetail.put("add3", companyDTO.getAddress3());
		}

		if (companyDTO.getCloudCompanyId() != 0) {
			contentValuesDetail.put("cloud_company_id", companyDTO.getCloudCompanyId());
		}

		contentValuesDetail.put("country", companyDTO.getCounty());
		contentValuesDetail.put("pincode", companyDTO.getZipCode());
		contentValuesDetail.put("saved_to_server", companyDTO.isSavedToServer());

		if (companyDTO.getPhoneNo() != null) {
			contentValuesDetail.put("phone", companyDTO.getPhoneNo());
		}

		if (companyDTO.getEmail() != null) {
			contentValuesDetail.put("email", companyDTO.getEmail());
		}

		contentValuesDetail.put("main_cmny", companyDTO.isMainCompany());
		contentValuesDetail.put("is_cloud", companyDTO.getIsCloud());

		if (companyDTO.getCompanyLogo() != null) {
			contentValuesDetail.put("logo_path", companyDTO.getCompanyLogo());
		}


		contentValuesDetail.put("sign_off_statement_app", companyDTO.getSign_off_statement_app());

		if (companyDTO.getUniqueKey() != null) {
			contentValuesDetail.put("UniqueKey", companyDTO.getUniqueKey());
		}

		contentValuesDetail.put("sign_off_statement_report", companyDTO.getSign_off_statement_report());
		contentValuesDetail.put("approval_statement_app", companyDTO.getApproval_statement_app());
		contentValuesDetail.put("approval_statement_report", companyDTO.getApproval_statement_report());
		contentValuesDetail.put("sign_off_status", companyDTO.isSign_off_status());
		contentValuesDetail.put("approval_status", companyDTO.isApproval_status());
		contentValuesDetail.put("is_standard", companyDTO.is_standard());
		// This flag is written only when true, so an update can set it but never clear it.
		if(companyDTO.isConditionsAccepted())
			contentValuesDetail.put("is_conditions_accepted", companyDTO.isConditionsAccepted());

		try {

			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "id=?",
					new String[]{String.valueOf(companyDTO.getCompanyID())});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}

	}

	/**
	 * A null email makes the bind throw, which is caught, so this then returns false. The match is
	 * exact.
	 */
	public boolean isCompanyEmailExist(String email) {
		String countQuery = "SELECT com_name FROM " + DATABASE_TABLE01 + " WHERE email=?";
		Cursor cursor = null;
		try {
			cursor = commonDatabase.rawQuery(countQuery, new String[]{email});
			if (cursor == null || cursor.getCount() <= 0)
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return true;
	}

	/**
	 * This returns an empty CompanyDTO, not null, when no row matches, and its id then stays
	 * unset. If several rows match, the last one read wins.
	 */
	public CompanyDTO getCompanyDetail(int companyId) {

		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			String countQuery = "SELECT  * FROM " + DATABASE_TABLE01 + " WHERE id='" + companyId + "'";
			cursor = commonDatabase.rawQuery(countQuery, null);
			if (cursor.moveToFirst()) {
				do {
					companyDTO.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));

					companyDTO.setAddress1(cursor.getString(cursor.getColumnIndex("add1")));

					companyDTO.setAddress2(cursor.getString(cursor.getColumnIndex("add2")));

					companyDTO.setAddress3(cursor.getString(cursor.getColumnIndex("add3")));
					companyDTO.setCountry(cursor.getString(cursor.getColumnIndex("country_id")));
					companyDTO.setZipCode(cursor.getString(cursor.getColumnIndex("pincode")));
					companyDTO.setCounty(cursor.getString(cursor.getColumnIndex("country")));
					companyDTO.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));
					companyDTO.setCloudCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));

					if (cursor.getInt(cursor.getColumnIndex("saved_to_server")) > 0) {
						companyDTO.setSavedToServer(true);
					} else {
						companyDTO.setSavedToServer(false);
					}

					companyDTO.setEmail(cursor.getString(cursor.getColumnIndex("email")));

					companyDTO.setCompanyLogo(cursor.getString(cursor.getColumnIndex("logo_path")));
					companyDTO.setCompanyID(companyId);
					companyDTO.setSign_off_statement_app(cursor.getString(cursor.getColumnIndex("sign_off_statement_app")));
					companyDTO.setSign_off_statement_report(cursor.getString(cursor.getColumnIndex("sign_off_statement_report")));
					companyDTO.setApproval_statement_app(cursor.getString(cursor.getColumnIndex("approval_statement_app")));
					companyDTO.setApproval_statement_report(cursor.getString(cursor.getColumnIndex("approval_statement_report")));
					companyDTO.setSign_off_status(cursor.getInt(cursor.getColumnIndex("sign_off_status")) > 0);
					companyDTO.setApproval_status(cursor.getInt(cursor.getColumnIndex("approval_status")) > 0);
					companyDTO.setIs_standard(cursor.getInt(cursor.getColumnIndex("is_standard")) > 0);
					companyDTO.setConditionsAccepted(cursor.getInt(cursor.getColumnIndex("is_conditions_accepted")) > 0);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return companyDTO;
	}

	/**
	 * This returns null when no company is selected. If several rows are marked selected, the last
	 * one read wins.
	 */
	public CompanyDTO getSelectedCompanyDetail() {
		CompanyDTO companyDTO = null;
		Cursor cursor = null;
		try {
			String countQuery = "SELECT  * FROM " + DATABASE_TABLE01 + " WHERE is_selected=1";
			cursor = commonDatabase.rawQuery(countQuery, null);
			if (cursor.moveToFirst()) {
				do {
					companyDTO = new CompanyDTO();
					companyDTO.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));

					companyDTO.setAddress1(cursor.getString(cursor.getColumnIndex("add1")));

					companyDTO.setAddress2(cursor.getString(cursor.getColumnIndex("add2")));

					companyDTO.setAddress3(cursor.getString(cursor.getColumnIndex("add3")));
					companyDTO.setZipCode(cursor.getString(cursor.getColumnIndex("pincode")));
					companyDTO.setCountry(cursor.getString(cursor.getColumnIndex("country_id")));
					companyDTO.setCounty(cursor.getString(cursor.getColumnIndex("country")));
					companyDTO.setPhoneNo(cursor.getString(cursor.getColumnIndex("phone")));

					if (cursor.getInt(cursor.getColumnIndex("saved_to_server")) > 0) {
						companyDTO.setSavedToServer(true);
					} else {
						companyDTO.setSavedToServer(false);
					}

					companyDTO.setEmail(cursor.getString(cursor.getColumnIndex("email")));

					companyDTO.setCompanyLogo(cursor.getString(cursor.getColumnIndex("logo_path")));
					companyDTO.setCompanyID(cursor.getInt(cursor.getColumnIndex("id")));
					companyDTO.setCloudCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));
					companyDTO.setUniqueKey(cursor.getString(cursor.getColumnIndex("UniqueKey")));
					companyDTO.setIsCloud(cursor.getInt(cursor.getColumnIndex("is_cloud")));
					companyDTO.setSign_off_statement_app(cursor.getString(cursor.getColumnIndex("sign_off_statement_app")));
					companyDTO.setSign_off_statement_report(cursor.getString(cursor.getColumnIndex("sign_off_statement_report")));
					companyDTO.setApproval_statement_app(cursor.getString(cursor.getColumnIndex("approval_statement_app")));
					companyDTO.setApproval_statement_report(cursor.getString(cursor.getColumnIndex("approval_statement_report")));
					companyDTO.setSign_off_status(cursor.getInt(cursor.getColumnIndex("sign_off_status")) > 0);
					companyDTO.setApproval_status(cursor.getInt(cursor.getColumnIndex("approval_status")) > 0);
					companyDTO.setIs_standard(cursor.getInt(cursor.getColumnIndex("is_standard")) > 0);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return companyDTO;
	}

	/**
	 * Errors are ignored, and a missing id changes nothing.
	 */
	public void updateCompanyLogoDetail(String companyLogoImage, int companyId) {

		ContentValues contentValuesDetail = new ContentValues();
		contentValuesDetail.put("logo_path", companyLogoImage);

		try {
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "id=?",
					new String[]{String.valueOf(companyId)});
		} catch (Exception e) {

		} finally {

		}

	}

	/**
	 * This returns true if USER has any row; a failed query counts as no user.
	 */
	public boolean isUserExist() {

		String countQuery = "SELECT * FROM " + DATABASE_TABLE02;
		Cursor cursor = null;
		try {
			cursor = commonDatabase.rawQuery(countQuery, null);
			if (cursor == null || cursor.getCount() <= 0)
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return true;
	}

	/**
	 * This returns the new row id, -1 if the insert fails, or 0 if an exception stops it before
	 * the insert returns.
	 */
	public long saveUser(User user) {
		long userId = 0;
		/******************************************************************** USER **********************************************************/
		ContentValues contentValuesUser = new ContentValues();
		contentValuesUser.put("userName", user.getUserName());
		contentValuesUser.put("position", user.getPosition());
		contentValuesUser.put("signature", user.getSignature());
		contentValuesUser.put("UniqueKey", user.getUniqueKey());
		contentValuesUser.put("is_cloud", user.getFromCloud());
		try {
			createTransaction();
			// The transaction is committed in finally whether or not this succeeds.
			userId = commonDatabase.insert(DATABASE_TABLE02, null, contentValuesUser);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return userId;
	}

}
