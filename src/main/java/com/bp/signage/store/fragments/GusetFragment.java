/*
 * Shows a dialog that lets the user log in, create an account or continue as a guest before going
 * on with a quote. pickImage must run first: it stores the quote from the bundle and builds the
 * dialog that onClick later cancels. Each choice other than back opens a new screen through the
 * context, which must be an ActivityInterface. That screen's arguments carry the quote and
 * isDeliveryAddress set to true.
 */
package com.bp.signage.store.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bp.signage.R;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CustomTypefaceSpan;

public class GusetFragment implements View.OnClickListener {

    Dialog dialog;
    Fragment parent;
    Context context;
    private Quote quote;
    private Bundle bundle;

    public GusetFragment(Context context, Fragment parent) {
        this.context = context;
        this.parent = parent;
    }

    public void pickImage(final Bundle bundle) {
        this.bundle = bundle;
        // The bundle must hold a Quote under "quote"; any other type fails the cast.
        quote = (Quote) bundle.getSerializable("quote");
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.fragment_guset);
        dialog.findViewById(R.id.btn_login).setOnClickListener(this);
        dialog.findViewById(R.id.btn_create_acc).setOnClickListener(this);
        dialog.findViewById(R.id.btn_guest).setOnClickListener(this);
        dialog.findViewById(R.id.btn_back).setOnClickListener(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        TextView tv = dialog.findViewById(R.id.tvvww);
        // The font is loaded from assets each time the dialog is shown.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "POPPINS-SEMIBOLD.ttf");
        SpannableStringBuilder spannable =
                new SpannableStringBuilder(context.getResources().getString(R.string.create_acc_txt1));
        // Characters 0 to 17 and 31 to 50 of the text get the semibold font, so the string must be
        // at least 50 characters long or setSpan throws IndexOutOfBoundsException.
        spannable.setSpan(new CustomTypefaceSpan("", font), 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("", font), 31, 50, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back only closes the dialog; the other three cases also build a fresh Bundle so the
            // next screen gets the quote with isDeliveryAddress true.
            case R.id.btn_back:
                dialog.cancel();
                break;
            case R.id.btn_create_acc:
                dialog.cancel();
                Fragment fragment = new SignupFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                bundle.putBoolean("isDeliveryAddress", true);
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStackFragment(fragment, true);
                break;
            case R.id.btn_guest:
                dialog.cancel();
                // Only the guest choice logs an analytics event, before opening the billing
                // address form.
                new FireBaseEventClass(context, "a_Continue_as_guest");
                fragment = new BillingAddressdetails();
                bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                bundle.putBoolean("isDeliveryAddress", true);
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStackFragment(fragment, true);
                break;
            case R.id.btn_login:
                dialog.cancel();
                fragment = new LoginFragment();
                bundle = new Bundle();
                bundle.putSerializable("quote", quote);
                bundle.putBoolean("isDeliveryAddress", true);
                fragment.setArguments(bundle);
                ((ActivityInterface) context).changeMainWithBackStackFragment(fragment, true);
                break;
        }
    }
}
