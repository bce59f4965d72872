/*
 * Shows one product's detail screen. Each attribute read from the local database becomes a
 * spinner, and every selection updates the shared Product instance, looks up the matching variant
 * and refreshes the price and description. A fixed quantity spinner multiplies the current unit
 * price, which comes from the variant when one is set and from the base price otherwise. All
 * spinner listeners read and write the same fields (item, price, tv_description, drillHolesView),
 * so onViewCreated must assign these before any selection is reported. The Add button appends the
 * configured product to the quote held by the host activity and returns to the previous screen.
 */
package com.bp.signage.store.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.dbhandler.DbHandler;
import com.bp.signage.interfaces.QuoteInterface;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.adapter.SpinnerAdapter;
import com.bp.signage.store.model.Attribute;
import com.bp.signage.store.model.Product;
import com.bp.signage.store.model.ProductVariant;
import com.bp.signage.store.model.Quote;
import com.bp.signage.store.model.TechnicalData;
import com.bp.signage.util.CommonInstance;
import com.bp.signage.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProducInformationFG extends BaseFragment {

    private TextView price;
    private Quote quote;

    LinearLayout lin_first, lin_second, _lindropdown;
    private Product item;
    private TextView tv_description;
    private ImageView icon;
    private View drillHolesView;
    private Button bt_add, bt_cancel;
    private ArrayList<TechnicalData> data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_produc_information_f_g, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeTitle("Item");
        new FireBaseEventClass(getActivity(), "a_Product_Detail_Screen");

        // The host activity must implement QuoteInterface, or this cast fails.
        quote = ((QuoteInterface) getActivity()).getQuote();
        // The product arrives as a Serializable under the "item" argument, and the spinners change
        // it in place.
        item = (Product) getArguments().getSerializable("item");

        TextView tv_massage = view.findViewById(R.id.tv_priduct_name);
        tv_massage.setText(item.getTitle());
        price = view.findViewById(R.id.tv_price);
        price.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + item.getPrice());
        lin_first = view.findViewById(R.id.lin_first);
        lin_second = view.findViewById(R.id.lin_second);
        _lindropdown = view.findViewById(R.id.lin_dropdown);
        //attribute adding
        ArrayList<Attribute> data = new DbHandler(getActivity()).getProductAttribute(item.getCloudId());
        // Stored on the product before any spinner exists, because the selection listeners look up
        // their Attribute in this list by name.
        item.setAttributes(data);
        for (int i = 0; i < data.size(); i++) {
            // Options arrive as one comma-separated string, and the regex also trims spaces around
            // commas, so "A , B,C" gives A, B and C.
            List<String> spin = Arrays.asList(data.get(i).getOption().split("\\s*,\\s*"));
            // The first attribute shares the top row with the quantity spinner, and all other
            // attributes go into the dropdown container.
            if (i == 0) {
                lin_first.addView(makedynamicspinner(data.get(i).getName(), spin, this.item));

                List<String> quantity = new ArrayList<>();
                // Quantities run from 1 to 100 inclusive and are kept as strings so the same
                // adapter type can show them.
                for (int q = 1; q < 101; q++) {
                    quantity.add(String.valueOf(q));
                }

                lin_second.addView(makeQuantityspinner("Quantity", quantity, this.item));
            } else {
                // The drill-holes attribute starts hidden and is tagged with its Attribute, so the
                // material listener can show it and the variant lookup can drop it while it is
                // hidden.
                if (data.get(i).getName().equals("5mm Drill holes in Corners")) {
                    drillHolesView = makedynamicspinner(data.get(i).getName(), spin, this.item);
                    drillHolesView.setTag(data.get(i));
                    _lindropdown.addView(drillHolesView);
                    drillHolesView.setVisibility(View.GONE);
                } else {
                    _lindropdown.addView(makedynamicspinner(data.get(i).getName(), spin, this.item));
                }

            }
        }

        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        icon = view.findViewById(R.id.iv_product);
        CommonUtil.loadImage(getActivity(), item.getThumbnail(), icon);

        // A numeric thumbnail is treated as a drawable resource id, and any other non-null value
        // as a local file path.
        if (CommonUtil.isInteger(item.getThumbnail())) {
            icon.setImageResource(Integer.parseInt(item.getThumbnail()));
        } else {
            if (item.getThumbnail() != null) {
                File imgFile = new File(item.getThumbnail());
                new CommonInstance(getActivity()).getMyImageLoader().displayImage(Uri.fromFile(imgFile).toString(), icon);
            }
        }
        tv_description = view.findViewById(R.id.tv_description);
        tv_description.setText(Html.fromHtml(item.getDescription()));
    }

    /**
     * Builds the quantity row, whose listener only sets the quantity and recomputes the total and
     * never changes the variant.
     */
    private RelativeLayout makeQuantityspinner(String name, List<String> data, Product item) {
        LayoutInflater inf = LayoutInflater.from(getActivity());
        RelativeLayout linmain = (RelativeLayout) inf.inflate(R.layout.quote_spinner, null, false);
        TextView title = linmain.findViewById(R.id.tv_size_title);
        title.setText(name);
        Spinner spinner = linmain.findViewById(R.id.sp_size);
        SpinnerAdapter spad = new SpinnerAdapter(getActivity(), data);
        spinner.setAdapter(spad);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                item.setQuantity(Integer.parseInt(data.get(position)));
                ((TextView) linmain.findViewById(R.id.tv_size)).setText(data.get(position));
                // Total = quantity × unit price, rounded to 2 places; for example, 3 × 4.5 gives
                // 13.5. The variant price is stored as a string and parsed as a float.
                if (item.getProductVariant() == null) {
                    price.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + CommonUtil.roundToString(item.getQuantity() * item.getPrice(), 2));
                } else {
                    price.setText(getResources().getString(R.string.price) + " " + item.getCurrency() + CommonUtil.roundToString(item.getQuantity() * Float.parseFloat(item.getProductVariant().getPrice()), 2));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });
        // A tap anywhere on the row opens the spinner's dropdown.
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        return linmain;

    }

    /**
     * Builds one attribute row, whose listener records the choice on the matching Attribute and
     * resolves the variant for the full combination of choices.
     */
    private RelativeLayout makedynamicspinner(final String name, final List<String> data, Product item) {
        LayoutInflater inf = LayoutInflater.from(getActivity());
        final RelativeLayout linmain = (RelativeLayout) inf.inflate(R.layout.quote_spinner, null, false);
        TextView title = linmain.findViewById(R.id.tv_size_title);
        title.setText(name);
        final Spinner spinner = linmain.findViewById(R.id.sp_size);
        SpinnerAdapter spad = new SpinnerAdapter(getActivity(), data);
        spinner.setAdapter(spad);


        //Preselect the option used by the product's current variant
        int migratedPosition = 0;
        // When a variant is already set, each of its stored attribute options is matched against
        // this spinner's list. The last match found wins, and 0 is used if nothing matches.
        if (item.getProductVariant() != null) {
            DbHandler dao = new DbHandler(getActivity());
            List<Attribute> variationAttribute = dao.getVariationAttribute(item.getCloudId(), item.getProductVariant().getId());
            if (variationAttribute != null && variationAttribute.size() > 0) {
                for (Attribute atr : variationAttribute) {
                    for (int i = 0; i < data.size(); i++) {
                        if (atr.getOption().equals(data.get(i))) {
                            migratedPosition = i;
                            break;
                        }
                    }
                }
            }
        }
        spinner.setSelection(migratedPosition);
        final Product finalItem = item;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Per-spinner index of the last selection that resolved to a variant, used to roll
            // back an impossible combination; it starts at 0.
            int previousPosition = 0;

            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                if (finalItem.getAttributes() == null)
                    finalItem.setAttributes(new ArrayList<>());
                Attribute attribute = null;
                // Names are matched case-insensitively, and if several attributes share a name the
                // last one is used.
                for (Attribute temp : finalItem.getAttributes()) {
                    if (temp.getName().equalsIgnoreCase(name))
                        attribute = temp;
                }
                attribute.setDefaultValue(data.get(position));
                ((TextView) linmain.findViewById(R.id.tv_size)).setText(data.get(position).toString());
                // A shallow copy, so removing the drill-holes entry below leaves the product's own
                // list intact while the Attribute objects stay shared.
                ArrayList<Attribute> selectedAtt = (ArrayList<Attribute>) finalItem.getAttributes().clone();
                // Only a material change toggles the drill-holes row: two specific material values
                // show it and any other value hides it.
                if (attribute.getName().equalsIgnoreCase("material") && drillHolesView != null) {
                    if (attribute.getDefaultValue().equals("HIPS Rigid Plastic") || attribute.getDefaultValue().equals("Dibond 3mm (Alu' Composite)")) {
                        if (drillHolesView != null) {
                            drillHolesView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        drillHolesView.setVisibility(View.GONE);
                    }
                }
                // A hidden drill-holes row must not take part in the variant lookup, so its tagged
                // Attribute is removed from the copy.
                if (drillHolesView != null && drillHolesView.getVisibility() == View.GONE) {
                    selectedAtt.remove(drillHolesView.getTag());
                }
                // The lookup waits until every remaining attribute has a value; rows whose
                // listener has not run yet still hold null and stop it here.
                for (Attribute atr : selectedAtt) {
                    if (atr.getDefaultValue() == null) {
                        return;
                    }
                }

                DbHandler dbHandler = new DbHandler(getActivity());
                // Finds this product's variant whose attributes match the selected values; null
                // means the combination does not exist.
                ProductVariant pv = dbHandler.getProductVariation(selectedAtt, finalItem.getCloudId());
                if (pv != null) {
                    finalItem.setProductVariant(pv);
                    price.setText(getString(R.string.price) + " " + finalItem.getCurrency() + CommonUtil.roundToString(finalItem.getQuantity() * Float.parseFloat(pv.getPrice()), 2));
                    // Only successful selections are remembered, so the rollback below returns to
                    // a valid choice.
                    previousPosition = position;

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setMessage("Sorry, no products matched your selection. Please choose a different combination.");
                    // When the earlier position differs from the current one, resetting it fires
                    // this listener again, which resolves the variant and price once more.
                    builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ((Spinner) parent).setSelection(previousPosition);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

                // The description is replaced only when the variant has its own; otherwise the
                // previous text stays.
                if (pv != null && pv.getDescription() != null) {
                    tv_description.setText(Html.fromHtml(pv.getDescription()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }
        });
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        return linmain;

    }

    /**
     * Wraps HTML in a style block that loads a bundled font from assets, adding body tags only
     * when they are absent; "<p>Hi</p>" becomes the style block followed by
     * "<body><p>Hi</p></body>".
     */
    public static String getStyledFont( String unstyledHtml) {
        boolean beginBody = !unstyledHtml.toLowerCase().contains("<body>");
        boolean endBody = !unstyledHtml.toLowerCase().contains("</body");
        String hurme = "HurmeGeometricSans4";
        String styling = "<style type=\"text/css\">@font-face {font-family: CustomFont;" +
                "src: url(\"file:///android_asset/" + hurme + ".ttf\")}" +
                "body {font-family: CustomFont;" +
                "font-size:13;" +
                "text-align: justify;}" +
                "</style>";
        return styling + (beginBody ? "<body>" : "") + unstyledHtml + (endBody ? "</body>" : "");


    }

    /**
     * Both buttons close the screen, but only Add marks the product as checked and puts it into
     * the quote.
     */
    @Override
    public void onClick(View _v) {
        switch (_v.getId()) {
            case R.id.btn_add:
                item.setChecked(true);
                quote.getItem().add(item);
                getActivity().onBackPressed();
                break;
            case R.id.btn_cancel:
                item.setChecked(false);
                getActivity().onBackPressed();
        }
    }
}
