/*
 * Runs the main screen: a toolbar, a navigation drawer whose header entries open StoreActivity in
 * a chosen mode, and a main fragment picked from the DEFAULT_HOME preference. onCreate wires the
 * toolbar, drawer and header clicks, shows TabFragment, and switches the header to its logged-in
 * look when an email is stored. Header and toolbar clicks all pass through the one onClick switch.
 * A fragment placed in the pending `fragment` field is swapped in only from onDrawerClosed. Login
 * state lives in the shared preferences, which logOut empties, and checkNotification shows a
 * stored link in a dialog and then removes it.
 */
package com.bp.signage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.ActionInterface;
import com.bp.signage.model.CompanyDTO;
import com.bp.signage.model.RecieptModel;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.store.StoreActivity;
import com.bp.signage.store.fragments.LoginFragment;
import com.bp.signage.store.fragments.SignupFragment;
import com.bp.signage.store.fragments.TabFragment;
import com.bp.signage.util.CloudUtil;
import com.bp.signage.util.CommonUtil;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;

public class Home extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, ActionInterface, AsyncTaskCompleteListener<String> {

    ImageView _ivclose;
    DbHandler dbhandler;
    CompanyDTO company;
    RecieptModel arreciept;
    public static TextView tv_no;
    private final int PURCHASE_DATA = 1;
    private boolean subscription_status;
    private boolean isPurchase;
    private CloudUtil cloudutil;
    /**
     * Class name of the fragment treated as current. The login and signup entries skip launching
     * when it already names that fragment, and null counts as different from every name.
     */
    private String currFragment;
    private SharedPreferences sharedPreferences;
    /**
     * Fragment waiting to become the main one. onDrawerClosed consumes it and resets it to null,
     * so null means nothing is pending.
     */
    private Fragment fragment = null;
    private CompanyDTO selectedCompany;
    private static String APP_ID = "YOUR_APP_ID";
    TextView tvlogin, tvsignup, tvCustomProduct, tvlogout, tvEmail;
    /**
     * These static views are reassigned on every onCreate, so they hold the views of the most
     * recently created Home.
     */
    public static Toolbar toolbar;
    public static RelativeLayout _rlupgrd;
    public static TextView tv_title;
    private TextView tv_appname;
    ImageView btn_draw, iv_search;

    public static InputStream inputStream;
    /**
     * Filled only through setSortDialog; a btn_menu click shows it only while it is non-null.
     */
    private Dialog sortDialog;
    Button btn_menu;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private int color;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Tints the menu buttons for the dark store colour, otherwise sets the toolbar background.
     */
    @Override
    public void changeActionColor(final int color) {
        // Compares resolved colour ints. For example, onCreate passes white, which differs from
        // black_store, so the else branch paints the toolbar white.
        if(color==getResources().getColor(R.color.black_store)){
            btn_menu.setBackgroundTintList(getResources().getColorStateList(R.color.black_store));
            btn_draw.setBackgroundTintList(getResources().getColorStateList(R.color.black_store));
        }
        else {
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * Inner, non-static receiver, so onReceive can call this activity's checkNotification. The
     * intent's content is ignored; only the stored preferences decide what is shown.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        private static final String TAG = "MyBroadcastReceiver";
        private SharedPreferences sharedPreferences;

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNotification();
        }
    }

    private void disableMenuScroll(NavigationView navigationView) {
        // Relies on the NavigationView's first child being its menu list; any other child type
        // makes this cast throw ClassCastException.
        NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);
        // Swapping in a layout manager that reports no vertical scrolling keeps the drawer menu
        // fixed in place while the list still lays out its items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        menuView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Typeface.createFromAsset(getAssets(), "SEGOEUI.ttf");

        Typeface.createFromAsset(getAssets(), "POPPINS-SEMIBOLD.ttf");
        dbhandler = new DbHandler(Home.this);
        sharedPreferences = CommonUtil.getSharedPreference(this);
        cloudutil = new CloudUtil(Home.this, this);
        // Both flags default to false when the keys have never been written.
        isPurchase = sharedPreferences.getBoolean("isPurchase", false);
        subscription_status = sharedPreferences.getBoolean("subscription_status", false);
        selectedCompany = new DbHandler(Home.this).getSelectedCompanyDetail();
        findViewById(R.id.btn_draw).setOnClickListener(this);
        CommonUtil.changeOrientation(Home.this);

