/*
 * Shows one product's title, price, HTML description, thumbnail and favourite star, and builds one
 * dropdown row per attribute stored for the product so the user can pick a variant. Each dropdown
 * selection writes the chosen option into the matching Attribute on the shared Product. Once every
 * attribute has a value, the selection is looked up as a variant in the database, which updates
 * the price and description. If no variant matches, a message is shown and the dropdown goes back
 * to its last matching choice. The drill-holes row stays hidden, and out of the lookup, unless the
 * material choice is one of two named materials.
 */
package com.bp.signage.store.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.store.adapter.SpinnerAdapter;
import com.bp.signage.store.interf.GridInterface;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogProductInformation extends Dialog implements View.OnClickListener {
    Spinner appCompatSpinner_qty;
    Spinner appCompatSpinner_material;
    Spinner appCompatSpinner_size;
    /**
     * Mutated in place (checked, stared, attributes, variant), so whoever holds the same Product
     * sees the dialog's changes.
     */
    private Product item;
    private GridInterface gridInterface;
    private TextView tv_description;
    private Button bt_add;
    private Button bt_cancel;
    private ImageView icon;
    /**
     * Row for the drill-holes attribute, or null when the product has none; its tag holds that
     * Attribute so it can be dropped from variant lookups while hidden.
     */
    private View drillHolesView;
    private ImageView btn_add_fav;

    /**
     * Kept as a field because the spinner listeners rewrite it after each successful variant
     * lookup.
     */
    private TextView price;
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_add:
                // Marks the product on the caller's own object as chosen, then asks the grid to
                // hide its dialog before closing this one.
                item.setChecked(true);
                gridInterface.hideDialog();
                cancel();
                break;
            case R.id.btn_add_fav:
                // Flips the favourite flag, swaps the star icon and saves or removes the product
                // in the database, so memory and storage change together.
                if (item.isStared()) {
                    item.setStared(false);
                    btn_add_fav.setImageResource(R.drawable.star_disable);
                    DbHandler db = new DbHandler(context);
                    db.removeFavouriteProduct(item);
                } else {
                    item.setStared(true);
                    btn_add_fav.setImageResource(R.drawable.star_active);
                    DbHandler db = new DbHandler(context);
                    db.saveFavouriteProduct(item);
                }
                break;
        }
    }

    public DialogProductInformation(Context context) {
        super(context);
    }

    public DialogProductInformation(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogProductInformation(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor sets item, context and gridInterface, which onCreate and onClick read.
     */
    public DialogProductInformation(Product product, Context context,
                                    GridInterface gridInterface) {
        super(context, R.style.store_dialog_style);
        item = product;
        this.gridInterface = gridInterface;
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_information);
        ((TextView) findViewById(R.id.tv_priduct_name)).setText(item.getTitle());
        price = ((TextView) findViewById(R.id.tv_price));
        // Shown as the price label, a space, then currency and price with no gap, e.g. label, " ",
        // "£", "12.00".
        price.setText(context.getResources().getString(R.string.price) + " " + item.getCurrency() + item.getStringPrice());
        btn_add_fav = findViewById(R.id.btn_add_fav);
        if (item.isStared()) {
            btn_add_fav.setImageResource(R.drawable.star_active);
        } else {
            btn_add_fav.setImageResource(R.drawable.star_disable);
        }
        String description = item.getDescription();
        tv_description =
                (TextView) findViewById(R.id.tv_desc);
        tv_description.setText(Html.fromHtml(description));
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add_fav).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        icon =
                (ImageView) findViewById(R.id.iv_product);
        CommonUtil.loadImage(context, item.getThumbnail(), icon);
        LinearLayout dynamispinner =
                (LinearLayout) findViewById(R.id._lindropdown);
        // Attributes are loaded by the product's cloud id and stored on the item, because the
        // spinner listeners find their attribute by name in that list.
        DbHandler db = new DbHandler(context);
        ArrayList<Attribute> attributes = db.getProductAttribute(item.getCloudId());
        item.setAttributes(attributes);
        for (int i1 = 0; i1 < attributes.size(); i1++) {
            // Options are split on commas, trimming whitespace around them: "Small , Medium,Large"
            // gives [Small, Medium, Large].
            List<String> items =
                    Arrays.asList(attributes.get(i1).getOption().split("\\s*,\\s*"));
            // The drill-holes row is built like the others but starts hidden; the material
            // dropdown shows it.
            if (attributes.get(i1).getName().equals("5mm Drill holes in Corners")) {
                drillHolesView = makedynamicspinner(attributes.get(i1).getName(), items, item);
                drillHolesView.setTag(attributes.get(i1));
                dynamispinner.addView(drillHolesView);
                drillHolesView.setVisibility(View.GONE);
            } else {
                dynamispinner.addView(makedynamicspinner(attributes.get(i1).getName(), items, item));
            }
        }
    }


    /**
     * Inflates one titled dropdown row, fills it with the options, preselects from any current
     * variant and wires selection to the variant lookup.
     */
    private RelativeLayout
    makedynamicspinner(final String name, final List<String> items, final Product item) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout linmain
                = (RelativeLayout) inflater.inflate(
                R.layout.quote_spinner, null, false);
        ((TextView) linmain.findViewById(R.id.tv_size_title)).setText(name);
        final Spinner sizeSpinner = linmain.findViewById(R.id.sp_size);

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, items);
        sizeSpinner.setAdapter(spinnerAdapter);
        // When the product already has a variant, its stored attribute values are matched against
        // these options. Each matching attribute overwrites position, so the last one found wins;
        // with no match the first option stays selected.
        int position = 0;
        if (item.getProductVariant() != null) {
            List<Attribute> attributes = new DbHandler(context).getVariationAttribute(item.getCloudId(), item.getProductVariant().getId());
            if (attributes != null && attributes.size() > 0) {
                for (Attribute attribute : attributes) {
                    for (int i = 0; i < items.size(); i++) {
                        if (attribute.getOption().equals(items.get(i))) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        sizeSpinner.setSelection(position);
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Last position that produced a matching variant; restored when a lookup fails. Starts
            // at 0.
            int prev = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View
                    view, int position, long id) {

                if (item.getAttributes() == null) {
                    item.setAttributes(new ArrayList<Attribute>());
                }
                Attribute attribute = null;
                // Case-insensitive name match; if several attributes share the name, the last one
                // is used.
                for (Attribute _attribute : item.getAttributes()) {
                    if (_attribute.getName().equalsIgnoreCase(name)) {
                        attribute = _attribute;
                    }
                }
                attribute.setDefaultValue(items.get(position));

                ((TextView) linmain.findViewById(R.id.tv_size)).setText(items.get(position).toString());
                // Cloned so removing the drill-holes attribute for the lookup leaves the product's
                // own list intact; the Attribute objects themselves are shared.
                ArrayList<Attribute> attributes = (ArrayList<Attribute>) item.getAttributes().clone();
                if (attribute.getName().equalsIgnoreCase("material")) {
                    if (drillHolesView != null) {
                        if ((attribute.getDefaultValue().equals("HIPS Rigid Plastic") || attribute.getDefaultValue().equals("Dibond 3mm (Alu' Composite)") && drillHolesView != null)) {
                            drillHolesView.setVisibility(View.VISIBLE);
                        } else {
                            drillHolesView.setVisibility(View.GONE);
                        }
                    }
                }
                // A hidden drill-holes row has no meaningful choice, so its attribute is left out
                // of the variant match.
                if (drillHolesView != null && drillHolesView.getVisibility() == View.GONE) {
                    attributes.remove(drillHolesView.getTag());
                }
                // No lookup happens until every remaining attribute has a chosen value.
                for (Attribute _attribute : attributes) {
                    if (_attribute.getDefaultValue() == null) {
                        return;
                    }
                }

                DbHandler db = new DbHandler(context);
                ProductVariant productVariant = db.getProductVariation(attributes, item.getCloudId());
                if (productVariant != null) {
                    item.setProductVariant(productVariant);
                    // Price is quantity times the variant price, rounded to two places: quantity 3
                    // and variant price "4.50" give 13.5 before rounding.
                    price.setText(context.getString(R.string.price) + " " + item.getCurrency() + CommonUtil.roundToString(item.getQuantity() * Float.parseFloat(productVariant.getPrice()), 2));
                    prev = position;
                } else {

                    // No variant fits: OK reverts this dropdown to prev, which fires
                    // onItemSelected again with a previously matching option.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle("");
                    dialogBuilder.setMessage("Sorry, no products matched your selection. Please choose a different combination.");
                    dialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            parent.setSelection(prev);
                        }
                    });

                    AlertDialog b = dialogBuilder.create();
                    b.show();
                }
                // The description changes only when the matched variant has its own.
                if (productVariant != null && productVariant.getDescription() != null)
                    tv_description.setText(Html.fromHtml(productVariant.getDescription()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        // A tap anywhere on the row opens the dropdown.
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeSpinner.performClick();
            }
        });
        return linmain;

    }


}
