/*
 * Shows the order-completed screen for the Quote passed under "quote" in the launching intent. On
 * first creation, if the quote has at least one commissioning, it schedules an annual-service
 * reminder eleven months ahead in two ways: as a yearly calendar event and as a daily repeating
 * alarm. It then deletes the quote's PDF file and clears the stored PDF path in the database.
 * Continue restarts Home as a fresh task, and the mail button marks the quote checked and asks
 * StorePdfUtil for the cloud PDF.
 */
package com.bp.signage.store;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bp.signage.BaseActivity;
import com.bp.signage.Home;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.pdfUtil.StorePdfUtil;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.AlarmReciver1;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class OrderCompletionActivity extends BaseActivity {
    private Quote quote;
    private TextView tv_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_complete);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        // The intent must carry a Quote under "quote". With no extras, getExtras() returns null
        // and this line throws.
        quote = (Quote) getIntent().getExtras().getSerializable("quote");

        tv_details = findViewById(R.id.tv_details);
        findViewById(R.id.btn_mail).setOnClickListener(this);
        // The savedInstanceState check limits scheduling to the first creation, so a recreated
        // activity (for example after rotation) adds no second event or alarm. Adding 11 months
        // keeps the day and time: month index 0 becomes 11. A day that does not exist in the
        // target month is clamped to that month's last day.
        if (savedInstanceState == null && quote.getNoOfCommissioning() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 11);
            addRemainder(calendar, quote);
            setAlarmManager(calendar, quote);
        }
        // getPdfPath() must not be null, because new File(null) throws. The file is removed, and
        // the next line sets the stored path to null so the database no longer points at it.
        File targetFile = new File(quote.getPdfPath());
        if (targetFile.exists()) {
            targetFile.delete();
        }
        new DbHandler(this).updateStorePdfPath(quote.getQuoteId(), null);
    }

    /**
     * Back is swallowed, so the only way out of this screen is the Continue button.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.btn_continue:
                final Intent goToHome = new Intent(OrderCompletionActivity.this, Home.class);
                // CLEAR_TASK together with NEW_TASK empties the whole back stack, so Home becomes
                // the only activity and Back cannot return to the order flow.
                goToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToHome);
                break;
            case R.id.btn_mail:
                // The quote is flagged checked before the PDF is generated. StorePdfActivity hides
                // its Done/Reorder button for checked quotes.
                quote.setChecked(true);
                new StorePdfUtil(this, quote).generateCloudPdf();
                break;
        }
    }

    /**
     * Builds a zero-length event that starts and ends at cal's instant, repeats yearly, uses the
     * device's default time zone and targets calendar id 1. Without WRITE_CALENDAR it requests the
     * permission with request code 5 and returns without inserting; onRequestPermissionsResult
     * then calls this method again.
     */
    private void addRemainder(Calendar cal, Quote quote) {
        Calendar cal2 = Calendar.getInstance();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, "An annual Service that's about to fall due - " + quote.getName());
        event.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, cal.getTimeInMillis());
        event.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
        event.put(CalendarContract.Events.RRULE, "FREQ=YEARLY");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, cal2.getTimeZone().getID());
        Uri eventsUri;
        if (Build.VERSION.SDK_INT >= 8) {
            eventsUri = Uri.parse("content://com.android.calendar/events");
        } else {
            eventsUri = Uri.parse("content://calendar/events");
        }
        // check permission at runtime for calendar
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 5);
            return;
        } else {
            getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry recomputes the date from the moment of the grant, then adds the event.
        // The alarm was already set in onCreate. The request code is not checked.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 11);
                addRemainder(calendar, quote);
            }
        }

    }

    /**
     * Registers a broadcast to AlarmReciver1 that carries the quote name, and the customer order
     * code under the key "reminderDate". The request code is random, so each call usually gets its
     * own PendingIntent instead of FLAG_UPDATE_CURRENT overwriting an earlier reminder's extras.
     */
    private void setAlarmManager(Calendar calendar, Quote quote) {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(
                Context.ALARM_SERVICE);
        Intent myIntent = new Intent(this, AlarmReciver1.class);
        myIntent.putExtra("quoteName", quote.getName());
        myIntent.putExtra("reminderDate", quote.getCustomerOrderCode());
        Random r = new Random();
        int i1 = r.nextInt();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 19 onward the inexact variant is used, so the system may batch deliveries. Both
        // branches fire first at the calendar's time and then repeat every day.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
