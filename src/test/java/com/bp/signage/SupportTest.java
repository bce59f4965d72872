/*
 * Robolectric tests of SupportActivity's support form: one full submission with two attachments,
 * and the order in which the form's checks report a missing or bad field. Each test starts the app
 * through Host first. It then opens the form with a "path" extra naming a screenshot file, which
 * becomes the first attachment. Dialogs are read through ShadowAlertDialog. The server's reply is
 * awaited with Host.waitFor because it arrives on another thread.
 */
package com.bp.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Writes a small file under the app's cache directory and returns it, so the form has real
     * files to attach. A file of the same name is overwritten.
     */
    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("contents of " + name).getBytes());
        return file;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void supportFormSendsFieldsAndAttachmentsAsMultipart() throws Exception {
        // Host.start runs for its setup of the server, providers and caches. The returned Home is
        // not used.
        Host.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)
                .putExtra("path", file("screen.png").getPath());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, start).setup().get();

        // a second attachment, picked as a file
        support.findViewById(R.id.btn_add_attachment).performClick();
        // The add-attachment button opens a dialog, and its select button asks for a file with
        // ACTION_GET_CONTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent pick = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(support).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("log.txt"))));
        assertEquals(2, ((RecyclerView) support.findViewById(R.id.rec_attach)).getAdapter().getItemCount());

        type(support, R.id.et_full_name, "Sam Support");
        type(support, R.id.et_email, "sam.support@example.com");
        type(support, R.id.et_confirm_email, "sam.support@example.com");
        type(support, R.id.et_telephone, "01234 567890");
        type(support, R.id.et_message, "The PDF does not open.");
        ((Spinner) support.findViewById(R.id.sp_prob_in)).setSelection(2);
        support.findViewById(R.id.btn_done).performClick();

        // Waits until the reply dialog appears, since it shows only after the server answers.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your query has been submitted with 2 attachment(s).",
                String.valueOf(shadowOf(reply).getMessage()));
        // A successful send clears the form, seen here as an empty name field.
        assertEquals("", ((EditText) support.findViewById(R.id.et_full_name)).getText().toString());
    }

    @Test
    public void supportFormChecksEachFieldInTurnBeforeSending() throws Exception {
        Host.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)
                .putExtra("path", file("screen.png").getPath());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, start).setup().get();
        // Each row is field, text, expected message. Fields start empty, and each row fixes the
        // field the row before complained about, so the rows must stay in this order. The confirm
        // email with a trailing space is still refused, so the two emails are compared exactly. A
        // four-digit telephone passes its check.
        Object[][] steps = {
                {R.id.et_message, "", R.string.please_enter_your_full_name},
                {R.id.et_full_name, "Sam", R.string.please_enter_email},
                {R.id.et_email, "not-an-email", R.string.please_enter_valid_email},
                {R.id.et_email, "sam@example.com", R.string.confirm_email_address_does_not_match},
                {R.id.et_confirm_email, "sam@example.com ", R.string.confirm_email_address_does_not_match},
                {R.id.et_confirm_email, "sam@example.com", R.string.please_enter_your_telephone},
                {R.id.et_telephone, "0123", R.string.please_select_the_module_from_which_you_have},
        };
        for (Object[] step : steps) {
            type(support, (Integer) step[0], (String) step[1]);
            support.findViewById(R.id.btn_done).performClick();
            // No wait is needed here: these checks show their dialog at once, without asking the
            // server.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(support.getString((Integer) step[2]), String.valueOf(shadowOf(dialog).getMessage()));
            // Dismissed so the next step's dialog starts from a clean screen.
            dialog.dismiss();
        }
    }
}
