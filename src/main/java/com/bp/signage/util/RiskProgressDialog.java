/*
 * A dialog with no title bar and a transparent window background that shows the progress layout
 * with a message. Only the String constructor sets that message; the other constructors leave it
 * null, so the label shows nothing.
 */
package com.bp.signage.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.bp.signage.R;

public class RiskProgressDialog extends Dialog{
    private String text=null;

    public RiskProgressDialog(Context context) {
        super(context);
    }

    public RiskProgressDialog(Context context, int theme) {
        super(context, theme);
    }
  public RiskProgressDialog(Context context,String text) {
        super(context);
        this.text=text;
    }
    protected RiskProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_layout);
        // progress_text must exist in progress_dialog_layout, or this lookup yields null.
        TextView progressText=findViewById(R.id.progress_text);
        progressText.setText(text);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
