/*
 * Shows and edits one company's details: name, three address lines, county, postcode, phone, email
 * with confirmation, country and a standard or matrix choice. onViewCreated loads the country list
 * from a JSON asset and fills the form from the fragment arguments, either by loading a company
 * from DbHandler by id or by taking a serialized CompanyDTO. The import button and the login text
 * either ask the server for the user's company data, whose reply under code 10 fills the form, or
 * open the CloudUtil login popup. A login reply under code 3 goes to showCompanyDetails, which
 * parses the companies in the background and offers a picker when there is more than one. The
 * companyDTO field is the shared state: each load replaces it, and saveCompany and the matrix
 * toggle write the form back into it.
 */
package com.bp.signage.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bp.signage.ActivityVideoDemo;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.adapter.CountryAdapter;
import com.bp.signage.adapter.ImportCompanyAdapter;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.CloudLogin;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.Country;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.Constant;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own clicks and the server replies for CloudUtil and RequestCall, and onTaskComplete
 * tells those replies apart by request code.
 */
public class CompanyDetail extends BaseFragment implements AsyncTaskCompleteListener<String>, CloudLogin, CompoundButton.OnCheckedChangeListener {

    private Button btn_done;
    private EditText companyName, address1, address2, address3, postcode, tel, email, confirmemail, county;
    /**
     * The one record the form edits. setCompanyDetail and fetchEditData replace the whole object,
     * while saveCompany, the matrix toggle and onCheckedChanged change its fields in place.
     */
    private CompanyDTO companyDTO;
    private Spinner countryList;
    /**
     * Parsed from the asset and given to the spinner's adapter as well, so spinner position i is
     * countries.get(i).
     */
    private ArrayList<Country> countries;
    private LinearLayout matrixLayout;
    /**
     * Assigned twice in onViewCreated, and the later value from CommonUtil.getSharedPreference is
     * the one kept.
     */
    private SharedPreferences preference;
    private TextView matrixBtn, standated;
    /**
     * Request code 1 in onTaskComplete. The other codes handled there (2, 3 and 10) are written as
     * literals.
     */
    private final int SAVE_COMPANY = 1;
    TextView _tvlogin;
    /**
     * Written on the background thread in showCompanyDetails and read in its onPostExecute.
     */
    private ArrayList<CompanyDTO> compList;
    private CloudUtil cloudUtil;
    private Button loginCloud;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The progress dialog of showCompanyDetails. openDialogMultipleCompany and showWelcomeDialog
     * each declare a local dialog that hides this field.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_company_detail, container, false);
    }

    /**
     * The steps run in order and later ones override earlier ones: views are wired, the arguments
     * fill the form, the isNew layout is applied, a "details" argument replaces any company loaded
     * before it, and the cloud login state changes the labels last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((Button) view.findViewById(R.id.btn_done)).setOnClickListener(this);
        showActionBar();
        changeTitle(getResources().getString(R.string.your_company_details));
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Country>, so Gson
        // builds Country objects rather than plain maps.
        Type listType = new TypeToken<ArrayList<Country>>() {
        }.getType();
        countries = new Gson().fromJson(
                CommonUtil.loadCountryJSONFromAsset(getActivity()), listType);

        // The fragment is passed as both the task listener and the CloudLogin, so CloudUtil's
        // network replies arrive in onTaskComplete.
        cloudUtil = new CloudUtil(getActivity(), this, this);

        countryList = view.findViewById(R.id.sp_country);
        CountryAdapter adapter = new CountryAdapter(getActivity(), countries);
        countryList.setAdapter(adapter);
        preference = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);

        matrixLayout = view.findViewById(R.id.btn_matrix);
        matrixLayout.setOnClickListener(this);
        matrixBtn = view.findViewById(R.id.tv_matrix);
        standated = view.findViewById(R.id.tv_standard);
        standated.setSelected(false);
        view.findViewById(R.id.ll_nav).setOnClickListener(this);
        // Creates a record only when none exists yet, so a company already held by this instance
        // survives the view being created again.
        if (companyDTO == null)
            companyDTO = new CompanyDTO();
        companyName = view.findViewById(R.id.et_company_name);
        address1 = view.findViewById(R.id.et_address_one);
        address2 = view.findViewById(R.id.et_address_two);
        address3 = view.findViewById(R.id.et_address_three);
        county = view.findViewById(R.id.et_county);
        postcode = view.findViewById(R.id.et_zipcode);
        tel = view.findViewById(R.id.et_telno);
        email = view.findViewById(R.id.et_email);
        confirmemail = view.findViewById(R.id.et_confirm_email);
        companyName.requestFocus();
        _tvlogin = view.findViewById(R.id.tv_login);
        _tvlogin.setOnClickListener(this);
        btn_done = view.findViewById(R.id.btn_done);
        loginCloud = view.findViewById(R.id.importCompanyBtn);
        loginCloud.setOnClickListener(this);

        DbHandler db = new DbHandler(getActivity());
        // Logs one of two analytics events, depending on whether the local database already holds
        // at least one company.
        if (db.getCompanyList().size() > 0) {
            new FireBaseEventClass(getActivity(), "Firebase_Android_LocalCompany");
        } else {
            new FireBaseEventClass(getActivity(), "Firebase_Android_CompanyDetails");
        }


        // Argument precedence: a nonzero companyId with a "triallogin" entry fills the form from
        // that serialized DTO, and a nonzero id without it loads the company from the database.
        // With no id, a "newCompany" DTO fills the form. Otherwise a "from_trialPDF" value of
        // "yes" hides the login text.
        if (getArguments() != null) {
            if (getArguments().getInt("companyId") != 0) {
                if (getArguments().containsKey("triallogin")) {
                    if (getArguments().getSerializable("triallogin") != null) {
                        companyDTO = (CompanyDTO) getArguments().getSerializable("triallogin");
                        setCompanyDetail(companyDTO);
                        _tvlogin.setText(getResources().getString(R.string.import_company_detail));
                    }
                } else {
                    // The id is set on the placeholder DTO because fetchEditData reads it back
                    // from companyDTO to query the database.
                    companyDTO.setCompanyID(getArguments().getInt("companyId"));
                    fetchEditData();
                }
            } else if (getArguments().containsKey("newCompany") && getArguments().get("newCompany") != null) {
                companyDTO = (CompanyDTO) getArguments().getSerializable("newCompany");
                setCompanyDetail(companyDTO);
            } else {
                if (getArguments().containsKey("from_trialPDF")) {
                    if (getArguments().getString("from_trialPDF").equals("yes")) {
                        _tvlogin.setVisibility(View.GONE);
                    }
                }
            }
        }


        preference = CommonUtil.getSharedPreference(getActivity());

        // In new-company mode the back, done and import buttons share one width weight of 4.8
        // each, and the back button, divider and matrix controls become visible while the login
        // text is hidden.
        if (getArguments() != null && getArguments().getBoolean("isNew")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    (int) getResources().getDimension(R.dimen.btn_height), 4.8f);
            view.findViewById(R.id.btn_back)
                    .setLayoutParams(params);
            view.findViewById(R.id.btn_done)
                    .setLayoutParams(params);
            view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vi_divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_back).setOnClickListener(this);
            view.findViewById(R.id.btn_matrix).setVisibility(View.VISIBLE);
            view.findViewById(R.id.importCompanyBtn)
                    .setLayoutParams(params);
            view.findViewById(R.id.tv_login).setVisibility(View.GONE);
            view.findViewById(R.id.ll_matrix).setVisibility(View.VISIBLE);
            btn_done.setText(getResources().getString(R.string.done));
        }

        // Runs after the id branch above, so a "details" DTO replaces any company that branch
        // loaded.
        if (getArguments() != null && getArguments().containsKey("details")) {
            companyDTO = (CompanyDTO) getArguments().getSerializable("details");
            setCompanyDetail(companyDTO);
        }

        // A saved cloud login switches both labels to their import wording, whatever the arguments
        // chose above.
        if (cloudUtil.isAlreadyLogin()) {
            _tvlogin.setText(getString(R.string.import_company_detail));
            loginCloud.setText(getResources().getString(R.string.cloud_import));
        }
    }

    /**
     * Replaces companyDTO with the database row for its id and copies it into the fields. The
     * confirm field gets the same email, so saving an unchanged record passes saveCompany's match
     * check.
     */
    private void fetchEditData() {
        CompanyDTO companyDto2;
        DbHandler db = new DbHandler(getActivity());
        companyDto2 = db.getCompanyDetail(companyDTO.getCompanyID());
        companyDTO = companyDto2;
        companyName.setText(companyDTO.getCompanyName());
        address1.setText(companyDTO.getAddress1());
        address2.setText(companyDTO.getAddress2());
        address3.setText(companyDTO.getAddress3());
        county.setText(companyDTO.getCounty());
        postcode.setText(companyDTO.getZipCode());
        tel.setText(companyDTO.getPhoneNo());
        email.setText(companyDTO.getEmail());
        confirmemail.setText(companyDTO.getEmail());
        selectStandered(companyDTO.is_standard());
        // Countries are matched by comparing the id as a string with the stored country. For
        // example, id 44 matches a stored "44" and selects that spinner position. The loop does
        // not stop early, so if ids repeat, the last match is selected.
        if (companyDTO.getCountry() != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (String.valueOf(countries.get(i).getId()).equals(companyDTO.getCountry())) {
                    countryList.setSelection(i);
                }
            }
        }

    }

    /**
     * Exactly one of the two labels ends up selected. The standard label gets the dark left
     * background when true, and the matrix label gets the dark right background when false.
     */
    private void selectStandered(boolean isStandered) {
        if (isStandered) {
            standated.setBackgroundResource(R.drawable.matrix_btn_left_dark);
            matrixBtn.setBackgroundResource(R.drawable.matrix_btn_right);
            standated.setSelected(true);
            matrixBtn.setSelected(false);
        } else {
            standated.setBackgroundResource(R.drawable.matrix_btn_left);
            matrixBtn.setBackgroundResource(R.drawable.matrix_btn_right_dark);
            standated.setSelected(false);
            matrixBtn.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base fragment handles the click first. The switch below only adds behavior for this
        // form's own views.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_done:
                saveCompany();
                break;
            // Flips is_standard and redraws the two labels. For example, true becomes false, and
            // selectStandered(false) then darkens and selects the matrix label.
            case R.id.btn_matrix:
                if (companyDTO.is_standard())
                    companyDTO.setIs_standard(false);
                else
                    companyDTO.setIs_standard(true);
                selectStandered(companyDTO.is_standard());
                break;
            // When logged in, this requests the user's data with the cloud user id and cloud
            // company id. Request code 10 sends the reply to onTaskComplete, where it fills the
            // form. When not logged in, it sets hazard_require to 1 before opening the login
            // popup.
            case R.id.importCompanyBtn:
                if (cloudUtil.isAlreadyLogin()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", String.valueOf(cloudUtil.getCloudUserId()));
                    map.put("company_id", String.valueOf(cloudUtil.getCloudCompnayDetail().getCloudCompanyId()));
                    new RequestCall(Constant.getInstance().getUserData(), getActivity(),
                            map, null, this, 10, true);
                } else {
                    cloudUtil.setHazard_require(1);
                    cloudUtil.loginCloudPopup();
                }
                break;
            // Behaves exactly like the import button, so both controls lead to the same request or
            // popup.
            case R.id.tv_login:
                if (cloudUtil.isAlreadyLogin()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", String.valueOf(cloudUtil.getCloudUserId()));
                    map.put("company_id", String.valueOf(cloudUtil.getCloudCompnayDetail().getCloudCompanyId()));
                    new RequestCall(Constant.getInstance().getUserData(), getActivity(),
                            map, null, this, 10, true);
                } else {
                    cloudUtil.setHazard_require(1);
                    cloudUtil.loginCloudPopup();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Copies the form into companyDTO and validates it. It returns false at the first failure,
     * after showing a snackbar and focusing the field. The checks run in order: telephone, then
     * email present, then email format, then confirm email matching. The company name may be empty.
     */
    private boolean saveCompany() {

        // A name of only spaces is not empty here, so it goes through trim and is stored as "".
        if (companyName.getText().toString().isEmpty())
            companyDTO.setCompanyName("");
        else
            companyDTO.setCompanyName(companyName.getText().toString().trim());


        companyDTO.setAddress1(address1.getText().toString().trim());
        companyDTO.setAddress2(address2.getText().toString().trim());
        companyDTO.setAddress3(address3.getText().toString().trim());
        companyDTO.setZipCode(postcode.getText().toString().trim());
        companyDTO.setPhoneNo(tel.getText().toString().trim());
        companyDTO.setEmail(email.getText().toString().trim());
        companyDTO.setCounty(county.getText().toString().trim());
        // The country is taken from the spinner position, relying on countries and the adapter
        // sharing the same order.
        companyDTO.setCountry(String.valueOf(countries.get(countryList.getSelectedItemPosition()).getId()));

        // The phone number was trimmed above, so a value of only spaces counts as missing.
        if (companyDTO.getPhoneNo().length() == 0) {
            CommonUtil.showOkSnackBar(getActivity(), companyName, getResources().getString(R.string.please_enter_telephone_no));
            tel.requestFocus();
            return false;
        }
        if (companyDTO.getEmail().length() == 0) {
            CommonUtil.showOkSnackBar(getActivity(), companyName, getResources().getString(R.string.please_enter_email));
            email.requestFocus();
            return false;
        }
        if (!CommonUtil.isEmailValid(companyDTO.getEmail())) {
            CommonUtil.showOkSnackBar(getActivity(), companyName, getResources().getString(R.string.please_enter_valid_email));
            email.requestFocus();
            return false;
        }
        // Both emails are trimmed before comparing, so surrounding spaces in the confirm field do
        // not cause a mismatch.
        if (!companyDTO.getEmail().equals(confirmemail.getText().toString().trim())) {
            CommonUtil.showOkSnackBar(getActivity(), companyName, getResources().getString(R.string.confirm_email_address_does_not_match));
            confirmemail.requestFocus();
            return false;
        }
        CommonUtil.hideSnackBar();

        // A key is generated only when none exists, so an imported or previously saved company
        // keeps its key.
        if (companyDTO.getUniqueKey() == null || companyDTO.getUniqueKey().length() == 0)
            companyDTO.setUniqueKey(UUID.randomUUID().toString());

        // New local companies start with the default statements
        if (companyDTO.getCompanyID() == 0 && companyDTO.getCloudCompanyId() == 0) {
            companyDTO.setSign_off_statement_app(getResources().getString(R.string.sign_off_statement_app));
            companyDTO.setApproval_statement_app(getResources().getString(R.string.approval_statement_app));
            companyDTO.setSign_off_statement_report(getResources().getString(R.string.sign_off_statement_report));
            companyDTO.setApproval_statement_report(getResources().getString(R.string.approval_statement_report));
            companyDTO.setSign_off_status(true);
            companyDTO.setApproval_status(true);
        }

        // The record is marked as not cloud-owned every time it passes validation.
        companyDTO.setIsCloud(0);
        return true;
    }


    @Override
    public void onTaskComplete(String r, int code) {
        // The outer catch covers every case, so a malformed reply or a missing key only prints a
        // stack trace and leaves the form unchanged.
        try {
            Log.d("details", "r: " + r);
            switch (code) {
                case SAVE_COMPANY:
                    try {
                        JSONObject jRoot = new JSONObject(r);
                        // Only a status of 1 inside "response" counts as success. The database
                        // flag is written once, the first time the record is seen as unsaved.
                        if (jRoot.getJSONObject("response").getInt("status") == 1) {
                            if (!companyDTO.isSavedToServer()) {
                                companyDTO.setSavedToServer(true);
                                DbHandler db = new DbHandler(getActivity());
                                db.updateSavedToServer(companyDTO);
                            }


                            Log.d("RiskAssessor", r);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Code 2 is the forgot-password reply, which CloudUtil handles entirely.
                    cloudUtil.forgotResponse(r);
                    break;
                case 3:
                    // A null or empty login reply is skipped without any change.
                    if (r != null && r.length() != 0) {
                        JSONObject jsonObject = new JSONObject(r);

                        // A login status of -2 reopens the popup and shows the server's "Message".
                        // A status of 0 sets hazard_require back to 1 and stops. Any other status
                        // imports the "Company" array.
                        int status = cloudUtil.loginCompanyResponse(r, getActivity(), "login");
                        if (status == -2) {
                            cloudUtil.loginCloudPopup();
                            CommonUtil.showOkDialog(getActivity(), getResources().getString(R.string.app_name), jsonObject.getString("Message"));
                        } else if (status == 0) {
                            cloudUtil.setHazard_require(1);
                            return;
                        } else {

                            Type listType = new TypeToken<ArrayList<CompanyDTO>>() {
                            }.getType();


                            // Each imported company's name is copied into companyName.
                            // showCompanyDetails below parses the same "Company" array again on
                            // its own.
                            ArrayList<CompanyDTO> companyList = CommonUtil.getGsonObject().fromJson(jsonObject.getJSONArray("Company").toString(), listType);
                            for (CompanyDTO  dto : companyList){
                                dto.setCompanyName(dto.getName());
                            }
                            loginCloud.setText(getResources().getString(R.string.cloud_import));
                            _tvlogin.setText(getString(R.string.import_company_detail));
                            showCompanyDetails(jsonObject);
                        }
                    }
                    break;
                case 10:
                    try {
                        // Expects a "company" value inside "response" that holds the company as a
                        // JSON string. The local companyDTO hides the field, but setCompanyDetail
                        // stores the parsed object into the field.
                        JSONObject jsonObject = new JSONObject(r);

                        JSONObject jsonObject1 = jsonObject.getJSONObject("response");


                        CompanyDTO companyDTO = CommonUtil.getGsonObject().fromJson(jsonObject1.getString("company"),
                                CompanyDTO.class);

                        setCompanyDetail(companyDTO);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Dialog pDialog = null;

    /**
     * onPreExecute shows a progress dialog and doInBackground parses the "Company" array into
     * compList. onPostExecute closes the dialog, opens the picker when there are two or more
     * companies, fills the form when there is exactly one, and does nothing for an empty or null
     * list.
     */
    public void showCompanyDetails(final JSONObject json) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.progress_dialog_layout);
                ((TextView) dialog.findViewById(R.id.progress_text)).setText(R.string.please_wait);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.cancel();
                if (compList != null) {
                    if (compList.size() > 1)
                        openDialogMultipleCompany(compList);
                    else if (compList.size() == 1)
                        setCompanyDetail(compList.get(0));
                }
            }

            @Override
            protected Void doInBackground(Void... params) {


                Type listType = new TypeToken<ArrayList<CompanyDTO>>() {
                }.getType();
                try {

                    compList = CommonUtil.getGsonObject().fromJson(json.getJSONArray("Company").toString(), listType);

                } catch (JSONException e) {
                    // On a JSONException, compList keeps whatever it held before, and
                    // onPostExecute acts on that value.
                    e.printStackTrace();
                }


                return null;
            }
        }.execute();
    }

    /**
     * Takes the passed object as companyDTO itself, so later edits and saveCompany write into that
     * same instance. The standard and matrix labels are set the same way selectStandered sets
     * them.
     */
    public void setCompanyDetail(CompanyDTO company) {

        if (company.isIs_standard()) {
            standated.setBackgroundResource(R.drawable.matrix_btn_left_dark);
            matrixBtn.setBackgroundResource(R.drawable.matrix_btn_right);
            standated.setSelected(true);
            matrixBtn.setSelected(false);
        } else {
            standated.setBackgroundResource(R.drawable.matrix_btn_left);
            matrixBtn.setBackgroundResource(R.drawable.matrix_btn_right_dark);
            standated.setSelected(false);
            matrixBtn.setSelected(true);
        }

        this.companyDTO = company;
        // A non-null name from a cloud import takes priority over companyName.
        if (company.getName() != null)
            companyName.setText(company.getName());
        else
            companyName.setText(company.getCompanyName());
        address1.setText(company.getAddress1());
        address2.setText(company.getAddress2());
        address3.setText(company.getAddress3());
        county.setText(company.getCounty());
        email.setText(company.getEmail());
        confirmemail.setText(company.getEmail());
        tel.setText(company.getPhoneNo());
        postcode.setText(company.getZipCode());
        companyDTO.setCompanyLogo(company.getCompanyLogo());
        companyDTO.setUniqueKey(company.getUniqueKey());
        // Forces the record to be treated as a local company, whatever the import said.
        companyDTO.setIsCloud(0);
        companyDTO.setCloudCompanyId(company.getCloudCompanyId());
        // Matches the stored country string against each country id, as in fetchEditData.
        if (company.getCountry() != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (String.valueOf(countries.get(i).getId()).equals(companyDTO.getCountry())) {
                    countryList.setSelection(i);
                }
            }
        }
    }

    @Override
    public void loginCompleted() {

    }


    /**
     * Stores the checkbox state straight into the current record.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        companyDTO.setConditionsAccepted(isChecked);
    }

    /**
     * Lists the companies through ImportCompanyAdapter. Confirm fills the form from the first
     * company whose isSelected is true. If none is selected, the dialog only closes, and the close
     * icon also dismisses it without changes.
     */
    private void openDialogMultipleCompany(final ArrayList<CompanyDTO> companyList) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.select_import_company_layout);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = dialog.findViewById(R.id.listview);
        Button confirmBtn = dialog.findViewById(R.id.btn_cnfrm);
        ImportCompanyAdapter companyAdapter = new ImportCompanyAdapter(getActivity(), companyList);
        listView.setAdapter(companyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (CompanyDTO dto : companyList) {
                    if (dto.isSelected()) {
                        setCompanyDetail(dto);
                        break;
                    }
                }

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a translucent full-screen welcome dialog. The demo button closes it and opens
     * ActivityVideoDemo with the tutorial URL under "vimeoUrl", and the get-started button just
     * closes it.
     */
    public void showWelcomeDialog() {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.welcomdialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        ((Button) dialog.findViewById(R.id.btn_full_demo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent intent = new Intent(getActivity(), ActivityVideoDemo.class);
                intent.putExtra("vimeoUrl", getResources().getString(R.string.tutorial_url));
                getActivity().startActivity(intent);
            }
        });

        ((Button) dialog.findViewById(R.id.btn_get_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }


}
