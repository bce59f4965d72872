package com.bp.signage.dbhandler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.RiskDTO;
import com.bp.signage.model.User;
import com.bp.signage.store.model.Category;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import java.util.ArrayList;

/**
 * The Class DbHandler.
 */
public class DbHandler extends SQLiteOpenHelper {

	private static String DATABASE_TABLE01 = "CompanyDetail";
	private static String DATABASE_TABLE04 = "RiskList";
	private static String DATABASE_TABLE37 = "store_quote";

	/**
	 * All reads and writes go through this handle, so it has to be open before any method is
	 * called.
	 */
	private SQLiteDatabase commonDatabase;

	public User getAssessmentApprovalDetail(int assessmentId) {
		User user = new User();

		Cursor cursor = null;
		String quereStr = "SELECT * FROM approval_sign_off_user where assessment_id="
				+ assessmentId + " and user_type=0";
		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			// Every row is copied into the same User, so with several matches the last row's
			// values win. The result is null when nothing matches or the query throws.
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
		String quereStr = "SELECT * FROM approval_sign_off_user where assessment_id="
				+ assessmentId + " and user_type=1";
		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			// The list is never null. It is empty when nothing matches, and it holds the rows read
			// so far if an exception stops the loop.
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
		// All user types are read here. A null assessmentId becomes the text "null" in the query
		// and matches no row.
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
					// The signature key comes from CommonUtil.getUniqueId() on every read and is
					// not taken from the table.
					user.setSignature_key(CommonUtil.getUniqueId());
					// Rows with no stored signature are skipped, so the list can be shorter than
					// the row count.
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

		values.put("logo_path", logoPath);
		values.put("cloud_company_id", cloudCompanyId);
		try {

			String args[] = new String[1];

			args[0] = String.valueOf(companyId);

			// The row is matched by local id, and the logo path and cloud company id are written
			// together.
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
		String quereStr = "SELECT id,is_cloud FROM " + DATABASE_TABLE01
				+ " WHERE cloud_company_id='" + idCloudCompany + "'";
		Cursor c = commonDatabase.rawQuery(quereStr, null);
		if (c != null && c.moveToFirst()) {
			do {
				// Only the id and is_cloud columns are read. With several matches the last row's
				// values are kept, and the result is null when no row matches.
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

		// Only the first matching row is read.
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
		String quereStr = "SELECT * FROM header_statement ";

		try {
			cursor = commonDatabase.rawQuery(quereStr, null);
			// One row is enough for true. Both an empty table and a failed query give false.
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
		CompanyDTO companyDTO = new CompanyDTO();
		Cursor cursor = null;
		try {
			String quereStr = "SELECT  * FROM " + DATABASE_TABLE01
					+ " WHERE cloud_company_id=" + cloudCompanyId;
			cursor = commonDatabase.rawQuery(quereStr, null);

			// The result is never null. With no matching row every field keeps its default, and
			// with several rows the last one wins. Status columns count as true for any value
			// above 0.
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

		String cloudFolderId = null;
		Cursor cursor = null;
		try {
			String quereStr = "SELECT cloud_folder_id FROM Assesment WHERE id="
					+ assessmentId;
			cursor = commonDatabase.rawQuery(quereStr, null);
			// The result is null when no assessment matches, when the column is null, or when the
			// query throws.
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
			// Every item in the list is updated between createTransaction() and endTransaction().
			// The finally block makes sure endTransaction() runs even when one of the updates
			// throws.
			createTransaction();

			for (RiskDTO riskDTO : riskArrayList) {
				ContentValues values = null;
				values = new ContentValues();
				// The boolean is bound as 1 or 0.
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
			// The row is matched by unique_key, so every row sharing that key changes. A null key
			// becomes the text "null".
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
				// With the left join, a product that has no favourite row has a null favouriteId,
				// which reads as 0 and leaves it unstarred. A product with several favourite rows
				// comes back once per row.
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

				// A parent_id of 0 marks a top-level product. Every other row is held back and
				// only shows up under its parent.
				if (product.getParentId() == 0) {
					parentProducts.add(product);
				} else {
					childProducts.add(product);
				}
			} while (cursor.moveToNext());
		}
		for (Product parentProduct : parentProducts) {
			for (Product childProduct : childProducts) {
				// Children attach by matching their parent_id to the parent's cloud_id, not its
				// local id. A child whose parent is absent from the table is dropped from the
				// result. Both lists keep the title order of the query, so related products come
				// out sorted by title.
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

				// The match ignores case and moves this category to the front. Example: titles A,
				// My Signs / Favs, B become [My Signs / Favs, A, B]. Without that title, A stays
				// first.
				if (category.getTitle().equalsIgnoreCase("My Signs / Favs")) {
					categoryList.add(0, category);
				} else
					categoryList.add(category);
			} while (cursor.moveToNext());
			// This entry has only a title and no id. It is inserted at index 1 only when at least
			// one row was read. With titles A and B and no favourites category, the list is [A,
			// All Categories, B].
			category = new Category();
			category.setTitle("All Categories");
			categoryList.add(1, category);

		}
		// "All Categories" sits at index 1 and is selected by default
		if (categoryList.size() > 1) {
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
		if (quote.getInvoiceNo() == null) {
			// The suffix is 1000 to 9999. A random value of 0.5 gives 4500 + 1000, so "Inv-5500".
			// Only a quote with no invoice number gets one, and the number can repeat across
			// quotes.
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
			// Without a creator, both created_by columns are left out of the insert.
			if (quote.getCreatedBy() != null) {
				values.put("created_by", quote.getCreatedBy()
						.getUserName());
				values.put("created_by_id", quote.getCreatedBy()
						.getUserId());
			}
			// The commissioning flag is derived from the cost, so a cost of 0 always stores false.
			values.put("is_commissioning",
					quote.getCommissioningCost() > 0);
			values.put("is_wall_hanging", quote.isWallHanging());
			values.put("invoice_no", quote.getInvoiceNo());
			values.put("delivery_date", quote.getDeliveryDate());
			values.put("part_delivery", quote.isPartDelivery());
			values.put("no_of_commission_item",
					quote.getNoOfCommissioning());
			// Only a quote with id 0 is inserted, and its new row id is stored back on it. A quote
			// that already has an id is not written. If the insert fails, SQLiteDatabase.insert
			// returns -1 and that becomes the quote id.
			if (quote.getQuoteId() == 0)
				quote.setQuoteId((int) commonDatabase.insert(DATABASE_TABLE37,
						null, values));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
