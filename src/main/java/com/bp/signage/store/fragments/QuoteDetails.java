/*
 * Runs the first step of building a quote: naming it and choosing where to go next. It takes the
 * quote from the "quote" argument or creates a new one. It then passes the quote to the host
 * activity through QuoteInterface.setQuote, so later screens can reach it without arguments.
 * Pressing next fills in a default name and picks a route. A quote with no images and no items
 * opens the image picker. One with items but no images opens SelectProductList. One with images
 * opens QuoteWorkingArea on its first image. A picked image comes back through onActivityResult
 * and also leads to QuoteWorkingArea.
 */
package com.bp.signage.store.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.interfaces.QuoteInterface;
import com.bp.signage.model.User;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.store.util.StoreImagePicker;
import com.bp.signage.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QuoteDetails extends BaseFragment {
    private ArrayList<User> users;
    private StoreImagePicker imagePicker;
    private DbHandler dbHandler;
    private EditText quoteName;
    /**
     * Kept across view re-creation on the same instance, so returning from the back stack keeps
     * earlier edits.
     */
    private Quote quote;
    private EditText et_date;
    private SimpleDateFormat df2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).showAtionBar();

        changeTitle(getResources().getString(R.string.new_quote_small));
        dbHandler = new DbHandler(getActivity());
        quoteName = view.findViewById(R.id.et_quotename);
        et_date = view.findViewById(R.id.et_date);
        // A quote is loaded or created only while the field is null, so an existing quote is never
        // replaced.
        if (quote == null && getArguments() != null && getArguments().containsKey("quote")) {
            quote = ((Quote) getArguments().getSerializable("quote"));
        } else if (quote == null) {
            quote = new Quote();
            // The creation date is stored in dd/MM/yy form. This is separate from the format used
            // for the on-screen date field.
            SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yy");
            Calendar c = Calendar.getInstance();

            quote.setCreatedOn(df1.format(c.getTime()));

        }
        ((QuoteInterface) getActivity()).setQuote(quote);
        view.findViewById(R.id.middle).setOnClickListener(this);

        DbHandler dbHandler = new DbHandler(getActivity());
        users = dbHandler.getUserListWithoutCloud();

        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        quoteName.setText(quote.getName());
        if (!getResources().getBoolean(R.bool.isTablet)) {
            CommonUtil.setDefaultOricentation(getActivity());
        }

        Calendar c = Calendar.getInstance();
        // The date field always shows today's date in the app's configured format, whatever the
        // quote's stored creation date is.
        df2 = CommonUtil.getCurrentDateFormate(getActivity());

        et_date.setText(df2.format(c.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_next:
                quote.setName(quoteName.getText().toString());
                // A blank or whitespace-only name becomes "REF " plus the database reference
                // number; for example, 12 gives "REF 12".
                if (quote.getName().trim() == null || quote.getName().trim().length() == 0) {
                    quote.setName("REF " + dbHandler.getQuoteReferenceNo());
                }
                // Writes the name back so a generated reference appears in the field.
                quoteName.setText(quote.getName());

                Bundle b = new Bundle();
                // This bundle is passed only to the image picker. The other two routes build their
                // own arguments.
                b.putSerializable("quote", quote);
                if (quote.getImages() == null || quote.getImages().size() == 0) {

                    if (quote.getItem() == null || quote.getItem().size() == 0) {
                        imagePicker = new StoreImagePicker(getActivity(), null, this);
                        imagePicker.pickAssessmentImage(b);
                        imagePicker.setIsRef(0);

                    } else {
                        Fragment fragment = new SelectProductList();
                        // Gets an empty bundle because the quote already reaches the activity
                        // through setQuote.
                        fragment.setArguments(new Bundle());
                        ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(fragment, true);
                    }
                } else {

                    Fragment fragment = new QuoteWorkingArea();
                    Bundle bundle = new Bundle();
                    // The first image is cast to QuoteImage and opened at position 0.
                    bundle.putString("image_path", ((QuoteImage) quote.getImages().get(0)).getImagePath());
                    bundle.putInt("imagePosition", 0);
                    fragment.setArguments(bundle);
                    ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(fragment, true);

                }

                break;
            case R.id.middle:
                // Tapping the background area closes the soft keyboard.
                CommonUtil.hideSoftKeyboard(getActivity());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, do nothing.
        if (resultCode == getActivity().RESULT_OK) {
            // If the picker field is null when the result arrives, a picker is built with the same
            // setup as on next so it can read the result.
            if (imagePicker == null) {
                imagePicker = new StoreImagePicker(getActivity(), null, this);
                imagePicker.setIsRef(0);
            }
            String path = imagePicker.onActivityResult(requestCode, resultCode, data);

            Fragment fragment = new QuoteWorkingArea();
            Bundle bundle = new Bundle();
            // Unlike the route for existing images, no imagePosition is put here.
            bundle.putString("image_path", path);
            fragment.setArguments(bundle);
            ((ActivityInterface) getActivity()).changeMainWithBackStackFragment(fragment, true);
        }
    }
}
