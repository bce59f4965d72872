/*
 * Drives custom-sign sharing end to end against the store server and the app's screens under
 * Robolectric. The shared helper registers an owner, saves a custom product for them and sends a
 * sharing request addressed by e-mail. Each test then registers the receiver, logs in on Home and
 * opens StoreActivity from the intent Home started. The tests check listing, accepting and
 * filtering of shared signs, and declining a pending one from its preview dialog, including after
 * the screen is recreated. Results are checked both on the screen and with direct Signs.form calls
 * to the server.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.store.adapter.ProductListAdapter;
import com.bp.signage.store.fragments.ProductPreviewFragment;
import com.bp.signage.store.model.PendingProduct;
import com.bp.signage.store.service.SyncService;
import com.bp.signage.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** Custom signs shared with the user, accepted or declined. */
@RunWith(RobolectricTestRunner.class)
public class SharedProductTest {

    /** Another user saves a custom sign and shares it with the given e-mail. */
    private static void shared(String ownerEmail, String name, String to) throws Exception {
        // The owner needs a numeric account id, because the save below sends it as user_id.
        int owner = Signs.account(ownerEmail);
        // The reply to the save carries custom_product_id and product_id, and both are forwarded
        // in the sharing request below.
        JSONObject saved = Signs.form("product-api/customProductPdf", "template_id", "30", "user_id", String.valueOf(owner),
                "product_json", "{\"name\":\"" + name + "\",\"description\":\"floor\",\"woocomerce_product_id\":6030}",
                "component_json", "[]");
        // The receiver is named only by e-mail, with reciever_id "0". sender_id takes the saved
        // custom_product_id, not the owner's account id.
        Signs.form("product-api/sendProductRequest", "reciever_id", "0", "reciever_email", to,
                "sender_id", String.valueOf(saved.getInt("custom_product_id")), "product_id", String.valueOf(saved.getInt("product_id")),
                "sender_name", "Owner", "sender_email", ownerEmail);
    }


    @Test
    public void sharedSignIsListedAcceptedAndFilteredAsAccepted() throws Exception {
        // System.nanoTime makes the address new on each run, so the test starts from an account
        // with no earlier requests.
        String email = "receiver-" + System.nanoTime() + "@example.com";
        int user = Signs.account(email);
        // Two signs are shared in this order; the list below expects bay 1 in row 0.
        shared("owner-" + System.nanoTime() + "@example.com", "Keep clear bay 1", email);
        shared("owner-" + System.nanoTime() + "@example.com", "Keep clear bay 2", email);
        Home home = Host.start();
        Signs.login(home, email);

        home.findViewById(R.id.tvCustomProduct).performClick();
        // The intent Home started is taken from its shadow, and setup() takes the activity through
        // create, start and resume.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        // The list fills only after a server reply, so the test polls until the adapter exists and
        // holds both shares.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View first = Signs.row(list, 0);
        assertEquals("Keep clear bay 1", ((TextView) first.findViewById(R.id.tvTest)).getText().toString());
        // A request that has not been answered shows its Accept button.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnAccept).getVisibility());

        first.findViewById(R.id.btnAccept).performClick();
        Host.waitFor(() -> "Product request accepted.".equals(Signs.message()));
        // After accepting, the sign appears as the first of the receiver's own custom templates on
        // the server.
        JSONArray mine = Signs.form("product-api/customTemplates", "user_id", String.valueOf(user)).getJSONArray("data");
        assertEquals("Keep clear bay 1", mine.getJSONObject(0).getString("name"));

        // The filter reads the statuses as the server sends them again.
        home.findViewById(R.id.tvCustomProduct).performClick();
        // A fresh StoreActivity loads the list again, so the filter works on statuses as the
        // server now reports them.
        store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView again = store.findViewById(R.id.recyclerView);
        Host.waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
        Spinner filter = store.findViewById(R.id.rec_catrgory);
        // The filter is applied by clicking the item view the spinner's adapter builds for a
        // position, not through setSelection.
        filter.getAdapter().getView(1, null, filter).performClick();
        // Position 1 keeps only the sign accepted above.
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("Keep clear bay 1", ((TextView) Signs.row(again, 0).findViewById(R.id.tvTest)).getText().toString());
        // Position 2 puts bay 2, which was never accepted, in the first row.
        filter.getAdapter().getView(2, null, filter).performClick();
        assertEquals("Keep clear bay 2", ((TextView) Signs.row(again, 0).findViewById(R.id.tvTest)).getText().toString());
    }

