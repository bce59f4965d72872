/*
 * Exercises custom signs through the UI. Home's custom sign button opens StoreActivity's template
 * list, a template opens the sign editor, submitting shows a sample PDF, and a second submit with
 * the disclaimer saves the sign to the server. Helpers find a template row by its name text, wait
 * for the editor or the PDF viewer to be on top, pick the sample file from the cache directory and
 * read a user's saved signs back from the custom templates endpoint. One test covers login from
 * the submit sheet, a preview abandoned while its download is held open, and sharing and deleting.
 * The other covers template order, category filters, logo signs and overwriting.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.store.fragments.ChooseTemplate;
import com.bp.signage.store.fragments.CreateProductFG;
import com.bp.signage.store.fragments.PdfViewerFragment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Custom signs from templates, their sample PDF, saving, sharing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CustomSignTest {

    /** Home -> "custom sign" -> the template list. */
    private static StoreActivity templates(Home home) throws Exception {
        home.findViewById(R.id.btn_custom_sign).performClick();
        // The next activity started from Home is the store intent, and building it directly brings
        // up the template screen.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = store.findViewById(R.id.rec_template);
        // Templates arrive after setup, so the helper polls until the adapter exists and has rows.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return store;
    }

    /** Taps the row of a template in the list and waits for the sign to be drawn. */
    private static void open(StoreActivity store, String templateId) throws Exception {
        RecyclerView list = store.findViewById(R.id.rec_template);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Signs.row(list, i);
            // Rows are matched on their name text, which callers give as template ids such as
            // "10". The first match is clicked and the loop stops; with no match nothing is
            // clicked.
            if (templateId.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                break;
            }
        }
        LinearLayout sign = store.findViewById(R.id.ll_sinage);
        // Waits for the editor to be on top and for the sign layout to have children, so the
        // caller proceeds only once the sign is drawn.
        Host.waitFor(() -> Signs.top(store) instanceof CreateProductFG && sign.getChildCount() > 0);
    }


    /** Submits the sign and waits for the sample PDF screen with the downloaded file. */
    private static File sample(StoreActivity store) throws Exception {
        store.findViewById(R.id.btn_submit).performClick();
        // The viewer counts as ready once its page container has a child.
        Host.waitFor(() -> Signs.top(store) instanceof PdfViewerFragment
                && ((LinearLayout) store.findViewById(R.id.pdfViewPager)).getChildCount() > 0);
        // The downloaded sample is found in the cache directory by its "sample-" name prefix.
        File[] files = store.getCacheDir().listFiles((dir, name) -> name.startsWith("sample-"));
        return files[files.length - 1];
    }

    /** Submits the previewed sign, accepts the disclaimer (and overwrites a saved sign) and waits for the list. */
    private static void save(StoreActivity store, boolean overwrite) throws Exception {
        store.findViewById(R.id.btn_submit).performClick();
        // Submitting from the preview shows a disclaimer; for a sign that is already saved, a
        // second dialog asks to overwrite.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnderstand).performClick();
        if (overwrite) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_over_write).performClick();
        }
        // Saving ends back on the template list.
        Host.waitFor(() -> Signs.top(store) instanceof ChooseTemplate);
    }

    /** Category "My Signs / Favs": the user's saved signs. */
    private static RecyclerView mySigns(StoreActivity store, int count) throws Exception {
        Spinner categories = store.findViewById(R.id.rec_catrgory);
        // Clicking the view of spinner entry 0 selects "My Signs / Favs", and the helper then
        // waits for the exact expected count.
        categories.getAdapter().getView(0, null, categories).performClick();
        RecyclerView list = store.findViewById(R.id.rec_template);
        Host.waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static JSONArray signsOf(int userId) throws Exception {
        JSONObject reply = Signs.form("product-api/customTemplates", "user_id", String.valueOf(userId));
        // A reply without "data" counts as no signs, so the delete check can expect length 0.
        return reply.has("data") ? reply.getJSONArray("data") : new JSONArray();
    }

    @Test
    public void signIsDesignedFromTemplatePreviewedSavedSharedAndDeleted() throws Exception {
        String email = "designer-" + System.nanoTime() + "@example.com";
        String friend = "friend-" + System.nanoTime() + "@example.com";
        // Both accounts are created up front; the friend's account is the share target.
        int user = Signs.account(email);
        Signs.account(friend);
        StoreActivity store = templates(Host.start());
        open(store, "10");

        EditText text = store.findViewById(R.id.et_text);
        // Template 10 starts with "Fire exit" as its text.
        assertEquals("Fire exit", text.getText().toString());
        text.setText("Way out");
        // Colour row 1 and icon row 1 are picked. The saved sign must later hold them as
        // background "#D32F2F" and icon id 22.
        Signs.row(store.findViewById(R.id.rvcolors), 1).findViewById(R.id.ll_main).performClick();
        Signs.row(store.findViewById(R.id.rvicons), 1).findViewById(R.id.imgpd).performClick();
        ((EditText) store.findViewById(R.id.et_name)).setText("Way out sign");
        ((EditText) store.findViewById(R.id.et_description)).setText("Green exit, red now");

        // Not logged in: the sheet offers login, and login comes back to the sign.
        store.findViewById(R.id.btn_submit).performClick();
        // Submitting while logged out shows a sheet, and its login entry leads through the login
        // form back to the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLogin).performClick();
        Signs.typeLogin(store, email);
        Host.waitFor(() -> Signs.top(store) instanceof CreateProductFG);

        // The user goes back from the preview while its PDF is still on its way.
        try (ServerSocket slow = new ServerSocket(0)) {
            // A server on a free local port accepts the preview's download but answers only when
            // the test writes. The one-shot callback unregisters itself on the first fragment
            // created and points that fragment's pdfPath argument at this server; false leaves
            // child fragments unreported.
            store.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    f.getArguments().putString("pdfPath", "http://127.0.0.1:" + slow.getLocalPort() + "/late.pdf");
                }
            }, false);
            store.findViewById(R.id.btn_submit).performClick();
            Host.waitFor(() -> Signs.top(store) instanceof PdfViewerFragment);
            // Back is pressed while the download is still pending.
            store.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try (Socket download = slow.accept()) {
                // A minimal HTTP/1.0 reply with a four-byte body lets the download finish after
                // the user has left the preview.
                download.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\n%PDF".getBytes());
            }
            // Polls until the late file is written in full, pauses, runs the main looper, and then
            // requires the editor to still be on top, so the finished download has not reopened
            // the preview.
            Host.waitFor(() -> new File(store.getCacheDir(), "late.pdf").length() == 4);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertTrue(Signs.top(store) instanceof CreateProductFG);
        }

        // A new submit now produces a real sample, and its first page must show the sign name and
        // the edited text.
        File pdf = sample(store);
        String shown = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(shown, shown.contains("Way out sign") && shown.contains("Way out"));

        save(store, false);
        // Entry 0 of the user's signs is read back; the text block is component 1 and the icon
        // sits in component 0.
        JSONObject saved = signsOf(user).getJSONObject(0);
        assertEquals("Way out sign", saved.getJSONObject("product_json").getString("name"));
        JSONObject textBlock = saved.getJSONArray("components").getJSONObject(1);
        assertEquals("Way out", textBlock.getJSONArray("placeholderText").getJSONObject(0).getString("text"));
        assertEquals("#D32F2F", textBlock.getString("background_color"));
        assertEquals(22, saved.getJSONArray("components").getJSONObject(0).getInt("default_icon_id"));

        // "My Signs" lists it with share and delete.
        RecyclerView list = mySigns(store, 1);
        View row = Signs.row(list, 0);
        // Saved signs show a share icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivShare).getVisibility());

        row.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.editShare)).setText(friend);
        share.findViewById(R.id.btnShare).performClick();
        // Waits for the share dialog to close before reading the message.
        Host.waitFor(() -> !share.isShowing());
        assertEquals("Product shared with " + friend + ".", Signs.message());

        row.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The row is gone once the main looper runs after confirming; the server's message and its
        // empty list are checked afterwards.
        assertEquals(0, list.getAdapter().getItemCount());
        Host.waitFor(() -> "Product deleted successfully.".equals(Signs.message()));
        assertEquals(0, signsOf(user).length());
    }

    private static String names(RecyclerView list) {
        // Joins the shown names with spaces; trim drops the trailing space, and an empty list
        // gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ids.append(((TextView) Signs.row(list, i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void templatesAreOrderedPublishedAndFilteredAndLogoSignsAreSavedAndEdited() throws Exception {
        String email = "logo-" + System.nanoTime() + "@example.com";
        int user = Signs.account(email);
        Home home = Host.start();
        Signs.login(home, email);
        StoreActivity store = templates(home);
        RecyclerView list = store.findViewById(R.id.rec_template);
        Spinner categories = store.findViewById(R.id.rec_catrgory);
        // Templates must be listed as 20, 10, 30. Spinner entry 2 keeps only 30, and entry 3 keeps
        // 20 and 10.
        assertEquals("20 10 30", names(list));
        categories.getAdapter().getView(2, null, categories).performClick();
        assertEquals("30", names(list));
        categories.getAdapter().getView(3, null, categories).performClick();
        assertEquals("20 10", names(list));

        // Add logo is pressed before template 20 is opened, and the editor then shows the logo
        // label and a footer that defaults to "Your company name".
        store.findViewById(R.id.btn_add_logo).performClick();
        open(store, "20");
        assertEquals(View.VISIBLE, store.findViewById(R.id.tv_logo).getVisibility());
        EditText footer = store.findViewById(R.id.et_footerText);
        assertEquals("Your company name", footer.getText().toString());
        footer.setText("ACME Ltd");
        EditText text = store.findViewById(R.id.et_text);
        assertEquals("Fire alarm call point", text.getText().toString());
        text.setText("Assembly point A");
        String logo = Signs.pickLogo(store);
        ((EditText) store.findViewById(R.id.et_name)).setText("Logo sign");
        ((EditText) store.findViewById(R.id.et_description)).setText("With our footer");
        String shown = PdfTextExtractor.getTextFromPage(new PdfReader(sample(store).getPath()), 1);
        // The sample must hold the footer, the text and the picked logo as "logo: " plus the
        // returned value.
        assertTrue(shown, shown.contains("ACME Ltd") && shown.contains("Assembly point A") && shown.contains("logo: " + logo));
        save(store, false);

        // Reopened from My Signs with its logo, edited in place and overwritten.
        Signs.row(mySigns(store, 1), 0).findViewById(R.id.rlmain).performClick();
        // Tapping the saved row reopens the sign in the editor with its stored text.
        Host.waitFor(() -> Signs.top(store) instanceof CreateProductFG && ((LinearLayout) store.findViewById(R.id.ll_sinage)).getChildCount() > 0);
        EditText reopened = store.findViewById(R.id.et_text);
        assertEquals("Assembly point A", reopened.getText().toString());
        reopened.setText("Assembly point B");
        // This sample step puts the preview on screen so that save submits from it; the file
        // itself is not checked here.
        sample(store);
        save(store, true);
        JSONObject saved = signsOf(user).getJSONObject(0);
        // The overwritten sign's logo file is named from the sign's own id, and the PDF at its
        // stored URL must show the new text with the same logo.
        assertTrue(saved.getString("template_logo").endsWith("/sign-logo-" + saved.getInt("id") + ".png"));
        shown = PdfTextExtractor.getTextFromPage(new PdfReader(new URL(saved.getJSONObject("product_json").getString("pdf"))), 1);
        assertTrue(shown, shown.contains("Assembly point B") && shown.contains("logo: " + logo));
        new CardView(store);
    }
}
