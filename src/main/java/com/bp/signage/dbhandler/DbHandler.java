/*
 * Holds the app's local SQLite store and every read and write against it: companies, users, key
 * staff, hazard and risk libraries, assessment sign-off data, schema upgrade steps, and a shop
 * module with catalogue products, variants, attributes, quotes, orders, addresses and favourites.
 * All queries go through one writable handle opened in the single-argument constructor, while the
 * two-argument constructor leaves that handle null. Readers run raw SQL and copy cursor columns
 * into model objects, usually returning an empty object or list when nothing matches. Writers fill
 * ContentValues and insert, or update by the local id column, with an id of 0 meaning a row not
 * yet stored. createTransaction and endTransaction bracket many writes, and endTransaction always
 * marks the transaction successful, so work done before a caught exception is committed. onCreate
 * and onUpgrade are empty, so tables come from the asset copied by createDatabase or are added by
 * the upgrad methods.
 */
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
import com.bp.signage.cloudModels.HazardLibrary;
import com.bp.signage.model.KeyStaffDTO;
import com.bp.signage.model.RiskActionDTO;
import com.bp.signage.model.RiskDTO;
import com.bp.signage.R;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.MyClass;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.QuoteImage;
import java.util.HashMap;
import java.util.Map;
import android.util.Log;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Image;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.model.TechnicalData;
import java.util.Collections;
import java.util.List;
import android.database.DatabaseUtils;
import com.bp.signage.model.AssessmentDTO;
import com.bp.signage.model.AssessmentImageDTO;
import com.bp.signage.model.PurchaseModel;
import com.bp.signage.model.TimeLogDTO;
import com.bp.signage.store.model.OrderBilling;
import com.bp.signage.store.model.OrderDto;
import com.bp.signage.store.model.OrderMetadata;
import com.bp.signage.store.model.OrderProduct;
/**
 * A SQLiteOpenHelper with a fixed name and version 1. Because its create and upgrade callbacks do
 * nothing, every table it queries must already exist in the database file, either copied from
 * assets by createDatabase or added by one of the upgrad methods called with an open handle.
 */
public class DbHandler extends SQLiteOpenHelper {

	/**
	 * The single writable handle that every query, insert, update and transaction in this class
	 * uses. Only the single-argument constructor assigns it. It stays null if opening there throws
	 * a locked-database exception, and it stays null for instances made with the two-argument
	 * constructor.
	 */
	private SQLiteDatabase commonDatabase;
	/**
	 * Public and static, so all instances share one value; each constructor assigns it again.
	 */
	public static String DATABASE_PATH;

	/**
	 * Used both as the helper's database name and as the asset name that copyDataBase opens, so
	 * the bundled asset and the database file must carry the same name.
	 */
	private static final String DATABASE_NAME = "Riskass1";
	/**
	 * Passed to the helper on construction. Raising it would make the helper call onUpgrade on an
	 * existing database, and that callback is empty.
	 */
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

	/**
	 * Quote and order headers. A row counts as a quote while order_key is null and as an order
	 * once order_key is set by UpdateQuoteCloudId or saveOrder; getQuoteList and getQuoteOrderList
	 * split on that column.
	 */
	private static String DATABASE_TABLE37 = "store_quote";

	private static String DATABASE_TABLE38 = "store_product";

	/**
	 * Images attached to a quote, keyed by quote_id. saveQuote, deleteQuote and clearOrderList
	 * delete these rows together with their quote.
	 */
	private static String DATABASE_TABLE39 = "store_quote_image";

	/**
	 * Quote line items, one row per placed product. image_id links a line to a row in the quote
	 * image table, or holds -1 when the line belongs to no image, as for image-less quotes and
	 * synced orders.
	 */
	private static String DATABASE_TABLE40 = "store_quote_product";

	/**
	 * Rows here serve as both billing and delivery addresses and are told apart by
	 * is_billing_adress. Quotes point at them through billing_address_id and delivery_address_id.
	 */
	private static String DATABASE_TABLE41 = "store_customer_details";//For Store checkout customer details

	private static String PENDING_REQUEST_TABLE = "pending_request";

	// Riskass Purchase Table

	private static String DATABASE_TABLE_PURCHASE = "Android_Purchase";

	private static String RECIEPT_TABLE = "reciept";

	/**
	 * Name and value pairs per product, read by getProductTechnicalData using the product id.
	 */
	private static String STORE_PRODUCT_TECHNICAL_DATA= "store_product_technical_data";

