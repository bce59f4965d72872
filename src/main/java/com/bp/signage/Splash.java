/*
 * Launch screen that starts background sync, records any link passed in the launch extras, logs
 * the app signing key hash and an activation event, and then opens Home. onCreate sets the shared
 * preferences field and the cloud helper before calling initialize. initialize creates the
 * database and then either asks for storage and camera permissions or waits three seconds. Both
 * routes end in performOperation, which stores the default home fragment, starts Home for the risk
 * assessment feature and finishes the splash. The permission result is used only to move on: Home
 * opens whether the permissions were granted or not.
 */
package com.bp.signage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.fragments.TabFragment;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class Splash extends BaseActivity implements AsyncTaskCompleteListener<String> {
    /**
     * Set in onCreate before initialize runs; performOperation writes the default home through it,
     * so it must not be used before onCreate.
     */
    private SharedPreferences sharedPreferences;
    CloudUtil cloudutil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        /**
         * To start the services
         */
        JobIntentService.enqueueWork(this, SyncService.class, 2322, new Intent(this, SyncService.class));
        sharedPreferences = CommonUtil.getSharedPreference(this);
        cloudutil = new CloudUtil(this, this);
        if (getIntent().getExtras() != null) {
            /**
             * Stores the link and its message passed in the launch extras
             */
            if (getIntent().getExtras().containsKey("link")) {
                // commit writes synchronously, so both values are stored before the activity moves
                // on; the message is read from the same extras and is null when only link was
                // passed.
                sharedPreferences.edit().putString("link", getIntent().getExtras().getString("link")).commit();
                sharedPreferences.edit().putString("link_message", getIntent().getExtras().getString("message")).commit();
            }

        }
        /**
         * Debugging
         */
        printKeyHash(this);
        AppLinkData.fetchDeferredAppLinkData(this,
                getResources().getString(R.string.facebook_app_id),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (null != appLinkData) {
                            appLinkData.getAppLinkData();
                        }
                    }
                });
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        // Logs the standard app activation event on each launch of the splash.
        logger.logEvent("fb_mobile_activate_app");
        // Runs last so the preferences field is already set when performOperation reads it.
        initialize();
    }

    /**
     * Check for permission for app and call next intent
     */
    public void initialize() {
        // The database is created before either route to Home, so Home starts with it in place.
        new DbHandler(this, false).createDatabase();
        // Runtime permissions exist from API 23 on, so older devices go straight to the delayed
        // start; only READ_EXTERNAL_STORAGE is checked, but the request also asks for write
        // storage and camera, with request code 5.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            /**
             * Request for below permissions.
             */
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5);
        } else {
            // The Handler is bound to the main thread's looper and holds the splash on screen for
            // 3000 ms before moving to Home.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performOperation();

                }
            }, 3000);
        }
    }

    private void exportDB() {
        File sd;
        File data;
        try {

            sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!sd.exists()) {

                sd.mkdirs();

            }
            data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//"
                        + getApplicationContext().getPackageName()
                        + "//databases//" + "Riskass1";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, "RA_Backup");

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB)
                        .getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getApplicationContext(), R.string.backup_successfully, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void performOperation() {
        // Stored before Home starts so Home can read TabFragment as its default screen.
        sharedPreferences.edit().putString("DEFAULT_HOME", TabFragment.class.getName()).commit();
        Intent intent = new Intent(Splash.this, Home.class);
        // feature_type carries the risk assessment feature id taken from integer resources.
        intent.putExtra("feature_type", getResources().getInteger(R.integer.feature_risk_assessment));
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from Home does not return here.
        finish();
    }

    @Override
    public void onTaskComplete(String result, int taskCode) throws JSONException {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first entry in grantResults leads to Home, granted or denied; the others of the same
        // request open no second Home. An empty array, which the
        // platform sends when the request is interrupted, runs no iteration and leaves the splash
        // open.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_GRANTED) {
                performOperation();
            } else {
                performOperation();
            }
            break;
        }
    }

    /**
     * Print the keyhash in log, debugging purpose only
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // Each signing certificate is hashed with SHA-1 and Base64 encoded with default flags,
            // which appends a line break; key keeps only the last hash, and stays null if the
            // lookup or hashing throws, since every exception is caught and logged.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }
}
