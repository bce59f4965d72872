/*
 * Base for the app's screens. It makes every window full screen, hides the navigation bar, keeps
 * the screen on and sets orientation, and it swaps fragments into the R.id.content_home container.
 * Two static fields are shared by all instances: v holds the title view from the latest
 * setContentView call, and isKeyboard mirrors the soft keyboard callbacks. The fragment helpers
 * differ only in how they treat the back stack, and onBackPressed relies on that stack: with one
 * entry left, it finishes the activity rather than emptying the container.
 */
package com.bp.signage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.SoftKeyboardStateWatcher;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, ActivityInterface, SoftKeyboardStateWatcher.SoftKeyboardStateListener {
    /**
     * Set by setContentView and cleared in onDestroy only while it still belongs to the activity
     * being destroyed; it is null when the layout has no tv_title.
     */
    public static View v;
    /**
     * Latest keyboard state reported to any instance; true between onSoftKeyboardOpened and
     * onSoftKeyboardClosed.
     */
    public static boolean isKeyboard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on a fresh start, so a restored activity skips the
        // orientation request.
        setupWindow(savedInstanceState == null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void setupWindow(boolean firstCreate) {

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature has to run before any content is set. That holds because subclasses call
        // super.onCreate before their own setContentView; the reverse order makes Android throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tablets rotate freely with the sensor. Phones are locked to portrait. A re-created
        // activity keeps the orientation last requested, such as a screen's landscape.
        if (firstCreate && getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (firstCreate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getIntent().getData();

    }

    @Override
    public void changeTitle(String title) {
        // Looks the view up on every call, so the current layout must contain R.id.tv_title.
        TextView tvTile = findViewById(R.id.tv_title);
        tvTile.setText(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        v = findViewById(R.id.tv_title);
    }

    @Override
    protected void onDestroy() {
        // Compares v with this activity's own title view, so a newer activity that has already
        // replaced v keeps its reference.
        if (v != null && v == findViewById(R.id.tv_title)) {
            v = null;
        }
        super.onDestroy();
    }

    public void hidekeyboard(View v) {
        CommonUtil.hideSoftKeyboard(BaseActivity.this);
    }

    public void setClickListener(int resId) {
        this.findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views registered through setClickListener arrive here. A tap on the title bar closes the
        // keyboard, and other ids are ignored.
        switch (view.getId()) {
            case R.id.rl_titile_bar:
                CommonUtil.hideSoftKeyboard(BaseActivity.this);
                break;
        }
    }


    public void hideMenuHemBurger() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void showMenuHemBurger() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void changeMainMenuFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_home, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void changeMainFragment(Fragment fragment, boolean isAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation)
            transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_scale, R.anim.activity_close_translate);
        // The pop is queued before this transaction commits, so on a non-empty stack the top entry
        // is removed first and the new fragment takes its place at the same depth; on an empty
        // stack the depth becomes one.
        getSupportFragmentManager().popBackStack();
        transaction.replace(R.id.content_home, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void changeMainWithBackStackFragment(Fragment fragment, boolean isAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation)
            transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_scale, R.anim.activity_close_translate);

        // Uses the class name as both the tag and the back-stack name. executePendingTransactions
        // applies the change at once, so findFragmentByTag finds the fragment right after this
        // call.
        transaction.replace(R.id.content_home, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();


    }

    public void changeMainWithBackStackTagFragment(Fragment fragment, String tag, boolean isAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation)
            transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_scale, R.anim.activity_close_translate);

        transaction.replace(R.id.content_home, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    public void changeMainWithClearBackStackFragment(Fragment fragment, boolean isAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation)
            transaction.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_scale, R.anim.activity_close_translate);

        transaction.replace(R.id.content_home, fragment);
        // The pop is queued before the commit and clears every entry, so afterwards the stack
        // holds only this fragment and the next back press finishes the activity.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();

    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        // Applies the removal now rather than on a later pass of the main thread.
        getSupportFragmentManager().executePendingTransactions();
    }

    public void onBackPressed() {
        // With one entry, popping it would leave content_home empty, so the activity closes
        // instead; with zero entries or more than one, the default behaviour pops or finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

    public void hideAtionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }


    public void showAtionBar() {
        getSupportActionBar().show();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        isKeyboard = true;
    }

    @Override
    public void onSoftKeyboardClosed() {
        isKeyboard = false;
    }
}