        toolbar = findViewById(R.id.toolbar);
        btn_draw = findViewById(R.id.btn_draw);
        btn_menu = findViewById(R.id.btn_menu);
        iv_search = findViewById(R.id.iv_search);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // Sets the colour of the shade drawn over the content while the drawer is open.
        drawer.setScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.dd));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        /**
         * getSupportActionBar() method extracts the ActionBar associated with this activity.
         * setDisplayHomeAsUpEnabled(true) method will display the back arrow button in the toolbar.
         * setDefaultDisplayHomeAsUpEnabled(true) method will display the a button in place
         * of a up caret when the drawer toggle is disabled.
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        // disable the default drawer toggle to use the custom icon for opening drawer
        drawerToggle.setDrawerIndicatorEnabled(false);

        // Aligns the toggle with the drawer's current open or closed state. Because the indicator
        // is disabled, the toolbar shows the up button rather than the hamburger icon.
        drawerToggle.syncState();

        // With the drawer indicator disabled, the toolbar's navigation button calls this listener
        // instead of the toggle, so it has to open or close the drawer itself.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // if navigation is open
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    // close navigation drawer
                    drawer.closeDrawer(GravityCompat.START);
                    // if navigation is closed
                } else {
                    // open navigation drawer
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        // for menu items in navigational drawer

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        disableMenuScroll(navigationView);

        getSupportActionBar().setShowHideAnimationEnabled(true);

        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btn_draw).setOnClickListener(this);

        // Header view 0 is the drawer header layout; every header entry is routed to this
        // activity's onClick.
        navigationView.getHeaderView(0).findViewById(R.id.tv_createacc).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_quotes).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_quotes).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_getintouch).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tvCustomProduct).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_login).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_logout).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.iv_close).setOnClickListener(this);


        tvlogin = navigationView.getHeaderView(0).findViewById(R.id.tv_login);
        tvlogout = navigationView.getHeaderView(0).findViewById(R.id.tv_logout);
        tvEmail = navigationView.getHeaderView(0).findViewById(R.id.tvEmail);
        tvsignup = navigationView.getHeaderView(0).findViewById(R.id.tv_createacc);
        tv_title = findViewById(R.id.tv_title);

        tv_title.setText(getResources().getString(R.string.app_name));

        // With no stored DEFAULT_HOME the default is TabFragment's name, so a first launch shows
        // TabFragment. Any other stored value skips this block.
        if (sharedPreferences.getString("DEFAULT_HOME", TabFragment.class.getName()).equals(
                TabFragment.class.getName())) {

            TabFragment fragment = new TabFragment();
            // The arguments are the extras of the intent that started this activity, so values
            // passed by the launcher reach TabFragment.
            fragment.setArguments(getIntent().getExtras());
            changeMainFragment(fragment, false);
            changeActionColor(getResources().getColor(R.color.white));

            tv_title.setTextColor(getResources().getColor(R.color.black_store));
        }
        // A non-empty stored email marks a logged-in user. The header hides signup and login and
        // shows logout and the email, and the drawer and search buttons become visible.
        if (!sharedPreferences.getString("email", "").equals("")) {
            tvsignup.setVisibility(View.GONE);
            tvlogin.setVisibility(View.GONE);
            tvlogout.setVisibility(View.VISIBLE);
            btn_draw.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(sharedPreferences.getString("email", ""));
        }

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Delays the fragment swap until the drawer has fully closed. The class name saved
                // as DEFAULT_HOME is the value the next onCreate compares with TabFragment's name.
                if (fragment != null) {

                    // add selected fragment as a home in shared preference
                    // (this will be home fragment when application starts)
                    sharedPreferences.edit()
                            .putString("DEFAULT_HOME", fragment.getClass().getName())
                            .commit();

                    // change main fragment
                    changeMainFragment(fragment, true);
                    // Resetting the field means later closes do nothing until another fragment is
                    // queued.
                    fragment = null;
                    changeActionColor(color);

                }
            }

        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception, and any other, is ignored here, so stopping never fails on
        // this step.
        try {
            if (myBroadcastReceiver != null)
                unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog with the stored notification link, if there is one.
     */
    private void checkNotification() {
        // A stored "link" is the only trigger. "link_message" is read without a check and may be
        // null, which leaves the alert text empty.
        if (sharedPreferences.getString("link", null) != null) {
            final Dialog dialog = new Dialog(Home.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.link_dialog);
            TextView tv_alert = dialog.findViewById(R.id.tv_alert);
            tv_alert.setText(sharedPreferences.getString("link_message", null));
            TextView tv_link = dialog.findViewById(R.id.tv_link);
            tv_link.setText(sharedPreferences.getString("link", null));
            // Tapping the link text opens ActivityVideoDemo under the "direct_url" extra and
            // leaves the dialog open. The play button below sends the same text under "vimeoUrl"
            // and cancels the dialog first.
            tv_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Home.this, ActivityVideoDemo.class);
                    intent.putExtra("direct_url", ((TextView) dialog.findViewById(R.id.tv_link)).getText().toString());
                    startActivity(intent);
                }
            });
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // cancel() also fires the dismiss listener, so these keys are removed again
                    // there. Either way the link is shown once per stored value.
                    sharedPreferences.edit().remove("link").commit();
                    sharedPreferences.edit().remove("link_message").commit();
                }
            });

            // Covers every other way of closing, such as the back key, so the stored link never
            // reappears after the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sharedPreferences.edit().remove("link").commit();
                    sharedPreferences.edit().remove("link_message").commit();
                }
            });
            dialog.show();
            // Attaching this after show() still works, because the dialog's views already exist
            // from setContentView.
            dialog.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Intent intent = new Intent(Home.this, ActivityVideoDemo.class);
                    intent.putExtra("vimeoUrl", ((TextView) dialog.findViewById(R.id.tv_link)).getText().toString());
                    startActivity(intent);
                }
            });

            // Copies the window's current attributes, then changes only the size: full width and
            // content height. The transparent background leaves only the layout's own drawing
            // visible.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the toolbar buttons and the drawer header entries. Header entries
        // close the drawer and hide the keyboard before acting.
        switch (v.getId()) {
            case R.id.btn_draw:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }

                break;

            case R.id.tvCustomProduct:
                drawer.closeDrawer(GravityCompat.START);
                Intent customproductIntent = new Intent(Home.this, StoreActivity.class);
                // StoreActivity reads "frommenu" to decide which screen to open. This entry asks
                // for "customproductFragment"; login, signup and get-in-touch pass their own
                // values.
                customproductIntent.putExtra("frommenu", "customproductFragment");
                startActivity(customproductIntent);

                break;
            case R.id.tv_login:
                CommonUtil.hideSoftKeyboard(Home.this);
                drawer.closeDrawer(GravityCompat.START);

                // With currFragment null the condition holds, so StoreActivity opens in login
                // mode.
                if (currFragment == null || !currFragment.equals(LoginFragment.class.getName())) {
                    Intent intent = new Intent(Home.this, StoreActivity.class);
                    intent.putExtra("frommenu", "login");
                    startActivity(intent);
                }
                break;
            case R.id.tv_logout:
                CommonUtil.hideSoftKeyboard(Home.this);
                drawer.closeDrawer(GravityCompat.START);
                logOut();
                break;


            case R.id.tv_createacc:
                CommonUtil.hideSoftKeyboard(Home.this);
                drawer.closeDrawer(GravityCompat.START);
                if (currFragment == null
                        || !currFragment.equals(SignupFragment.class.getName())) {


                    Intent intent = new Intent(Home.this, StoreActivity.class);
                    intent.putExtra("frommenu", "signup");
                    startActivity(intent);
                }

                break;

            case R.id.tv_getintouch:
                CommonUtil.hideSoftKeyboard(Home.this);
                drawer.closeDrawer(GravityCompat.START);

                if (currFragment == null
                        || !currFragment.equals(SignupFragment.class.getName())) {
                 Intent intent = new Intent(Home.this, StoreActivity.class);
                    intent.putExtra("frommenu", "GetInTouch");
                    startActivity(intent);
                }
                break;
            case R.id.tv_quotes:
                CommonUtil.hideSoftKeyboard(Home.this);
                drawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.iv_close:
                drawer.closeDrawer(GravityCompat.START);

                break;


            case R.id.rl_top:
                CommonUtil.hideSoftKeyboard(Home.this);
                break;

            case R.id.btn_menu:
                CommonUtil.hideSoftKeyboard(Home.this);
                // Stays inactive until some other code supplies a dialog through setSortDialog.
                if (getSortDialog() != null) {
                    getSortDialog().show();
                    getSortDialog().setCancelable(true);
                    getSortDialog().setCanceledOnTouchOutside(true);

                }
                break;

        }
    }


    /**
     * Asks for confirmation first. Only "yes" clears the stored addresses through DbHandler and
     * the preferences, and then restores the logged-out header. "no" just closes the dialog.
     */
    public void logOut(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(R.string.are_you_sure_you_want_to_nlog_off_cloud);
        builder.setPositiveButton(getResources().getString(R.string.yes),
                (dialog,which) -> {
                    dialog.cancel();
                    new DbHandler(this).clearAddress();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("email");
                    editor.remove("role");
                    // clear() drops every key in the file, not only email and role. After commit
                    // the stored purchase flags, DEFAULT_HOME and any pending link are gone too.
                    editor.clear();
                    editor.commit();
                    // Returns the header to the logged-out state set by onCreate; the drawer and
                    // search buttons keep their current visibility.
                    tvsignup.setVisibility(View.VISIBLE);
                    tvlogin.setVisibility(View.VISIBLE);
                    tvlogout.setVisibility(View.GONE);
                    tvEmail.setVisibility(View.GONE);
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                (dialog,which) -> dialog.cancel());
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Sends an ACTION_VIEW intent for the parsed URI. startActivity throws
     * ActivityNotFoundException if no installed app handles it.
     */
    private void hitWebPage(String link) {

        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    /**
     * Returns true only when the named package is installed; getApplicationInfo throws
     * NameNotFoundException for an absent package.
     */
    public boolean checkFacebook() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.facebook.katana", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        if (app_installed) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode it. The
     * finally block closes the stream even if decoding throws.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            try {
                bitmap = BitmapFactory.decodeStream(istr);
            } finally {
                istr.close();
            }
        } catch (IOException e) {

        }
        return bitmap;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the activity handle back as
        // usual.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The item id is not used: every menu item only closes the drawer. Returning true marks
        // the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onTaskComplete(String result, int requestcode) {
    }

    public Dialog getSortDialog() {
        return sortDialog;
    }

    public void setSortDialog(Dialog sortDialog) {
        this.sortDialog = sortDialog;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
