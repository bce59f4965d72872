/*
 * Hosts the store fragments and keeps the current Quote, which fragments read and replace through
 * QuoteInterface. The first fragment is chosen from the intent extras: a "frommenu" value picks
 * signup, login, get-in-touch, template choice or product request; otherwise "checkout" equal to
 * "yes" picks QuoteSummary; anything else picks QuoteDetails. The chosen fragment receives all the
 * intent extras as its arguments.
 */
package com.bp.signage.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bp.signage.BaseActivity;
import com.bp.signage.R;
import com.bp.signage.interfaces.QuoteInterface;
import com.bp.signage.store.fragments.ChooseTemplate;
import com.bp.signage.store.fragments.GetInTouch;
import com.bp.signage.store.fragments.LoginFragment;
import com.bp.signage.store.fragments.ProductRequestFragment;
import com.bp.signage.store.fragments.QuoteDetails;
import com.bp.signage.store.fragments.QuoteSummary;
import com.bp.signage.store.fragments.SignupFragment;
import com.bp.signage.store.model.Quote;

public class StoreActivity extends BaseActivity implements QuoteInterface {
    private Toolbar toolbar;
    private TextView heading;
    private ImageView back;
    private Quote quote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        heading = findViewById(R.id.tv_heading);
        back = findViewById(R.id.img_back);
        // The quote is set only when the extras hold a non-null "quote". Otherwise it stays null
        // until a fragment calls setQuote.
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getSerializable("quote") != null)
                setQuote((Quote) getIntent().getExtras().getSerializable("quote"));
        Fragment fragment;
        // "frommenu" is tested before "checkout", so with frommenu="login" and checkout="yes" the
        // LoginFragment is shown. An unrecognised frommenu value falls through to the checkout
        // test.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("frommenu") != null && getIntent().getStringExtra("frommenu").equals("signup")) {
            fragment = new SignupFragment();
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("frommenu") != null && getIntent().getStringExtra("frommenu").equals("login")) {
            fragment = new LoginFragment();
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("frommenu") != null && getIntent().getStringExtra("frommenu").equals("GetInTouch")) {
            fragment = new GetInTouch();
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("frommenu") != null && getIntent().getStringExtra("frommenu").equals("customsign")) {
            fragment = new ChooseTemplate();
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("frommenu") != null && getIntent().getStringExtra("frommenu").equals("customproductFragment")) {
            fragment = new ProductRequestFragment();
        } else if (getIntent().getExtras() != null && getIntent().getStringExtra("checkout") != null && getIntent().getStringExtra("checkout").equals("yes")) {
            fragment = new QuoteSummary();
        } else {
            fragment = new QuoteDetails();
        }
        // The whole extras bundle, including any "quote", becomes the fragment's arguments.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        changeMainFragment(fragment, false);

        findViewById(R.id.rl_titile_bar).setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image has a case, so taps on the title bar, which are also routed here,
        // pass through without action.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns whatever was last set, either from the intent in onCreate or by a fragment. It is
     * null if neither has happened.
     */
    @Override
    public Quote getQuote() {
        return quote;
    }

    @Override
    public void setQuote(Quote quote1) {
        quote = quote1;
    }
}
