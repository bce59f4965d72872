package com.bp.signage.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.model.CompanyDTO;

/**
 * Asks whether to work with the tapped company. Yes stores it as the selected company and leaves
 * the company list, as the list's proceed button does; no only closes the dialog.
 */
public class SelectCompanyDialog extends AlertDialog {

    public SelectCompanyDialog(final Context context, final CompanyDTO company) {
        super(context);
        String name = company.getCompanyName() != null && !company.getCompanyName().equals("")
                ? company.getCompanyName() : "N/A";
        setTitle(context.getString(R.string.company_name) + " " + name);
        setMessage("Select this company?");
        setButton(BUTTON_POSITIVE, context.getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DbHandler(context).updateCompanySetSelected(company);
                dialog.dismiss();
                ((Activity) context).onBackPressed();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.no), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