	/**
	 * Kept for the database path and assets in createDatabase, the string resources used as column
	 * defaults in upgradToSignoff, and the date format and shared preferences read in saveOrder.
	 */
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DbHandler(Context context) {
		// Only registers the name and version with the helper; no file is opened until
		// getWritableDatabase is called below.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		try {
			this.context = context;
			DATABASE_PATH = "/data/data/com.ds.riskassesor/databases/";
			// Opening here creates or opens the file through the helper and stores the handle that
			// all other methods rely on, so an instance is ready to use as soon as construction
			// returns.
			commonDatabase = this.getWritableDatabase();

		} catch (SQLiteDatabaseLockedException ex) {
			// A locked database is only logged. The constructor still returns normally, but
			// commonDatabase is left null.
			ex.printStackTrace();
		}

	}

	/**
	 * Unlike the other constructor this one does not open the database, so commonDatabase stays
	 * null for this instance and only the inherited helper methods have a handle to work with.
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
		// Begins a transaction on the shared handle. Each call must be paired with endTransaction,
		// and Android lets these nest, with the outermost end deciding the commit.
		commonDatabase.beginTransaction();
	}

	/**
	 * To end transaction
	 */
	public void endTransaction() {
		// Success is marked unconditionally before ending. Callers place this in finally blocks,
		// so every write made before a caught exception is committed and a partly finished batch
		// is kept rather than rolled back.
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
		try {
			// Existence of the file at the helper's database path is the only test. A zero-length
			// or partly copied file still counts as existing, and copying is then skipped.
			File file = this.context.getDatabasePath(DATABASE_NAME);
			return file.exists();
		} catch (SQLiteException e) {
		}
		return false;
	}

	/**
	 * Creates the database by copying the bundled asset, but only on first run. An existing file
	 * is never overwritten, so later changes to the asset do not reach devices that already have
	 * the database.
	 */
	public void createDatabase() {

		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Opening first makes the helper create the databases directory and an empty file.
			// Closing it before the copy lets copyDataBase overwrite that file directly.
			this.getWritableDatabase();
			try {
				this.close();
				copyDataBase();
			} catch (IOException e) {
				// A failed copy is rethrown as an Error, which the catch (Exception) handlers in
				// callers do not intercept, so it ends the current thread unless caught
				// explicitly.
				throw new Error("Error copying database");
			}
		}

	}

	private void copyDataBase() throws IOException {

		// Writes to the same path checkDataBase tests, so once a copy succeeds, later
		// createDatabase calls find the file and skip copying.
		File file = this.context.getDatabasePath(DATABASE_NAME);
		OutputStream myOutput = new FileOutputStream(file);

		InputStream myInput = context.getAssets().open(DATABASE_NAME);

		// Streams the asset in 1024-byte chunks. read returns -1 at end of stream, which ends the
		// loop, and each chunk writes only the number of bytes actually read.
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
			// Only the saved_to_server flag changes. ContentValues stores the boolean, which
			// SQLite keeps as the integer 1 or 0, and readers such as getCompanyDetail treat any
			// positive value as true.
			contentValuesSavedToServer.put("saved_to_server", companyDTO.isSavedToServer());

			try {

				// Rows are matched on the local id from getCompanyID. An id of 0, or one with no
				// row, updates nothing and raises no error.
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
		try {
			// The lookup and the resulting insert or update run in one transaction, which
			// endTransaction commits in finally even when an exception was caught.
			createTransaction();


			/**************************************************************
			 * Look up an existing company by email, then by cloud id
			 ******************************************************/

			WebCompany company = checkCloudCompanyExist(companyDTO.getEmail());
			// An email match wins. The cloud id lookup runs only when no company has this email
			// and the DTO carries a nonzero cloud company id.
			if (company == null) {
				if (companyDTO.getCloudCompanyId() != 0) {
					company = checkCloudAlreadyCompanyExist(companyDTO.getCloudCompanyId());
				}
			}

			// A found row turns this into an update of that row: its local id is copied onto the
			// DTO. When the stored row is marked non-cloud, the DTO's is_cloud is forced to 0 so
			// the update cannot turn a local company into a cloud one.
			if (company != null) {
				companyDTO.setCompanyID(company.getCompany_id());
				if (company.getIsCloud() == 0) {
					companyDTO.setIsCloud(0);
				}
			}
			// companyId is only the sentinel 0 here. A DTO whose id is still 0 after the lookups
			// is inserted, and any other id is passed to updateCompanyDetail.
			int companyId = 0;
			if (companyDTO.getCompanyID() != companyId) {
				updateCompanyDetail(companyDTO);
			} else {

				/*********************************************************************************************************************************
				 * CompanyDetail
				 *****************************************************************************************************************************************/
				if (isFirstCompany()) {

					// The first company ever stored, cloud ones included in the count, becomes
					// both the main and the selected company, so getSelectedCompanyDetail can find
					// it without a separate selection step.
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
				// logo_path is left out when there is no logo, so the new row gets the column
				// default instead of an explicit null.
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
				// is_conditions_accepted is written only when true; a false value leaves the
				// column default.
				if(companyDTO.isConditionsAccepted())
					contentValuesDetail.put("is_conditions_accepted", companyDTO.isConditionsAccepted());

				long companyId_long;
				// insert returns the new row id, or -1 when the insert fails. The value is
				// narrowed to int and written back to the DTO, so a failed insert leaves the DTO
				// holding -1.
				companyId_long = commonDatabase.insert(DATABASE_TABLE01, null, contentValuesDetail);
				companyId = (int) companyId_long;
				companyDTO.setCompanyID(companyId);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	// ///// setSelected of selected company

	public void updateCompanySetSelected(CompanyDTO companyDTO) {
		// Clears is_selected on every company so that, after the update below, only the target row
		// is selected.
		updateSelectedCompany();
		ContentValues contentValuesDetail = new ContentValues();
		contentValuesDetail.put("is_selected", true);
		try {
			updateSelectedCompany();
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "id=?",
					new String[]{String.valueOf(companyDTO.getCompanyID())});

			// Unchecks every HazardCompany row. getSelectHazardCompany, getSelectedCmnyHazard and
			// getRiskListSelectedcmny all read whichever row has ischeck=1.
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
			// An empty where clause makes update apply to every row, so all companies become
			// unselected. Any error is swallowed without logging.
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "", new String[]{});
		}catch(Exception e){

		}finally{

		}
	}

	public ArrayList<CompanyDTO> getCompanyList() {
		ArrayList<CompanyDTO> array_list = new ArrayList<CompanyDTO>();
		// Companies with is_cloud 1 are left out. A row whose is_cloud is null is left out too,
		// because a comparison with null is never true in SQL.
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE01 + " where is_cloud!=1 order by com_name";
		try {
			Cursor cursor = commonDatabase.rawQuery(selectQuery, null);
			CompanyDTO companyDTO;
			if (cursor.moveToFirst()) {
				do {
					companyDTO = new CompanyDTO();
					// Name, email and the selection flag are read by column position (1, 8 and
					// 10), so this mapping depends on the column order of CompanyDetail; only
					// cloud_company_id is looked up by name.
					companyDTO.setCompanyID(cursor.getInt(0));
					companyDTO.setCloudCompanyId(cursor.getInt(cursor.getColumnIndex("cloud_company_id")));
					companyDTO.setCompanyName(cursor.getString(1));
					companyDTO.setEmail(cursor.getString(8));

					// The selection flag is compared as text, so a stored 1 reads as selected and
					// anything else, including null, reads as not selected.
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

	public boolean isFirstCompany() {

		// Counts every CompanyDetail row, cloud ones included. No rows, a null cursor or a failed
		// query all report the first company.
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


	public boolean isAssessmentCreated() {

		// Returns true when the Assesment table has no rows or cannot be queried, and false as
		// soon as it holds any row.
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
	 * Partial update keyed by local id. Most optional fields are written only when non-null, so a
	 * DTO with gaps keeps the stored values, while name, county, pincode, the saved, main and
	 * cloud flags and the statement texts are always overwritten.
	 */
	private void updateCompanyDetail(CompanyDTO companyDTO) {

		ContentValues contentValuesDetail = new ContentValues();
		// is_standard is put again unconditionally further down, so the stored value always
		// follows the DTO, false included.
		if(companyDTO.is_standard())
		contentValuesDetail.put("is_standard", companyDTO.is_standard());
		// is_conditions_accepted is only ever set to true here, so an update cannot clear an
		// accepted flag.
		if(companyDTO.isConditionsAccepted())
		contentValuesDetail.put("is_conditions_accepted",companyDTO.isConditionsAccepted());
		// An empty country string counts as absent and leaves country_id as stored.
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

		// A cloud company id of 0 never replaces one that is already stored.
		if (companyDTO.getCloudCompanyId() != 0) {
			contentValuesDetail.put("cloud_company_id", companyDTO.getCloudCompanyId());
		}

		// The DTO's county is saved in the column named country, and its country in country_id.
		// Every reader in this class mirrors this mapping.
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

	public boolean isCompanyEmailExist(String email) {
		// The email is bound as a parameter and compared exactly. A query error reports false, the
		// same as no match.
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

	public CompanyDTO getCompanyDetail(int companyId) {

		// A fresh DTO is returned even when no row matches, so callers get an empty object rather
		// than null. UniqueKey and is_cloud are not filled by this reader.
		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			// If several rows matched, each pass overwrites the same DTO and the last row's values
			// remain.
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

					// saved_to_server is stored as an integer flag, and any positive value reads
					// as true.
					if (cursor.getInt(cursor.getColumnIndex("saved_to_server")) > 0) {
						companyDTO.setSavedToServer(true);
					} else {
						companyDTO.setSavedToServer(false);
					}

					companyDTO.setEmail(cursor.getString(cursor.getColumnIndex("email")));

					companyDTO.setCompanyLogo(cursor.getString(cursor.getColumnIndex("logo_path")));
					// The id is copied from the argument rather than read from the row.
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

	public CompanyDTO getSelectedCompanyDetail() {
		// Starts as null, so callers get null when no company is selected. With several selected
		// rows, a new DTO is built for each and the last one read is returned.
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

	public void updateCompanyLogoDetail(String companyLogoImage, int companyId) {

		ContentValues contentValuesDetail = new ContentValues();
		// Writes only logo_path for the given local id. A null path stores null, and errors are
		// ignored.
		contentValuesDetail.put("logo_path", companyLogoImage);

		try {
			commonDatabase.update(DATABASE_TABLE01, contentValuesDetail, "id=?",
					new String[]{String.valueOf(companyId)});
		} catch (Exception e) {

		} finally {

		}

	}

	public boolean isUserExist() {

		// Any row in the user table counts, cloud or local. A failed query reports no user.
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

	public long saveUser(User user) {
		// Returns the new row id from insert, -1 if insert fails internally, or 0 if an exception
		// was thrown before the insert ran.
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
			userId = commonDatabase.insert(DATABASE_TABLE02, null, contentValuesUser);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return userId;
	}







    public void updateUser(User userDTO) {
        try {
            createTransaction();
            // UniqueKey is not rewritten, so a user keeps the key given at creation. The row is
            // matched by the local user id.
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
            // Only users whose is_cloud is not 1 and not null are listed, sorted
            // case-insensitively by name. The literal User names the same table as
            // DATABASE_TABLE02, because SQLite table names ignore case.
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
            // Deletes by the local id passed as a string. Errors are only logged.
            commonDatabase.delete(DATABASE_TABLE02, "id=?",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertFitterDetail(ArrayList<KeyStaffDTO> keyStaffDTOs) {
        try {
            // One ContentValues is reused for every row. Each pass puts all seven keys again, so
            // no value carries over from the previous row.
            ContentValues values = new ContentValues();
            for (int i = 0; i < keyStaffDTOs.size(); i++) {
                // Staff whose name is null or only whitespace are skipped. Names and contractor
                // names are trimmed before saving.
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
                    // Rows stored here are marked as uploaded (1), so getPendingKeystaffList,
                    // which looks for isUploaded 0, does not return them.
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
            // A null where clause deletes every row in the key staff table.
            commonDatabase.delete(DATABASE_TABLE03,
                    null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteKeyStaff(int companyid) {
        try {
            // Matches on cloud_company_id, the column insertFitterDetail fills from each DTO's
            // company id.
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE03
                    + "'" + " where cloud_company_id=" + companyid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteKeyStaffFromId(int id) {
        try {
            // Deletes one key staff row by local id. Errors are swallowed silently.
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE03 + "'"
                    + " where id=" + "'" + id + "'");

        } catch (Exception e) {

        }
    }

    public ArrayList<KeyStaffDTO> getKeyStaffWithOutCloud(int isCloud) {
        ArrayList<KeyStaffDTO> keyStaffDTOs = new ArrayList<KeyStaffDTO>();
        // Reads every key staff row, sorted case-insensitively by fitter name.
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

                    // Rows with a null or empty fitter name are dropped from the result.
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
        // With several checked rows the last one read is returned. Null means no row is checked or
        // the query failed.
        String select_string = "SELECT company_id FROM HazardCompany Where ischeck=1";
        try {
            cursor = commonDatabase.rawQuery(select_string, null);
            if (cursor.moveToFirst()) {
                do {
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
        // Library 0 forces the company filter to 0, so that library is always read from company 0.
        // For example, isAward 12 with libraryId 0 queries company_id=0 and libraryId=0.
        if (libraryId == 0) {
            isAward = 0;
        }
        // The left join only adds HazardCompany columns such as ischeck. All filters are on
        // RiskList, so risks with no matching HazardCompany row are still listed.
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
                    // Index 0 is used because the joined result has more than one id column.
                    // RiskList's columns come first in SELECT *, so index 0 is the risk's own id.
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
        // Filtering on H.ischeck keeps only risks whose company and library match a checked
        // HazardCompany row. Risks without a matching row have ischeck null and drop out.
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
        // A new RiskDTO is returned even when nothing matches, with none of its fields set from
        // the database.
        RiskDTO riskActivityDetail = new RiskDTO();
        String select_string = " SELECT * FROM RiskList R left join HazardCompany H" +
                " on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where R.unique_key=?";
        try {
            // String.valueOf turns a null key into the text null, so binding succeeds but only
            // matches a row whose key is that text.
            cursor = commonDatabase.rawQuery(select_string, new String[]{String.valueOf(uniqueKey)});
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
            // The risk's actions are deleted first, then the risk, both by the same local id. The
            // two statements run outside any transaction and errors are swallowed.
            commonDatabase.execSQL("DELETE FROM " + "'" + "RiskActions" + "'"
                    + " where risk_id=" + "'" + id + "'");
            commonDatabase.execSQL("DELETE FROM " + "'" + DATABASE_TABLE04 + "'"
                    + " where id=" + "'" + id + "'");


        } catch (Exception e) {

        }
    }


    public ArrayList<RiskActionDTO> getRiskActionList(int riskId) {
        ArrayList<RiskActionDTO> actionDTOs = new ArrayList<RiskActionDTO>();
        // Each returned action gets its risk id from the argument rather than from the row.
        String select_query = "SELECT * FROM RiskActions Where risk_id=" + riskId;
        Cursor mCursor = null;
        try {
            mCursor = commonDatabase.rawQuery(select_query, null);

            if (mCursor.moveToFirst()) {

                do {
                    RiskActionDTO actionDTO = new RiskActionDTO();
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
        // Only the first checked row is read. With none, an empty HazardLibrary is returned rather
        // than null.
        String select_string = "SELECT libraryId,company_id FROM HazardCompany Where ischeck=1";
        try {
            cursor = commonDatabase.rawQuery(select_string, null);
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
        // The argument is matched against unique_key. The result is true when at least one risk
        // with that key has a non-empty id.
        String select_query = "SELECT id FROM RiskList Where unique_key=?";
        try {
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
        // Finds a risk by company and name and returns the first match's id, or 0 when there is
        // none or the query fails.
        String select_query = "SELECT id FROM RiskList Where company_id=? and  riskName=?";
        try {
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
            // Only imagepath changes, matched by local id.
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
            // The upload status and unique_key are written together, so the row's key is replaced
            // by whatever key the DTO holds at that moment.
            values.put("isUploaded", status);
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
        // The company id is inlined as an int while the name is bound. The first row with a
        // non-empty id returns that id; otherwise the result is 0.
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
        // Returns null when no user has this key. Otherwise it returns a User holding only the
        // local id and the is_cloud flag, the last row winning. No exception is caught here, so
        // query errors reach the caller.
        String select_query = "SELECT id,is_cloud FROM " + DATABASE_TABLE02 + " WHERE UniqueKey=?";
        mCursor = this.commonDatabase.rawQuery(select_query, new String[]{String.valueOf(uniqueKey)});
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                if (mCursor.getString(0) != null
                        && !mCursor.getString(0).isEmpty()) {
                    user = new User();
                    user.setUserId(Long.parseLong(mCursor.getString(0)));
                    user.setFromCloud(mCursor.getInt(1));
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return user;
    }

    public void updateUserSignature(String signature, long id) {

        ContentValues values = new ContentValues();
        // Overwrites only the signature column for the given local user id.
        values.put("signature", signature);
        commonDatabase.update(DATABASE_TABLE02, values,
                "id=?", new String[]{String.valueOf(id)});
    }

    public WebCompany checkCloudCompanyExist(String secondaryId) {
        Cursor mCursor = null;
        WebCompany companyDTO = null;
        // Matches on email. The result carries the local id, is_cloud and cloud_company_id of the
        // last matching row, or is null when no company has that email.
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
        // Matches on cloud_company_id. The result holds only the local id and is_cloud, so its
        // cloud company id is never filled in.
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







	public void saveCloudCompanyDetail(WebCompany company) {

		// A local id of 0 means the company is inserted; any other id updates the existing row
		// through updateWebCompanyDetail.
		if (company.getCompany_id() == 0) {
			company.setMainCompany(isFirstCompany());
			ContentValues values = new ContentValues();
			values.put("com_name", company.getCompanyName());
			values.put("add1", company.getAddress1());
			values.put("add2", company.getAddress2());
			values.put("add3", company.getAddress3());
			values.put("country", company.getCounty());
			values.put("pincode", company.getZipCode());
			values.put("phone", company.getPhoneNumber());
			values.put("email", company.getEmailAddress());
			// Companies stored through this path are always marked saved_to_server and start out
			// unselected.
			values.put("saved_to_server", true);
			values.put("UniqueKey", company.getUnique_key());
			values.put("cloud_company_id", company.getCloud_company_id());
			values.put("is_selected", false);
			values.put("main_cmny", false);
			values.put("is_cloud", company.getIsCloud());
			values.put("sign_off_statement_app",
					company.getSign_off_statement_app());
			values.put("sign_off_statement_report",
					company.getSign_off_statement_report());
			values.put("approval_statement_app",
					company.getApproval_statement_app());
			values.put("approval_statement_report",
					company.getApproval_statement_report());
			values.put("sign_off_status", company.isSign_off_status());
			values.put("approval_status", company.isApproval_status());

			try {
				// The new row id is written back to the object, so calling again with the same
				// object updates the row instead of inserting another.
				int imagId = (int) commonDatabase.insert(DATABASE_TABLE01,
						null, values);
				company.setCompany_id(imagId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			updateWebCompanyDetail(company);
		}
	}

	private void updateWebCompanyDetail(WebCompany company) {

			// Unlike the insert path, this update leaves UniqueKey, cloud_company_id, is_cloud and
			// is_selected as they are stored.
			ContentValues values = new ContentValues();
			values.put("com_name", company.getCompanyName());
			values.put("add1", company.getAddress1());
			values.put("add2", company.getAddress2());
			values.put("add3", company.getAddress3());
			values.put("country", company.getCounty());
			values.put("pincode", company.getZipCode());
			values.put("saved_to_server", true);
			values.put("phone", company.getPhoneNumber());
			values.put("email", company.getEmailAddress());
			values.put("main_cmny", company.isMainCompany());

			values.put("sign_off_statement_app",
					company.getSign_off_statement_app());
			values.put("sign_off_statement_report",
					company.getSign_off_statement_report());
			values.put("approval_statement_app",
					company.getApproval_statement_app());
			values.put("approval_statement_report",
					company.getApproval_statement_report());
			values.put("sign_off_status", company.isSign_off_status());
			values.put("approval_status", company.isApproval_status());
			try {
				commonDatabase.update(DATABASE_TABLE01, values, "id=?",
						new String[] { String.valueOf(company.getCompany_id()) });
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * Fills missing display names on a risk's worst-case, likelihood and additional details by
	 * matching their numeric rating against rating tables in CommonInstance. The additional tables
	 * replace the standard ones when isAdditional is true.
	 */
	private void checkForDetails(RiskDTO riskDTO, boolean isAdditional) {
		try {
			if (riskDTO.getWorstCaseDetail().getName() == null) {
				MyClass[] worst = CommonInstance.worstCaseRatings;
				if (isAdditional) {
					worst = CommonInstance.additionalWorstCase;
				}
				int rating = riskDTO.getWorstCaseDetail().getRating();
				// The first table entry with an equal rating supplies the name. With no match the
				// name stays null, and later passes run this lookup again.
				for (MyClass myClass : worst) {
					if (myClass.getRating() == rating) {
						riskDTO.getWorstCaseDetail().setName(myClass.getText());
						break;
					}
				}
			}

			if (riskDTO.getLikeHoodDetail().getName() == null) {
				int rating = riskDTO.getLikeHoodDetail().getRating();
				MyClass[] likely = CommonInstance.likelihoodRatings;
				if (isAdditional) {
					likely = CommonInstance.additionalLikely;
				}
				for (MyClass myClass : likely) {
					if (myClass.getRating() == rating) {
						riskDTO.getLikeHoodDetail().setName(myClass.getText());
						break;
					}
				}
			}
			if (riskDTO.getAdditionalDetails().getName() == null) {
				// The additional rating is held as text and parsed. A non-numeric value throws,
				// and the empty catch below ends the method silently.
				int rating = Integer.parseInt(riskDTO.getAdditionalDetails()
						.getRating());
				MyClass[] likely = CommonInstance.additionalLikely;
				for (MyClass myClass : likely) {
					if (myClass.getRating() == rating) {
						// The score is the additional likelihood rating times the worst-case
						// rating, for example 3 × 4 = 12. The rating is then replaced by what
						// CommonUtil.getAdditionRating returns for that score, while the name
						// still comes from the matched likelihood entry.
						int score = rating
								* riskDTO.getWorstCaseDetail().getRating();
						riskDTO.getAdditionalDetails().setScore(score);
						riskDTO.getAdditionalDetails().setRating(
								CommonUtil.getAdditionRating(score));
						riskDTO.getAdditionalDetails().setName(myClass.getText());
						break;
					}
				}
			}

		} catch (Exception e) {
		}
	}

	public boolean ischeckKeyStaff(String uniquekey) {
		// True when any key staff row with this UniqueKey has a non-null, non-empty is_cloud
		// value. A row whose is_cloud is null is treated as absent.
		String sql = "SELECT is_cloud FROM " + DATABASE_TABLE03
				+ " WHERE UniqueKey=?";
		Cursor cursor = commonDatabase.rawQuery(sql,
				new String[] { String.valueOf(uniquekey) });
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(0) != null
						&& !cursor.getString(0).isEmpty()) {
					return true;
				}

			} while (cursor.moveToNext());
		}

		return false;
	}

	public void insertFitterCloud(String uniqu, KeyStaffDTO keyDTO,
								  boolean isActive) {

		// Rows added here are flagged is_cloud 1. They get no isUploaded or cloud_company_id
		// value, so those columns keep their defaults.
		ContentValues values = new ContentValues();

		values.put("fitterName", keyDTO.getFitterName());
		values.put("isContractor", keyDTO.getIsContracter());
		values.put("ContractorName", keyDTO.getContracterName());
		values.put("UniqueKey", keyDTO.getUniqId());
		values.put("is_cloud", 1);

		commonDatabase.insert(DATABASE_TABLE03, null, values);

	}

	public WebCompany getSelectedWebCompanyDetail() {
		// Always returns a WebCompany, even when no company is selected, unlike
		// getSelectedCompanyDetail, which returns null in that case.
		WebCompany companyDTO = new WebCompany();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE is_selected=1";
			cursor = commonDatabase.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					companyDTO
							.setCompanyName(cursor.getString(cursor
									.getColumnIndex("com_name")));
					companyDTO.setAddress1(cursor.getString(cursor
							.getColumnIndex("add1")));
					companyDTO.setAddress2(cursor.getString(cursor
							.getColumnIndex("add2")));
					companyDTO.setAddress3(cursor.getString(cursor
							.getColumnIndex("add3")));
					companyDTO.setZipCode(cursor.getString(cursor
							.getColumnIndex("pincode")));
					// county is read from the country column, matching how companies are saved.
					companyDTO.setCounty(cursor.getString(cursor
							.getColumnIndex("country")));
					companyDTO.setPhoneNumber(cursor.getString(cursor
							.getColumnIndex("phone")));
					companyDTO.setEmailAddress(cursor.getString(cursor
							.getColumnIndex("email")));
					companyDTO.setCompany_logo(cursor.getString(cursor
							.getColumnIndex("logo_path")));
					companyDTO.setCompany_id(cursor.getInt(cursor
							.getColumnIndex("id")));
					companyDTO.setUnique_key(cursor.getString(cursor
							.getColumnIndex("UniqueKey")));
					companyDTO.setIsCloud(cursor.getInt(cursor
							.getColumnIndex("is_cloud")));
					companyDTO.setCloud_company_id(cursor.getInt(cursor
							.getColumnIndex("cloud_company_id")));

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

	public boolean isPdfSaved(int assessmentId) {
		Cursor cursor = null;
		// True only when the stored PDF path is non-null and non-empty. The file itself is not
		// checked, so a deleted PDF still counts as saved.
		String sql = "SELECT PDFPATH FROM Assesment"
				+ " where id=" + assessmentId;
		try {
			cursor = commonDatabase.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path == null || path.length() == 0) {
						return false;
					} else {
						return true;
					}
				}
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public CompanyDTO getAssessmentCloudCompanyDetails(int cloudCompanyId) {
		// Looks the company up by cloud id rather than local id. Several matches leave the last
		// row's values, and no match leaves an empty DTO.
		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE cloud_company_id=" + cloudCompanyId;
			cursor = commonDatabase.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					companyDTO
							.setCompanyName(cursor.getString(cursor
									.getColumnIndex("com_name")));
					companyDTO.setAddress1(cursor.getString(cursor
							.getColumnIndex("add1")));
					companyDTO.setAddress2(cursor.getString(cursor
							.getColumnIndex("add2")));
					companyDTO.setAddress3(cursor.getString(cursor
							.getColumnIndex("add3")));
					companyDTO.setZipCode(cursor.getString(cursor
							.getColumnIndex("pincode")));
					companyDTO.setCountry(cursor.getString(cursor
							.getColumnIndex("country_id")));

					companyDTO.setCounty(cursor.getString(cursor
							.getColumnIndex("country")));

					companyDTO
							.setPhoneNo(cursor.getString(cursor
									.getColumnIndex("phone")));
					companyDTO.setSavedToServer(cursor.getInt(cursor
							.getColumnIndex("saved_to_server")) > 0);
					companyDTO.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					companyDTO.setCompanyLogo(cursor.getString(cursor
							.getColumnIndex("logo_path")));
					companyDTO.setCompanyID(cursor.getInt(cursor
							.getColumnIndex("id")));
					companyDTO
							.setCloudCompanyId(cursor.getInt(cursor
									.getColumnIndex("cloud_company_id")));

					companyDTO.setUniqueKey(cursor.getString(cursor
							.getColumnIndex("UniqueKey")));
					companyDTO.setIsCloud(cursor.getInt(cursor
							.getColumnIndex("is_cloud")));
					companyDTO
							.setSign_off_statement_app(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_app")));
					companyDTO
							.setSign_off_statement_report(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_report")));
					companyDTO.setApproval_statement_app(cursor.getString(cursor
							.getColumnIndex("approval_statement_app")));
					companyDTO.setApproval_statement_report(cursor.getString(cursor
							.getColumnIndex("approval_statement_report")));
					companyDTO.setSign_off_status(cursor.getInt(cursor
							.getColumnIndex("sign_off_status")) > 0);
					companyDTO.setApproval_status(cursor.getInt(cursor
							.getColumnIndex("approval_status")) > 0);
					companyDTO.setIs_standard(cursor.getInt(cursor
							.getColumnIndex("is_standard")) > 0);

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

	public CompanyDTO getAssessmentCompanyDetails(int companyId) {
		// Same mapping as getAssessmentCloudCompanyDetails but keyed by the local id. Unlike
		// getCompanyDetail it also fills UniqueKey and is_cloud.
		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE id=" + companyId;
			cursor = commonDatabase.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					companyDTO
							.setCompanyName(cursor.getString(cursor
									.getColumnIndex("com_name")));
					companyDTO.setAddress1(cursor.getString(cursor
							.getColumnIndex("add1")));
					companyDTO.setAddress2(cursor.getString(cursor
							.getColumnIndex("add2")));
					companyDTO.setAddress3(cursor.getString(cursor
							.getColumnIndex("add3")));
					companyDTO.setZipCode(cursor.getString(cursor
							.getColumnIndex("pincode")));
					companyDTO.setCountry(cursor.getString(cursor
							.getColumnIndex("country_id")));

					companyDTO.setCounty(cursor.getString(cursor
							.getColumnIndex("country")));

					companyDTO
							.setPhoneNo(cursor.getString(cursor
									.getColumnIndex("phone")));
					companyDTO.setSavedToServer(cursor.getInt(cursor
							.getColumnIndex("saved_to_server")) > 0);
					companyDTO.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					companyDTO.setCompanyLogo(cursor.getString(cursor
							.getColumnIndex("logo_path")));
					companyDTO.setCompanyID(cursor.getInt(cursor
							.getColumnIndex("id")));
					companyDTO
							.setCloudCompanyId(cursor.getInt(cursor
									.getColumnIndex("cloud_company_id")));

					companyDTO.setUniqueKey(cursor.getString(cursor
							.getColumnIndex("UniqueKey")));
					companyDTO.setIsCloud(cursor.getInt(cursor
							.getColumnIndex("is_cloud")));
					companyDTO
							.setSign_off_statement_app(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_app")));
					companyDTO
							.setSign_off_statement_report(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_report")));
					companyDTO.setApproval_statement_app(cursor.getString(cursor
							.getColumnIndex("approval_statement_app")));
					companyDTO.setApproval_statement_report(cursor.getString(cursor
							.getColumnIndex("approval_statement_report")));
					companyDTO.setSign_off_status(cursor.getInt(cursor
							.getColumnIndex("sign_off_status")) > 0);
					companyDTO.setApproval_status(cursor.getInt(cursor
							.getColumnIndex("approval_status")) > 0);
					companyDTO.setIs_standard(cursor.getInt(cursor
							.getColumnIndex("is_standard")) > 0);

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

	private void upgradToMethodStatement(SQLiteDatabase db) {


		// Each statement creates its table without IF NOT EXISTS, so this must run only once per
		// database. A second run throws at the first statement and none of the following
		// statements run.
		String CREATE_TEMPLET_TABLE = "CREATE TABLE `MethodTemplate` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`statmentName`\tTEXT,`cloud_user_id`\tINTEGER,`cloud_templet_id`\tINTEGER,`template_header`\tTEXT, `is_deleted` INTEGER DEFAULT 0)";

		String CREATE_TEMPLETNAME_TABLE = "CREATE TABLE  `statment_header` (id INTEGER PRIMARY KEY AUTOINCREMENT, headerId INTEGER, headerName TEXT, parentHeader INTEGER, order_no INTEGER, templetId INTEGER, cloud_id INTEGER, cloud_userid INTEGER, header_type TEXT, is_deleted INTEGER DEFAULT 0)";

		String CREATE_HEADERTEMP_TABLE = "CREATE TABLE `header_statement` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`headerId`\tINTEGER,`statment_data`\tTEXT,`unique_key`\tTEXT,`cloud_userid`\tINTEGER,`icon`\tTEXT,`templetId` INTEGER DEFAULT 0)";



		String CREATE_METHODASSESSMENT_TABLE = "CREATE TABLE `MethodAssessment` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`cloud_id`\tINTEGER,`cloud_company_id`\tINTEGER,`app_user_id`\tINTEGER,`date`\tTEXT,`project_name`\tTEXT,`project_reference`\tTEXT,`clinet`\tTEXT,`principle_contractor`\tTEXT,`work_location`\tTEXT,`site_address1`\tTEXT,`site_address2`\tTEXT,`site_address3`\tTEXT,`start_date`\tTEXT,`end_date`\tTEXT,`site_supervisor`\tTEXT,`sitesupervisor_contactno`\tTEXT,`f10_applicable`\tTEXT,`phaseplan_applicatble`\tTEXT,`no_contractor`\tTEXT,`department_id`\tINTEGER,`created`\tTEXT,`cloudUserId`\tTEXT,`pdf_name`\tTEXT,`town`\tTEXT,`city`\tTEXT,`house_no`\tTEXT,`county`\tTEXT,`postcode`\tTEXT,`phone`\tTEXT,`email`\tTEXT,`first_name`\tTEXT,`last_name`\tTEXT,`app_user`\tTEXT,`position`\tTEXT,`pdf_path`\tTEXT,`risk_assessment_id`\tINTEGER,`user_signature`\tTEXT,`company_id`\tINTEGER,`templet_id`\tINTEGER, `cloud_folder_id`  INTEGER)";

		String CREATE_METHOD_HAZARD_ICON_TABLE = "CREATE TABLE  `method_hazard_icons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, assessmentId INTEGER, icon_unique_key TEXT, header_unique_key TEXT, icon_path TEXT, icon TEXT)";

		String CREATE_MethodAssessmentStatment_TABLE = "CREATE TABLE  `assessment_statement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, statment_data TEXT, cloud_id INTEGER, statment_unique_key INTEGER, header_unique_key INTEGER, assessmentId INTEGER)";



		String CREATE_METHODIMAGE_TABLE = "CREATE TABLE  `MethodStatmentImage` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`unique_key`\tTEXT,`header_id`\tTEXT,`assessment_id`\tINTEGER,`image`\tTEXT,`reference_no`\tINTEGER,`image_path`\tTEXT)";

		// created_on is declared without a type, so SQLite gives it no type affinity and keeps
		// each value in the form it was written.
		String CREATE_METHODASSESSMENT_REVIEW_USER = "CREATE TABLE `methodassessment_reviiew_user` (userid INTEGER PRIMARY KEY AUTOINCREMENT, first_name TEXT, last_name TEXT, signature TEXT, assessment_id INTEGER, created_on, user_type INTEGER)";

		db.execSQL(CREATE_TEMPLET_TABLE);

		db.execSQL(CREATE_TEMPLETNAME_TABLE);
		db.execSQL(CREATE_HEADERTEMP_TABLE);

		db.execSQL(CREATE_METHODASSESSMENT_TABLE);

		db.execSQL(CREATE_METHOD_HAZARD_ICON_TABLE);

		db.execSQL(CREATE_MethodAssessmentStatment_TABLE);

		db.execSQL(CREATE_METHODIMAGE_TABLE);
		db.execSQL(CREATE_METHODASSESSMENT_REVIEW_USER);
		// These statements add method_assessment_id, method_assessment_cloudid and cloud_folder_id
		// to Assesment; getRiskAssessmentCloudFolder reads cloud_folder_id.
		db.execSQL("ALTER TABLE Assesment ADD `method_assessment_id` INTEGER");
		db.execSQL("ALTER TABLE Assesment ADD `method_assessment_cloudid` INTEGER");
		db.execSQL("ALTER TABLE Assesment ADD `cloud_folder_id` INTEGER");

	}

	public void upgradToSignoff(SQLiteDatabase db) {

		// The default text is read from string resources when this runs and fixed into the column
		// definition. Existing rows receive it, and later changes to the resources do not reach
		// them.
		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "sign_off_statement_app" + " TEXT DEFAULT '"
				+ context.getResources().getString(R.string.sign_off_statement_app) + "'");

		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "sign_off_statement_report" + " TEXT DEFAULT '"
				+ context.getResources().getString(R.string.sign_off_statement_report) + "'");

		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "approval_statement_app" + " TEXT DEFAULT '"
				+ context.getResources().getString(R.string.approval_statement_app) + "'");

		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "approval_statement_report" + " TEXT DEFAULT '"
				+ context.getResources().getString(R.string.approval_statement_report) + "'");

		// Both status flags default to 1, so existing companies start with sign-off and approval
		// turned on, since readers treat any positive value as true.
		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "approval_status" + " INTEGER DEFAULT 1");

		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "sign_off_status" + " INTEGER DEFAULT 1");
	}
	public void upgradToAccidentPrevention(SQLiteDatabase db){
		// Creates the accident prevention tables and email_list, which getEmailList reads. Like
		// the other upgrade steps it assumes the tables do not exist yet.
		String CREATE_ACCIDENT_PREVENTION_ASSESSMENT = "CREATE TABLE accident_prevention_assessment (assessmentId INTEGER PRIMARY KEY AUTOINCREMENT, accidentType INTEGER, audioPath TEXT, cause TEXT, location TEXT, name TEXT, report TEXT, rootCause TEXT, timeStamp TEXT, underlyingCause TEXT, pdf_path TEXT, unique_key TEXT, foreseen_outcome INTEGER)";
		String CREATE_ACCIDENT_PREVENTION_IMAGES = "CREATE TABLE accident_prevention_images (image_id INTEGER PRIMARY KEY AUTOINCREMENT, assessmentId INTEGER, image_path TEXT)";
		String CREATE_MAIL_LIST = "CREATE TABLE email_list(id INTEGER PRIMARY KEY AUTOINCREMENT, email_id TEXT)";
		db.execSQL(CREATE_ACCIDENT_PREVENTION_ASSESSMENT);
		db.execSQL(CREATE_ACCIDENT_PREVENTION_IMAGES);
		db.execSQL(CREATE_MAIL_LIST);
	}

	/*
	 * The Class DbHandler.
	 */




	public User getAssessmentApprovalDetail(int assessmentId) {
		User user = new User();

		Cursor cursor = null;
		// Reads the user_type 0 row for an assessment; with several, the last row's fields remain.
		// Null is returned when there is no such row or the query fails, unlike the list readers
		// below, which return empty lists.
		String quereStr = "SELECT * FROM approval_sign_off_user where assessment_id="
				+ assessmentId + " and user_type=0";
		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			if (cursor.moveToFirst()) {// user found...return user
				do {

					user.setFirstName(cursor.getString(cursor
							.getColumnIndex("first_name")));
					user.setLastName(cursor.getString(cursor
							.getColumnIndex("last_name")));
					user.setSignature(cursor.getString(cursor
							.getColumnIndex("signature")));

					user.setCreationDate(cursor.getString(cursor
							.getColumnIndex("created_on")));

					user.setUserId(cursor.getInt(cursor
							.getColumnIndex("userid")));

				} while (cursor.moveToNext());
				return user;
			} else {// no user...return null
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** For Signed Off Users */
	public ArrayList<User> getAssessmentSignOffUserList(int assessmentId) {
		ArrayList<User> userArray = new ArrayList<User>();
		User user = null;

		Cursor cursor = null;
		// Only user_type 1 rows are read. The list is empty when there are none or the query
		// fails.
		String quereStr = "SELECT * FROM approval_sign_off_user where assessment_id="
				+ assessmentId + " and user_type=1";
		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			if (cursor.moveToFirst()) {// user array not empty...return user
										// array
				do {

					user = new User();
					user.setFirstName(cursor.getString(cursor
							.getColumnIndex("first_name")));
					user.setLastName(cursor.getString(cursor
							.getColumnIndex("last_name")));
					user.setSignature(cursor.getString(cursor
							.getColumnIndex("signature")));
					user.setCreationDate(cursor.getString(cursor
							.getColumnIndex("created_on")));
					user.setUser_type(cursor.getInt(cursor
							.getColumnIndex("user_type")));
					user.setUserId(cursor.getInt(cursor
							.getColumnIndex("userid")));
					userArray.add(user);

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return userArray;
	}

	/** For Approval Users */
	public ArrayList<User> getAssessmentApprovalUsers(Integer assessmentId) {
		ArrayList<User> userArray = new ArrayList<User>();
		User user = null;

		Cursor cursor = null;
		// Every user type for the assessment is read, and users without a stored signature are
		// left out of the result.
		String quereStr = "SELECT * FROM approval_sign_off_user where assessment_id="
				+ assessmentId;
		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			if (cursor.moveToFirst()) {// user array not empty...return user
										// array
				do {

					user = new User();
					user.setFirstName(cursor.getString(cursor
							.getColumnIndex("first_name")));
					user.setLastName(cursor.getString(cursor
							.getColumnIndex("last_name")));
					user.setSignature(cursor.getString(cursor
							.getColumnIndex("signature")));
					user.setCreationDate(cursor.getString(cursor
							.getColumnIndex("created_on")));
					user.setUser_type(cursor.getInt(cursor
							.getColumnIndex("user_type")));
					user.setUserId(cursor.getInt(cursor
							.getColumnIndex("userid")));
					// The signature key is set from CommonUtil.getUniqueId on every read and is
					// not stored in the row, so it differs between calls for the same user.
					user.setSignature_key(CommonUtil.getUniqueId());
					if (user.getSignature() != null) {
						userArray.add(user);
					}

				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userArray;

	}

	/**
	 * Updating Company Logo Detail for a Record.
	 * 
	 * @param logoPath
	 *            the logo path
	 * @param companyId
	 *            the company id
	 * @param cloudCompanyId
	 *            the cloud company id
	 */
	public void updateCompanyLogoDetailNewLogo(String logoPath, int companyId,
			int cloudCompanyId) {
		ContentValues values = null;
		values = new ContentValues();

		// Sets the logo and cloud company id together for the given local id. Errors are ignored.
		values.put("logo_path", logoPath);
		values.put("cloud_company_id", cloudCompanyId);
		try {

			String args[] = new String[1];

			args[0] = String.valueOf(companyId);

			commonDatabase.update(DATABASE_TABLE01, values, "id=?", args);
		} catch (Exception e) {

		}

	}

	/**
	 * Get List of Email Address
	 * 
	 */
	public ArrayList<String> getEmailList() {
		ArrayList<String> emailList = new ArrayList<String>();

		Cursor cursor = null;
		try {
			// Returns every email_id in table order, or an empty list if the query fails.
			String quereStr = "SELECT * FROM email_list";

			cursor = commonDatabase.rawQuery(quereStr, null);

			if (cursor.moveToFirst()) {

				do {
					emailList.add(cursor
							.getString(cursor
									.getColumnIndex("email_id")));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return emailList;
	}

	/** Get within company cloud company details. */
	public CompanyDTO checkMethodCompanyExist(int idCloudCompany,
			String uniqueKey) {
		CompanyDTO company = null;
		// Matches on cloud company id only. Null is returned when no company has it; otherwise the
		// result holds the last match's local id and is_cloud.
		String quereStr = "SELECT id,is_cloud FROM " + DATABASE_TABLE01
				+ " WHERE cloud_company_id='" + idCloudCompany + "'";
		Cursor c = commonDatabase.rawQuery(quereStr, null);
		if (c != null && c.moveToFirst()) {
			do {
				if (c.getString(0) != null && !c.getString(0).isEmpty()) {
					company = new CompanyDTO();
				}
				company.setCompany_id(c.getInt(0));
				company.setIsCloud(c.getInt(1));
			} while (c.moveToNext());
		}

		c.close();
		return company;

	}

	/**
	 * Returns the local id of the method assessment with the given cloud id,
	 * or 0 if there is none.
	 * 
	 * @return the local id
	 */
	private int checkMethodAssessmentexist(String assessmentId) {
		int methodId = 0;
		String quereStr = "SELECT * FROM MethodAssessment where cloud_id=?";
		Cursor cursor = commonDatabase.rawQuery(quereStr,
				new String[] { String.valueOf(assessmentId) });

		if (cursor.moveToFirst())

			methodId = cursor.getInt(cursor.getColumnIndex("id"));

		return methodId;
	}

	/**
	 * Method used to check headers saved to SQLite DB or not returns true even
	 * 1 header is saved to SQlite DB returns false if there is no header from
	 * cloud.
	 * 
	 * @return true, if successful
	 */
	public boolean checkHeaders() {
		Cursor cursor = null;
		boolean headerExist = false;
		// Only whether header_statement holds any row matters; no column values are read.
		String quereStr = "SELECT * FROM header_statement ";

		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			if (cursor.moveToFirst()) {
				headerExist = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return headerExist;

	}

	/**
	 * *******************************************************************************************************
	 * {b}Get and Show Company Details From Db....Cloud Method{/b}
	 * *******************************************************************************************************
	 */
	public CompanyDTO getCloudCompanyDetails(int cloudCompanyId) {
		// Same lookup by cloud id as getAssessmentCloudCompanyDetails, but this reader fills
		// neither country_id nor is_standard.
		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			String quereStr = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE cloud_company_id=" + cloudCompanyId;
			cursor = commonDatabase.rawQuery(quereStr, null);

			if (cursor.moveToFirst()) {
				do {

					companyDTO.setCompanyName(cursor.getString(cursor
							.getColumnIndex("com_name")));
					companyDTO.setAddress1(cursor.getString(cursor
							.getColumnIndex("add1")));
					companyDTO.setAddress2(cursor.getString(cursor
							.getColumnIndex("add2")));
					companyDTO.setAddress3(cursor.getString(cursor
							.getColumnIndex("add3")));
					companyDTO.setZipCode(cursor.getString(cursor
							.getColumnIndex("pincode")));
					companyDTO.setCounty(cursor.getString(cursor
							.getColumnIndex("country")));
					companyDTO.setPhoneNo(cursor.getString(cursor
							.getColumnIndex("phone")));
					companyDTO.setSavedToServer(cursor.getInt(cursor
							.getColumnIndex("saved_to_server")) > 0);
					companyDTO.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					companyDTO.setCompanyLogo(cursor.getString(cursor
							.getColumnIndex("logo_path")));
					companyDTO.setCompanyID(cursor.getInt(cursor
							.getColumnIndex("id")));
					companyDTO
							.setCloudCompanyId(cursor.getInt(cursor
									.getColumnIndex("cloud_company_id")));
					companyDTO.setUniqueKey(cursor.getString(cursor
							.getColumnIndex("UniqueKey")));
					companyDTO.setIsCloud(cursor.getInt(cursor
							.getColumnIndex("is_cloud")));

					companyDTO
							.setSign_off_statement_app(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_app")));
					companyDTO
							.setSign_off_statement_report(cursor.getString(cursor
									.getColumnIndex("sign_off_statement_report")));
					companyDTO
							.setApproval_statement_app(cursor.getString(cursor
									.getColumnIndex("approval_statement_app")));
					companyDTO
							.setApproval_statement_report(cursor.getString(cursor
									.getColumnIndex("approval_statement_report")));
					companyDTO
							.setSign_off_status(cursor.getInt(cursor
									.getColumnIndex("sign_off_status")) > 0);

					companyDTO
							.setApproval_status(cursor.getInt(cursor
									.getColumnIndex("approval_status")) > 0);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return companyDTO;
	}

	/**
	 * Returns Cloud Folder ID from Assessment table..
	 * 
	 * 
	 */
	public String getRiskAssessmentCloudFolder(int assessmentId) {

		// Null when the assessment is missing, its column is null or the query fails. The folder
		// id is returned as text.
		String cloudFolderId = null;
		Cursor cursor = null;
		try {
			String quereStr = "SELECT cloud_folder_id FROM Assesment WHERE id="
					+ assessmentId;
			cursor = commonDatabase.rawQuery(quereStr, null);
			if (cursor.moveToFirst()) {

				cloudFolderId = cursor
						.getString(cursor
								.getColumnIndex("cloud_folder_id"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return cloudFolderId;

	}

	/**
	 * *******************************************************************************************************
	 * {b}Updates the Favorite item for a given riskItem List{/b}
	 * *******************************************************************************************************
	 * 
	 * @param riskArrayList
	 *            the risk items
	 */
	public void updateFavorite(ArrayList<RiskDTO> riskArrayList) {
		try {
			// The whole list shares one transaction. If an update throws midway, endTransaction
			// still commits the rows updated before it.
			createTransaction();

			for (RiskDTO riskDTO : riskArrayList) {
				ContentValues values = null;
				values = new ContentValues();
				// isStared is stored as 1 or 0 in is_favorite, the column getCompanyRiskList
				// filters on.
				values.put("is_favorite", riskDTO.isStared());

				String args[] = new String[1];

				args[0] = String.valueOf(riskDTO.getId());
				commonDatabase.update(DATABASE_TABLE04, values, "id=?", args);
			}

		} catch (Exception rollback) {
			rollback.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	/**
	 * Updates the Favorite item for a given riskItemm
	 * 
	 * @param riskDTO
	 *            the risk dto
	 */
	public void updateFavorite(RiskDTO riskDTO) {

		try {
			createTransaction();

			ContentValues values = null;
			values = new ContentValues();
			// Keyed by local id, whereas updateFavoriteByKey keys by unique_key.
			values.put("is_favorite", riskDTO.isStared());
			String args[] = new String[1];
			args[0] = String.valueOf(riskDTO.getId());
			commonDatabase.update(DATABASE_TABLE04, values, "id=?", args);

		} catch (Exception rollback) {
			rollback.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	/**
	 * *******************************************************************************************************
	 * {b}Updates the Favorite item for a given riskItem{/b}
	 * *******************************************************************************************************
	 * 
	 * @param riskDTO
	 *            the risk dto
	 */
	public void updateFavoriteByKey(RiskDTO riskDTO) {
		try {
			createTransaction();

			ContentValues values = null;
			values = new ContentValues();
			values.put("is_favorite", riskDTO.isStared());
			String args[] = new String[1];
			// Matches by unique_key, so every risk row sharing that key changes together.
			args[0] = String.valueOf(riskDTO.getUniqueKey());
			commonDatabase.update(DATABASE_TABLE04, values, "unique_key=?",
					args);
		} catch (Exception rollback) {
			rollback.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	/**
	 * *******************************************************************************************************
	 * {b}Get All Product From Db{/b}
	 * *******************************************************************************************************
	 */

	public ArrayList<Product> getStoreProductList() {
		ArrayList<Product> parentProducts = new ArrayList<Product>();
		ArrayList<Product> childProducts = new ArrayList<Product>();
		Product product;
		// The left join with store_faourite_products marks a product as starred when a favourite
		// row exists for its cloud_id. A product with two favourite rows appears twice in the
		// result.
		Cursor cursor = commonDatabase
				.rawQuery(
						"select * from "
								+ "store_product"
								+ " SP left join "
								+ "store_faourite_products"
								+ " FP on SP."
								+ "cloud_id"
								+ "=FP."
								+ "productId"
								+ " order by SP." + "title",
						null);
		if (cursor.moveToFirst()) {
			do {
				product = new Product();
				product.setId(cursor.getInt(cursor
						.getColumnIndex("prduct_id")));
				// Without a favourite row favouriteId is null, which getInt reads as 0, so the
				// product stays unstarred.
				if (cursor.getInt(cursor
						.getColumnIndex("favouriteId")) != 0)
					product.setStared(true);
				product.setCloudId(cursor.getInt(cursor
						.getColumnIndex("cloud_id")));
				product.setCategory_id(cursor.getString(cursor
						.getColumnIndex("category_id")));
				product.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				product.setReference(cursor.getString(cursor
						.getColumnIndex("reference")));
				product.setPrice(cursor.getFloat(cursor
						.getColumnIndex("price")));
				product.setStock(cursor.getString(cursor
						.getColumnIndex("stock")));
				product.setParentId(cursor.getInt(cursor
						.getColumnIndex("parent_id")));
				product.setBlanket_install(cursor.getInt(cursor
						.getColumnIndex("blanket_install")) > 0);
				product.setWall_hang(cursor.getInt(cursor
						.getColumnIndex("wall_hang")) > 0);
				product.setCommissioning(cursor.getInt(cursor
						.getColumnIndex("commissioning")) > 0);
				product.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				product.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				product.setWoocommerce_id(cursor.getInt(cursor
						.getColumnIndex("woocommerce_id")));
				product.setThumbnail(cursor.getString(cursor
						.getColumnIndex("thumbnail")));
				product.setCurrency(cursor.getString(cursor
						.getColumnIndex("currency")));
				product.setCreated_at(cursor.getString(cursor
						.getColumnIndex("created_at")));
				product.setUpdated_at(cursor.getString(cursor
						.getColumnIndex("updated_at")));
				product.setThumbnailUrl(cursor.getString(cursor
						.getColumnIndex("thumb_url")));
				product.setImage(cursor.getString(cursor
						.getColumnIndex("image_url")));
				product.setPdf_url(cursor.getString(cursor
						.getColumnIndex("pdf_url")));
				product.setIs_custom(cursor.getInt(cursor
						.getColumnIndex("is_custom")) == 1);

				// parent_id 0 marks a top-level product; any other value makes the product a child
				// of the product whose cloud_id equals that parent_id.
				if (product.getParentId() == 0) {
					parentProducts.add(product);
				} else {
					childProducts.add(product);
				}
			} while (cursor.moveToNext());
		}
		// Children are attached by a nested scan costing parents × children comparisons, for
		// example 50 × 200 = 10,000. Only parent products are returned, so a child whose parent is
		// not in the table is left out.
		for (Product parentProduct : parentProducts) {
			for (Product childProduct : childProducts) {
				if (parentProduct.getCloudId() == childProduct.getParentId()) {
					if (parentProduct.getRelated_products() == null)
						parentProduct.setRelated_products(new ArrayList<Product>());
					parentProduct.getRelated_products().add(childProduct);
				}
			}
		}
		return parentProducts;
	}

	/**
	 * *******************************************************************************************************
	 * {b}Get Product Category List{/b}
	 * *******************************************************************************************************
	 */

	public ArrayList<com.bp.signage.store.model.Category> getCategoryList() {
		ArrayList<Category> categoryList = new ArrayList<Category>();
		Category category;
		// Sorted by title. An escaped ampersand in a title is turned back into & before use.
		Cursor cursor = commonDatabase.rawQuery("select * from "
				+ "store_category" + " order by "
				+ "title" + "", null);
		if (cursor.moveToFirst()) {
			do {
				category = new Category();
				category.setId(cursor.getInt(cursor
						.getColumnIndex("cloud_id")));
				category.setTitle(cursor.getString(
						cursor.getColumnIndex("title"))
						.replace("&amp;", "&"));

				// The favourites category is moved to the front of the list.
				if (category.getTitle().equalsIgnoreCase("My Signs / Favs")) {
					categoryList.add(0, category);
				} else
					categoryList.add(category);
			} while (cursor.moveToNext());
			// For example, titles Alpha and Beta with no favourites category give Alpha, All
			// Categories, Beta; with a favourites category first the order is that category, All
			// Categories, then the rest. The added entry has no id.
			category = new Category();
			category.setTitle("All Categories");
			categoryList.add(1, category);

		}
		// "All Categories" sits at index 1 and is selected by default
		if (categoryList.size() > 1) {
			// When the table is empty no entries are added at all, so nothing is selected and an
			// empty list is returned.
			categoryList.get(1).setSelected(true);
		}
		return categoryList;
	}

	/**
	 * *******************************************************************************************************
	 * {b}Save Auto Save Quick Quote For Sync{/b}
	 * *******************************************************************************************************
	 */

	public void saveAutoQuote(Quote quote) {
		// A quote with no invoice number gets Inv- followed by a random number from 1000 to 9999.
		// For example, Math.random() returning 0.5 gives 4500 + 1000, so Inv-5500. Values can
		// repeat across quotes.
		if (quote.getInvoiceNo() == null) {
			quote.setInvoiceNo("Inv-"
					+ ((int) (Math.random() * 9000.0) + 1000));
		}
		try {
			createTransaction();
			ContentValues values = new ContentValues();
			values.put("quote_name", quote.getName());
			values.put("no_of_items", quote.getItem().size());
			values.put("net_cost", quote.getNetCost());
			values.put("ship_cost", quote.getShipCharges());
			values.put("vat", quote.getVat());
			values.put("commissioning_cost",
					quote.getCommissioningCost());
			values.put("total_cost", quote.getTotalCost());
			values.put("is_order", quote.isOrder());
			values.put("delivery_address_id",
					quote.getDeliveryAddressId());
			values.put("created_on", quote.getCreatedOn());
			values.put("company_id", quote.getCompanyId());
			if (quote.getCreatedBy() != null) {
				values.put("created_by", quote.getCreatedBy()
						.getUserName());
				values.put("created_by_id", quote.getCreatedBy()
						.getUserId());
			}
			// is_commissioning is derived from a positive commissioning cost rather than from the
			// quote's own flag, as saveQuote uses.
			values.put("is_commissioning",
					quote.getCommissioningCost() > 0);
			values.put("is_wall_hanging", quote.isWallHanging());
			values.put("invoice_no", quote.getInvoiceNo());
			values.put("delivery_date", quote.getDeliveryDate());
			values.put("part_delivery", quote.isPartDelivery());
			values.put("no_of_commission_item",
					quote.getNoOfCommissioning());
			// Only a quote with no id is inserted; for a quote that already has an id this method
			// writes nothing to the table.
			if (quote.getQuoteId() == 0)
				quote.setQuoteId((int) commonDatabase.insert(DATABASE_TABLE37,
						null, values));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



    public void saveQuote(Quote quote) {
        try {


            // The header, images and product lines are written in one transaction, which
            // endTransaction commits even if a step threw.
            createTransaction();
            ContentValues values = new ContentValues();
            values.put("quote_name", quote.getName());
            values.put("no_of_items", quote.getItem().size());
            values.put("net_cost", quote.getNetCost());
            values.put("ship_cost", quote.getShipCharges());

            values.put("vat", quote.getVat());

            values.put("total_cost", quote.getTotalCost());
            values.put("commissioning_cost", quote.getCommissioningCost());
            values.put("no_of_commission_item", quote.getNoOfCommissioning());
            values.put("is_commissioning", quote.isCommissioning());
            values.put("is_wall_hanging", quote.isWallHanging());
            values.put("no_of_wallhang", quote.getNoOfWallhang());
            values.put("wallhang_cost", quote.getWallHangCost());
            values.put("no_of_fire_blanket", quote.getNoOfFireblanketCommission());
            values.put("is_order", quote.isOrder());
            values.put("delivery_address_id", quote.getDeliveryAddressId());

            values.put("billing_address_id", quote.getBillingAddressId());
            values.put("created_on", quote.getCreatedOn());
            values.put("company_id", quote.getCompanyId());
            if(quote.getCreatedBy()!=null){
                values.put("created_by", quote.getCreatedBy().getUserName());
                values.put("created_by_id", quote.getCreatedBy().getUserId());

            }


            values.put("invoice_no", quote.getInvoiceNo());
            values.put("delivery_date", quote.getDeliveryDate());
            if (quote.getBillingAddress() != null) {
                values.put("company_name", quote.getBillingAddress().getCompanyName());

            }
            // Saving an existing quote updates its header and deletes all of its image and product
            // rows, which are then inserted again from the object. The quote id stays the same,
            // but images get new ids on every save.
            if (quote.getQuoteId() == 0) {
                quote.setQuoteId((int) commonDatabase.insert(DATABASE_TABLE37, null, values));
            } else {
                commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(quote.getQuoteId())});
                commonDatabase.delete(DATABASE_TABLE39, "quote_id=?", new String[]{String.valueOf(quote.getQuoteId())});
                commonDatabase.delete(DATABASE_TABLE40, "quote_id=?", new String[]{String.valueOf(quote.getQuoteId())});

            }

            // When the quote has images, products are written from each image's item list and
            // linked by the new image id, and quote.getItem() is not written at all. Without
            // images, the quote's own item list is written instead.
            if (quote.getImages().size() != 0) {
                for (QuoteImage image : quote.getImages()) {
                    values = new ContentValues();
                    values.put("image", image.getImagePath());
                    values.put("screen_shot", image.getScreenShotPath());
                    values.put("quote_id", quote.getQuoteId());
                    values.put("image_name", image.getImageName());
                    image.setId((int) commonDatabase.insert(DATABASE_TABLE39, null, values));
                    for (Product item : image.getItems()) {
                        values = new ContentValues();
                        values.put("image_id", image.getId());
                        values.put("product_id", item.getCloudId());
                        values.put("quantity", item.getQuantity());
                        values.put("cell_no", item.getCellPosition());
                        values.put("item_no", item.getItemNo());
                        values.put("quote_id", quote.getQuoteId());

                        // variant_id is written only when a variant is attached. getQuoteDetails
                        // reads an empty variant id as 0 and treats 0 as no variant.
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

    public int saveStoreCustomerDetail(CustomerDetails customerDetail) {

        // A customer id of 0 means a new address row; any other id overwrites that row. Here
        // country and county go to their own columns, unlike CompanyDetail, where county is stored
        // under country.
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

        // Returns the id the object holds after the write: the existing id, the new row id, or -1
        // if the insert failed.
        return customerDetail.getCompanyID();
    }

    public ArrayList<Quote> getQuoteList() {
        ArrayList<Quote> list = new ArrayList<>();
        // Rows without an order_key are quotes; rows with one are orders and are listed by
        // getQuoteOrderList.
        Cursor cursor = commonDatabase.rawQuery("select *  from "+DATABASE_TABLE37 + "  where order_key IS NULL", null);
        if (cursor.moveToFirst()) {
            do {
                Quote obj = new Quote();
                // The id and quote name are read by position 0 and 1, so this depends on the
                // column order of the quote table.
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

    public ArrayList<Quote> getQuoteOrderList(int createBY) {
        ArrayList<Quote> list = new ArrayList<>();
        Cursor cursor;
        // A nonzero createBY limits the list to orders with that creator id, and 0 lists all
        // orders. Both branches sort by invoice_no, highest first.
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
                obj.setNoOffItems(cursor.getInt(cursor.getColumnIndex("no_of_items")));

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

    public ArrayList<Quote> getOrderList() {
        ArrayList<Quote> list = new ArrayList<>();
        // Orders here are recognised by a payment transaction id rather than by order_key, as
        // getQuoteOrderList does.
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


    public ArrayList<CustomerDetails> getStoreCustomerList() {
        ArrayList<CustomerDetails> list = new ArrayList<>();
        try {
            String query = "SELECT * FROM " +DATABASE_TABLE41;
            Cursor cursor = commonDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    CustomerDetails customerDetail = new CustomerDetails();
                    // Only the id, company name and the column at index 10 are read. Index 10 is
                    // compared as text and treated as the selection flag.
                    customerDetail.setCompanyID(cursor.getInt(0));
                    customerDetail.setCompanyName(cursor.getString(1));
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

    public CustomerDetails getCustomerDetails(int companyId) {
        CustomerDetails customerDetail = new CustomerDetails();
        try {
            // An empty CustomerDetails is returned when no row has this id.
            String query = "SELECT * FROM "  +DATABASE_TABLE41+ " where id='" + companyId + "'";
            Cursor cursor = commonDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    customerDetail.setCompanyID(cursor.getInt(0));
                    customerDetail.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                    // com_name fills both the company name and name, and the person's name comes
                    // from the name column.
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

    public void deleteQuote(int quoteId) {

        try {

            // Removes the quote header, then its images and line items. The three deletes run
            // outside a transaction, each on its own.
            commonDatabase.delete(DATABASE_TABLE37, "id=?", new String[]{String.valueOf(quoteId)});
            commonDatabase.delete(DATABASE_TABLE39, "quote_id=?", new String[]{String.valueOf(quoteId)});
            commonDatabase.delete(DATABASE_TABLE40, "quote_id=?", new String[]{String.valueOf(quoteId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Quote getQuoteDetails(int quoteId) {


        // Builds a full quote in stages: the header row, its images, product lines joined to
        // catalogue data, variants and attributes for those lines, merged items, and finally the
        // billing and delivery addresses.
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

                // These flags are stored as integers, and any positive value reads as true.
                obj.setCommissioning(cursor.getInt(cursor.getColumnIndex("is_commissioning"))>0);
                obj.setWallHanging(cursor.getInt(cursor.getColumnIndex("is_wall_hanging"))>0);

                obj.setNoOfFireblanketCommission(cursor.getInt(cursor.getColumnIndex("no_of_fire_blanket")));
                obj.setStatus(cursor.getString(cursor.getColumnIndex("order_status")));
                obj.setNoOfWallhang(cursor.getInt(cursor.getColumnIndex("no_of_wallhang")));
                obj.setWallHangCost(cursor.getFloat(cursor.getColumnIndex("wallhang_cost")));
                // No column holds the fire blanket cost, so it is worked out from the count as
                // FireBlanketCommissioning does: 38 more when nothing else is commissioned.
                if (obj.getNoOfFireblanketCommission() > 0) {
                    obj.setFireblanketCommissioningCost(CommonUtil.calculateFireBlanketCost(obj.getNoOfFireblanketCommission())
                            + (obj.getNoOfCommissioning() == 0 && obj.getNoOfWallhang() == 0 ? 38 : 0));
                }
                User created = new User();
                created.setUserName(cursor.getString(cursor.getColumnIndex("created_by")));
                created.setUserId(cursor.getInt(cursor.getColumnIndex("created_by_id")));
                obj.setCreatedBy(created);

            } while (cursor.moveToNext());
        }

        ArrayList<QuoteImage> quoteImageArrayList = new ArrayList<>();
        // Image columns are read by position (1, 2 and 4), so this depends on the column order of
        // the quote image table.
        cursor = commonDatabase.rawQuery("select * from "+DATABASE_TABLE39 + " where quote_id=?", new String[]{String.valueOf(quoteId)});
        if (cursor.moveToFirst()) {
            do {
                QuoteImage quote = new QuoteImage();
                quote.setId(cursor.getInt(0));
                quote.setImagePath(cursor.getString(1));
                quote.setScreenShotPath(cursor.getString(2));
                quote.setImageName(cursor.getString(4));
                quoteImageArrayList.add(quote);

            } while (cursor.moveToNext());
        }
        ArrayList<Product> productArrayList = new ArrayList<>();
        // Although the query starts from store_product with a left join, the condition on
        // A.quote_id drops catalogue products with no line. Only lines whose product_id matches a
        // catalogue cloud_id are returned, one Product per line, so a product placed twice gives
        // two entries.
        String query = " SELECT * FROM store_product B left join store_quote_product A on A.product_id=B.cloud_id where A.quote_id='" + String.valueOf(quoteId) + "'";
        cursor = commonDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                // product_id here is the line's product_id, which saveQuote fills from the
                // product's cloud id.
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
            for (Product productObj : productArrayList) {
                if (productObj.getVariantid() != 0) {
                    // AND binds before OR here, so a row matches either on variation_id alone or
                    // on woocommerce_id together with product_id.
                    String productVariationSql = "SELECT * FROM product_variation where variation_id=" + productObj.getVariantid() + " or woocommerce_id=" + productObj.getVariantid() + " and product_id=" + productObj.getCloudId();
                    Cursor productVariantCursor = commonDatabase.rawQuery(productVariationSql, null);
                    if (productVariantCursor.moveToFirst()) {
                        do {
                            productVariant = new ProductVariant();
                            productVariant.setSku(productVariantCursor.getString(productVariantCursor.getColumnIndex("name")));
                            productVariant.setWoocommerce_id(productVariantCursor.getInt(productVariantCursor.getColumnIndex("woocommerce_id")));
                            productVariant.setPrice(productVariantCursor.getString(productVariantCursor.getColumnIndex("price")));
                            // The variant keeps the line's stored variant id, whichever column
                            // matched. With several matching rows the last one read wins.
                            productVariant.setId(productObj.getVariantid());
                            productObj.setProductVariant(productVariant);
                        }
                        while (productVariantCursor.moveToNext());
                    }
                }
                // Attributes are loaded only for lines that resolved to a variant; other lines
                // keep no attribute list.
                if(productObj.getProductVariant()!=null){
                    productObj.setAttributes(getVariationAttribute(productObj.getCloudId(),productObj.getVariantid()));
                }
            }
        }
        // selectedProducts holds the product_id of every line in the quote, duplicates included,
        // and this time also lines whose product has no catalogue row.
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
        // Repeated products of the same variant are merged into the first occurrence, their quantities added to its additional count
        Map<String, Product> unique = new HashMap<>();
        obj.setItem(productArrayList);
        // Example: rows for the same product and variant with quantities 2 and then 3 become one
        // item. The first row, quantity 2, is kept and its additional count rises by 3.
        for (Product product : productArrayList) {
            String key = product.getCloudId() + ":" + product.getVariantid();
            if (unique.containsKey(key)) {
                unique.get(key).setAdditionalCount(unique.get(key).getAdditionalCount() + product.getQuantity());

            } else {
                unique.put(key, product);
                productUniqueArrayList.add(product);
            }
        }
        obj.setItem(productUniqueArrayList);
        // Images are matched against the unmerged product list, so each image lists every line
        // placed on it, even lines folded together in the item list. Lines with image_id -1 match
        // no image.
        for (QuoteImage quoteImage : quoteImageArrayList) {
            for (Product product : productArrayList) {
                if (product.getImageId() == quoteImage.getId()) {
                    quoteImage.getItems().add(product);
                }

            }
        }
        obj.setImages(quoteImageArrayList);

        // A quote tied to a company takes its billing details from CompanyDetail, using company_id
        // as a cloud company id. Otherwise the billing address id selects a row from the customer
        // address table.
        if(obj.getCompanyId()!=0){
            obj.setBillingAddress(getCustomerBillingDetails(obj.getCompanyId()));
        }
        else {
            obj.setBillingAddress(getCustomerDetails(obj.getBillingAddressId()));

        }
        // A separate delivery address is loaded only when one is set and differs from billing.
        // Otherwise both fields refer to the same object, so a change to one shows in the other.
        // For example, billing 4 and delivery 0 or 4 both give the billing address.
        if(obj.getDeliveryAddressId()!=0 &&obj.getBillingAddressId()!=obj.getDeliveryAddressId()){
            obj.setDeliveryAddress(getCustomerDetails(obj.getDeliveryAddressId()));


        }
        else {
            obj.setDeliveryAddress(obj.getBillingAddress());

        }

        return obj;

    }









    private CustomerDetails getCustomerBillingDetails(int cloudCompanyId) {
        Cursor cursor = null;
        CustomerDetails details = new CustomerDetails();
        try {
            // Several matching rows leave the last row's values, and no match leaves an empty
            // object. county is read from the country column, following the CompanyDetail
            // convention.
            String sql = "SELECT  * FROM " + DATABASE_TABLE01 + " WHERE cloud_company_id='" + cloudCompanyId + "'";
            cursor = commonDatabase.rawQuery(sql, null);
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

    public CustomerDetails getCurrentCustomerDetails() {
        String sql;
        Cursor cursor = null;
        // Null when no company is selected. Otherwise the selected company is read as customer
        // details, cloud company id included, the last selected row winning.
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

        // Builds two comma-separated lists of quoted cloud ids, for example starred 5 and 9 give
        // '5','9'. The first list is set to is_favorite 1 and the second to 0.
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
        // An empty list produces IN (), which SQLite accepts and which matches no row, so that
        // statement changes nothing.
        commonDatabase.execSQL("update store_product set is_favorite=1 where cloud_id IN (" + selectedIds + ")");
        commonDatabase.execSQL("update store_product set is_favorite=0 where cloud_id IN (" + notSelectedIds + ")");
    }

    public void updateFavoriteStoreProduct(Product product) {

        // The stored flag is the inverse of isStared: a starred product gets is_favorite 0 and an
        // unstarred one gets 1.
        if (product.isStared()) {
            commonDatabase.execSQL("update store_product set is_favorite=0 where cloud_id=" + product.getCloudId());
        } else {
            commonDatabase.execSQL("update store_product set is_favorite=1 where cloud_id=" + product.getCloudId());
        }
    }

    public void saveStoreCategories(ArrayList<Category> categoryArrayList) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        // One ContentValues is reused, and every key is put again on each pass, so no value
        // carries over between categories.
        ContentValues contentValues = new ContentValues();
        try {
            commonDatabase.beginTransaction();
            // The table is emptied first, so the stored categories become exactly the given list.
            // setTransactionSuccessful is reached only after every insert, so an exception rolls
            // back the delete too.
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

        // Empties store_product and its variation, attribute and variation attribute tables in
        // full, outside any transaction.
        commonDatabase.execSQL("delete from store_product");
        commonDatabase.execSQL("delete from product_variation_attribute");
        commonDatabase.execSQL("delete from product_attribute");
        commonDatabase.execSQL("delete from product_variation");
    }

    public void saveStoreProductVariant(ProductVariant productVariant, int product_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();

        try {
            // The variant row and its attributes share this transaction, and
            // saveVariationAttribute opens a nested one. On Android, a nested transaction that
            // ends without success rolls back the whole transaction, this variant insert included.
            commonDatabase.beginTransaction();
            contentValues.put("name", productVariant.getSku());
            if (productVariant.getDescription() != null) {
                contentValues.put("description", productVariant.getDescription());
            }
            contentValues.put("price", productVariant.getPrice());
            contentValues.put("regular_price", productVariant.getRegular_price());
            contentValues.put("sale_price", productVariant.getSale_price());
            contentValues.put("product_id", product_id);
            contentValues.put("woocommerce_id", productVariant.getWoocommerce_id());
            // variation_id holds the variant's own id. It is the key that attribute rows and quote
            // lines refer to, and it is separate from the local row id.
            contentValues.put("variation_id", productVariant.getId());

            commonDatabase.insert("product_variation", null, contentValues);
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
        // Each variant loads its attribute rows with a further query, so n variants cost n + 1
        // queries.
        String sql = "select * from product_variation where product_id='" + product_id + "'";
        Cursor cursor = commonDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                ProductVariant productVariant = new ProductVariant();
                productVariant.setSku(cursor.getString(cursor.getColumnIndex("name")));
                productVariant.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productVariant.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                productVariant.setWoocommerce_id(cursor.getInt(cursor.getColumnIndex("woocommerce_id")));
                productVariant.setRegular_price(cursor.getString(cursor.getColumnIndex("regular_price")));
                productVariant.setSale_price(cursor.getString(cursor.getColumnIndex("sale_price")));

                Image variant_image = new Image();
                // Only the image source is filled in; the Image object carries nothing else from
                // the row.
                variant_image.setSrc(cursor.getString(cursor.getColumnIndex("image")));
                productVariant.setImage(variant_image);
                productVariant.setId(cursor.getInt(cursor.getColumnIndex("variation_id")));
                productVariant.setAttributes(getVariationAttribute(product_id, productVariant.getId()));

                arrayList.add(productVariant);
            } while (cursor.moveToNext());
        }

        return arrayList;
    }

    public ArrayList<Attribute> getProductAttribute(int product_id) {

        ArrayList<Attribute> arrayList = new ArrayList<>();
        // Rows are ordered by position, and the size attribute is then moved to the front.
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

        // Without a size attribute pos stays 0 and the swap changes nothing. Otherwise the two
        // entries trade places rather than shift, so Colour, Material, Size becomes Size,
        // Material, Colour.
        if (!arrayList.isEmpty()) {
            Collections.swap(arrayList, pos, 0);
        }
        return arrayList;
    }

    public void saveProductAttribute(List<Attribute> attributeList, long product_id, ArrayList<Attribute> default_attributes) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        ContentValues contentValues = new ContentValues();
        try {
            // Runs in its own transaction, which commits only after every attribute row is
            // inserted.
            commonDatabase.beginTransaction();
            for (Attribute attribute : attributeList) {
                contentValues.put("name", attribute.getName());
                contentValues.put("position", attribute.getPosition());
                contentValues.put("visible", attribute.getVisible());
                contentValues.put("variation", attribute.getVariation());
                // Options are joined with commas into the option column, for example Small and
                // Large give Small,Large.
                StringBuffer stringBuffer = new StringBuffer();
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
            // One row per attribute, tagged with both the product id and the variant id so that
            // getVariationAttribute and getProductVariation can find it.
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
                // The single option is also used as the default value, the field
                // getProductVariation matches on. The attribute's id field holds the product id.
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
        // One ContentValues is reused across products. Every key is put again on each pass, so no
        // value carries over from the previous product.
        ContentValues contentValues = new ContentValues();

        try {
            for (Product product : productArrayList) {

                StringBuffer categories = new StringBuffer();

                // A product already stored under its cloud id is skipped entirely, so existing
                // catalogue rows are not refreshed by this method.
                if (checkCloudProductExist(product.getId())) {
                    continue;
                }

                int count = 0;
                // Category ids are joined with commas, for example 3 and 7 give 3,7, and stored as
                // category_id text.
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
                contentValues.put("currency", product.getCurrency());
                contentValues.put("pdf_url", product.getDescription());
                // When no thumbnail is given, the full image URL is stored in the thumbnail
                // column.
                if (product.getThumbnail() != null) {
                    contentValues.put("thumbnail", product.getThumbnail());
                } else {
                    contentValues.put("thumbnail", product.getImage());
                }
                contentValues.put("pdf_url", product.getPdf_url());
                contentValues.put("is_custom", product.isIs_custom() ? 1 : 0);
                contentValues.put("commissioning", product.isCommissioning() ? 1 : 0);
                contentValues.put("wall_hang", product.isWall_hang() ? 1 : 0);
                contentValues.put("blanket_install", product.isBlanket_install() ? 1 : 0);
                contentValues.put("category_id", categories.toString());
                contentValues.put("created_at", product.getCreated_at());

                if (checkCloudProductExist(product.getId())) {
                    commonDatabase.update("store_product", contentValues, " cloud_id=?", new String[]{String.valueOf(product.getId())});
                } else {
                    commonDatabase.insert("store_product", null, contentValues);
                }
                // Attributes and every variant are saved only for new products. Each of those
                // calls has its own transaction, while the product row itself is written outside
                // one.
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

    private boolean checkProductExist(int id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;

        try {
            // True when a product with this cloud id exists. Query errors count as absent.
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
            // A row counts only when its cloud_id value is non-null and non-empty.
            String sql = "select cloud_id from store_product where cloud_id='" + cloud_id + "'";
            cursor = commonDatabase.rawQuery(sql, null, null);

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

    public int getProductCloudId(int woocommerce_id) {
        Cursor cursor = null;
        int product_id = 0;

        try {
            // Maps a woocommerce_id to the product's cloud id. The first non-empty match is
            // returned, or 0 when nothing matches.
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

    public ArrayList<TechnicalData> getProductTechnicalData(int product_id) {

        ArrayList<TechnicalData> arrayList = new ArrayList<>();
        // Returns every name and value row for the product in table order.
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
        // Once this is set, getOrderList includes the quote.
        values.put("payment_transaction_id", paymentId);
        commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(id)});
    }

    public void UpdateQuoteCloudId(String quote_id, String quoteReference, int quote_cloud_id, String order_id) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        // The reference becomes both the invoice number and the quote reference, and setting
        // order_key moves the row from getQuoteList to getQuoteOrderList. The row is chosen by
        // matching quote_cloud_id against the local id column.
        ContentValues values = new ContentValues();
        values.put("invoice_no", quoteReference);
        values.put("quote_reference", quoteReference);
        values.put("order_key", order_id);
        commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(quote_cloud_id)});
    }

    public void updateStorePdfPath(int id, String filePath) {

        SQLiteDatabase commonDatabase = this.commonDatabase;
        try {
            ContentValues values = new ContentValues();
            // Only pdf_path changes. Errors are logged.
            values.put("pdf_path", filePath);
            commonDatabase.update(DATABASE_TABLE37, values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getQuoteReferenceNo() {
        SQLiteDatabase commonDatabase = this.commonDatabase;
        // The next number is the largest quote id plus 1, for example ids 1, 2 and 7 give 8. On an
        // empty table MAX yields null, which getInt reads as 0, so the result is 1.
        String sql = "select max(id) as ref from store_quote";
        Cursor cursor = commonDatabase.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            return cursor.getInt(cursor.getColumnIndex("ref")) + 1;
        } else {
            return 1;
        }
    }











    public ArrayList<Product> getServicingProducts(String category, String label) {
        ArrayList<Product> products = new ArrayList<>();
        Cursor cur = null;
        // Returns products whose reference equals either argument, sorted by title. Both values
        // are escaped into SQL string literals.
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
                record.setCommissioning(cur.getInt(cur.getColumnIndex("commissioning"))>0);
                record.setCode(cur.getString(cur.getColumnIndex("code")));
                record.setTitle(cur.getString(cur.getColumnIndex("title")));
                record.setThumbnail(cur.getString(cur.getColumnIndex("thumbnail")));
                record.setCurrency(cur.getString(cur.getColumnIndex("currency")));
                record.setCreated_at(cur.getString(cur.getColumnIndex("created_at")));
                record.setUpdated_at(cur.getString(cur.getColumnIndex("updated_at")));
                // The favourite flag comes from store_product.is_favorite, not from the favourites
                // table that getStoreProductList joins.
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

        // Always reads the customer row with id 1, whatever its billing flag, and returns null
        // when that row does not exist.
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

        // The latest billing address is the row with the highest id among rows flagged
        // is_billing_adress. Null is returned when there is none.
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
            // Deletes every task notification row inside one transaction.
            String queryDeleteTA = "delete from tm_task_notification";
            commonDatabase.execSQL(queryDeleteTA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransaction();
        }

    }

    public void syncAttachments(ArrayList<String> attachments) {
        // Builds an escaped, comma-separated list of keys to keep, for example 'a1','b2'. Every
        // attachment whose key is not in that list has its file deleted, and then its row removed.
        StringBuffer tempIdArray = new StringBuffer();
        for (String tempId : attachments) {
            if (tempIdArray.toString().length() != 0) {
                tempIdArray.append(",");
            }
            tempIdArray.append(DatabaseUtils.sqlEscapeString(String.valueOf(tempId)));
        }

        Cursor cur = null;

        // An empty list gives NOT IN (), which every row satisfies, so all attachments and their
        // files are removed.
        String selectQuery = "SELECT * FROM tm_task_attachments WHERE unique_key NOT IN (" + tempIdArray.toString() + ")";

        try {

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
            // The row delete runs in finally, so the rows are removed even if deleting the files
            // failed partway.
            String selectQuery2 = "delete from tm_task_attachments where unique_key NOT IN (" + tempIdArray.toString() + ")";
            commonDatabase.execSQL(selectQuery2);
        }


    }



    private void clearAssessmentData(AssessmentDTO assessmentDTO) {
        // Deletes the files an assessment refers to: the report PDF, the logo, images, reference
        // images, sign-off signatures and the approver's signature. Database rows are not touched,
        // and missing files are skipped.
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
        // Pending staff are local (is_cloud 0) and not yet uploaded (isUploaded 0) for the given
        // cloud company; updateKeyStaffUploadStatus changes that flag.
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
            // Rows are matched by local id. Passing 1 removes the row from getPendingKeystaffList.
            values.put("isUploaded", isUploaded);
            commonDatabase.update(DATABASE_TABLE03, values, "id=?", new String[]{String.valueOf(keystaff.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public ArrayList<RiskDTO> getCompanyRiskList(int companyId) {
        ArrayList<RiskDTO> riskList = new ArrayList<>();
        Cursor cur = null;

        // Returns favourite risks for the given company plus those of company 0. For example,
        // companyId 12 returns starred risks with company_id 12 or 0, sorted by name.
        String selectQuery = " SELECT * FROM RiskList R left join HazardCompany H on R.company_id=H.company_id and R.libraryId=H.libraryId" +
                " Where  (R.company_id=" + companyId + " or R.company_id=0)  and R.is_favorite=1 order by riskName";


        try {
            cur = commonDatabase.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    RiskDTO record = new RiskDTO();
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

        // == is also an equality operator in SQLite. The id is inserted into the SQL as given, so
        // a non-numeric value makes the query fail; the error is logged and an empty list
        // returned.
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
        // The argument is compared with libraryId, not company_id. The result is true when any
        // HazardCompany row has that value.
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


    public void saveAppPurchase(String product_id, String product_space, String user_count) {


        try {

            createTransaction();

            // Each call adds a purchase row. getAppPurchase returns the last row read, and
            // deleteAppPurchase clears them all.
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


    public void deleteAppPurchase() {
        try {
            // Removes every purchase row.
            String query3 = "delete from "+DATABASE_TABLE_PURCHASE;
            commonDatabase.execSQL(query3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PurchaseModel getAppPurchase() {

        // Never returns null: with no rows an empty PurchaseModel comes back, and with several
        // rows the last one read wins.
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
        // Builds an OR of name and option pairs from each requested attribute's default value. For
        // example, Size=Large and Colour=Red give ((name='Size' and option='Large') or
        // (name='Colour' and option='Red')).
        String query = "Select * from product_variation_attribute where product_id=" + product_id + " and (";
        Cursor cur = null;
        int count = 0;
        int variation_id = 0;


        for (Attribute var : variation) {
            if (count == 0) {
                count++;
                query = query + " (name=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getName()))
                        + " and option=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getDefaultValue())) + ")";
            } else {

                query = query + " or (name=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getName()))
                        + " and option=" + DatabaseUtils.sqlEscapeString(String.valueOf(var.getDefaultValue())) + ")";

            }


        }

        // With an empty attribute list the query ends in and (), which fails to parse. The error
        // is logged and null returned.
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
                // For example, with two requested attributes and matching rows for variants 7, 7
                // and 9, variant 7 appears twice and is chosen while 9 appears once and is not.
                // With several full matches the last one in the list wins.
                if (Collections.frequency(variation_array, variation_temp_id) == variation.size()) {
                    variation_id = variation_temp_id;
                }
            }

            if (variation_id != 0) {
                // The chosen variant's details come from product_variation. The result stays null
                // when no variant matched every attribute.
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
            // Returns null when no product_variation row has this variant and product id;
            // otherwise the result carries its name, price and woocommerce id, with the given id
            // set as the variant id.
            String query="SELECT * FROM product_variation where variation_id="+variationId+" and product_id="+productId;
            cursor = commonDatabase.rawQuery(query, null);
            if(cursor.moveToFirst()){
                do {
                    productVariant = new ProductVariant();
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

    public void updateProductsImage(ArrayList<Product> products){
        SQLiteDatabase database = commonDatabase;

        // Only the thumbnail column is written, per product matched by cloud id, with the full
        // image as fallback. The same ContentValues is reused because it holds just that one key.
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
        // Each favourite variant row is joined to its product_variation details. A favourite whose
        // variant has no row still comes back, with null name and price and a variant id of 0.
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
  public void saveFavouriteVarient(Product product){
        try {
            createTransaction();
            // Adds one row per call; nothing here stops the same variant from being stored twice.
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
            // Favourites are stored by cloud id, the key getStoreProductList joins on. Each call
            // adds a row.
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
            // Deletes every favourite row whose productId equals product.getId(), duplicates
            // included.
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

    public void copyProduct(Product from, Product to){
        // Copies only catalogue and display fields. Quantity, variant, parent, stock, code and the
        // service flags stay as they were on the target.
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

    public void saveOrder(ArrayList<OrderDto> orders){
        try {
             // All orders share one transaction, which endTransaction commits even if one order
             // threw partway.
             createTransaction();
             for(OrderDto order:orders){
                 // Billing and shipping rows are inserted anew for every order on every call,
                 // including orders that are already stored.
                 int billingId=saveOrderBilling(order.getBilling(),true);
                 int shippingID=saveOrderBilling(order.getShipping(),false);
                 order.setBillingAddressId(billingId);
                 order.setDeliveryAddressId(shippingID);
                 String refno="";
                 // The quote name comes from the order_ref meta entry. With several such entries
                 // the last one wins, and with none the name stays empty.
                 for(OrderMetadata metadata:order.getMeta_data()){
                     if(metadata.getKey().equals("order_ref")){
                         refno=metadata.getValue();
                     }
                 }
                ContentValues contentValues = new ContentValues();
                contentValues.put("quote_name",refno);
                contentValues.put("no_of_items",order.getLine_items().size());
                // Net cost is the total minus the total tax, passed to CommonUtil.round with 2.
                // For example, 120.00 and 20.00 give 100.00.
                contentValues.put("net_cost", CommonUtil.round(order.getTotal()-order.getTotal_tax(),2));
                contentValues.put("ship_cost", order.getShipping_total());
                contentValues.put("vat", order.getTotal_tax());
                contentValues.put("total_cost", order.getTotal());
                contentValues.put("is_order", true);
                contentValues.put("delivery_address_id",order.getDeliveryAddressId());
                contentValues.put("billing_address_id", order.getBillingAddressId());
                // The order's creation date is passed with the pattern yyyy-MM-dd'T'HH:mm:ss and
                // the app's date format from CommonUtil.getStringDateFormate, and the formatted
                // result is stored.
                contentValues.put("created_on", CommonUtil.getFormatedDateTime(order.getDate_created(), "yyyy-MM-dd'T'HH:mm:ss", CommonUtil.getStringDateFormate(context)));
                 contentValues.put("invoice_no",order.getId());
                 contentValues.put("order_status",order.getStatus());
                 contentValues.put("company_name",order.getBilling().getCompany());
                 contentValues.put("created_by",order.getBilling().getCompany());
                 // created_by_id is the user_id from shared preferences, or 0 when unset, which
                 // lets getQuoteOrderList filter orders by that user.
                 contentValues.put("created_by_id",CommonUtil.getSharedPreference(context).getInt("user_id",0));
                 contentValues.put("order_key",order.getOrder_key());

                 // An order already stored under the same order_key only has its header updated.
                 // Line items are inserted only for new orders.
                 long quoteId = checkIfOrderExist(order.getOrder_key());
                 if (quoteId == 0) {
                     quoteId = commonDatabase.insert(DATABASE_TABLE37, null, contentValues);

                     for (OrderProduct product : order.getLine_items()) {
                         ContentValues quoteProduct = new ContentValues();
                         // Order lines belong to no quote image, so they get image_id -1, like
                         // image-less quote products.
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
    public int saveOrderBilling(OrderBilling orderBilling,boolean isBillingAddress){
        ContentValues values = new ContentValues();
        // Always inserts a new row. The new id, or -1 if the insert fails, is written onto the
        // billing object and returned.
        values.put("com_name", orderBilling.getCompany());


        values.put("add1", orderBilling.getAddress_1());
        values.put("add2", orderBilling.getAddress_2());

        values.put("is_billing_adress", isBillingAddress);
        values.put("country", orderBilling.getCountry());

        // The city goes into county, and address_2 fills add2, while add3 gets no value.
        values.put("county", orderBilling.getCity());
        values.put("pincode", orderBilling.getPostcode());
        values.put("phone", orderBilling.getPhone());
        values.put("email", orderBilling.getEmail());
        values.put("customer_id",orderBilling.getCustomerId());
        // The name is the first and last name joined by a space. A null part appears as the text
        // null.
        values.put("name", orderBilling.getFirst_name()+" "+orderBilling.getLast_name());


        long i = commonDatabase.insert(DATABASE_TABLE41, null, values);


        orderBilling.setCompanyId((int)i);
        return orderBilling.getCompanyId();
    }
    public int checkIfOrderExist(String orderkey) {

        // Returns the local id for an order key, the last match winning, or 0. A null key makes
        // binding throw, which is logged and gives 0.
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
            // Clears only favourite variants; favourite products in store_faourite_products are
            // kept.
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

    public CustomerDetails getCustomerBillingAddress() {

        CustomerDetails customerDetails = new CustomerDetails();
        // Only rows with a nonzero customer_id are read, a column saveOrderBilling fills. Each row
        // overwrites the same object, so the last one wins, and the object stays empty when no row
        // qualifies.
        String getCustomerQuery = "SELECT * FROM "
                + DATABASE_TABLE41 + " " + "where customer_id!=0";
        Cursor c = null;
        try {
            c = commonDatabase.rawQuery(getCustomerQuery, null);
            if (c.moveToFirst()) {

                do {

                    customerDetails.setCompanyID(c.getInt(0));

                    customerDetails.setCompanyName(c.getString(c
                            .getColumnIndex("com_name")));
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

                    // The column at index 10 is compared as text and treated as the selection
                    // flag; a null value counts as not selected.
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
    public void clearOrderList(){
       // Collects every order (creator filter 0) and deletes each one with its images and lines.
       // Quotes without an order_key are left alone.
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

            // An empty where clause removes every address row. Quotes that still hold those ids
            // then get empty objects from getCustomerDetails.
            commonDatabase.delete(DATABASE_TABLE41,
                    "", new String[]{});

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing, so a database the helper creates from scratch has no tables. The schema is
     * expected to come from the asset that createDatabase copies, or from the upgrad methods.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    /**
     * Does nothing, and DATABASE_VERSION is 1, so the upgrad methods run only when called directly
     * with a handle.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
