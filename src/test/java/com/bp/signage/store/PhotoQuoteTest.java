/*
 * Drives a new quote from Home to its summary under Robolectric, plus narrower checks on quote
 * naming, variant lookup, commissioning charges and grid drops. Host.start and SyncTest.sync give
 * a running Home and a synced catalogue. newQuote opens StoreActivity from the Intent Home
 * recorded. openGrid answers the camera with a written JPEG and reaches QuoteGrid. pickUp and drop
 * then place products by feeding reflectively built DragEvents to the grid's private listener.
 * Helpers share no state, but after each action that posts UI work the main looper must be
 * advanced with idle() before the next assertion.
 */
package com.bp.signage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.Home;
import com.bp.signage.Host;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.fragments.QuoteGrid;
import com.bp.signage.store.fragments.QuoteSummary;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.QuoteImage;
import com.bp.signage.store.util.CommissioningDialog;
import com.bp.signage.store.util.FireBlanketCommissioning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoQuoteTest {

    private static void idle() {
        // Runs everything queued on the paused main looper within one second of fake time, so
        // posted runnables and fragment transactions complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** TabFragment "new" -> StoreActivity with QuoteDetails. */
    private static StoreActivity newQuote(Home home) {
        // The click only records the Intent; Robolectric does not launch it, so the activity is
        // built from that recorded Intent and taken through its lifecycle with setup().
        home.findViewById(R.id.btn_new).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        idle();
        return store;
    }

    /** The camera answers with a photo written where the app asked for it. */
    private static void answerCamera(StoreActivity store) throws Exception {
        // Pops the result request the store made; checking the action proves the picker launched
        // image capture.
        ShadowActivity.IntentForResult camera = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result Intent is empty, so the app must read the photo from the path it asked for; a
        // 64x48 JPEG is written to temp.jpg before the result is delivered.
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(photo, "jpg", new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        shadowOf(store).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static Fragment current(StoreActivity store) {
        // Whichever fragment currently fills content_home, that is, the step of the flow on
        // screen.
        return store.getSupportFragmentManager().findFragmentById(R.id.content_home);
    }

    private static <T> T field(Object owner, String name) throws Exception {
        // A Class argument reads a static field and passes null as the target. Any other object
        // reads its own field.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Unchecked cast: a wrong type surfaces as a ClassCastException at the caller's
        // assignment.
        return (T) f.get(owner instanceof Class ? null : owner);
    }

    /** A DragEvent as the system hands it to the grid's drag listener. */
    private static DragEvent dragEvent(int action, float x, float y, Object localState) throws Exception {
        // DragEvent has no public constructor, so the hidden no-argument one is opened and the
        // fields the listener reads are set directly.
        Constructor<DragEvent> c = DragEvent.class.getDeclaredConstructor();
        c.setAccessible(true);
        DragEvent event = c.newInstance();
        // Each pair is a private field name and its value; Field.set unboxes the Integer and Float
        // into the primitive fields.
        for (Object[] v : new Object[][]{{"mAction", action}, {"mX", x}, {"mY", y}, {"mLocalState", localState}}) {
            Field f = DragEvent.class.getDeclaredField((String) v[0]);
            f.setAccessible(true);
            f.set(event, v[1]);
        }
        return event;
    }

    /** Finds the product's thumbnail in the side list and swipes it sideways, which starts its drag. */
    private static View pickUp(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows not laid out have no view holder, so each position is scrolled to and the
            // looper idled before asking for it.
            list.scrollToPosition(i);
            idle();
            View image = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_risk);
            // Rows whose image carries no Product tag are skipped.
            if (image.getTag() != null && title.equals(((Product) image.getTag()).getTitle())) {
                // A down at (1,1), then, 10 ms later, a move 50 px past the image's right edge.
                // The returned view is the local state drop hands to the listener.
                image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, image.getWidth() + 50, 1, 0));
                return image;
            }
        }
        // Reached when no listed product has the title.
        throw new AssertionError(title + " not listed");
    }

    /** Drops the dragged view in the middle of grid cell (row, col). */
    private static void drop(QuoteGrid grid, View dragged, int row, int col) throws Exception {
        LinearLayout content = field(grid, "content");
        // Cell size is read from the first cell of the first row, assuming every cell has the same
        // layout width and height.
        View cell = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        int w = cell.getLayoutParams().width, h = cell.getLayoutParams().height;
        View.OnDragListener listener = field(grid, "myDragListener");
        listener.onDrag(content, dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0, dragged));
        // Column maps to x and row to y, at the cell's centre. With w=80 and h=60, cell (2,5)
        // gives x=5*80+40=440 and y=2*60+30=150. DRAG_STARTED is sent first, as the system does.
        listener.onDrag(content, dragEvent(DragEvent.ACTION_DROP, col * w + w / 2f, row * h + h / 2f, dragged));
        idle();
    }

    /** Picks the option at index in the spec spinner titled title; the row then shows the option. */
    private static String choose(ViewGroup specs, String title, int index) {
        for (int i = 0; i < specs.getChildCount(); i++) {
            View row = specs.getChildAt(i);
            // Matches the row by its title text; after setSelection, idling lets the selection
            // handler write the chosen option into tv_size, which is returned.
            if (title.equals(((TextView) row.findViewById(R.id.tv_size_title)).getText().toString())) {
                ((Spinner) row.findViewById(R.id.sp_size)).setSelection(index);
                idle();
                return ((TextView) row.findViewById(R.id.tv_size)).getText().toString();
            }
        }
        // Reached when no spec row has the title.
        throw new AssertionError(title);
    }

    /** From Home to the grid over a new photo, for a quote with a blank name. */
    private static QuoteGrid openGrid(Home home, StoreActivity store) throws Exception {
        // Next with the name left blank opens the photo picker; permissions are granted first so
        // Take photo launches the camera rather than a permission request.
        store.findViewById(R.id.btn_next).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.findViewById(R.id.btn_take_photo).performClick();
        answerCamera(store);
        // Polls until iv_delete carries a tag, which the test takes as the photo having been
        // handled, before pressing next again.
        Host.waitFor(() -> store.findViewById(R.id.iv_delete).getTag() != null);
        store.findViewById(R.id.btn_next).performClick();
        idle();
        // The cast fails the test if the grid is not the fragment shown.
        return (QuoteGrid) current(store);
    }

    @Test
    public void quoteOverAPhotoFromNewToSummary() throws Exception {
        Home home = Host.start();
        DbHandler db = SyncTest.sync();
        StoreActivity store = newQuote(home);
        // Read before openGrid, because the blank name becomes "REF " plus this number.
        int ref = db.getQuoteReferenceNo();
        QuoteGrid grid = openGrid(home, store);
        Quote quote = store.getQuote();
        assertEquals("REF " + ref, quote.getName());

        // Fire Safety lists its five products.
        Spinner categories = store.findViewById(R.id.rec_catrgory);
        for (int i = 0; i < categories.getCount(); i++) {
            // getView builds a fresh row for each index; only the row titled Fire Safety is
            // clicked.
            View row = categories.getAdapter().getView(i, null, categories);
            if ("Fire Safety".equals(((TextView) row.findViewById(R.id.tv_cat)).getText().toString())) {
                row.performClick();
            }
        }
        idle();
        RecyclerView list = store.findViewById(R.id.rec_hazard);
        assertEquals(5, list.getAdapter().getItemCount());

        // A sign with variants: dropped on C6, its specs pick the variant and price, then it is added.
        drop(grid, pickUp(list, "Fire Extinguisher ID Sign"), 2, 5);
        ViewGroup specs = store.findViewById(R.id.lin_dropdown);
        // Option 1 of each spec spinner selects the variant whose price follows.
        assertEquals("200x300mm", choose(specs, "Size", 1));
        assertEquals("Self Adhesive Vinyl", choose(specs, "Material", 1));
        // endsWith, so any currency prefix in the price text is ignored.
        assertTrue(((TextView) store.findViewById(R.id.tv_price)).getText().toString().endsWith("5.25"));
        // Searched within rl_sign_specs so the spec panel's add button is clicked rather than
        // another view with the same id.
        store.findViewById(R.id.rl_sign_specs).findViewById(R.id.btn_add).performClick();
        idle();
        // An extinguisher (no variants) goes straight onto A1.
        drop(grid, pickUp(list, "2kg CO2 Fire Extinguisher"), 0, 0);

        // A fire blanket found by search, starred, and added from its details.
        store.findViewById(R.id.iv_key).performClick();
        idle();
        assertEquals(View.VISIBLE, store.findViewById(R.id.rel_risk_list).getVisibility());
        store.findViewById(R.id.iv_search).performClick();
        EditText search = store.findViewById(R.id.et_search);
        search.setText("blanket 1.2m");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = store.findViewById(R.id.rec_hazard_list);
        // Search runs asynchronously, so the test waits until exactly one result is listed.
        Host.waitFor(() -> results.getAdapter().getItemCount() == 1);
        idle();
        View row = results.getChildAt(0);
        assertEquals("Fire Blanket 1.2m x 1.2m", ((Product) row.findViewById(R.id.rl_main).getTag()).getTitle());
        // Stars the blanket, checked below through the stored product's starred flag. Clicking
        // rl_main then opens its details, and cancelling that dialog leaves the blanket added.
        row.findViewById(R.id.rad_hazard_comp).performClick();
        row.findViewById(R.id.rl_main).performClick();
        ShadowDialog.getLatestDialog().cancel();
        idle();

        QuoteImage image = field(grid, "quoteImage");
        // Items keep the order they were added: the sign, the extinguisher, then the blanket on
        // "0,1".
        assertEquals(3, image.getItems().size());
        assertEquals("2,5", image.getItems().get(0).getCellPosition());
        // The size and material chosen above resolve to variant 10104.
        assertEquals(10104, image.getItems().get(0).getProductVariant().getId());
        assertEquals("0,0", image.getItems().get(1).getCellPosition());
        assertEquals("0,1", image.getItems().get(2).getCellPosition());
        assertTrue(db.getStoreProductList().stream().anyMatch(p -> p.getCloudId() == 104 && p.isStared()));

        // next -> GridDialog -> complete -> commissioning -> fire blanket -> summary.
        store.findViewById(R.id.iv_next).performClick();
        // Complete in the grid dialog leads to the extinguisher commissioning dialog, then to the
        // blanket one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
        idle();
        Dialog commissioning = ShadowDialog.getLatestDialog();
        assertTrue(commissioning instanceof CommissioningDialog);
        commissioning.findViewById(R.id.btn_add).performClick();
        idle();
        Dialog blanket = ShadowDialog.getLatestDialog();
        assertTrue(blanket instanceof FireBlanketCommissioning);
        blanket.findViewById(R.id.btn_add).performClick();
        idle();

        QuoteSummary summary = (QuoteSummary) current(store);
        Quote summed = (Quote) summary.getArguments().getSerializable("quote");
        assertEquals(1, summed.getImages().size());
        // The summary's image must carry a non-empty screenshot file of the grid.
        assertTrue(new File(summed.getImages().get(0).getScreenShotPath()).length() > 0);
        // One extinguisher unit: 1*7.5 + 38 = 45.5. The blanket adds 6 without the fixed 38, since
        // commissioning is already charged.
        assertEquals(45.5f, summed.getCommissioningCost(), 0.001);
        assertEquals(6f, summed.getFireblanketCommissioningCost(), 0.001);
        // 5.25 + 39.50 + 14.25 for the items, 45.50 + 6.00 for commissioning.
        assertEquals("\u00A3 110.50", ((TextView) store.findViewById(R.id.tv_net_cost)).getText().toString());
    }

    @Test
    public void aBlankOrSpacesOnlyNameBecomesTheNextReferenceAndATypedNameIsKept() throws Exception {
        Home home = Host.start();
        Quote earlier = new Quote();
        earlier.setName("Earlier");
        new DbHandler(home).saveQuote(earlier);

        StoreActivity store = newQuote(home);
        EditText name = store.findViewById(R.id.et_quotename);
        name.setText("   ");
        store.findViewById(R.id.btn_next).performClick();
        // earlier was saved first, so the next reference is its id plus one. The blank-or-spaces
        // name is replaced both in the quote and in the field.
        assertEquals("REF " + (earlier.getQuoteId() + 1), store.getQuote().getName());
        assertEquals("REF " + (earlier.getQuoteId() + 1), name.getText().toString());

        store = newQuote(home);
        ((EditText) store.findViewById(R.id.et_quotename)).setText("Warehouse");
        store.findViewById(R.id.btn_next).performClick();
        assertEquals("Warehouse", store.getQuote().getName());
    }

    private static ArrayList<Attribute> spec(String size, String material) {
        // Builds the chosen attributes, each carrying its option as the default value, in the
        // order Size then Material.
        ArrayList<Attribute> attributes = new ArrayList<>();
        for (String[] pair : new String[][]{{"Size", size}, {"Material", material}}) {
            Attribute a = new Attribute();
            a.setName(pair[0]);
            a.setDefaultValue(pair[1]);
            attributes.add(a);
        }
        return attributes;
    }

    @Test
    public void aVariantMatchesOnlyWhenAllItsChosenAttributesBelongToThatProduct() throws Exception {
        Host.start();
        DbHandler db = SyncTest.sync();
        // The same size and material give different variants per product id; a pair that is not
        // all options of that product gives null.
        assertEquals(10103, db.getProductVariation(spec("200x300mm", "Rigid PVC"), 101).getId());
        assertEquals("5.95", db.getProductVariation(spec("200x300mm", "Rigid PVC"), 101).getPrice());
        assertEquals(10202, db.getProductVariation(spec("150x200mm", "Photoluminescent"), 102).getId());
        // Photoluminescent is an option of product 102 only.
        assertNull(db.getProductVariation(spec("150x200mm", "Photoluminescent"), 101));
        assertNull(db.getProductVariation(spec("200x300mm", "Photoluminescent"), 102));
    }

    private static Product extinguisher(int quantity, boolean wallHang) {
        // Builds a line item with commissioning on; quantity and wall hanging drive the dialogs'
        // counts.
        Product p = new Product();
        p.setQuantity(quantity);
        p.setWall_hang(wallHang);
        p.setCommissioning(true);
        return p;
    }

    @Test
    public void commissioningCountsUnitsAndChargesAsTheDialogsHaveIt() throws Exception {
        StoreActivity store = newQuote(Host.start());
        // Quantities 3 (wall hung), 0 and 2: a quantity below 2 counts as one unit.
        ArrayList<Product> extinguishers = new ArrayList<>(Arrays.asList(extinguisher(3, true),
                extinguisher(0, false), extinguisher(2, false)));

        Quote quote = new Quote();
        Dialog dialog = new CommissioningDialog(store, quote, extinguishers, (QuoteImage) null);
        dialog.show();
        // The wall-hang option is shown because one extinguisher is wall hung.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_wall).getVisibility());
        dialog.findViewById(R.id.btn_add).performClick();
        // Units are 3 + 1 + 2 = 6, the zero counting as one; cost 6*7.5 + 38 = 83, and no wall
        // charge while the option is off.
        assertEquals(6, quote.getNoOfCommissioning());
        assertEquals(6 * 7.5f + 38, quote.getCommissioningCost(), 0.001);
        assertEquals(0f, quote.getWallHangCost(), 0.001);

        dialog = new CommissioningDialog(store, quote, extinguishers, (QuoteImage) null);
        dialog.show();
        // Toggling wall hang moves the wall-hung item's 3 units to the wall count: commissioning
        // 3*7.5+38 = 60.5, wall 3*13.5+38 = 78.5.
        dialog.findViewById(R.id.rl_wall).performClick();
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals(3, quote.getNoOfCommissioning());
        assertEquals(3, quote.getNoOfWallhang());
        assertEquals(3 * 7.5f + 38, quote.getCommissioningCost(), 0.001);
        assertEquals(3 * 13.5f + 38, quote.getWallHangCost(), 0.001);

        // Blankets: 6 each, plus the fixed 38 only when nothing else is commissioned.
        ArrayList<Product> blankets = new ArrayList<>(Arrays.asList(extinguisher(2, false), extinguisher(1, false)));
        dialog = new FireBlanketCommissioning(store, quote, blankets);
        dialog.show();
        dialog.findViewById(R.id.btn_add).performClick();
        // Blanket units 2 + 1 = 3 at 6 each is 18. This quote already has commissioning, so no 38
        // is added.
        assertEquals(3, quote.getNoOfFireblanketCommission());
        assertEquals(18f, quote.getFireblanketCommissioningCost(), 0.001);
        Quote alone = new Quote();
        dialog = new FireBlanketCommissioning(store, alone, blankets);
        dialog.show();
        dialog.findViewById(R.id.btn_add).performClick();
        // A quote with nothing else commissioned pays 18 + 38 = 56.
        assertEquals(18f + 38, alone.getFireblanketCommissioningCost(), 0.001);

        // "No" takes commissioning off again.
        dialog = new CommissioningDialog(store, quote, extinguishers, (QuoteImage) null);
        dialog.show();
        // "No" zeroes the count and both costs set by the earlier dialogs.
        dialog.findViewById(R.id.btn_no).performClick();
        assertEquals(0, quote.getNoOfCommissioning());
        assertEquals(0f, quote.getCommissioningCost() + quote.getWallHangCost(), 0.001);
    }

    @Test
    public void aDropLandsInTheCellUnderItAndAnOccupiedCellRefusesIt() throws Exception {
        Home home = Host.start();
        SyncTest.sync();
        StoreActivity store = newQuote(home);
        QuoteGrid grid = openGrid(home, store);
        RecyclerView list = store.findViewById(R.id.rec_hazard);
        QuoteImage image = field(grid, "quoteImage");

        // Row 7, column 12 is stored as "7,12".
        drop(grid, pickUp(list, "2kg CO2 Fire Extinguisher"), 7, 12);
        assertEquals("7,12", image.getItems().get(0).getCellPosition());
        // The same cell again leaves the item count at one and shows the already-contains alert.
        drop(grid, pickUp(list, "Fire Blanket 1.2m x 1.2m"), 7, 12);
        assertEquals(1, image.getItems().size());
        assertEquals(store.getString(R.string.this_cell_alredy_contain_a_product),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        drop(grid, pickUp(list, "Fire Blanket 1.2m x 1.2m"), 3, 0);
        assertEquals("3,0", image.getItems().get(1).getCellPosition());
        // a point past the last cell of a row, in the grid's leftover width, places nothing
        drop(grid, pickUp(list, "Fire Blanket 1.2m x 1.2m"), 3, 13);
        assertEquals(2, image.getItems().size());
    }
}
