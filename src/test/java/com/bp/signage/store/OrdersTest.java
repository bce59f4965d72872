/*
 * Tests the purchase history against the store server. `order` places an order for a customer
 * through the WooCommerce REST orders endpoint. The first test then lets the home screen's
 * purchase history tab fetch the order and any product the local database lacks, save both, and
 * list and mail the order. The second test feeds the same order to `DbHandler.saveOrder` twice,
 * the second time under a German locale. It checks that the existing row is updated and that the
 * costs are kept. `find` searches nested fragment managers for the fragment under test.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.FragmentOrderList;
import com.bp.signage.store.fragments.FragmentPurchaseHistory;
import com.bp.signage.store.fragments.FragmentQuoteList;
import com.bp.signage.store.model.OrderDto;
import com.bp.signage.store.model.Quote;
import com.bp.signage.util.CommonUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The key and secret go in the query string, which is a form the WooCommerce REST API accepts.
     */
    private static final String AUTH = "consumer_key=ck_signage_local&consumer_secret=cs_signage_local";

    /** An order placed for the customer elsewhere (another device or the shop's back office). */
    static JSONObject order(int customerId, String ref, int productId, int variationId, int quantity) throws Exception {
        // The JSON is built by concatenation, so `ref` is inserted unescaped and must not contain
        // quotes. The app reads the `order_ref` meta value back as the quote's name. The 1.5 tax
        // and 9.95 shipping feed the cost check in the second test. The returned object holds the
        // server's `id` and `order_key`, which the tests compare with what the app stores.
        return Signs.call("wp-json/wc/v3/orders?" + AUTH, "application/json", "{\"customer_id\":" + customerId
                + ",\"total_tax\":1.5,\"billing\":{\"first_name\":\"Sam\",\"company\":\"Sam Ltd\",\"email\":\"s@x.example\"},"
                + "\"shipping\":{\"first_name\":\"Sam\",\"company\":\"Sam Ltd\"},\"line_items\":[{\"product_id\":" + productId
                + ",\"variation_id\":" + variationId + ",\"quantity\":" + quantity + "}],"
                + "\"shipping_lines\":[{\"method_id\":\"flat_rate\",\"total\":\"9.95\"}],"
                + "\"meta_data\":[{\"key\":\"order_ref\",\"value\":\"" + ref + "\"}]}");
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // Pending transactions are run first, so fragments committed but not yet attached are
        // included.
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            // The search is depth-first: each fragment is tested, then its child manager is
            // searched. The first match wins, and null means no fragment of that class exists
            // anywhere in the tree.
            T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void purchaseHistoryFetchesOrdersAndTheirUnknownProductsSavesAndListsThem() throws Exception {
        // The `nanoTime` suffix makes each run create a fresh account on the shared server, so
        // earlier orders do not show up.
        String email = "orders-" + System.nanoTime() + "@example.com";
        int customer = Signs.account(email);
        JSONObject placed = order(customer, "Warehouse signs", 5102, 10201, 3);
        Home home = Host.start();
        Signs.login(home, email);
        DbHandler db = new DbHandler(home);
        // A cloud id of 0 means product 5102 is not stored yet, so the fetch below must download
        // it.
        assertEquals(0, db.getProductCloudId(5102));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Host.waitFor(() -> db.getQuoteOrderList(customer).size() == 1);
        Quote saved = db.getQuoteOrderList(customer).get(0);
        assertEquals("Warehouse signs", saved.getName());
        assertEquals(placed.getString("order_key"), saved.getOrderCode());
        // After the fetch, product 5102 is stored with cloud id 102.
        assertEquals(102, db.getProductCloudId(5102));
        RecyclerView list = find(home.getSupportFragmentManager(), FragmentPurchaseHistory.class).getView().findViewById(R.id.rec_ass_list);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = ((TextView) Signs.row(list, 0).findViewById(R.id.tv_name)).getText().toString();
        assertTrue(row, row.endsWith(placed.getString("id")));
        assertEquals("Items: 1", ((TextView) Signs.row(list, 0).findViewById(R.id.tv_item)).getText().toString());

        // the artwork mail names the order by the number the row shows
        shadowOf(home).clearNextStartedActivities();
        QuoteListTest.rowAction(list, 0, R.id.btn_email_quote);
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the mail itself is carried in its `EXTRA_INTENT`.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("proofs for " + placed.getString("id") + "."));

        find(home.getSupportFragmentManager(), FragmentQuoteList.class).getView().findViewById(R.id.btn_orders).performClick();
        assertTrue(Signs.top(home) instanceof FragmentOrderList);
    }

    @Test
    public void aFetchedAgainOrderUpdatesItsRowAndKeepsNetCostAsTotalLessTax() throws Exception {
        Home home = Host.start();
        JSONObject placed = order(Signs.account("again-" + System.nanoTime() + "@example.com"), "Stairs", 5101, 10101, 4);
        DbHandler db = new DbHandler(home);
        // The anonymous `TypeToken` subclass keeps the generic type `ArrayList<OrderDto>` for
        // Gson.
        Type orders = new TypeToken<ArrayList<OrderDto>>() {
        }.getType();
        db.saveOrder(CommonUtil.getGsonObject().fromJson("[" + placed + "]", orders));
        placed.put("status", "completed");
        // saved again where the decimal separator is a comma
        Locale locale = Locale.getDefault();
        // The default locale is restored in `finally`, so a failed save cannot leave later tests
        // formatting numbers with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            db.saveOrder(CommonUtil.getGsonObject().fromJson("[" + placed + "]", orders));
        } finally {
            Locale.setDefault(locale);
        }

        // `getQuoteOrderList(0)` is filtered by `order_key`. Exactly one match shows that the
        // second save updated the row instead of adding another.
        List<Quote> rows = db.getQuoteOrderList(0).stream()
                .filter(q -> placed.optString("order_key").equals(q.getOrderCode())).collect(Collectors.toList());
        assertEquals(1, rows.size());
        assertEquals("completed", rows.get(0).getStatus());
        assertEquals("Stairs", rows.get(0).getName());
        // 4 x 3.95 + 9.95 shipping + 1.50 tax = 27.25; net is the total less the tax
        assertEquals(27.25, rows.get(0).getTotalCost(), 0.001);
        // The net cost is 27.25 − 1.50 = 25.75.
        assertEquals(25.75, rows.get(0).getNetCost(), 0.001);
    }
}
