/*
 * Support request form that validates the user's details, copies the local database to the cache
 * directory and uploads both with any attached files as one multipart request. The attachment list
 * starts with the path passed in the launch intent and grows as the image picker returns results
 * through onActivityResult. Tapping Done runs the copy, the checks and then the request.
 * RequestCall reports back to onTaskComplete with task code UPLOAD_DATA. A reply with status 1
 * shows the server message and clears the form, and OK on that dialog leaves the screen.
 */
package com.bp.signage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.adapter.SupportAdapter;
import com.bp.signage.adapter.SupportAttachment;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.Constant;
import com.bp.signage.util.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity implements AsyncTaskCompleteListener<String> {
    CloudUtil cloudutil;
    private EditText email, confirmEmail, name, telephone, message;
    private Spinner sp_prob_in;
    /**
     * Keys are shown in the spinner and sent as the module; the empty first entry is the
     * unselected placeholder at position 0.
     */
    private LinkedHashMap<String, String> problemIn;
    /**
     * Task code passed to RequestCall and matched in onTaskComplete to pick out the upload reply.
     */
    private final int UPLOAD_DATA = 1;
    private ArrayList<String> attachments;
    private RecyclerView rec_attach;
    private TextView tv_select_medium;
    private LinearLayout ll_medium;
    private ImagePicker imagePicker;
    CheckBox _chkbox;
    /**
     * Set by exportDB only after a successful copy; stays null if the copy throws, and then no
     * database part is sent.
     */
    File dbpath;
    /**
     * Read once in onCreate from shared preferences, false when unset, and sent as
     * subsciptionStatus 1 or 0.
     */
    private boolean subscription_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_view);
        new FireBaseEventClass(this, "Firebase_Android_Support");
        // isFirstShow is cleared on each visit to this screen.
        CommonUtil.getSharedPreference(this).edit().putBoolean("isFirstShow",false).commit();
        subscription_status = CommonUtil.getSharedPreference(this).getBoolean("subscription_status",false);
        cloudutil = new CloudUtil(this, this);
        imagePicker = new ImagePicker(this, null);
        _chkbox = findViewById(R.id.chkbox);
        email = findViewById(R.id.et_email);
        name = findViewById(R.id.et_full_name);
        confirmEmail = findViewById(R.id.et_confirm_email);
        telephone = findViewById(R.id.et_telephone);
        message = findViewById(R.id.et_message);
        sp_prob_in = findViewById(R.id.sp_prob_in);
        tv_select_medium = findViewById(R.id.tv_select_medium);
        attachments = new ArrayList<>();
        // The path from the launch extra becomes the first attachment, so attachment_count starts
        // at one.
        attachments.add(getIntent().getExtras().getString("path"));
        rec_attach = findViewById(R.id.rec_attach);
        findViewById(R.id.tv_com).setOnClickListener(this);
        ll_medium = findViewById(R.id.ll_medium);
        problemIn = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so spinner positions match the key order used later
        // when the module field is built.
        problemIn.put("", "");
        problemIn.put("Risk Assessment", "Risk Assessment");
        problemIn.put("Method Statement", "Method Statement");
        problemIn.put("Audits", "Audits");
        problemIn.put("Accident Prevention", "Accident Prevention");
        problemIn.put("User Management", "User Management");
        sp_prob_in.setAdapter(new SupportAdapter(this, problemIn));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_add_attachment).setOnClickListener(this);
        SupportAttachment supportAttachment = new SupportAttachment(this, attachments);
        rec_attach.setAdapter(supportAttachment);
    }

    /**
     * Handles the four views registered in onCreate after the base class has seen the click; each
     * failed check shows a dialog and returns before anything is sent.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_com:
                CommonUtil.hideSoftKeyboard(this);
                break;
            case R.id.btn_add_attachment:
                imagePicker.pickTaskImage();
                break;
            case R.id.btn_done:
                // The copy runs before the checks, so dbpath is already set when the request is
                // built below.
                exportDB();
                if (name.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.please_enter_your_full_name));
                    return;
                }
                if (email.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.please_enter_email));
                    return;
                }
                if (!CommonUtil.isEmailValid(email.getText().toString().trim())) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.please_enter_valid_email));
                    return;
                }
                // Compares the untrimmed texts, so a trailing space in only one field fails the
                // match even though the trimmed email passed the checks above.
                if (!email.getText().toString().equals(confirmEmail.getText().toString())) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.confirm_email_address_does_not_match));
                    return;
                }
                if (telephone.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.please_enter_your_telephone));
                    return;
                }
                // Position 0 is the blank placeholder entry, so a module must be picked.
                if (sp_prob_in.getSelectedItemPosition() == 0) {
                    CommonUtil.showOkDialog(this, "", getString(R.string.please_select_the_module_from_which_you_have));
                    return;
                }
                // Starts at v8 and is replaced only for version codes 4 to 7: code 7 gives v7,
                // code 5 gives v5, and any code above 7 keeps v8. If the package lookup fails the
                // default is kept.
                String appversion="v8";
                try {
                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String versionName = pinfo.versionName;
                    int versionNumber = pinfo.versionCode;
                    if (versionNumber <= 7) {
                       if (versionNumber >6){
                           appversion="v7";
                       } else if (versionNumber >5){
                           appversion="v6";
                       } else if (versionNumber >4){
                           appversion="v5";
                       } else if (versionNumber >3){
                            appversion="v4";
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.addTextBody("appType", "Riskassessor");
                builder.addTextBody("companyId", String.valueOf(cloudutil.getCloudCompnayDetail().getCloudCompanyId()));
                if (cloudutil.isAlreadyLogin()) {
                    builder.addTextBody("isLogin", "1");
                } else {
                    builder.addTextBody("isLogin", "0");
                }
                builder.addTextBody("lastLoginId", String.valueOf(cloudutil.getLastLogginId()));
                builder.addTextBody("loginId", String.valueOf(cloudutil.getCloudUserId()));
                if(subscription_status){
                    builder.addTextBody("subsciptionStatus", "1");
                }else{
                    builder.addTextBody("subsciptionStatus", "0");
                }
                builder.addTextBody("device_type","android");
                builder.addTextBody("device_detail",appversion);
                builder.addTextBody("message", message.getText().toString());
                builder.addTextBody("name", name.getText().toString());
                builder.addTextBody("email", email.getText().toString());
                builder.addTextBody("phone", telephone.getText().toString());
                builder.addTextBody("attachment_count", String.valueOf(attachments.size()));
                // The keys are copied into a list in insertion order and indexed by spinner
                // position, so position 2 sends Method Statement.
                builder.addTextBody("module", (new ArrayList<String>(problemIn.keySet())).get(sp_prob_in.getSelectedItemPosition()));
                try {
                    // app_version is left out of the request if the lookup throws.
                    builder.addTextBody("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The cache copy is sent as dbFile only when exportDB succeeded and the file still
                // exists.
                if (dbpath!= null && new File(String.valueOf(dbpath)).exists()) {
                    File file = new File(String.valueOf(dbpath));
                    builder.addPart("dbFile", new FileBody(file));
                }
                // Parts are numbered from 1 by list position: [a, b] gives attachment-1 and
                // attachment-2. A path picked twice gets a separate part name for each entry.
                // Missing files are skipped, but attachment_count above still counts
                // them.
                if (attachments != null && attachments.size() != 0) {
                    for (int n = 0; n < attachments.size(); n++) {
                        String i = attachments.get(n);
                        File file = new File(i);
                        if (file.exists()) {
                            FileBody bin = new FileBody(file);
                            builder.addPart("attachment-" + (n + 1), bin);
                        }
                    }
                }
                /**
                 * To print the request size
                 */
                try {
                    // writeTo reads every file body into memory to log its size. The builder is
                    // built again below for the actual request.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    builder.build().writeTo(out);
                    Log.e("contrt", "" + out.size());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A fresh entity is built from the same builder for the request; the reply comes
                // back in onTaskComplete with UPLOAD_DATA.
                new RequestCall(Constant.BASE_URL + "supportQuery", this, null, null, this, UPLOAD_DATA, builder.build());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result, from request code 3 or any other, goes to the picker and its
        // returned path, if any, is appended. A new adapter is set so the list shows the addition.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String path = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (path != null)
                attachments.add(path);
            rec_attach.setAdapter(new SupportAttachment(this, attachments));
        } else if (resultCode == Activity.RESULT_OK) {
            String path = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (path != null)
                attachments.add(path);
            rec_attach.setAdapter(new SupportAttachment(this, attachments));
        }
    }

    @Override
    public void onTaskComplete(String result, int taskCode) {
        switch (taskCode) {
            case UPLOAD_DATA:
                // A null or empty reply ends here, with no dialog shown.
                if (result == null || result.length() == 0)
                    return;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Any status other than 1 shows the not-submitted dialog; a reply lacking
                    // status or Message throws JSONException, which is only printed.
                    if (obj.getInt("status") == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("");
                        builder.setMessage(obj.getString("Message"));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // OK closes the dialog and leaves the screen through
                                // onBackPressed.
                                onBackPressed();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        // Clears the attachment list, name, both email fields and message, and
                        // resets the spinner to the placeholder while the dialog is showing.
                        attachments.clear();
                        rec_attach.getAdapter().notifyDataSetChanged();
                        name.setText("");
                        email.setText("");
                        confirmEmail.setText("");
                        message.setText("");
                        sp_prob_in.setSelection(0);
                        ll_medium.setVisibility(View.GONE);
                    } else
                        CommonUtil.showOkDialog(this, "", getString(R.string.query_not_submitted));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Copies the database file at a fixed path under the data directory to RA_Backup in the app's
     * cache directory, overwriting any earlier copy. The whole file is moved in one transferFrom
     * call of src.size() bytes. On IOException the stack trace is printed and dbpath keeps its
     * previous value.
     */
    private void exportDB() {
        File sd = getCacheDir();
        File data = Environment.getDataDirectory();
        String currentDBPath = "/data/com.ds.riskassesor/databases/Riskass1";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, "RA_Backup");
        try {
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB)
                    .getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            dbpath=backupDB;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
