/*
 * Helpers shared by the store tests: HTTP calls to the store server, account registration, login
 * through the UI, logo picking and reads of the screen state. Requests flow from form, which
 * builds a URL-encoded body, through call, which parses the reply as a JSON object, to send, which
 * does the HTTP exchange; get returns the raw body instead. account starts the server before its
 * first request and registers the user with the password that typeLogin types, so the two must
 * change together. Every URL is the system property store.url with a path appended.
 */
package com.bp.signage.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** What the custom-sign and sharing tests share: accounts on the store server, login, screens. */
final class Signs {
    /**
     * The key pair goes as query parameters on the wc/v3 paths used by order and account.
     */
    private static final String AUTH = "consumer_key=ck_signage_local&consumer_secret=cs_signage_local";

    private Signs() {
    }

    /** A request to the store server stand-in, as another device or the shop's back office makes it. */
    static JSONObject call(String path, String contentType, String body) throws Exception {
        // Paths are appended without a separator, so store.url must end with "/". A reply that is
        // not a JSON object throws JSONException.
        return new JSONObject(send("POST", System.getProperty("store.url") + path, contentType, body));
    }

    static String get(String path) throws Exception {
        return send("GET", System.getProperty("store.url") + path, null, null);
    }

    /**
     * A body is written only when given, so get sends a plain GET without Content-Type.
     */
    static String send(String method, String url, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // On status 400 or above the error stream is read, so error replies come back as text
        // instead of an IOException from getInputStream.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * pairs alternate name and value, and only values are encoded: ("a","1","b","x y") gives
     * "a=1&b=x+y". An odd count reads past the array's end.
     */
    static JSONObject form(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return call(path, "application/x-www-form-urlencoded", body.toString());
    }

    /** An order as the shop's back office sees it on the store server. */
    static JSONObject order(String id) throws Exception {
        // The orders are fetched as one page of up to 1000. The loop has no bound, so an id that
        // is not listed ends in a JSONException past the last entry rather than a null.
        JSONArray orders = new JSONArray(get("wp-json/wc/v3/orders?per_page=1000&" + AUTH));
        for (int i = 0; ; i++) {
            if (orders.getJSONObject(i).getString("id").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
    }

    /** Registers an account on the shop and returns its id. */
    static int account(String email) throws Exception {
        // The server is started here because registering is often a test's first request.
        Host.startStoreServer();
        return call("wp-json/wc/v3/customers?" + AUTH, "application/json",
                "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"first_name\":\"Sam\"}").getInt("id");
    }

    /** Logs in through the drawer's login screen. */
    static void login(Home home, String email) throws Exception {
        home.findViewById(R.id.tv_login).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        typeLogin(store, email);
    }

    static void typeLogin(FragmentActivity activity, String email) throws Exception {
        ((EditText) activity.findViewById(R.id.ed_email)).setText(email);
        ((EditText) activity.findViewById(R.id.ed_pass)).setText("secret1");
        activity.findViewById(R.id.btn_continue).performClick();
        // Login counts as done once the preference holds this e-mail; the default "" never matches
        // a real address.
        Host.waitFor(() -> email.equals(CommonUtil.getSharedPreference(activity).getString("email", "")));
    }

    /** "Add logo" -> gallery -> a picture; returns the name of the copy the app keeps and sends. */
    static String pickLogo(FragmentActivity activity) throws Exception {
        // The permission is granted first so the gallery choice is not held up by a runtime
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_add_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_gallery).performClick();
        File picture = new File(activity.getCacheDir(), "logo.png");
        // ImageIO writes a real 32 by 32 PNG on the test JVM, so the app has a decodable file to
        // copy.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The result is fed back for the intent the activity started for a result, as the gallery
        // would return it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String logos = CommonUtil.getSharedPreference(activity).getString("logos", "[]");
        // Only the file name of the first stored logo is returned, since the app keeps its own
        // copy under its own directory.
        return new File(new JSONArray(logos).getJSONObject(0).getString("imagePath")).getName();
    }

    /** The message of the latest alert, "" before any. */
    static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog with no message gives the text "null" through String.valueOf.
        return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
    }

    static Fragment top(FragmentActivity activity) {
        // Pending transactions are executed first so that a fragment just committed is found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_home);
    }

    /** The row at a position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        // Robolectric gives a RecyclerView no layout pass of its own. Measuring and laying it out
        // at 1080 by 4000 pixels binds the rows, so a row that does not fit in that height has no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
