/*
 * Collects and saves the shipping address for a quote during checkout. onViewCreated loads the
 * country list from a bundled JSON asset and reads the Quote from the arguments. If the quote
 * already carries a delivery address, the form is prefilled from it. Pressing done runs
 * saveCompany, which copies the form into companyDTO and validates it. If validation passes, it
 * stores the customer record, attaches the returned id and the address to the quote, saves the
 * quote and generates a cloud PDF from it. companyDTO is the state shared by prefill and save, so
 * the object shown in the form is the one written back.
 */
package com.bp.signage.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.adapter.CountryAdapter;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.model.Country;
import com.bp.signage.pdfUtil.StorePdfUtil;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.CustomerDetails;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

public class DeliveryAddressDetails extends BaseFragment {
    /**
     * Arrives serialized in the arguments under "quote"; saveCompany changes its delivery fields
     * and saves it again.
     */
    private Quote quote;
    private EditText companyName, email, address1, address2, county, postcode, tel, et_name, confirmEmail;
    /**
     * Starts as an empty CustomerDetails and is replaced by the quote's own delivery address when
     * one exists; saveCompany writes every form field into it.
     */
    private CustomerDetails companyDTO;
    private CheckBox terms;
    private Spinner countryList;
    /**
     * The same list is given to the spinner adapter, so a spinner position is also an index into
     * this list; both prefill and save rely on that.
     */
    private ArrayList<Country> countries;
    private String[] editOption = {"Overwrite existing", "Save as new"};
    private boolean changeAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new FireBaseEventClass(getActivity(), "a_Shipping_Details");
        confirmEmail = view.findViewById(R.id.et_confirm_email);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("Shipping Details");
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList of
        // Country rather than a list of untyped maps.
        Type countryListType = new TypeToken<ArrayList<Country>>() {
        }.getType();
        countries = new Gson().fromJson(CommonUtil.loadCountryJSONFromAsset(getActivity()), countryListType);
        countryList = view.findViewById(R.id.sp_country);
        countryList.setAdapter(new CountryAdapter(getActivity(), countries));
        companyDTO = new CustomerDetails();
        // Requires arguments that hold a Serializable Quote under "quote"; the prefill check below
        // dereferences it.
        quote = (Quote) getArguments().getSerializable("quote");
        // True whenever the "changeAdd" key is present, whatever value it holds.
        changeAddress = getArguments().containsKey("changeAdd") ? true : false;
        view.findViewById(R.id.rl_check).setVisibility(View.GONE);
        changeTitle("Checkout");
        view.findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_sep).setVisibility(View.VISIBLE);
        companyName = view.findViewById(R.id.et_company_name);
        address1 = view.findViewById(R.id.et_address_one);
        address2 = view.findViewById(R.id.et_address_two);
        et_name = view.findViewById(R.id.et_name);
        county = view.findViewById(R.id.et_county);
        postcode = view.findViewById(R.id.et_zipcode);
        tel = view.findViewById(R.id.et_telno);
        email = view.findViewById(R.id.et_email);
        companyName.requestFocus();
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        // Prefill needs both a nonzero address id and a non-null address; if either is missing,
        // the form stays blank and companyDTO stays a fresh object.
        if (quote.getDeliveryAddressId() != 0 && quote.getDeliveryAddress() != null) {
            companyDTO = quote.getDeliveryAddress();
            setCompanyDetails();
        }
    }

    /**
     * Copies the stored address into the form. The postcode is upper-cased, so getZipCode must not
     * be null here. The email is also put into the confirm field, so an unchanged prefilled form
     * passes the match check in saveCompany.
     */
    private void setCompanyDetails() {
        companyName.setText(companyDTO.getCompanyName());
        address1.setText(companyDTO.getAddress1());
        address2.setText(companyDTO.getAddress2());
        et_name.setText(companyDTO.getCustomerName());
        county.setText(companyDTO.getCounty());
        postcode.setText(companyDTO.getZipCode().toUpperCase());
        tel.setText(companyDTO.getPhoneNo());
        email.setText(companyDTO.getEmail());
        confirmEmail.setText(companyDTO.getEmail());
        if (companyDTO.getCountry() != null) {
            // Compares the stored country string with each country id turned into a string; for
            // example, a stored "3" with ids 1, 2, 3 selects index 2. The loop does not stop at a
            // match, so the last match wins, and with no match the spinner keeps its default
            // position.
            for (int i = 0; i < countries.size(); i++) {
                if (String.valueOf(countries.get(i).getId()).equals(companyDTO.getCountry())) {
                    countryList.setSelection(i);
                }
            }
        }
    }

    private void fetchEditData() {
        companyDTO = new DbHandler(getActivity()).getCustomerDetails(companyDTO.getCompanyID());
        companyName.setText(companyDTO.getCompanyName());
        address1.setText(companyDTO.getAddress1());
        address2.setText(companyDTO.getAddress2());
        et_name.setText(companyDTO.getCustomerName());
        county.setText(companyDTO.getCounty());
        postcode.setText(companyDTO.getZipCode());
        tel.setText(companyDTO.getPhoneNo());
        email.setText(companyDTO.getEmail());
    }

    /**
     * Back defers to the activity's own back handling; done runs saveCompany, which reports any
     * failure in its own dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.btn_done:
                saveCompany();
                break;
        }
    }

    /**
     * Fields are copied into companyDTO before any check. So even when validation fails, the
     * object (and, after a prefill, the quote's address object) already holds the edited values.
     * Returns true only after everything has been saved.
     */
    private boolean saveCompany() {
        companyDTO.setCompanyName(companyName.getText().toString().trim());
        companyDTO.setName(companyName.getText().toString().trim());
        companyDTO.setAddress1(address1.getText().toString().trim());
        companyDTO.setAddress2(address2.getText().toString().trim());
        companyDTO.setCustomerName(et_name.getText().toString().trim());
        companyDTO.setZipCode(postcode.getText().toString().trim());
        companyDTO.setPhoneNo(tel.getText().toString().trim());
        companyDTO.setEmail(email.getText().toString().trim());
        companyDTO.setCounty(county.getText().toString().trim());
        // getSelectedItemPosition returns -1 when nothing is selected, which would make get throw;
        // a spinner with a non-empty adapter starts at position 0.
        companyDTO.setCountry(String.valueOf(countries.get(countryList.getSelectedItemPosition()).getId()));
        // Checks run in a fixed order: name, company, both address lines, county, phone, email,
        // confirm email, match, email format, postcode format. The first failure shows a dialog,
        // focuses that field and returns false, so later fields are not reported until it is
        // fixed.
        if (companyDTO.getCustomerName().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", "Please enter name");
            et_name.requestFocus();
            return false;
        }
        if (companyDTO.getCompanyName().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_company_name));
            companyName.requestFocus();
            return false;
        } else if (companyDTO.getAddress1().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_address1));
            address1.requestFocus();
            return false;
        } else if (companyDTO.getAddress2().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_address2));
            address2.requestFocus();
            return false;
        } else if (companyDTO.getCounty().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_county));
            county.requestFocus();
            return false;
        } else if (companyDTO.getPhoneNo().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_phone_no));
            tel.requestFocus();
            return false;
        } else if (companyDTO.getEmail().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_email));
            email.requestFocus();
            return false;
        } else if (confirmEmail.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_confirm_email_address));
            confirmEmail.requestFocus();
            return false;
        }  else if (!email.getText().toString().trim().equals(confirmEmail.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.confirm_email_address_does_not_match));
            email.requestFocus();
            return false;
        }else if (!CommonUtil.isEmailValid(companyDTO.getEmail())) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_valid_email));
            email.requestFocus();
            return false;
        } else if (!(CommonUtil.validatePostCode(postcode.getText().toString().trim()))) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_valid_postcode));
            postcode.requestFocus();
            return false;
        } else {
            // A key is generated only when none exists, so a prefilled address keeps its key
            // across saves.
            if (companyDTO.getUniqueKey() == null || companyDTO.getUniqueKey().length() == 0) {
                companyDTO.setUniqueKey(UUID.randomUUID().toString());
            }

            // The id returned by saveStoreCustomerDetail becomes the quote's delivery address id.
            // The quote is then saved, and only after that is the PDF built from the same quote
            // object, which now carries the address.
            quote.setDeliveryAddressId(new DbHandler(getActivity()).saveStoreCustomerDetail(companyDTO));
            quote.setDeliveryAddress(companyDTO);
            new DbHandler(getActivity()).saveQuote(quote);
            new StorePdfUtil(getActivity(), quote).generateCloudPdf();
            return true;
        }
    }
}
