package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bp.signage.R;
import com.bp.signage.cloudModels.WebCompany;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.KeyStaffDTO;
import com.bp.signage.model.RiskDTO;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.MyClass;

/**
 * Reads and writes company, fitter and assessment rows through commonDatabase, which must be open
 * before any of these methods are called. The upgrad methods take the database being upgraded as
 * an argument instead.
 */
public class DbHandler extends SQLiteOpenHelper {

	private static String DATABASE_TABLE01 = "CompanyDetail";

	private static String DATABASE_TABLE03 = "Fitter";

	private SQLiteDatabase commonDatabase;
	private Context context;

	public void saveCloudCompanyDetail(WebCompany company) {

		// An id of 0 marks a company that has no local row yet. Any other id updates the row with
		// that id.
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
				// insert returns the new row id, or -1 if the row was not written. That value
				// becomes the company id either way. A failure that throws leaves the id at 0, so
				// the next save inserts again.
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

	/**
	 * Rewrites the editable fields of an existing row. UniqueKey, cloud_company_id, is_selected
	 * and is_cloud are not touched, so they keep what the insert stored.
	 */
	private void updateWebCompanyDetail(WebCompany company) {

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
			// Here main_cmny comes from the company object, unlike the insert, which always writes
			// false.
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
	 * Fills in missing display names on a risk from the rating lookup tables. A rating with no
	 * matching entry leaves its name null. Any exception, including a non-numeric additional
	 * rating, is swallowed, and the steps already done stay applied.
	 */
	private void checkForDetails(RiskDTO riskDTO, boolean isAdditional) {
		try {
			if (riskDTO.getWorstCaseDetail().getName() == null) {
				// Worst case and likelihood read the standard tables unless isAdditional is set.
				// The additional detail below always uses CommonInstance.additionalLikely.
				MyClass[] worst = CommonInstance.objGo;
				if (isAdditional) {
					worst = CommonInstance.additionalWorstCase;
				}
				int rating = riskDTO.getWorstCaseDetail().getRating();
				for (MyClass myClass : worst) {
					if (myClass.getRating() == rating) {
						riskDTO.getWorstCaseDetail().setName(myClass.getText());
						break;
					}
				}
			}

			if (riskDTO.getLikeHoodDetail().getName() == null) {
				int rating = riskDTO.getLikeHoodDetail().getRating();
				MyClass[] likely = CommonInstance.objGo2;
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
				int rating = Integer.parseInt(riskDTO.getAdditionalDetails()
						.getRating());
				MyClass[] likely = CommonInstance.additionalLikely;
				for (MyClass myClass : likely) {
					if (myClass.getRating() == rating) {
						// The additional rating is stored as text and parsed here. The score
						// multiplies it by the worst-case rating, so 3 and 4 give 12. The rating
						// is then replaced by CommonUtil.getAdditionRating(12), so the worst-case
						// step must run first.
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

	/**
	 * True if any Fitter row with this key has a non-empty is_cloud value. A null key is sent as
	 * the text "null", because String.valueOf maps null that way.
	 */
	public boolean ischeckKeyStaff(String uniquekey) {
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

	/**
	 * Rows written here always get is_cloud = 1, so ischeckKeyStaff reports them as cloud staff.
	 * The key comes from keyDTO, not from the uniqu argument.
	 */
	public void insertFitterCloud(String uniqu, KeyStaffDTO keyDTO,
								  boolean isActive) {

		ContentValues values = new ContentValues();

		values.put("fitterName", keyDTO.getFitterName());
		values.put("isContractor", keyDTO.getIsContracter());
		values.put("ContractorName", keyDTO.getContracterName());
		values.put("UniqueKey", keyDTO.getUniqId());
		values.put("is_cloud", 1);

		commonDatabase.insert(DATABASE_TABLE03, null, values);

	}

	/**
	 * Reads the company flagged is_selected=1. If several rows are flagged, the last one read
	 * wins. If none are, an empty WebCompany with default field values is returned, not null.
	 */
	public WebCompany getSelectedWebCompanyDetail() {
		WebCompany companyDTO = new WebCompany();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE is_selected=1";
			cursor = commonDatabase.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					// getColumnIndex returns -1 for a missing column, and the read then throws.
					// The catch below returns the object filled only up to that point.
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

	/**
	 * A PDF counts as saved only when the row exists and PDFPATH is neither null nor empty. A
	 * missing row or a query error also gives false.
	 */
	public boolean isPdfSaved(int assessmentId) {
		Cursor cursor = null;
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

	/**
	 * Looks a company up by its cloud id rather than the local id. With duplicates the last row
	 * wins, and no match returns an empty CompanyDTO.
	 */
	public CompanyDTO getAssessmentCloudCompanyDetails(int cloudCompanyId) {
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
					// country_id and country are separate columns, read into setCountry and
					// setCounty respectively.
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

	/**
	 * Same mapping as the cloud lookup, but keyed on the local row id.
	 */
	public CompanyDTO getAssessmentCompanyDetails(int companyId) {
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

	/**
	 * Creates the method statement tables and adds three columns to Assesment. None of the
	 * statements use IF NOT EXISTS, so running this twice on the same database throws on the first
	 * CREATE.
	 */
	private void upgradToMethodStatement(SQLiteDatabase db) {


		String CREATE_TEMPLET_TABLE = "CREATE TABLE `MethodTemplate` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`statmentName`\tTEXT,`cloud_user_id`\tINTEGER,`cloud_templet_id`\tINTEGER,`template_header`\tTEXT, `is_deleted` INTEGER DEFAULT 0)";

		String CREATE_TEMPLETNAME_TABLE = "CREATE TABLE  `statment_header` (id INTEGER PRIMARY KEY AUTOINCREMENT, headerId INTEGER, headerName TEXT, parentHeader INTEGER, order_no INTEGER, templetId INTEGER, cloud_id INTEGER, cloud_userid INTEGER, header_type TEXT, is_deleted INTEGER DEFAULT 0)";

		String CREATE_HEADERTEMP_TABLE = "CREATE TABLE `header_statement` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`headerId`\tINTEGER,`statment_data`\tTEXT,`unique_key`\tTEXT,`cloud_userid`\tINTEGER,`icon`\tTEXT,`templetId` INTEGER DEFAULT 0)";



		String CREATE_METHODASSESSMENT_TABLE = "CREATE TABLE `MethodAssessment` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`cloud_id`\tINTEGER,`cloud_company_id`\tINTEGER,`app_user_id`\tINTEGER,`date`\tTEXT,`project_name`\tTEXT,`project_reference`\tTEXT,`clinet`\tTEXT,`principle_contractor`\tTEXT,`work_location`\tTEXT,`site_address1`\tTEXT,`site_address2`\tTEXT,`site_address3`\tTEXT,`start_date`\tTEXT,`end_date`\tTEXT,`site_supervisor`\tTEXT,`sitesupervisor_contactno`\tTEXT,`f10_applicable`\tTEXT,`phaseplan_applicatble`\tTEXT,`no_contractor`\tTEXT,`department_id`\tINTEGER,`created`\tTEXT,`cloudUserId`\tTEXT,`pdf_name`\tTEXT,`town`\tTEXT,`city`\tTEXT,`house_no`\tTEXT,`county`\tTEXT,`postcode`\tTEXT,`phone`\tTEXT,`email`\tTEXT,`first_name`\tTEXT,`last_name`\tTEXT,`app_user`\tTEXT,`position`\tTEXT,`pdf_path`\tTEXT,`risk_assessment_id`\tINTEGER,`user_signature`\tTEXT,`company_id`\tINTEGER,`templet_id`\tINTEGER, `cloud_folder_id`  INTEGER)";

		String CREATE_METHOD_HAZARD_ICON_TABLE = "CREATE TABLE  `method_hazard_icons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, assessmentId INTEGER, icon_unique_key TEXT, header_unique_key TEXT, icon_path TEXT, icon TEXT)";

		String CREATE_MethodAssessmentStatment_TABLE = "CREATE TABLE  `assessment_statement` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, statment_data TEXT, cloud_id INTEGER, statment_unique_key INTEGER, header_unique_key INTEGER, assessmentId INTEGER)";



		String CREATE_METHODIMAGE_TABLE = "CREATE TABLE  `MethodStatmentImage` (`id`\tINTEGER PRIMARY KEY AUTOINCREMENT,`unique_key`\tTEXT,`header_id`\tTEXT,`assessment_id`\tINTEGER,`image`\tTEXT,`reference_no`\tINTEGER,`image_path`\tTEXT)";

		String CREATE_METHODASSESSMENT_REVIEW_USER = "CREATE TABLE `methodassessment_reviiew_user` (userid INTEGER PRIMARY KEY AUTOINCREMENT, first_name TEXT, last_name TEXT, signature TEXT, assessment_id INTEGER, created_on, user_type INTEGER)";

		db.execSQL(CREATE_TEMPLET_TABLE);

		db.execSQL(CREATE_TEMPLETNAME_TABLE);
		db.execSQL(CREATE_HEADERTEMP_TABLE);

		db.execSQL(CREATE_METHODASSESSMENT_TABLE);

		db.execSQL(CREATE_METHOD_HAZARD_ICON_TABLE);

		db.execSQL(CREATE_MethodAssessmentStatment_TABLE);

		db.execSQL(CREATE_METHODIMAGE_TABLE);
		db.execSQL(CREATE_METHODASSESSMENT_REVIEW_USER);
		// These add columns to an existing table, so Assesment must already exist when this runs.
		db.execSQL("ALTER TABLE Assesment ADD `method_assessment_id` INTEGER");
		db.execSQL("ALTER TABLE Assesment ADD `method_assessment_cloudid` INTEGER");
		db.execSQL("ALTER TABLE Assesment ADD `cloud_folder_id` INTEGER");

	}

	public void upgradToSignoff(SQLiteDatabase db) {

		// The resource text is spliced into the DDL inside single quotes, so it must not contain a
		// single quote. Existing company rows take these defaults, so older companies get the
		// standard statements without a data migration.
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

		// Both status columns default to 1, so every existing company reads as enabled, because
		// the readers treat any value above 0 as true.
		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "approval_status" + " INTEGER DEFAULT 1");

		db.execSQL("ALTER TABLE " + DATABASE_TABLE01 + " ADD "
				+ "sign_off_status" + " INTEGER DEFAULT 1");
	}
	/**
	 * Creates the accident prevention tables and the email list. As with the other upgrades there
	 * is no IF NOT EXISTS, so this must run only once per database.
	 */
	public void upgradToAccidentPrevention(SQLiteDatabase db){
		String CREATE_ACCIDENT_PREVENTION_ASSESSMENT = "CREATE TABLE accident_prevention_assessment (assessmentId INTEGER PRIMARY KEY AUTOINCREMENT, accidentType INTEGER, audioPath TEXT, cause TEXT, location TEXT, name TEXT, report TEXT, rootCause TEXT, timeStamp TEXT, underlyingCause TEXT, pdf_path TEXT, unique_key TEXT, foreseen_outcome INTEGER)";
		String CREATE_ACCIDENT_PREVENTION_IMAGES = "CREATE TABLE accident_prevention_images (image_id INTEGER PRIMARY KEY AUTOINCREMENT, assessmentId INTEGER, image_path TEXT)";
		String CREATE_MAIL_LIST = "CREATE TABLE email_list(id INTEGER PRIMARY KEY AUTOINCREMENT, email_id TEXT)";
		db.execSQL(CREATE_ACCIDENT_PREVENTION_ASSESSMENT);
		db.execSQL(CREATE_ACCIDENT_PREVENTION_IMAGES);
		db.execSQL(CREATE_MAIL_LIST);
	}
}