    @Test
    public void pendingSharedSignHeadsTheProductListAndIsDeclinedFromItsPreview() throws Exception {
        String email = "decliner-" + System.nanoTime() + "@example.com";
        int user = Signs.account(email);
        shared("owner-" + System.nanoTime() + "@example.com", "Keep clear bay 3", email);
        Home home = Host.start();
        Signs.login(home, email);
        // The sync that login queued, as the job scheduler runs it.
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
        // SyncService.pendingProduct is a static collection filled by the sync, so its size is
        // read straight from the class.
        Host.waitFor(() -> SyncService.pendingProduct.size() == 1);

        home.findViewById(R.id.btn_new).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Next leads to a dialog; skipping it brings up the product list fragment.
        store.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        // Signs.top flushes pending fragment transactions before looking up the fragment in
        // content_home.
        RecyclerView products = Signs.top(store).getView().findViewById(R.id.rec_products);
        View pending = Signs.row(products, 0);
        assertEquals("Keep clear bay 3", ((TextView) pending.findViewById(R.id.tv_product_name)).getText().toString());
        // the pending row comes on top of every product of the list, the last one included
        assertEquals(((ProductListAdapter) products.getAdapter()).getItems().size() + 1, products.getAdapter().getItemCount());

        // Approve opens the preview; idling the main looper commits its fragment so it can be
        // found under tag "H".
        pending.findViewById(R.id.tvApprove).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment preview = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("H");
        preview.getView().findViewById(R.id.btnDecline).performClick();
        Host.waitFor(() -> "Product request declined.".equals(Signs.message()));
        // The decline message shows in an alert that must be dismissed before the pending list is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, SyncService.pendingProduct.size());
        // The server has no sharing request left for this user.
        assertEquals(0, Signs.form("product-api/sharingRequests", "user_id", String.valueOf(user)).getJSONArray("data").length());
    }

    @Test
    public void aPreviewTheSystemRecreatesStillDeclinesItsSign() throws Exception {
        String email = "rotator-" + System.nanoTime() + "@example.com";
        int user = Signs.account(email);
        shared("owner-" + System.nanoTime() + "@example.com", "Keep clear bay 4", email);
        Home home = Host.start();
        Signs.login(home, email);
        // The request is read as the server returns it, so the preview gets the same fields the
        // app receives.
        JSONObject request = Signs.form("product-api/sharingRequests", "user_id", String.valueOf(user)).getJSONArray("data").getJSONObject(0);
        home.findViewById(R.id.btn_new).performClick();
        ActivityController<StoreActivity> screen = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The tag "H" is the one the app's preview uses, as the previous test finds it.
        new ProductPreviewFragment(CommonUtil.getGsonObject().fromJson(request.toString(), PendingProduct.class)).show(screen.get().getSupportFragmentManager(), "H");
        ShadowLooper.idleMainLooper();

        // a rotation: the system re-creates the screen and the preview on it
        screen.recreate();
        // Idling lets the recreated activity restore its fragments.
        ShadowLooper.idleMainLooper();
        // After recreate, screen.get() returns the new activity, so the fragment is looked up in
        // its manager. The decline below then uses the instance the system rebuilt, not the one
        // built with the PendingProduct.
        DialogFragment preview = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("H");
        preview.getView().findViewById(R.id.btnDecline).performClick();
        Host.waitFor(() -> "Product request declined.".equals(Signs.message()));
        assertEquals(0, Signs.form("product-api/sharingRequests", "user_id", String.valueOf(user)).getJSONArray("data").length());
    }
}
