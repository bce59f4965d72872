/*
 * Collects and validates a billing address during checkout and attaches it to the Quote passed in
 * the arguments. onViewCreated fills the country spinner from a JSON asset, then prefills the form
 * from one of these sources: the quote's billing address, the logged-in user's stored billing
 * address, that user's login name and email, or, for a guest, the last saved billing address.
 * Pressing done runs saveCompany, which copies the trimmed fields into companyDTO, checks them in
 * a fixed order, saves the record through DbHandler and stores the returned id on the quote. When
 * the checkbox is checked, the same address becomes the delivery address and the quote is saved
 * and its PDF generated; otherwise DeliveryAddressDetails is shown with the same arguments.
 */
package com.bp.signage.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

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

public class BillingAddressdetails extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private String[] editOption = new String[]{"Overwrite existing", "Save as new"};

    private Spinner countryList;
    private EditText companyName, address1, address2, et_name, county, postcode, tel, email, confirmEmail;
    private CheckBox  terms;
    /**
     * Address being shown and edited; it is replaced by whichever source prefills the form, and it
     * is the object that is saved and attached to the quote.
     */
    private CustomerDetails companyDTO;
    private Quote quote = null;
    private boolean changeAddress;
    /**
     * Parsed from the asset once per view; spinner positions index this list directly, both when
     * restoring a stored country and when saving.
     */
    private ArrayList<Country> countries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showActionBar();
        FireBaseEventClass fireBaseEventClass = new FireBaseEventClass(getActivity(), "a_Billing_details");
        confirmEmail = view.findViewById(R.id.et_confirm_email);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Country
        // objects rather than untyped maps.
        Type listType = new TypeToken<ArrayList<Country>>() {
        }.getType();

        String jsonData = CommonUtil.loadCountryJSONFromAsset(getActivity());

        countries = new Gson()
                .fromJson(jsonData, listType);

        countryList = view.findViewById(R.id.sp_country);
        CountryAdapter countryAdapter = new CountryAdapter(getActivity(), countries);
        countryList.setAdapter(countryAdapter);

        companyDTO = new CustomerDetails();
        if (getArguments() != null) {
            quote = (Quote) getArguments().getSerializable("quote");
            // Only the presence of the key matters; its value is never read here.
            changeAddress = getArguments().containsKey("changeAdd");
        }
        terms = view.findViewById(R.id.rd_terms);

        changeTitle(getResources().getString(R.string.checkout_small));
        companyName = view.findViewById(R.id.et_company_name);
        address1 = view.findViewById(R.id.et_address_one);
        address2 = view.findViewById(R.id.et_address_two);
        et_name = view.findViewById(R.id.et_name);
        county = view.findViewById(R.id.et_county);
        postcode = view.findViewById(R.id.et_zipcode);
        tel = view.findViewById(R.id.et_telno);
        email = view.findViewById(R.id.et_email);

        et_name.requestFocus();
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_done).setOnClickListener(this);
        // Prefill precedence: a quote that already has a billing address with a non-zero id wins
        // over anything stored locally.
        if (quote != null && quote.getBillingAddress() != null
                && quote.getBillingAddressId() != 0) {

            companyDTO = (quote.getBillingAddress());
            setCompanyDetails();
        } else {
            // A user_id of 0, the default when none is stored, marks a guest.
            int userId = CommonUtil.getSharedPreference(getActivity()).getInt("user_id", 0);
            if (userId != 0) {
                DbHandler dbHandler = new DbHandler(getActivity());
                companyDTO = dbHandler.getCustomerBillingAddress();
                // A stored address counts only when its name is non-empty; otherwise just the
                // login name and email are filled and the rest stays blank.
                if (companyDTO.getName() != null && !companyDTO.getName().equals("")) {
                    setCompanyDetails();
                } else {
                    setLoginUserDetails();
                }
            } else {
                DbHandler dbHandler = new DbHandler(getActivity());

                // Guests get the most recent billing address if DbHandler returns one; a null
                // leaves the form empty and companyDTO null, which saveCompany handles by creating
                // a new object.
                companyDTO = (dbHandler.getLastBillingAddress());
                if (companyDTO != null) {
                    setCompanyDetails();
                }
            }
        }
    }

    private void setLoginUserDetails() {
        email.setText(CommonUtil.getSharedPreference(getActivity()).getString("email", ""));
        et_name.setText(CommonUtil.getSharedPreference(getActivity()).getString("name", ""));
    }

    /**
     * Copies companyDTO into the form; the postcode is upper-cased for display only, and a null
     * postcode leaves the field untouched.
     */
    private void setCompanyDetails() {
        // Some stored addresses carry the company name only in name.
        companyName.setText(companyDTO.getCompanyName() != null ? companyDTO.getCompanyName() : companyDTO.getName());
        address1.setText(companyDTO.getAddress1());
        address2.setText(companyDTO.getAddress2());
        et_name.setText(companyDTO.getCustomerName());
        county.setText(companyDTO.getCounty());
        if (companyDTO.getZipCode() != null)
            postcode.setText(companyDTO.getZipCode().toUpperCase());
        tel.setText(companyDTO.getPhoneNo());
        email.setText(companyDTO.getEmail());
        confirmEmail.setText(companyDTO.getEmail());
        if (companyDTO.getCountry() != null) {
            // The country is stored as the id in string form, so ids are compared as strings: a
            // stored "44" selects the entry whose getId() is 44. The loop does not stop at a
            // match, so with repeated ids the last one wins.
            for (int ii = 0; ii < countries.size(); ii++) {
                if (String.valueOf(countries.get(ii).getId()).equals(companyDTO.getCountry())) {
                    countryList.setSelection(ii);
                }
            }
        }

        // For a saved quote whose delivery address has a different id from its billing address,
        // the checkbox is cleared; in every other case it keeps its layout state.
        if (quote.getQuoteId() != 0 && quote.getDeliveryAddress() != null) {
            if (quote.getBillingAddressId() != quote.getDeliveryAddressId()) {
                terms.setChecked(false);
            }
        }
        // Registered after the setChecked call above, so the programmatic change does not run
        // onCheckedChanged and wipe the quote's delivery address. The listener is attached only on
        // the paths that call this method.
        terms.setOnCheckedChangeListener(this);
    }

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
     * Returns false at the first failing check, after showing a dialog and focusing the field;
     * returns true once the address is saved and the next step has started.
     */
    private boolean saveCompany() {
        if (companyDTO == null)
            companyDTO = new CustomerDetails();
        companyDTO.setCompanyName(companyName.getText().toString().trim());
        // The same name field fills both name and customer name.
        companyDTO.setName(et_name.getText().toString().trim());
        companyDTO.setAddress1(address1.getText().toString().trim());
        companyDTO.setAddress2(address2.getText().toString().trim());
        companyDTO.setCustomerName(et_name.getText().toString().trim());
        companyDTO.setZipCode(postcode.getText().toString().trim());
        companyDTO.setPhoneNo(tel.getText().toString().trim());
        companyDTO.setEmail(email.getText().toString().trim());
        companyDTO.setCounty(county.getText().toString().trim());
        // The selected spinner position maps straight into countries because the adapter was built
        // from that same list; the id is stored as the country and the name as its display value.
        companyDTO.setCountry(String.valueOf(countries.get(countryList.getSelectedItemPosition()).getId()));
        companyDTO.setCountryValue(String.valueOf(countries.get(countryList.getSelectedItemPosition()).getName()));

        if (companyDTO.getCustomerName().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", "Please enter name");
            et_name.requestFocus();
            return false;
        }
        if (companyDTO.getCompanyName().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_company_name));
            companyName.requestFocus();
            return false;
        }
        if (companyDTO.getAddress1().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_address1));
            address1.requestFocus();
            return false;
        }
        if (companyDTO.getAddress2().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_address2));
            address2.requestFocus();
            return false;
        }
        if (companyDTO.getCounty().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_county));
            county.requestFocus();
            return false;
        }
        if (companyDTO.getPhoneNo().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getString(R.string.please_enter_phone_no));
            tel.requestFocus();
            return false;
        }
        if (companyDTO.getEmail().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_email));
            email.requestFocus();
            return false;
        }
        if (!CommonUtil.isEmailValid(companyDTO.getEmail())) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_valid_email));
            email.requestFocus();
            return false;
        }
        // The postcode is checked from the field rather than companyDTO, but both hold the same
        // trimmed text; it is saved as typed, not upper-cased.
        if (postcode.getText().toString().trim().length() == 0) {
            CommonUtil.showOkDialog(getActivity(), "", "Please enter postcode");
            postcode.requestFocus();
            return false;
        }
        if (!CommonUtil.validatePostCode(postcode.getText().toString().trim())) {
            CommonUtil.showOkDialog(getActivity(), "", getResources().getString(R.string.please_enter_valid_postcode));
            postcode.requestFocus();
            return false;
        }
        // An address that already has a unique key keeps it; only a new or keyless one gets a
        // random UUID.
        if ((companyDTO.getUniqueKey() == null || companyDTO.getUniqueKey().length() == 0)) {
            companyDTO.setUniqueKey(UUID.randomUUID().toString());
        }
        companyDTO.setIsCloud(0);
        companyDTO.setBillingAddress(true);
        // The value returned by saveStoreCustomerDetail becomes the quote's billing address id,
        // and the address object is attached alongside it.
        quote.setBillingAddressId((new DbHandler(getActivity()).saveStoreCustomerDetail(companyDTO)));
        quote.setBillingAddress(companyDTO);
        // Checked: delivery reuses the billing id and object, then the quote is saved and its PDF
        // generated, with no further screen pushed from here.
        if(terms.isChecked()) {
            quote.setDeliveryAddressId(quote.getBillingAddressId());

            quote.setDeliveryAddress(companyDTO);
            new DbHandler(getActivity()).saveQuote(quote);
            StorePdfUtil pdfUtil = new StorePdfUtil(getActivity(),quote);
            pdfUtil.generateCloudPdf();

        }else{
            // Unchecked: the delivery step receives this fragment's own arguments bundle, so it
            // sees the same keys, including quote and changeAdd.
            DeliveryAddressDetails deliveryAddressDetails=new DeliveryAddressDetails();
            deliveryAddressDetails.setArguments(getArguments());
            changeFragmentWithBackStack(deliveryAddressDetails,true);
        }


        return true;
    }


    /**
     * Only a quote with a non-zero id reacts. Unchecking clears its delivery address and sets that
     * id to 0; checking does nothing here, because saveCompany copies the billing address across
     * when the box is checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (quote.getQuoteId()!=0) {
            if (!isChecked)
            {
                quote.setDeliveryAddress(null);
                quote.setDeliveryAddressId(0);
            }
        }
    }


}
