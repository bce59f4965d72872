/*
 * Builds an editable, scaled preview of a sign template, lets the user change its colors, icons,
 * text, font sizes and logo, and submits the result to get a sample PDF. onViewCreated reads the
 * template into items, sizes the preview from the screen and reshapes the component tree for the
 * logo variant. getIconList then either requests the icon and color catalog, whose answer arrives
 * in onTaskComplete, or draws straight away. drawTemplate rebuilds every view from the component
 * tree, so edits change the ComponentesDTO and TextDTO objects first and then redraw, while
 * currentLayout, currentIcon, viewMap and the two scale factors are the state that drawing, clicks
 * and edits share. On submit the laid-out text is folded back into the DTOs with explicit line
 * breaks, the tree is flattened into component_json inside a multipart body, and the returned PDF
 * path opens a viewer fragment.
 */
package com.bp.signage.store.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.signage.BaseActivity;
import com.bp.signage.BaseFragment;
import com.bp.signage.R;
import com.bp.signage.SimpleDividerItemDecoration;
import com.bp.signage.interfaces.ActivityInterface;
import com.bp.signage.model.ComponentesDTO;
import com.bp.signage.model.Icon;
import com.bp.signage.model.LogoModal;
import com.bp.signage.model.TemplateDTO;
import com.bp.signage.model.TextDTO;
import com.bp.signage.rest.RequestCall;
import com.bp.signage.rest.listener.AsyncTaskCompleteListener;
import com.bp.signage.services.FireBaseEventClass;
import com.bp.signage.store.adapter.ColorAdapter;
import com.bp.signage.store.adapter.LogoAdapter;
import com.bp.signage.store.adapter.ProductAdapter;
import com.bp.signage.store.interf.TemplateInterface;
import com.bp.signage.store.store_rest.StoreCall;
import com.bp.signage.store.util.StoreUtil;
import com.bp.signage.util.CommonUtil;
import com.bp.signage.util.ImagePicker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and the activity's toolbar icons, as the
 * completion callback for both network requests, and as the TemplateInterface target that
 * ColorAdapter calls with a picked color.
 */
public class CreateProductFG extends BaseFragment implements AsyncTaskCompleteListener<String>, TemplateInterface {

    /**
     * Recreated on every submit before any part is added; being static, it is one field shared by
     * every instance of this fragment rather than one per screen.
     */
    public static MultipartEntityBuilder multiPartEntityBuilder;
    /**
     * Pixels per template unit, applied by getHeight and getWidth. After the min step in
     * onViewCreated or showMainProduct both hold the same value, so the sign keeps its
     * proportions. Example: a 1080 x 2160 screen and a 500 x 300 template give 720 / 300 = 2.4 and
     * 1080 / 500 = 2.16; both become 2.16, and the preview is 1080 x 648 pixels.
     */
    private float sinagePercentage, sinageWidthPercentage;
    /**
     * The template being edited. Every edit mutates its component tree in place, and submit
     * serializes that same tree, so redraws and submission see the latest state.
     */
    private TemplateDTO items;
    /**
     * Saved logos, read from the "logos" shared preference as JSON in logo mode and written back
     * after each change; the one flagged default is shown in companyLogo and uploaded on submit.
     */
    private ArrayList<LogoModal> logoModals;
    private RecyclerView rvicons, rvcolors, rvLogos;
    private LinearLayout ll_sinage;

    /**
     * The "color" array of the icon list reply; each entry pairs a "color" string with an "icons"
     * array, and components find their icons by matching that color. It stays null until
     * onTaskComplete stores it.
     */
    private JSONArray iconsArray;
    private ImageView companyLogo, btn_undo, img_delete;
    private ScrollView scr_main;
    /**
     * Physical display size in pixels from findRealSize; the preview's scale factors are derived
     * from these.
     */
    private int realHeight, realWidth;
    private SharedPreferences sharedPreferences;
    private LinearLayout ll_btm, ll_top, ll_data, ll_footertext, currentIcon;
    /**
     * Request code that onTaskComplete uses, together with SAMPLE_PDF, to tell the two server
     * replies apart.
     */
    private final int ICON_LIST = 151;
    private EditText et_text, et_name, et_description, et_footerText;
    private Button btn_add_logo;
    private TextWatcher textWatcher;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * isFirst lets the first icon block drawn become the selected one; it is cleared once that
     * happens and set again before redraws that should pick afresh. isFullScreen suppresses
     * selection borders while the enlarged preview is shown. isLogo selects the logo variant of
     * the template.
     */
    private boolean isFirst, isFullScreen, isLogo;
    /**
     * icons holds the icon list for the color of the selected icon block; ProductAdapter item
     * positions index into it.
     */
    private ArrayList<Icon> icons, icon = new ArrayList<>();
    private ProductAdapter productAdapter;
    /**
     * Container of the selected text block, or of whatever block was clicked last. Its tag is the
     * block's ComponentesDTO and its first child the TextView, which the text watcher, the font
     * size buttons and the color logic rely on. drawTemplate resets it to null, and the first text
     * block drawn, or the one flagged selected, takes it again.
     */
    private LinearLayout currentLayout;
    private TextView tv_temp_text, footerTextView;
    private float density;
    /**
     * TextViews made for text blocks in the current drawing; each one's tag is its placeholder
     * TextDTO list, which submit reads back to store the wrapped text.
     */
    private ArrayList<TextView> textViews;
    private final int SAMPLE_PDF = 1111;
    private ImagePicker imagePicker;
    /**
     * Shape names compared with ComponentesDTO.getShape when choosing how to draw a component;
     * CHILD_TEMPLATE marks a container whose children are drawn inside it.
     */
    public final String BLANK_SPACE = "blank-space";
    public final String RECTANGLE = "rectangle";
    public final String CIRCLE = "circle";
    public final String CHILD_TEMPLATE = "child_template";
    public final String HALF_CIRCLE = "half-circle";

    /**
     * Component id to the container drawn for it, filled by setListenersToLayout; used to clear
     * and draw selection borders, to find sibling views and to collect the selected blocks for
     * deletion. drawTemplate does not clear it, so a redraw replaces entries by id.
     */
    private HashMap<String, View> viewMap;
    /**
     * False during the first onViewCreated and true afterwards. Because items survives while the
     * view is rebuilt, this keeps the logo restructuring of the component list from being applied
     * a second time.
     */
    private boolean isEditing;
    /**
     * Undo stack: each entry holds the components removed by one confirmed delete, and undo
     * restores the newest entry.
     */
    private ArrayList<ArrayList<ComponentesDTO>> deletedComponents;


    /**
     * Locks the activity to portrait before inflating, the orientation the preview's scale factors
     * are computed for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return inflater.inflate(R.layout.fragment_create_product_fg, container, false);
    }

    /**
     * Wires the controls, loads the template, works out the scale and reshapes the component list
     * for the logo variant. Drawing is not done here directly but through getIconList, or later
     * through onTaskComplete when the icon catalog has to be fetched first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new FireBaseEventClass(getActivity(), "a_Create_product");

        // With isFirst set and no adapter, the first icon block drawn becomes the selected one and
        // fills the icon strip.
        isFirst = true;
        productAdapter = null;

        density = getResources().getDisplayMetrics().density;
        scr_main = view.findViewById(R.id.scr_main);
        sharedPreferences = CommonUtil.getSharedPreference(getActivity());
        textViews = new ArrayList<>();
        viewMap = new HashMap<>();

        ll_btm = view.findViewById(R.id.ll_btm);
        tv_temp_text = view.findViewById(R.id.tv_temp_text);
        et_description = view.findViewById(R.id.et_description);
        et_name = view.findViewById(R.id.et_name);
        ll_top = view.findViewById(R.id.ll_top);
        ll_sinage = view.findViewById(R.id.ll_sinage);
        btn_undo = view.findViewById(R.id.btn_undo);
        view.findViewById(R.id.btn_undo).setOnClickListener(this);
        view.findViewById(R.id.iv_minus).setOnClickListener(this);
        view.findViewById(R.id.iv_plus).setOnClickListener(this);
        view.findViewById(R.id.btn_add_logo).setOnClickListener(this);
        et_footerText = view.findViewById(R.id.et_footerText);
        btn_add_logo = view.findViewById(R.id.btn_add_logo);

        // findRealSize must run before the scale factors below, which divide its pixel sizes.
        findRealSize(getActivity());
        ((BaseActivity) getActivity()).showAtionBar();
        changeTitle(getResources().getString(R.string.create_product));
        // The template is parsed from the "data" argument only while items is still null, so a
        // rebuilt view keeps the already edited template instead of starting over.
        if (items == null && getArguments() != null && getArguments().getSerializable("data") != null) {
            items = CommonUtil.getGsonObject().fromJson(getArguments().getString("data"), TemplateDTO.class);

        }

        ll_footertext = view.findViewById(R.id.ll_footertext);
        ll_data = view.findViewById(R.id.ll_data);
        img_delete = getActivity().findViewById(R.id.img_delete);
        // The delete action is offered only for the listed template ids; img_delete is found in
        // the activity, not in this fragment's layout.
        if (items.getTemplate_id() == 10 || items.getTemplate_id() == 17 || items.getTemplate_id() == 23 || items.getTemplate_id() == 28 || items.getTemplate_id() == 51 || items.getTemplate_id() == 132 || items.getTemplate_id() == 35 || items.getTemplate_id() == 43 || items.getTemplate_id() == 47) {
            img_delete.setOnClickListener(this);
            img_delete.setVisibility(View.VISIBLE);
        }
        // img_max toggles between the normal editor and the enlarged preview; see the R.id.img_max
        // case in onClick.
        getActivity().findViewById(R.id.img_max).setOnClickListener(this);
        getActivity().findViewById(R.id.img_max).setVisibility(View.VISIBLE);
        rvcolors = view.findViewById(R.id.rvcolors);
        et_text = view.findViewById(R.id.et_text);
        // CustomWatcher keeps the placeholder segments in step with edits in et_text; setTextData
        // removes it while filling the field so programmatic text does not count as an edit.
        textWatcher = new CustomWatcher();
        et_text.addTextChangedListener(textWatcher);
        // Clearing the menu drops the cut, copy and paste actions, while returning true keeps text
        // selection working; updateTextSize needs that selection range to resize part of the text.
        et_text.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                if (menu != null) {
                    menu.clear();
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Compares the root view height with the visible window frame to tell whether the soft
        // keyboard covers the screen. The listener is kept in keyboardListener so onDestroyView
        // can remove it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final int defaultKeyboardHeightDP = 100;
            // The threshold is 100 dp, plus 48 dp on Lollipop and later; at density 3 that is 148
            // x 3 = 444 pixels.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();
            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, view.getResources().getDisplayMetrics());
                view.getWindowVisibleDisplayFrame(rect);
                // Example: a 2160 pixel root with a visible frame from 0 to 1300 leaves 860
                // pixels, which is at least 444, so the keyboard counts as shown.
                boolean isShown = (view.getRootView().getHeight() - (rect.bottom - rect.top)) >= estimatedKeyboardHeight;

                if (isShown) {
                    return;
                }
                alreadyOpen = isShown;
            }
        });

        et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        // Icons and logos scroll sideways in single rows.
        rvicons = view.findViewById(R.id.rvicons);
        rvicons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvicons.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        rvLogos = view.findViewById(R.id.rv_logos);
        rvLogos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvLogos.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // The isLogo argument decides the logo variant, but the two template ids below force it on
        // or off whatever the caller passed.
        isLogo = getArguments().getBoolean("isLogo");
        if (items.getTemplate_id() == 117) {
            isLogo = true;
        }
        if (items.getTemplate_id() == 139) {
            isLogo = false;
        }

        // getIconList runs before the scale factors and logo changes below. On the first show
        // iconsArray is null, so it only starts the request, and the template is drawn when the
        // reply reaches onTaskComplete.
        getIconList();
        int tempelateHeight = items.getHeight();
        int templateWidth = items.getWidth();
        // The logo variant has its own size, used only when its height is positive; tv_logo is
        // shown in that case.
        if (isLogo && items.getHeight_with_logo() > 0) {
            tempelateHeight = items.getHeight_with_logo();
            templateWidth = items.getWidth_with_logo();
            view.findViewById(R.id.tv_logo).setVisibility(View.VISIBLE);
        }
        // In the normal editor the sign may take a third of the screen height. realHeight / 3 is
        // integer division before the conversion, so 2160 gives 720, and a template 400 high gives
        // 720 / 400 = 1.8.
        sinagePercentage = Float.valueOf(realHeight / 3) / Float.valueOf(tempelateHeight);
        sinageWidthPercentage = Float.valueOf(realWidth) / Float.valueOf(templateWidth);
        if (items.getType().equalsIgnoreCase("vertical")) {
            ll_sinage.setOrientation(LinearLayout.VERTICAL);
            if (!isEditing) {
                if (isLogo) {
                    // Removes the component just before the first logo component, starting at
                    // index 1 so the first component is never removed and stopping at size - 2 so
                    // index i + 1 stays in range. Example: [A, B, C, L] with L a logo checks C at
                    // i = 1, finds L at i = 2 and removes C, leaving [A, B, L].
                    for (int i = 1; i < items.getComponents().size() - 1; i++) {
                        if (items.getComponents().get(i + 1).isIs_logo()) {
                            items.getComponents().remove(i);
                            break;
                        }
                    }
                }
            }
        } else {
            if (!isEditing) {
                if (isLogo) {
                    // Horizontal templates in logo mode move every component except the last into
                    // a new horizontal CHILD_TEMPLATE container with the template's base size and
                    // put it first. Example: [A, B, C, L] becomes [container(A, B, C), L], and the
                    // vertical orientation set below stacks that row above L. The loop walks a
                    // clone so removing from the real list does not disturb the iteration.
                    ArrayList<ComponentesDTO> childs = new ArrayList<>();
                    ArrayList<ComponentesDTO> elements = (ArrayList<ComponentesDTO>) items.getComponents().clone();
                    for (ComponentesDTO dto : elements) {
                        if (elements.indexOf(dto) < elements.size() - 1) {
                            items.getComponents().remove(dto);
                            childs.add(dto);
                        }
                    }
                    ComponentesDTO componentesDTO = new ComponentesDTO();
                    componentesDTO.setId("");
                    componentesDTO.setType("horizontal");
                    componentesDTO.setWidth(items.getWidth());
                    componentesDTO.setHeight(items.getHeight());
                    componentesDTO.setChildren(childs);
                    componentesDTO.setShape(CHILD_TEMPLATE);
                    items.getComponents().add(0, componentesDTO);
                }
            }
        }

        // In logo mode the sign is stacked vertically and the logo picker, the logo strip and the
        // footer text field are shown.
        if (isLogo) {
            ll_sinage.setOrientation(LinearLayout.VERTICAL);
            btn_add_logo.setVisibility(View.VISIBLE);
            rvLogos.setVisibility(View.VISIBLE);
            Gson gson = CommonUtil.getGsonObject();
            String logos = sharedPreferences.getString("logos", "[]");
            java.lang.reflect.Type listType = new TypeToken<ArrayList<LogoModal>>() {
            }.getType();
            logoModals = gson.fromJson(logos, listType);

            // Picking a logo clears the default flag on every saved logo, sets it on the picked
            // one, saves the list and shows the image in companyLogo, the view made for the
            // template's logo block.
            rvLogos.setAdapter(new LogoAdapter(getActivity(), logoModals, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    LogoModal logoModal = logoModals.get(pos);
                    for (LogoModal logoModal1 : logoModals) {
                        logoModal1.setDefault(false);
                    }
                    logoModal.setDefault(true);
                    sharedPreferences.edit().putString("logos", CommonUtil.getGsonObject().toJson(logoModals)).commit();
                    CommonUtil.loadImage(getActivity(), logoModal.getImagePath(), companyLogo);
                }
            }));
            ll_footertext.setVisibility(View.VISIBLE);
            view.findViewById(R.id.div_footer).setVisibility(View.VISIBLE);
            et_footerText = view.findViewById(R.id.et_footerText);
        } else {
            // Outside logo mode, top-level logo components are dropped; the loop walks a clone
            // because it removes from the list being iterated. Nested children are not checked
            // here.
            for (ComponentesDTO dto : (ArrayList<ComponentesDTO>) items.getComponents().clone()) {
                if (dto.isIs_logo()) {
                    items.getComponents().remove(dto);
                }
            }
        }

        // Both factors take the smaller value, so the whole template fits within its height share
        // and the full width without being stretched.
        if (sinagePercentage < sinageWidthPercentage) {
            sinageWidthPercentage = sinagePercentage;
        } else {
            sinagePercentage = sinageWidthPercentage;
        }
        // The preview container gets the template size times the common factor, e.g. 500 x 300 at
        // 2.16 gives 1080 x 648.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (templateWidth * sinagePercentage), (int) (tempelateHeight * sinagePercentage));
        ll_sinage.setLayoutParams(layoutParams);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        // A nonzero id marks a product saved before, so its name and description are filled back
        // in.
        if (items.getId() != 0) {
            et_name.setText(items.getProduct_json().getName());
            et_description.setText(items.getProduct_json().getDescription());
        }

        // Template 117 has no editable text, so its text, footer and size controls are hidden.
        if (items.getTemplate_id() == 117) {
            view.findViewById(R.id.ll_text).setVisibility(View.GONE);
            view.findViewById(R.id.div_text).setVisibility(View.GONE);
            view.findViewById(R.id.ll_footertext).setVisibility(View.GONE);
            view.findViewById(R.id.div_footer).setVisibility(View.GONE);
            view.findViewById(R.id.ll_text_size).setVisibility(View.GONE);
            view.findViewById(R.id.div_text_size).setVisibility(View.GONE);
            view.findViewById(R.id.div_logo).setVisibility(View.GONE);
        }
        if (items.getTemplate_id() == 4) {
            view.findViewById(R.id.div_logo).setVisibility(View.GONE);
        }
        // The color strip is built here only if the icon catalog is already held, as when the view
        // is rebuilt; otherwise onTaskComplete builds it after the catalog arrives.
        if (iconsArray != null && iconsArray.length() != 0 && items.getTemplate_id() != 128 && items.getTemplate_id() != 117) {
            rvcolors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvcolors.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
            rvcolors.setAdapter(new ColorAdapter(getActivity(), iconsArray, this));
        }
        isEditing = true;
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's observer.
        if (getActivity() != null && keyboardListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = null;
        super.onDestroyView();
    }

    /**
     * Requests the icon catalog only when none is held yet, with ICON_LIST as request code and a
     * loading message; when the catalog is present it draws at once.
     */
    private void getIconList() {
        if (iconsArray == null || iconsArray.length() == 0) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Accept", "application/json");
            HashMap<String, String> params = new HashMap<>();
            new StoreCall(StoreUtil.PRODUCT_BASE_URL + "iconList", getActivity(), params, this, ICON_LIST, true, header, getString(R.string.loading), 1);
        } else {
            drawTemplate(items);
        }
    }
    /**
     * Template units to pixels, truncated toward zero. Example: 137 units at 2.16 gives 295.92,
     * returned as 295. getWidth does the same with the width factor.
     */
    private int getHeight(int height) {
        return (int) (height * sinagePercentage);
    }

    private int getWidth(int width) {
        return (int) (width * sinageWidthPercentage);
    }


    /**
     * Uses getRealMetrics on API 17 and later, which counts the whole display including system
     * bars, and the plain metrics before that.
     */
    private void findRealSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(outMetrics);
        } else {
            display.getMetrics(outMetrics);
        }
        int pos = getActivity().getResources().getConfiguration().orientation;
        realWidth = outMetrics.widthPixels ;
        realHeight = outMetrics.heightPixels ;
    }

    /**
     * Builds the container for a rectangle component with its own corner radii and background. The
     * container's tag is the component, which every click handler, the delete action and the color
     * logic read back. Only leaf components get content and a click handler; a container with
     * children is left for drawChildComponent to fill.
     */
    public LinearLayout addRect(ComponentesDTO layoutComponent, int width, int height, String backgroundColor) {
        LinearLayout currentIcon = new LinearLayout(getActivity());
        currentIcon.setTag(layoutComponent);
        currentIcon.setGravity(Gravity.CENTER_VERTICAL);
        if (layoutComponent.getId().equals("757") || layoutComponent.isIs_logo()) {
            currentIcon.setGravity(Gravity.CENTER);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // For these component ids the height is a fixed pixel value instead of the scaled one.
        if (layoutComponent.getId().equals("456") || layoutComponent.getId().equals("462")) {
            params.height = 72;
        }
        if (layoutComponent.getId().equals("795") || layoutComponent.getId().equals("799")) {
            params.height = 70;
            layoutComponent.setBorder_color(layoutComponent.getBackgroundColor());
        }

        currentIcon.setLayoutParams(params);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes eight radii as x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so each corner value appears twice.
        gd.setCornerRadii(new float[]{layoutComponent.getTopLeftCorner(), layoutComponent.getTopLeftCorner(), layoutComponent.getTopRightCorner(), layoutComponent.getTopRightCorner(), layoutComponent.getBottomRighttCorner(), layoutComponent.getBottomRighttCorner(), layoutComponent.getBottomLeftCorner(), layoutComponent.getBottomLeftCorner()});
        int bgColor = 0;
        // A four character color such as "#abc" gets "fff" appended to become "#abcfff", a seven
        // character form Color.parseColor accepts. Template 119 and missing colors leave 0, a
        // fully transparent fill.
        if (items.getTemplate_id() != 119 && backgroundColor != null && backgroundColor.length() > 0) {
            bgColor = Color.parseColor(backgroundColor.length() == 4 ? backgroundColor + "fff" : backgroundColor);
        }
        gd.setColor(bgColor);
        currentIcon.setBackground(gd);
        currentIcon.setTag(layoutComponent);
        // The outline for these ids is drawn on the same drawable as the fill, 3 pixels wide and
        // black.
        if ((layoutComponent.getId().equals("760") || layoutComponent.getId().equals("763") || layoutComponent.getId().equals("766"))) {

            //Set border width and color
            GradientDrawable gd1 = (GradientDrawable) currentIcon.getBackground();
            gd1.setStroke(3, Color.parseColor("#000000"));
            currentIcon.setBackground(gd);
        }
        if (layoutComponent.getChildren() == null || layoutComponent.getChildren().size() == 0) {
            setListenersToLayout(layoutComponent, currentIcon);
        }

        return currentIcon;

    }

    /**
     * Registers the container in viewMap, adds its content according to the component's input
     * type, and installs the click handler that makes it the selected block. Icon content reads
     * iconsArray, and logo content reads logoModals.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void setListenersToLayout(ComponentesDTO layoutComponent, LinearLayout currentIcon) {
        viewMap.put(layoutComponent.getId(), currentIcon);

        if (layoutComponent.getInputType() != null) {
            switch (layoutComponent.getInputType()) {
                // Full-size logo image. The default saved logo is loaded first, and a logo set on
                // the component itself is loaded after it.
                case "template_logo":
                    companyLogo = new ImageView(getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight()));
                    companyLogo.setLayoutParams(param);
                    currentIcon.setGravity(Gravity.CENTER);
                    currentIcon.addView(companyLogo);
                    companyLogo.setImageResource(R.drawable.tabs);
                    for (LogoModal logoModal : logoModals) {
                        if (logoModal.isDefault()) {
                            CommonUtil.loadImage(getActivity(), logoModal.getImagePath(), companyLogo);
                        }
                    }
                    if (layoutComponent.getLogo() != null) {
                        CommonUtil.loadImage(getActivity(), layoutComponent.getLogo(), companyLogo);
                    }
                    break;
                // Logo image at two thirds of the component size, e.g. 150 units becomes 100
                // before scaling.
                case "logo":
                    companyLogo = new ImageView(getActivity());
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(getWidth((int) (layoutComponent.getWidth() / 1.5)), getHeight((int) (layoutComponent.getHeight() / 1.5)));
                    companyLogo.setLayoutParams(param1);
                    currentIcon.setGravity(Gravity.CENTER);
                    currentIcon.addView(companyLogo);
                    companyLogo.setImageResource(R.drawable.tabs);
                    for (LogoModal logoModal : logoModals) {
                        if (logoModal.isDefault()) {
                            CommonUtil.loadImage(getActivity(), logoModal.getImagePath(), companyLogo);
                        }
                    }
                    break;
                // Finds the catalog entry whose color matches the component's icon color or text
                // color, then shows the icon with the component's default_icon_id. If no icon in
                // the list has that id, the first icon is used and its id is written back, so the
                // submitted icon_id matches what is shown. Example: ids [5, 9, 12] with default 9
                // shows 9; default 40 reaches the last entry without a match and falls back to 5.
                case "icon":
                    ImageView iv = new ImageView(getActivity());
                    iv.setLayoutParams(new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight())));
                    currentIcon.setGravity(Gravity.CENTER);
                    currentIcon.addView(iv);
                    try {
                        for (int i = 0; i < iconsArray.length(); i++) {
                            if (iconsArray.getJSONObject(i).get("color").equals(layoutComponent.getIconColor()) || iconsArray.getJSONObject(i).get("color").equals(layoutComponent.getTextColor())) {
                                java.lang.reflect.Type listType = new TypeToken<ArrayList<Icon>>() {
                                }.getType();
                                ArrayList<Icon> iconListm = new Gson().fromJson(iconsArray.getJSONObject(i).get("icons").toString(), listType);
                                Icon mIcon = iconListm.get(0);
                                if (layoutComponent.getDefault_icon_id() != 0) {
                                    for (Icon img : iconListm) {
                                        if (img.getSignangeIconId() == layoutComponent.getDefault_icon_id()) {
                                            mIcon = img;
                                            break;
                                        } else if(iconListm.indexOf(img) == iconListm.size() - 1 ){
                                            layoutComponent.setDefault_icon_id(iconListm.get(0).getSignangeIconId());
                                            mIcon = iconListm.get(0);
                                        }
                                    }
                                } else {
                                    mIcon = iconListm.get(0);
                                }
                                // Template 119 uses the icon's support image instead of the main
                                // one.
                                if (items.getTemplate_id() == 119) {
                                    CommonUtil.loadImage(getActivity(), mIcon.getSupport_icon(), iv);
                                } else {
                                    CommonUtil.loadImage(getActivity(), mIcon.getIcon(), iv);
                                }
                                // Template 130 tints the icon black on white or yellow blocks.
                                if (items.getTemplate_id() == 130 && (layoutComponent.getBackgroundColor().equalsIgnoreCase("#ffffff") || layoutComponent.getBackgroundColor().equalsIgnoreCase("#F0E922"))) {
                                    iv.setColorFilter(Color.parseColor("#000000"));
                                }
                                // The first icon block drawn while nothing is selected, or a block
                                // already flagged selected, becomes currentIcon and fills the icon
                                // strip. Except for the listed ids, borders of every registered
                                // view are cleared before the block and its linked sibling are
                                // marked.
                                if ((isFirst && productAdapter == null && this.currentIcon == null) || layoutComponent.isSelected()) {
                                    isFirst = false;
                                    icons = iconListm;
                                    this.currentIcon = currentIcon;
                                    setProductAdapter(layoutComponent.getBackgroundColor());
                                    if (!layoutComponent.getId().equals("760") && !layoutComponent.getId().equals("763") && !layoutComponent.getId().equals("766") && !layoutComponent.getId().equals("795") && !layoutComponent.getId().equals("799")) {
                                        for (Map.Entry<String, View> entry : viewMap.entrySet()) {
                                            View view = entry.getValue();
                                            //Set border width and color
                                            GradientDrawable gd1 = (GradientDrawable) view.getBackground();
                                            gd1.setStroke(0, Color.parseColor("#FF0D18"));
                                            view.setBackground(gd1);
                                        }
                                        selectSibling(layoutComponent, items.getComponents());
                                        selectComponent(layoutComponent, currentIcon);
                                    }
                                }

                            }
                        }
                        // These two ids show the icon whose signage icon id is 377 whatever their
                        // color; every catalog entry is searched, and the inner break stops only
                        // at the first match within one entry.
                        if (layoutComponent.getId().equals("795") || layoutComponent.getId().equals("799")) {
                            for (int i = 0; i < iconsArray.length(); i++) {
                                java.lang.reflect.Type listType = new TypeToken<ArrayList<Icon>>() {
                                }.getType();
                                ArrayList<Icon> iconListm = new Gson().fromJson(iconsArray.getJSONObject(i).get("icons").toString(), listType);
                                for (Icon icon : iconListm) {
                                    if (icon.getSignangeIconId() == 377) {
                                        CommonUtil.loadImage(getActivity(), icon.getIcon(), iv);
                                        break;
                                    }
                                }

                            }
                        }

                    } catch (JSONException e) {
                    }

                    break;
                // Text content. The view's tag is the placeholder list so submit can write wrapped
                // text back, and its height is capped at the component height minus 50 units.
                case "text":
                    TextView tv = new TextView(getActivity());
                    textViews.add(tv);
                    tv.setTag(layoutComponent.getPlaceholderText());

                    {
                        tv.setMaxHeight(getHeight(layoutComponent.getHeight() - 50));
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        // A text block inside a logo area becomes the single-line footer;
                        // et_footerText starts with its text, and every keystroke there updates
                        // both the footer view and the first text segment.
                        if (layoutComponent.isIs_logo()) {
                            footerTextView = tv;
                            tv.setSingleLine(true);
                            footerTextView.setMaxLines(1);
                            footerTextView.setGravity(Gravity.CENTER);
                            footerTextView.setEllipsize(TextUtils.TruncateAt.END);
                            et_footerText.setText(layoutComponent.getPlaceholderText().get(0).getText());
                            et_footerText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    footerTextView.setText(s.toString());
                                    footerTextView.setEllipsize(TextUtils.TruncateAt.END);
                                    footerTextView.setMaxLines(1);
                                    layoutComponent.getPlaceholderText().get(0).setText(s.toString());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                    }
                    // Yellow and white backgrounds force black text; the comparison is
                    // case-sensitive, so "#ffffff" does not match.
                    if (layoutComponent.getBackgroundColor() != null && (layoutComponent.getBackgroundColor().equals("#F0E922") || layoutComponent.getBackgroundColor().equals("#FFFFFF"))) {
                        layoutComponent.setTextColor("#000000");
                    }

                    tv.setPadding(layoutComponent.getLeft_margin(), -2, 0, 0);
                    tv.setIncludeFontPadding(false);
                    // Text color falls back from the text color to the border color, then to
                    // black.
                    if (layoutComponent.getTextColor() != null && layoutComponent.getTextColor().length() > 0) {
                        tv.setTextColor(Color.parseColor(layoutComponent.getTextColor()));
                    } else if (layoutComponent.getBorder_color() != null && layoutComponent.getBorder_color().length() > 0) {
                        tv.setTextColor(Color.parseColor(layoutComponent.getBorder_color()));
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    // "left" keeps the default start alignment and centers vertically; any other
                    // alignment centers both ways.
                    if (layoutComponent.getText_alignment().equals("left")) {
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                    } else {
                        tv.setGravity(Gravity.CENTER);
                    }
                    // Extra line spacing in pixels for specific component ids.
                    if (layoutComponent.getId().equals("279") ||layoutComponent.getId().equals("832")) {
                        tv.setLineSpacing(10, 1f);
                    } else if(layoutComponent.getId().equals("757")){
                        tv.setLineSpacing(12, 1f);
                    } else if(layoutComponent.getId().equals("805") || layoutComponent.getId().equals("366")){
                        tv.setLineSpacing(7, 1f);
                    }

                    // Template 115 lets the text shrink uniformly from the component's font size
                    // down to 5, or to one below that size when it is 5 or less. Example: 14 gives
                    // a range of 5 to 14 dip, 4 gives 3 to 4.
                    if (items.getTemplate_id() == 115) {
                        int textSize = layoutComponent.getFontSize(sinageWidthPercentage, layoutComponent, density);
                        int minSize = textSize;
                        int maxSize = textSize;
                        if(textSize >  5 ){
                             minSize =  5;
                        } else {
                            minSize = textSize - 1 ;
                        }
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                tv, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_DIP);
                    }
                    LinearLayout.LayoutParams params ;
                    // Template 4 shrinks the text box by 1.4 in template units; id 757 and logo
                    // texts shrink by 1.15 after conversion to pixels. Example at factor 2: a
                    // width of 300 gives (int) 214.28 = 214 units, or 428 pixels, for template 4,
                    // and 600 / 1.15 = 521 pixels for a logo text.
                    if (items.getTemplate_id() == 4) {
                        params = new LinearLayout.LayoutParams(getWidth((int) (layoutComponent.getWidth() / 1.4)), getHeight((int) (layoutComponent.getHeight() / 1.4)));
                    } else {
                        if (layoutComponent.getId().equals("757")) {
                            params = new LinearLayout.LayoutParams((int) (getWidth(layoutComponent.getWidth()) / 1.15), (int) (getHeight(layoutComponent.getHeight()) / 1.15));
                        } else if (layoutComponent.isIs_logo()) {
                            params = new LinearLayout.LayoutParams((int) (getWidth(layoutComponent.getWidth()) / 1.15), (int) (getHeight(layoutComponent.getHeight()) / 1.15));
                        } else {
                            params = new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight()));
                        }

                    }
                    // A 15 pixel left margin for the listed ids.
                    if(layoutComponent.getId().equals("766") || layoutComponent.getId().equals("763") || layoutComponent.getId().equals("760") || layoutComponent.getId().equals("263") || layoutComponent.getId().equals("279")){
                        params.setMargins(15, 0, 0, 0);
                    }

                    tv.setLayoutParams(params);
                    currentIcon.addView(tv);

                    setPlaceHolderText(tv, layoutComponent);
                    checkLayout(tv, layoutComponent);
                    // The first text block drawn, or the one flagged selected, becomes
                    // currentLayout and fills the editor field.
                    if (currentLayout == null || layoutComponent.isSelected()) {
                        currentLayout = currentIcon;
                        setTextData(et_text, layoutComponent.getPlaceholderText());
                        selectComponent(layoutComponent, currentIcon);
                    }
                    // The footer has its own single-line limit, so only other texts get a computed
                    // line limit.
                    if (tv != footerTextView) {
                        setMaxLines(tv);
                    }
                    break;
            }
        }
        // Clicking a block drops the current selections, clears every registered border except on
        // the listed templates, and on template 128 keeps the black outlines of three ids. The
        // block then becomes currentLayout; selectSibling runs before selectComponent because
        // selectSibling clears the selected flag of every component it walks, including this one.
        currentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLayout  = null;
                CreateProductFG.this.currentIcon  = null;
                if ((items.getTemplate_id() != 2 && items.getTemplate_id() != 130 && items.getTemplate_id() != 116 &&
                        items.getTemplate_id() != 3 && items.getTemplate_id() != 117 && items.getTemplate_id() != 4 && items.getTemplate_id() != 16
                        && items.getTemplate_id() != 9 && items.getTemplate_id() != 13 && items.getTemplate_id() != 21 && items.getTemplate_id() != 22
                        && items.getTemplate_id() != 5 && items.getTemplate_id() != 6 && items.getTemplate_id() != 15 && items.getTemplate_id() != 14 &&
                        items.getTemplate_id() != 115 )) {
                    for (Map.Entry<String, View> entry : viewMap.entrySet()) {
                        View view = entry.getValue();
                        ComponentesDTO dto = (ComponentesDTO) view.getTag();
                        //Set border width and color
                        GradientDrawable gd1 = (GradientDrawable) view.getBackground();
                        gd1.setStroke(0, Color.parseColor("#00000000"));
                        if (items.getTemplate_id() == 128 && dto.getInputType().equalsIgnoreCase("text") && (dto.getId().equals("760") || dto.getId().equals("763") || dto.getId().equals("766"))) {
                            gd1.setStroke(3, Color.parseColor("#000000"));
                        }
                        view.setBackground(gd1);
                    }
                }
                currentLayout = (LinearLayout) v;
                    ComponentesDTO componentesDTO = (ComponentesDTO) currentLayout.getTag();
                    selectSibling(componentesDTO, items.getComponents());
                    selectComponent(componentesDTO, v);
            }
        });

    }

    private void checkLayout(TextView tv, ComponentesDTO resultDto) {
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int count = tv.getLineCount();
                for (int i = 0; i < count; i++) {
                    tv.getLayout().getLineStart(i);
                    Rect r2 = new Rect();
                    tv.getLayout().getLineBounds(i, r2);
                    r2.height();
                    tv.getLineSpacingExtra();
                }
                tv.getHeight();
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Walks the list and its children depth-first, clearing each component's selected flag and
     * selecting any component linked to dto by sibling id in either direction. Reaching a logo
     * component ends the walk of that list at once, so the entries after it keep their flags. A
     * sibling that was never drawn has no entry in viewMap and is selected without a border.
     */
    private void selectSibling(ComponentesDTO dto, ArrayList<ComponentesDTO> list ) {
        for (ComponentesDTO componentesDTO : list) {
            if(componentesDTO.isIs_logo()){
                return;
            }
            componentesDTO.setSelected(false);
            if((componentesDTO.getId() != null && dto.getSibling_id() != null && componentesDTO.getId().equals(dto.getSibling_id())) || (componentesDTO.getSibling_id() != null && dto.getId() != null && componentesDTO.getSibling_id().equals(dto.getId()))){
                selectComponent(componentesDTO, viewMap.get(componentesDTO.getId()));
            }
            if(componentesDTO.getChildren() != null && componentesDTO.getChildren().size() != 0){
                selectSibling(dto,componentesDTO.getChildren());
            }
        }
    }


    /**
     * Flags the component selected, draws a 3 pixel red border unless the preview is enlarged or
     * the template is one of those listed, copies its text into the editor, and for icon or logo
     * blocks makes the view currentIcon and rebuilds the icon strip from the catalog entry
     * matching its icon color.
     */
    public void selectComponent(final ComponentesDTO dto, final View v) {
        dto.setSelected(true);
        if (
                v != null && !isFullScreen && (items.getTemplate_id() != 2 && items.getTemplate_id() != 130 && items.getTemplate_id() != 116 &&
                        items.getTemplate_id() != 3 && items.getTemplate_id() != 117 && items.getTemplate_id() != 4 && items.getTemplate_id() != 16
                        && items.getTemplate_id() != 9 && items.getTemplate_id() != 13 && items.getTemplate_id() != 21 && items.getTemplate_id() != 22
                        && items.getTemplate_id() != 5 && items.getTemplate_id() != 6 && items.getTemplate_id() != 15 && items.getTemplate_id() != 14 &&
                        items.getTemplate_id() != 115)
        ) {
            GradientDrawable gd1 = (GradientDrawable) v.getBackground();
            gd1.setStroke(3, Color.parseColor("#FF0D18"));
            v.setBackground(gd1);
        }


        // Logo texts are edited through et_footerText, so they are not copied into the main
        // editor.
        if (!dto.isIs_logo()) {
            if (dto.getPlaceholderText() != null && dto.getPlaceholderText().size() != 0) {
                setTextData(et_text, dto.getPlaceholderText());
            }
        }
        if (dto.getInputType().equalsIgnoreCase("logo") || dto.getInputType().equalsIgnoreCase("icon")) {
            currentIcon = (LinearLayout) v;
            try {
                for (int i = 0; i < iconsArray.length(); i++) {
                    if (iconsArray.getJSONObject(i).get("color").equals(dto.getIconColor())) {
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<Icon>>() {
                        }.getType();
                        ArrayList<Icon> iconListm = new Gson().fromJson(iconsArray.getJSONObject(i).get("icons").toString(), listType);
                        icons = iconListm;
                        setProductAdapter(dto.getBackgroundColor());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the icon strip for icons. A tap stores the chosen icon's id in the selected icon
     * block and reloads its image. When the icon has a subtitle and a text block is selected, that
     * text's first segment becomes the subtitle, the view gets the text with a brief autosize
     * range, and WhiteTextObserver then fits a fixed size once layout is done; the final click
     * reselects the text block.
     */
    private void setProductAdapter(String selectedBackgroundColor) {
        productAdapter = new ProductAdapter(getActivity(), icons, items.getTemplate_id() == 130, selectedBackgroundColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIcon != null && currentIcon.getChildCount() > 0 && currentIcon.getChildAt(0) instanceof ImageView) {
                    if( currentIcon != v ){
                        ComponentesDTO dtoSub = (ComponentesDTO) currentIcon.getTag();
                        ImageView iv = (ImageView) currentIcon.getChildAt(0);
                        // The tapped item's tag holds its position in icons.
                        int pos = (int) v.getTag();
                        dtoSub.setDefault_icon_id(icons.get(pos).getSignangeIconId());
                        if (items.getTemplate_id() == 119) {
                            CommonUtil.loadImage(getActivity(), icons.get(pos).getSupport_icon(), iv);
                        } else {
                            CommonUtil.loadImage(getActivity(), icons.get(pos).getIcon(), iv);
                        }
                        if (icons.get(pos).getSub_title() != null && icons.get(pos).getSub_title().length() > 0 && currentLayout != null) {
                            ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
                            if (dto.getInputType().equals("text")) {
                                dto.getPlaceholderText().get(0).setText(icons.get(pos).getSub_title());
                                dto.getPlaceholderText().get(0).setStartIndex(0);
                                dto.getPlaceholderText().get(0).setEndIndex(icons.get(pos).getSub_title().length());
                                TextView textView = (TextView) currentLayout.getChildAt(0);
                                int textSize = dto.getPlaceholderText().get(0).getFontSize(sinageWidthPercentage, dto, density);
                                int minSize = textSize;
                                int maxSize = textSize;
                                if(textSize >  5 ){
                                    minSize =  5;
                                } else {
                                    minSize = textSize - 1 ;
                                }
                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                        textView, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
                                textView.setText(icons.get(pos).getSub_title());
                                // Autosize is switched off again right after the text is set,
                                // leaving the final size to WhiteTextObserver.
                                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                                textView.getViewTreeObserver().addOnGlobalLayoutListener(new WhiteTextObserver(dto, textView));
                                ((ViewGroup) textView.getParent()).performClick();
                            }
                        }
                    }
                }
            }
        });
        rvicons.setAdapter(productAdapter);
    }

    /**
     * Grows the paint's size one step at a time until the text's bounds come within 20 pixels of
     * the box's height or width, then returns that size times density. Example: a 400 x 100 box
     * stops once the bounds reach 80 high or 380 wide. For the one hazard phrase a shorter form is
     * fitted first, and if two of its lines would not fit in the height, the full phrase is fitted
     * again with a fresh paint.
     */
    public int getFitTextSize(TextPaint paint, float mTextViewWidth, String text, int height){

        if(text.equals("Health hazard/Hazardous to the ozone layer ")){
            text = "Health hazard/Hazardous to the";
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height1 = bounds.height();
        int width = bounds.width();
        while (height1 < (height - 20) && width < mTextViewWidth - 20) {
            paint.setTextSize(paint.getTextSize() + 1);
            paint.getTextBounds(text, 0, text.length(), bounds);
            height1 = bounds.height();
            width = bounds.width();
        }
        if(text.equals("Health hazard/Hazardous to the")){
            if(height1 * 2  > (height - 20)){
                text = "Health hazard/Hazardous to the ozone layer ";
                paint = new TextPaint();
                paint.getTextBounds(text, 0, text.length(), bounds);
                height1 = bounds.height();
                width = bounds.width();
                while (height1 < (height - 20) && width < mTextViewWidth - 20) {
                    paint.setTextSize(paint.getTextSize() + 1);
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    height1 = bounds.height();
                    width = bounds.width();
                }
            }
        }
        return (int) (paint.getTextSize() * density);
    }

    /**
     * Scales defaultSize by the ratio of the available width to the measured text width, then
     * shrinks it by paddingTop over the text height when the text is taller. Example: width 300
     * over a measured 150 at size 10 gives 20; a text height of 40 over paddingTop 30 gives 15.
     */
    public int adjustTextSize(TextPaint cloneTextPaint, float width, String text, int defaultSize, float paddingTop) {
        float maxSize = ((float) width / cloneTextPaint.measureText(text)) * defaultSize;
        Paint.FontMetricsInt fontMetricsInt = cloneTextPaint.getFontMetricsInt();
        float textHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        if (textHeight > paddingTop) {
            maxSize = maxSize * ((float) paddingTop / (float) textHeight);
        }
        return (int) maxSize;
    }



    /**
     * Limits a text view to the lines that fit its height. When the view is laid out, its text and
     * width are copied onto tv_temp_text, and that view's line heights plus the spacing extra are
     * summed until they pass the height minus 10 pixels. Otherwise a one-shot layout listener does
     * the same on the view itself.
     */
    public void setMaxLines(final TextView editText) {
        tv_temp_text.setText(editText.getText());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_temp_text.getLayoutParams();
        params.width = editText.getLayoutParams().width;
        if (editText.getLayout() != null) {
            int count = tv_temp_text.getLineCount();
            float height = 0;
            int lineCount = 1;
            for(int i = 0 ; i < count  ; i++){
                tv_temp_text.getLayout().getLineStart(i);
                Rect r2 = new Rect();
                tv_temp_text.getLayout().getLineBounds(i, r2);
                int h = r2.height();
                float extra = editText.getLineSpacingExtra();
                height += h + extra;
                if (height > editText.getHeight() - 10) {
                    break;
                }
                lineCount = i + 1;
            }

            editText.setMaxLines(lineCount);
        } else {
            final ViewTreeObserver editViewTree = editText.getViewTreeObserver();
            editViewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int count = editText.getLineCount();
                    float height = 0;
                    int lineCount = 0;
                    for (int i = 0; i < count; i++) {
                        int lineStart = editText.getLayout().getLineStart(i);
                        Rect r2 = new Rect();
                        editText.getLayout().getLineBounds(i, r2);
                        int h = r2.height();
                        float extra = editText.getLineSpacingExtra();
                        height += h + extra;
                        // lineCount is the index of the line being summed, so the line that
                        // crosses the limit is not counted.
                        lineCount = i;
                        if (height >= editText.getHeight() - 10) {
                            break;
                        }
                    }
                    // The limit applies only when the lines reach the full height. Example: 50
                    // pixel lines in a 130 pixel view give 50, 100, then 150 crosses 120 at index
                    // 2; 150 is at least 130, so 2 lines are allowed. If the text ends first, the
                    // limit is set one past the current count, which cuts nothing.
                    if (height >= editText.getHeight()) {
                        if (lineCount == 0) {
                            lineCount = 1;
                        }
                        editText.setMaxLines(lineCount);
                    } else {
                        editText.setMaxLines(editText.getLineCount() + 1);
                    }
                    editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

    }

    /**
     * Renders the component's segments into the view, each with an AbsoluteSizeSpan in dip from
     * its font size at the current scale. With several segments it also reassigns start and end
     * indices from the segment lengths, so ["Hi ", "there"] gets [0, 3) and [3, 8); these indices
     * are what CustomWatcher, updateTextSize and submit work with.
     */
    public void setPlaceHolderText(TextView tv, ComponentesDTO layoutComponent) {
        ArrayList<TextDTO> list = layoutComponent.getPlaceholderText();
        setMaxLines(tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (list.size() > 1) {
            int start = 0;
            for (TextDTO textDTO : list) {
                SpannableString spannableString = new SpannableString(textDTO.getText());
                textDTO.setStartIndex(start);
                start += textDTO.getText().length();
                textDTO.setEndIndex(start);
                spannableString.setSpan(new AbsoluteSizeSpan(textDTO.getFontSize(sinageWidthPercentage, layoutComponent, density), true), 0, textDTO.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            tv.setText(builder);
        } else {
            list.get(0).setEndIndex(list.get(0).getText().length());
            if (layoutComponent.getId().equals("263") || layoutComponent.getId().equals("218")) {
                tv.setTextSize(list.get(0).getFontSize(sinageWidthPercentage, layoutComponent, density) * 1.35f);
            } else {
                tv.setTextSize(list.get(0).getFontSize(sinageWidthPercentage, layoutComponent, density));
            }
            float textSize = layoutComponent.getPlaceholderText().get(0).getFontSize(sinageWidthPercentage, layoutComponent, density);
            if (layoutComponent.getId().equals("11")) {
                textSize = (int) (textSize * 0.8);
            }
            SpannableStringBuilder templateBuilder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(list.get(0).getText());
            spannableString.setSpan(new AbsoluteSizeSpan((int) textSize, true), 0, list.get(0).getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            templateBuilder.append(spannableString);
            tv.setText(templateBuilder);

        }

    }


    /**
     * When the editor shows more than two lines and the last visible line does not end in a line
     * break, a break is inserted at the last space of the whole text, or at the end of that line
     * if there is no space, and the cursor moves to the end. The line count comes from the field
     * et_text, not from the parameter of the same name.
     */
    private void checkforNewLine(TextView et_text, String str) {
        int line = this.et_text.getLineCount();
        if (line > 2) {
            int last = et_text.getLayout().getLineEnd(line - 1);
            if (!str.substring(last - 1, last).equals("\n") && !str.substring(last - 1, last).equals("\r")) {
                StringBuffer sb;
                int lastBlankSpace = str.lastIndexOf(" ");
                if (lastBlankSpace != -1) {
                    sb = new StringBuffer(str).insert(lastBlankSpace, "\n");
                } else {
                    sb = new StringBuffer(str).insert(last, "\n");

                }
                this.et_text.setText(sb.toString());
                this.et_text.setSelection(this.et_text.getText().length());
            }
        }

    }

    /**
     * On each layout pass where the field shows exactly its maximum lines, the visible text, cut
     * at the ellipsis on the last line, is stored as the first segment's ellipsized text, and then
     * a needed line break is checked for.
     */
    private void addObserver(TextView et_text, ArrayList<TextDTO> placeholderText) {
        ViewTreeObserver textViewTreeObserver = et_text.getViewTreeObserver();
        textViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (et_text.getLayout() != null && et_text.getLineCount() == et_text.getMaxLines()) {
                    try {
                        int textStart = et_text.getLayout().getLineStart(0);
                        int ellipsisStart = et_text.getLayout().getEllipsisStart(et_text.getMaxLines() - 1);
                        int textEnd;
                        if (ellipsisStart > 0) {
                            textEnd = ellipsisStart + et_text.getLayout().getLineEnd(et_text.getMaxLines() - 2);
                        } else {
                            textEnd = ellipsisStart + et_text.getLayout().getLineEnd(et_text.getMaxLines() - 1);
                        }
                        String str = et_text.getText().toString();
                        str = str.substring(textStart, textEnd);
                        if (str.length() > 0) {
                            placeholderText.get(0).setEllipsizedText(str);
                        }
                        checkforNewLine(et_text, et_text.getText().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Joins the segments into the editor field; nothing is written while ll_data is hidden, as in
     * the enlarged preview. The watcher is removed around setText so the change does not reach
     * CustomWatcher.
     */
    private void setTextData(EditText et_text, ArrayList<TextDTO> placeholderText) {
        StringBuilder builder = new StringBuilder();
        for (TextDTO text : placeholderText) {
            builder.append(text.getText());
        }
        if (ll_data.getVisibility() == View.VISIBLE) {
            et_text.removeTextChangedListener(textWatcher);
            et_text.setText(builder.toString());
            et_text.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Builds a block with square top corners and bottom corners of radius width / 2, e.g. 100
     * pixels for a 200 pixel block, and adds content only for text. It does not go through
     * setListenersToLayout, so it is not in viewMap and its click handler is its own: a border in
     * the template color, the text copied to the editor, and for icon or logo blocks an icon strip
     * that stores the icon's getId value and redraws everything on template 115.
     */
    public LinearLayout addHalfCircle(ComponentesDTO layoutComponent, int width, int height, String bgColor) {

        LinearLayout currentIcon = new LinearLayout(getActivity());
        currentIcon.setTag(layoutComponent);
        currentIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        int bgColorInt = 0;
        if (bgColor != null && bgColor.length() > 0) {
            bgColorInt = Color.parseColor(bgColor.length() == 4 ? bgColor + "fff" : bgColor);
        }
        gd.setColor(bgColorInt);
        gd.setCornerRadii(new float[]{0, 0, 0, 0, width / 2, width / 2, width / 2, width / 2});
        currentIcon.setBackground(gd);
        switch (layoutComponent.getInputType()) {
            case "text":
                TextView tv = new TextView(getActivity());
                {
                    tv.setMaxHeight(getHeight(layoutComponent.getHeight() - 50));
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                // Yellow and white backgrounds force black text, as in setListenersToLayout.
                if (layoutComponent.getBackgroundColor().equals("#F0E922") || layoutComponent.getBackgroundColor().equals("#FFFFFF")) {
                    layoutComponent.setTextColor("#000000");
                }
                tv.setPadding(layoutComponent.getLeft_margin(), -2, 0, 0);
                tv.setIncludeFontPadding(false);
                if (layoutComponent.getTextColor() != null && layoutComponent.getTextColor().length() > 0) {
                    tv.setTextColor(Color.parseColor(layoutComponent.getTextColor()));
                } else if (layoutComponent.getBorder_color() != null && layoutComponent.getBorder_color().length() > 0) {
                    tv.setTextColor(Color.parseColor(layoutComponent.getBorder_color()));
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(layoutComponent.getFontSize(sinageWidthPercentage, layoutComponent, density));
                tv.setLayoutParams(new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight())));
                currentIcon.addView(tv);
                setPlaceHolderText(tv, layoutComponent);
                // This block takes currentLayout only when none is set yet; unlike rectangles it
                // does not check the selected flag.
                if (currentLayout == null) {
                    currentLayout = currentIcon;
                    setTextData(et_text, layoutComponent.getPlaceholderText());
                }
                break;
        }
        currentIcon.setTag(layoutComponent);
        currentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLayout = (LinearLayout) v;
                GradientDrawable gd = (GradientDrawable) currentLayout.getBackground();
                //Set border width and color
                gd.setStroke(3, Color.parseColor(items.getColor()));
                currentLayout.setBackground(gd);
                ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
                if (dto.getPlaceholderText() != null && dto.getPlaceholderText().size() != 0) {
                    setTextData(et_text, dto.getPlaceholderText());
                }
                if (dto.getInputType().equalsIgnoreCase("logo") || dto.getInputType().equalsIgnoreCase("icon")) {
                    try {
                        for (int i = 0; i < iconsArray.length(); i++) {
                            if (iconsArray.getJSONObject(i).get("color").equals(dto.getIconColor())) {
                                java.lang.reflect.Type listType = new TypeToken<ArrayList<Icon>>() {
                                }.getType();
                                ArrayList<Icon> iconListm = new Gson().fromJson(iconsArray.getJSONObject(i).get("icons").toString(), listType);
                                icons = iconListm;
                                productAdapter = new ProductAdapter(getActivity(), icons, items.getTemplate_id() == 130, dto.getBackgroundColor(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentLayout != null && currentLayout.getChildCount() > 0 && currentLayout.getChildAt(0) instanceof ImageView) {
                                            ComponentesDTO dtoSub = (ComponentesDTO) currentLayout.getTag();
                                            ImageView iv = (ImageView) currentLayout.getChildAt(0);
                                            int pos = (int) v.getTag();
                                            dtoSub.setDefault_icon_id(icons.get(pos).getId());
                                            if (items.getTemplate_id() == 119) {
                                                CommonUtil.loadImage(getActivity(), icons.get(pos).getSupport_icon(), iv);
                                            } else {
                                                CommonUtil.loadImage(getActivity(), icons.get(pos).getIcon(), iv);
                                            }
                                            if (items.getTemplate_id() == 115) {
                                                ll_sinage.removeAllViews();
                                                drawTemplate(items);
                                            }
                                        }
                                    }
                                });
                                rvicons.setAdapter(productAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        return currentIcon;
    }


    /**
     * Builds a d x d block with every radius d / 2, which rounds it into a circle; drawTemplate
     * passes the scaled height as d. An optional 2 pixel border uses the border color. Unlike
     * addRect it calls setListenersToLayout whether or not the component has children.
     */
    public LinearLayout addCircle(ComponentesDTO layoutComponent, int d, String background_color) {

        LinearLayout currentIcon = new LinearLayout(getActivity());
        currentIcon.setTag(layoutComponent);
        currentIcon.setGravity(Gravity.CENTER);
        currentIcon.setLayoutParams(new LinearLayout.LayoutParams(d, d));
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        int bgColorInt = 0;
        if (background_color != null && background_color.length() > 0) {
            bgColorInt = Color.parseColor(background_color.length() == 4 ? background_color + "fff" : background_color);
        }
        if (layoutComponent.getBorder_color() != null && layoutComponent.getBorder_color().length() != 0) {
            gd.setStroke(2, Color.parseColor(layoutComponent.getBorder_color()));

        }
        gd.setColor(bgColorInt);
        gd.setCornerRadii(new float[]{d / 2, d / 2, d / 2, d / 2, d / 2, d / 2, d / 2, d / 2});
        currentIcon.setBackground(gd);
        currentIcon.setTag(layoutComponent);
        setListenersToLayout(layoutComponent, currentIcon);
        return currentIcon;
    }

    /**
     * Spacer sized from the component's own width and height; the horizontal one paints the
     * background color when there is one.
     */
    public LinearLayout addVerticleSpace(ComponentesDTO layoutComponent, int height) {
        LinearLayout currentIcon = new LinearLayout(getActivity());
        currentIcon.setLayoutParams(new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight())));
        return currentIcon;

    }

    public LinearLayout addHorizontalSpace(ComponentesDTO layoutComponent, int width) {
        LinearLayout currentIcon = new LinearLayout(getActivity());
        currentIcon.setLayoutParams(new LinearLayout.LayoutParams(getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight())));
        if (layoutComponent.getBackgroundColor() != null && layoutComponent.getBackgroundColor().length() > 0) {
            currentIcon.setBackgroundColor(Color.parseColor(layoutComponent.getBackgroundColor()));
        }
        return currentIcon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ImagePicker returns the chosen image through onActivityResult.
            case R.id.btn_add_logo:
                imagePicker = new ImagePicker(getActivity(), null, this);
                imagePicker.pickImage();
                break;
            case R.id.btn_undo:
                    // Undo restores the newest group of deleted components and redraws;
                    // drawTemplate draws them again because their deleted flag is now false.
                    ArrayList<ComponentesDTO> deletedLastItems = deletedComponents.get(deletedComponents.size() - 1);
                    for(ComponentesDTO deletedItem : deletedLastItems){
                        deletedItem.setDeleted(false);
                    }
                    deletedComponents.remove(deletedLastItems);
                    drawTemplate(items);
                if( deletedComponents.size() == 0){
                    btn_undo.setVisibility(View.GONE);
                }
                break;
            // Name and description are required. An empty stored email is treated as not signed
            // in, so a sheet offers login or sign-up, passing isFromCustomProduct, and the submit
            // stops.
            case R.id.btn_submit:
                if (et_name.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter name");
                    return;
                } else if (et_description.getText().toString().trim().length() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please enter description.");
                    return;
                }
                if(sharedPreferences.getString("email","").equals("")) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.dialog_style);
                    View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_signin_signout, null, false);
                    bottomSheetDialog.setContentView(dialogView);
                    dialogView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    TextView tvLogin = dialogView.findViewById(R.id.tvLogin);
                    TextView tvRegister = dialogView.findViewById(R.id.tvRegister);
                    TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
                    tvLogin.setOnClickListener(v4 -> {
                        bottomSheetDialog.dismiss();
                        Fragment fragment = new LoginFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromCustomProduct", true);
                        fragment.setArguments(bundle);
                        ((ActivityInterface)getActivity()).changeMainWithBackStackFragment(fragment,true);
                    });
                    tvRegister.setOnClickListener(v5 -> {
                        bottomSheetDialog.dismiss();
                        Fragment fragment = new SignupFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromCustomProduct", true);
                        fragment.setArguments(bundle);
                        ((ActivityInterface)getActivity()).changeMainWithBackStackFragment(fragment,true);
                    });
                    tvCancel.setOnClickListener(v6 -> bottomSheetDialog.dismiss());
                    bottomSheetDialog.show();
                    return;
                }
                // Before sending, each text view's laid-out lines are written back into its
                // segments with explicit line breaks, so the server can reproduce the same
                // wrapping. At most maxLines lines are read.
                for (TextView tv : textViews) {
                    ArrayList<TextDTO> placeHolderText = (ArrayList<TextDTO>) tv.getTag();
                    int lineCount = tv.getLineCount();
                    String str = tv.getText().toString();
                    if (lineCount > tv.getMaxLines()) {
                        lineCount = tv.getMaxLines();
                    }
                    // With one segment, each visible line is copied, the last one cut where its
                    // ellipsis starts, and "\n" is added after a line unless it is the last one
                    // read or a break already sits on either side of the wrap point. Example:
                    // "Keep door closed" wrapped as "Keep door " and "closed" gives "Keep door
                    // \nclosed". The full text stays in text and the wrapped form goes into the
                    // ellipsized text, which getComponentJson sends instead.
                    if (placeHolderText.size() == 1) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < lineCount; i++) {
                            int start = tv.getLayout().getLineStart(i);
                            int end = tv.getLayout().getLineEnd(i);
                            if (i == tv.getLineCount() - 1 && tv.getLayout().getEllipsisStart(i) != 0) {
                                end = start + tv.getLayout().getEllipsisStart(i);
                            }
                            String ele = str.substring(start, end);
                            if (i != lineCount - 1 && !(str.substring(end - 1, end).equals("\n") || str.substring(end - 1, end).equals("\r")) && !(str.substring(end, end + 1).equals("\n") || str.substring(end, end + 1).equals("\r"))) {
                                sb.append(new StringBuffer(ele).insert(ele.length(), "\n").toString());
                            } else {
                                sb.append(ele);
                            }
                        }
                        placeHolderText.get(0).setText(str);
                        placeHolderText.get(0).setEllipsizedText(sb.toString());

                    } else {
                        // With several segments, each line end is located in the segment that
                        // contains it. A break is inserted there unless one already exists, and
                        // later segments move by one; on the last, ellipsized line the segment
                        // keeps only the text up to the ellipsis and later segments are flagged
                        // invisible, so getComponentJson leaves them out.
                        int inc = 0;
                        String seperatedText = tv.getText().toString();
                        boolean isFoundLastLine = false;
                        for (int i = 0; i < lineCount; i++) {
                            inc++;
                            int start = tv.getLayout().getLineStart(i);
                            int end = tv.getLayout().getLineEnd(i);
                            isFoundLastLine = false;
                            if (i == tv.getLineCount() - 1 && tv.getLayout().getEllipsisStart(i) != 0) {
                                end = start + tv.getLayout().getEllipsisStart(i);
                                isFoundLastLine = true;
                            }
                            String ele = tv.getText().toString();
                            if (!ele.substring(end - 1, end).equals("\n")) {
                                ArrayList<TextDTO> tempArrayList = (ArrayList<TextDTO>) placeHolderText.clone();
                                for (TextDTO text : tempArrayList) {
                                    StringBuffer sb = new StringBuffer();
                                    if (end > text.getStartIndex() && end <= text.getEndIndex()) {
                                        String strEle = text.getText();
                                        if (seperatedText.substring(end - 1, end).equals("\n") || seperatedText.substring(end - 1, end).equals("\r") ||
                                                ((seperatedText.length() > end) && (seperatedText.substring(end, end + 1).equals("\n") || seperatedText.substring(end, end + 1).equals("\r")))) {
                                            for (int j =  placeHolderText.indexOf(text) + 1; j < placeHolderText.size(); j++) {
                                                TextDTO textDTO = placeHolderText.get(j);
                                                if(isFoundLastLine){
                                                    textDTO.setInVisible(true);
                                                }
                                            }
                                            continue;
                                        }
                                        int sizeToMove = 0;
                                        if(!isFoundLastLine) {
                                            if(inc !=  lineCount ) {
                                                strEle = new StringBuffer(strEle).insert(end - text.getStartIndex(), "\n").toString();
                                                sizeToMove++;
                                                seperatedText = new StringBuffer(seperatedText).insert(end, "\n").toString();
                                            }
                                        }
                                        sb.append(strEle);
                                        for (int j = placeHolderText.indexOf(text); j < placeHolderText.size(); j++) {
                                            TextDTO textDTO = placeHolderText.get(j);
                                            if (j == placeHolderText.indexOf(text)) {
                                                textDTO.setEndIndex(textDTO.getEndIndex() + sizeToMove);
                                                if(isFoundLastLine){
                                                    textDTO.setEllipsizedText(seperatedText.substring(text.getStartIndex(), end));
                                                } else {
                                                    textDTO.setText(sb.toString());
                                                }
                                            } else {
                                                textDTO.setStartIndex(textDTO.getStartIndex() + sizeToMove);
                                                textDTO.setEndIndex(textDTO.getEndIndex() + sizeToMove);
                                                if(isFoundLastLine){
                                                    textDTO.setInVisible(true);
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
                // In logo mode the first saved logo flagged default is attached as the file part
                // "template_logo".
                multiPartEntityBuilder = MultipartEntityBuilder.create();
                if (isLogo) {
                    for (LogoModal logoModal : logoModals) {
                        if (logoModal.isDefault()) {
                            File imageFile = new File(logoModal.getImagePath());
                            FileBody contentFile = new FileBody(imageFile);
                            multiPartEntityBuilder.addPart("template_logo", contentFile);
                            break;
                        }
                    }
                }
                try {
                    JSONObject productJson = new JSONObject();
                    if (items.getProduct_id() != 0) {
                        productJson.put("product_id", String.valueOf(items.getProduct_id()));
                    }
                    // In logo mode the plain product id is sent as 0 and the logo product id
                    // carries the value.
                    if (isLogo) {
                        productJson.put("woocomerce_product_id", 0);
                        productJson.put("woocomerce_product_id_with_logo", items.getWoocomerce_product_id_with_logo());
                    } else {
                        productJson.put("woocomerce_product_id", items.getWoocomerce_product_id());
                    }
                    productJson.put("name", et_name.getText().toString().trim());
                    productJson.put("description", et_description.getText().toString().trim());
                    productJson.put("sign_type", items.getSignType());
                    productJson.put("image", items.getImage());

                    JSONArray jsonArray = new JSONArray();
                    // Selections are cleared before serializing, and getComponentJson adds each
                    // component and its descendants to one flat array.
                    currentIcon = null;
                    currentLayout = null;
                    for (ComponentesDTO dto : items.getComponents()) {
                        dto.setSelected(false);
                        getComponentJson(jsonArray, dto);
                    }
                    // Without a template logo a fixed default logo location is sent.
                    if (isLogo) {
                        if(items.getTemplate_logo() != null){
                            multiPartEntityBuilder.addTextBody("logo_url", String.valueOf(items.getTemplate_logo()));
                        } else {
                            multiPartEntityBuilder.addTextBody("logo_url", "http://signage.example/apis/uploads/signange_template_images/product_logos/footer-logo.png");
                        }
                    }
                    // The body carries the template id, a fixed scale and background, both JSON
                    // strings, and the user's id and name from preferences; custom_product_id
                    // marks an update of a saved product.
                    multiPartEntityBuilder.addTextBody("template_id", String.valueOf(items.getTemplate_id()));
                    multiPartEntityBuilder.addTextBody("scale", "1");
                    multiPartEntityBuilder.addTextBody("bg_color", "#ffffff");
                    multiPartEntityBuilder.addTextBody("product_json", productJson.toString());
                    multiPartEntityBuilder.addTextBody("component_json", jsonArray.toString());
                    multiPartEntityBuilder.addTextBody("user_id", String.valueOf(sharedPreferences.getInt("user_id", 0)));
                    multiPartEntityBuilder.addTextBody("user_name", String.valueOf(sharedPreferences.getString("name", "")));
                    if (items.getId() != 0) {
                        multiPartEntityBuilder.addTextBody("custom_product_id", String.valueOf(items.getId()));
                    }
                    // After serializing, selection state is reset and the template redrawn so the
                    // preview no longer shows a selection; the reply arrives in onTaskComplete
                    // under SAMPLE_PDF.
                    currentIcon = null;
                    currentLayout = null;
                    isFirst = true;
                    productAdapter = null;
                    drawTemplate(items);
                    new RequestCall(StoreUtil.CHECK_SAMPLE_PDF, getActivity(), null, null, this, SAMPLE_PDF, multiPartEntityBuilder.build(), true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            // The button's selected state marks the enlarged preview. Leaving it brings back the
            // bottom panel, the undo button if anything can be undone and the delete button for
            // its templates; entering hides all three. isFirst and productAdapter are reset so the
            // redraw picks the first icon block again.
            case R.id.img_max:
                isFirst = true;
                productAdapter = null;
                if (v.isSelected()) {
                    ((ImageView) v).setImageResource(R.drawable.zoomin);
                    v.setSelected(false);
                    ll_btm.setVisibility(View.VISIBLE);
                    showMainProduct(false);

                    if(deletedComponents != null && deletedComponents.size() > 0){
                        btn_undo.setVisibility(View.VISIBLE);
                    }
                    if (items.getTemplate_id() == 10 || items.getTemplate_id() == 17 || items.getTemplate_id() == 23 || items.getTemplate_id() == 28 || items.getTemplate_id() == 51 || items.getTemplate_id() == 132 || items.getTemplate_id() == 35 || items.getTemplate_id() == 43 || items.getTemplate_id() == 47) {
                        img_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((ImageView) v).setImageResource(R.drawable.zoomout);
                    v.setSelected(true);
                    ll_btm.setVisibility(View.GONE);
                    showMainProduct(true);
                    btn_undo.setVisibility(View.GONE);
                    img_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.img_delete:

                // Collects the components of registered views flagged selected, usually a block
                // with its linked sibling, and clears their flags before the dialog is answered.
                ArrayList<ComponentesDTO> subComponents = new ArrayList<>();
                for (Map.Entry<String, View> entry : viewMap.entrySet()) {
                    View view =  entry.getValue();
                    ComponentesDTO dto = (ComponentesDTO) view.getTag();
                    if(dto.isSelected()){
                        dto.setSelected(false);
                        subComponents.add(dto);
                    }
                }
                if (subComponents.size() == 0) {
                    CommonUtil.showOkDialog(getActivity(), "", "Please select a block which you want to delete");
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Deleting this block will delete related block as well. Are you sure to delete?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // On confirmation the components are flagged deleted as one group,
                                // so one undo restores them together, and the redraw skips them.
                                if (deletedComponents == null) {
                                    deletedComponents = new ArrayList<>();
                                }
                                for (ComponentesDTO dto : subComponents) {
                                    dto.setDeleted(true);
                                }
                                deletedComponents.add(subComponents);
                                if(  deletedComponents.size() > 0){
                                    btn_undo.setVisibility(View.VISIBLE);
                                }
                                drawTemplate(items);


                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
                break;
            // Each press changes the size by 3 from the segment's original font size.
            case R.id.iv_minus:
                updateTextSize(-3);
                break;
            case R.id.iv_plus:
                updateTextSize(3);
                break;
        }
    }

    /**
     * Adds the component and then each descendant, depth-first, to templateArray. An ellipsized
     * text replaces the text and is cleared after use, so the next submit computes it again; a
     * logo text whose footer view shows an ellipsis is cut at that point instead. Logo components
     * carry no background color.
     */
    private JSONObject getComponentJson(JSONArray templateArray, ComponentesDTO subitem) {
        JSONObject templateObject = new JSONObject();
        try {
            templateObject.put("border_width", subitem.getBorder_width());
            templateObject.put("is_logo", subitem.isIs_logo());
            templateObject.put("text_color", subitem.getTextColor());
            templateObject.put("is_delete", subitem.isDeleted());
            templateObject.put("border_color", subitem.getBorder_color());
            if (subitem.getPlaceholderText() != null) {
                JSONArray textarray = new JSONArray();
                for (TextDTO dto : subitem.getPlaceholderText()) {
                    // order records the list position before invisible segments are skipped, so
                    // the orders sent can have gaps; a skipped segment's flag is reset for the
                    // next submit.
                    dto.setOrder(subitem.getPlaceholderText().indexOf(dto));
                    if (!dto.isInVisible()) {
                        Gson gson = new Gson();
                        String json = gson.toJson(dto);
                        JSONObject jo = new JSONObject(json);
                        if (dto.getEllipsizedText() != null && dto.getEllipsizedText().length() != 0) {
                            jo.put("text", dto.getEllipsizedText());
                            dto.setEllipsizedText(null);
                            if(subitem.isIs_logo() && footerTextView.getLayout().getEllipsisStart(0) > 0) {
                                jo.put("text", dto.getText().substring(0, footerTextView.getLayout().getEllipsisStart(0)));
                            }
                        }
                        textarray.put(jo);

                    } else {
                        dto.setInVisible(false);
                    }
                }
                templateObject.put("text", textarray);
            }
            templateObject.put("component_id", subitem.getId());
            templateObject.put("icon_id", subitem.getDefault_icon_id());
            templateObject.put("font_size", "");
            if (!subitem.isIs_logo()) {
                templateObject.put("background_color", subitem.getBackgroundColor());
            }

            templateArray.put(templateObject);
            if (subitem.getChildren() != null && subitem.getChildren().size() > 0) {
                for (ComponentesDTO dto1 : subitem.getChildren()) {
                    getComponentJson(templateArray, dto1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return templateObject;
    }


    /**
     * Without a selection in the editor every segment of the selected text block is resized. With
     * a selection, segments are split so only the selected range gets the new size; editor offsets
     * match segment indices because setTextData joins the segments in order. The loop walks a
     * clone because the splits change the real list.
     */
    private void updateTextSize(int incrementedValue) {
        if (currentLayout != null && currentLayout.getChildCount() > 0 && currentLayout.getChildAt(0) instanceof TextView) {
            ComponentesDTO componentesDTO = (ComponentesDTO) currentLayout.getTag();
            int start = et_text.getSelectionStart();
            int end = et_text.getSelectionEnd();
            TextView tv = (TextView) currentLayout.getChildAt(0);
            String str = tv.getText().toString();
            if (start == end) {
                for (TextDTO ele : componentesDTO.getPlaceholderText()) {
                    ele.setFontSize(ele.getOriginalFontsize() + incrementedValue);
                }
                tv.setEllipsize(TextUtils.TruncateAt.END);
                setMaxLines(tv);
                setPlaceHolderText(tv, componentesDTO);
            } else {
                ArrayList<TextDTO> tempArrayList = (ArrayList<TextDTO>) componentesDTO.getPlaceholderText().clone();
                for (TextDTO text : tempArrayList) {
                    // Cases: the selection matches a segment exactly, lies strictly inside it and
                    // gives three segments, starts at its start, ends at its end, or starts inside
                    // and runs past it. When the part left out is only whitespace or a line break,
                    // the whole segment is resized. Example: selecting 2 to 5 in a segment [0, 10)
                    // gives [0, 2) and [5, 10) at the old size and [2, 5) at the new one.
                    if (start == text.getStartIndex() && end == text.getEndIndex()) {
                        text.setFontSize(text.getOriginalFontsize() + incrementedValue);
                    } else if ((start > text.getStartIndex() && end < text.getEndIndex())) {
                        int index = componentesDTO.getPlaceholderText().indexOf(text);
                        componentesDTO.getPlaceholderText().remove(index);
                        ArrayList<TextDTO> tempArray = new ArrayList<>();
                        TextDTO textDTO = new TextDTO();
                        textDTO.setFontSize(text.getOriginalFontsize());
                        textDTO.setStartIndex(text.getStartIndex());
                        textDTO.setEndIndex(start);
                        textDTO.setText(str.substring(textDTO.getStartIndex(), textDTO.getEndIndex()));
                        tempArray.add(textDTO);
                        TextDTO dto = new TextDTO();
                        dto.setFontSize(text.getOriginalFontsize() + incrementedValue);
                        dto.setStartIndex(start);
                        dto.setEndIndex(end);
                        dto.setText(str.substring(dto.getStartIndex(), dto.getEndIndex()));
                        tempArray.add(dto);
                        TextDTO dto2 = new TextDTO();
                        dto2.setFontSize(text.getOriginalFontsize());
                        dto2.setStartIndex(end);
                        dto2.setEndIndex(text.getEndIndex());
                        dto2.setText(str.substring(dto2.getStartIndex(), dto2.getEndIndex()));
                        tempArray.add(dto2);
                        componentesDTO.getPlaceholderText().addAll(index, tempArray);
                    } else if (start == text.getStartIndex() && end < text.getEndIndex()) {
                        if (str.substring(end, text.getEndIndex()).trim().length() <= 0 || str.substring(end, text.getEndIndex()).equals("\r\n")) {
                            text.setFontSize(text.getOriginalFontsize() + incrementedValue);
                        } else {
                            captureToStartIndex(tempArrayList, text, componentesDTO, end, str, incrementedValue);
                        }
                    } else if (end == text.getEndIndex() && start > text.getStartIndex()) {
                        if (str.substring(text.getStartIndex(), start).trim().length() <= 0 || str.substring(text.getStartIndex(), start).equals("\r\n")) {
                            text.setFontSize(text.getOriginalFontsize() + incrementedValue);
                        } else {
                            captureToEndIndex(tempArrayList, text, componentesDTO, start, str, incrementedValue);
                        }
                    } else if (start >= text.getStartIndex() && start < text.getEndIndex() && end > text.getEndIndex()) {
                        if (start == text.getStartIndex() || str.substring(text.getStartIndex(), start).trim().length() == 0) {
                            text.setFontSize(text.getOriginalFontsize() + incrementedValue);
                        } else {
                            captureToEndIndex(tempArrayList, text, componentesDTO, start, str, incrementedValue);
                        }
                    }

                    // A selection that starts before this segment and ends inside it resizes the
                    // segment's leading part.
                    if ((start < text.getStartIndex() && end > text.getStartIndex() && end <= text.getEndIndex())) {
                        if (end == text.getEndIndex() || str.substring(end, text.getEndIndex()).trim().length() == 0) {
                            text.setFontSize(text.getOriginalFontsize() + incrementedValue);
                        } else {
                            captureToStartIndex(tempArrayList, text, componentesDTO, end, str, incrementedValue);
                        }

                    }

                }

                tv.setEllipsize(TextUtils.TruncateAt.END);
                setMaxLines(tv);
                setPlaceHolderText(tv, componentesDTO);
            }
        }
    }

    /**
     * Replaces the segment, in the same list position, with [segment start, end) at the new size
     * and [end, segment end) at the old size. Example: [4, 12) split at 7 gives [4, 7) resized and
     * [7, 12) unchanged.
     */
    private void captureToStartIndex(ArrayList<TextDTO> tempArrayList, TextDTO text, ComponentesDTO componentesDTO, int end, String str, int incrementedValue) {
        int index = componentesDTO.getPlaceholderText().indexOf(text);
        componentesDTO.getPlaceholderText().remove(index);
        ArrayList<TextDTO> tempArray = new ArrayList<>();
        TextDTO textDTO1 = new TextDTO();
        textDTO1.setFontSize(text.getOriginalFontsize() + incrementedValue);
        textDTO1.setStartIndex(text.getStartIndex());
        textDTO1.setEndIndex(end);
        textDTO1.setText(str.substring(textDTO1.getStartIndex(), textDTO1.getEndIndex()));
        tempArray.add(textDTO1);
        TextDTO textDTO = new TextDTO();
        textDTO.setFontSize(text.getOriginalFontsize());
        textDTO.setStartIndex(end);
        textDTO.setEndIndex(text.getEndIndex());
        textDTO.setText(str.substring(textDTO.getStartIndex(), textDTO.getEndIndex()));
        tempArray.add(textDTO);
        componentesDTO.getPlaceholderText().addAll(index, tempArray);
    }


    /**
     * Replaces the segment, in the same list position, with [segment start, start) at the old size
     * and [start, segment end) at the new size.
     */
    private void captureToEndIndex(ArrayList<TextDTO> tempArrayList, TextDTO text, ComponentesDTO componentesDTO, int start, String str, int incrementedValue) {
        int index = componentesDTO.getPlaceholderText().indexOf(text);
        componentesDTO.getPlaceholderText().remove(text);
        ArrayList<TextDTO> tempArray = new ArrayList<>();
        TextDTO dto = new TextDTO();
        dto.setFontSize(text.getOriginalFontsize());
        dto.setStartIndex(text.getStartIndex());
        dto.setEndIndex(start);
        dto.setText(str.substring(dto.getStartIndex(), dto.getEndIndex()));
        tempArray.add(dto);
        TextDTO dto2 = new TextDTO();
        dto2.setFontSize(text.getOriginalFontsize() + incrementedValue);
        dto2.setStartIndex(start);
        dto2.setEndIndex(text.getEndIndex());
        dto2.setText(str.substring(dto2.getStartIndex(), dto2.getEndIndex()));
        tempArray.add(dto2);
        componentesDTO.getPlaceholderText().addAll(index, tempArray);

    }

    /**
     * Empty replies are ignored. The PDF reply opens PdfViewerFragment with the file path, the
     * logo flag and, for a saved product, its id; any other reply is the icon catalog, which is
     * stored and drawn and followed by the color strip. Parse errors leave through the declared
     * JSONException.
     */
    @Override
    public void onTaskComplete(String result, int requestType) throws JSONException {
        if (result != null && result.length() != 0) {
            if (requestType == SAMPLE_PDF) {
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    String pdf = jsonObject.getString("pdf");
                    Fragment fragment = new PdfViewerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLogo", isLogo);
                    if (items.getId() != 0) {
                        bundle.putInt("SignId", items.getId());
                    }
                    bundle.putString("pdfPath", jsonObject.getString("pdf"));
                    fragment.setArguments(bundle);
                    changeFragmentWithBackStack(fragment, true);
                }

            } else {
                JSONObject jsonObject = new JSONObject(result);
                iconsArray = jsonObject.getJSONObject("data").getJSONArray("color");
                drawTemplate(items);
                // currentLayout here is the text block picked during drawing; the sibling walk
                // clears its flag, so it is set again afterwards.
                if (currentLayout != null) {
                    ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
                    selectSibling(dto, items.getComponents());
                    dto.setSelected(true);
                }
                if (items.getTemplate_id() != 128 && items.getTemplate_id() != 117) {
                    rvcolors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    rvcolors.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
                    rvcolors.setAdapter(new ColorAdapter(getActivity(), iconsArray, this));
                }
            }
        }
    }

    /**
     * Clears the text view list and both selections, removes every view and rebuilds the preview
     * from the component list in order. Deleted components are skipped, and a shape not matched by
     * any case adds nothing. Templates 119 and 139 get a fixed background drawable.
     */
    private void drawTemplate(TemplateDTO items) {
        textViews.clear();
        currentIcon = null;
        currentLayout = null;
        ll_sinage.removeAllViews();
        if (items.getTemplate_id() == 119) {
            ll_sinage.setBackground(getResources().getDrawable(R.drawable.template_119));
        }
        if (items.getTemplate_id() == 139) {
            ll_sinage.setBackground(getResources().getDrawable(R.drawable.template120));
        }
        for (ComponentesDTO layoutComponent : items.getComponents()) {
            if( layoutComponent.isDeleted()){
                continue;
            }
            // A component with a sibling takes that sibling's background as its icon color, so an
            // icon matches the block it belongs to; "0" means no sibling.
            if (layoutComponent.getSibling_id() != null && !layoutComponent.getSibling_id().equalsIgnoreCase("0")) {
                for (ComponentesDTO subItems : items.getComponents()) {
                    if (subItems.getId().equalsIgnoreCase(layoutComponent.getSibling_id())) {
                        layoutComponent.setIconColor(subItems.getBackgroundColor());
                    }
                }
            }
            switch (layoutComponent.getShape()) {
                case HALF_CIRCLE: {
                    ll_sinage.addView(addHalfCircle(layoutComponent, getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight()), layoutComponent.getBackgroundColor()));
                    break;
                }
                case BLANK_SPACE: {
                    if (items.getType().equalsIgnoreCase("vertical")) {
                        ll_sinage.addView(addVerticleSpace(layoutComponent, getHeight(layoutComponent.getHeight())));
                    } else {
                        ll_sinage.addView(addHorizontalSpace(layoutComponent, getWidth(layoutComponent.getWidth())));
                    }
                    break;
                }
                case CIRCLE: {
                    ll_sinage.addView(addCircle(layoutComponent, getHeight(layoutComponent.getHeight()), layoutComponent.getBackgroundColor()));
                    break;
                }
                case RECTANGLE: {
                    ll_sinage.addView(addRect(layoutComponent, getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight()), layoutComponent.getBackgroundColor()));
                    break;
                }
                // A container gets its orientation and centered content, and its children are
                // drawn into it before it is added.
                case CHILD_TEMPLATE: {
                    LinearLayout templateParentLayout = addRect(layoutComponent, getWidth(layoutComponent.getWidth()), getHeight(layoutComponent.getHeight()), layoutComponent.getBackgroundColor());
                    if (layoutComponent.getType().equalsIgnoreCase("vertical")) {
                        templateParentLayout.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        templateParentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    templateParentLayout.setGravity(Gravity.CENTER);
                    drawChildComponent(layoutComponent, templateParentLayout);
                    ll_sinage.addView(templateParentLayout);
                    break;
                }
            }
        }
    }

    /**
     * Draws children into the container, recursing into nested containers, for the circle, blank
     * space, rectangle and container shapes. A logo container marks all its children as logo
     * components. A sibling is first looked up among top-level components and then, if no icon
     * color was found, among the same container's children. Blank space follows the container's
     * orientation.
     */
    private void drawChildComponent(ComponentesDTO dto, LinearLayout linearLayout) {
        for (ComponentesDTO dto1 : dto.getChildren()) {
            if(dto1.isDeleted()){
                continue;
            }
            if (dto.isIs_logo()) {
                dto1.setIs_logo(true);
            }
            if (dto1.getSibling_id() != null && !dto1.getSibling_id().equalsIgnoreCase("0")) {
                for (ComponentesDTO subItems : items.getComponents()) {
                    if (subItems.getId().equalsIgnoreCase(dto1.getSibling_id())) {
                        dto1.setIconColor(subItems.getBackgroundColor());
                    }
                }
                if (dto1.getIconColor() == null || dto1.getIconColor().length() == 0) {
                    for (ComponentesDTO subItems : dto.getChildren()) {
                        if (subItems.getId().equalsIgnoreCase(dto1.getSibling_id())) {
                            dto1.setIconColor(subItems.getBackgroundColor());
                        }
                    }
                }
            }
            switch (dto1.getShape()) {
                case CIRCLE: {
                    linearLayout.addView(addCircle(dto1, getHeight(dto1.getHeight()), dto1.getBackgroundColor()));
                    break;
                }
                case BLANK_SPACE: {
                    if (dto.getType().equalsIgnoreCase("vertical")) {
                        linearLayout.addView(addVerticleSpace(dto1, getHeight(dto1.getHeight())));
                    } else {
                        linearLayout.addView(addHorizontalSpace(dto1, getWidth(dto1.getWidth())));
                    }
                    break;
                }
                case RECTANGLE: {
                    linearLayout.addView(addRect(dto1, getWidth(dto1.getWidth()), getHeight(dto1.getHeight()), dto1.getBackgroundColor()));
                    break;
                }
                case CHILD_TEMPLATE: {
                    LinearLayout childTemplateParent = addRect(dto1, getWidth(dto1.getWidth()), getHeight(dto1.getHeight()), dto1.getBackgroundColor());
                    if (dto1.getType().equalsIgnoreCase("vertical")) {
                        childTemplateParent.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        childTemplateParent.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    drawChildComponent(dto1, childTemplateParent);
                    linearLayout.addView(childTemplateParent);
                    break;
                }
            }
        }
    }


    /**
     * Called by ColorAdapter with a picked color. With a block selected, every non-logo top-level
     * component is recolored through checkCoponent; the template is then redrawn, which makes the
     * first or selected text block currentLayout again.
     */
    @Override
    public void changeTemplateColor(final String colorCode) {
        if (currentLayout != null) {
            for (ComponentesDTO componentesDTO : items.getComponents()) {
                if(componentesDTO.isIs_logo()){
                    continue;
                }
                checkCoponent(componentesDTO, colorCode);
            }
        }
        productAdapter = null;
        drawTemplate(items);
        // For a color other than white, or on template 130, text set aside earlier is put back.
        // Picking white instead sets the selected text block's text to the first icon's subtitle
        // and keeps the original in tempPlaceholderText for that later restore.
        if (!colorCode.equalsIgnoreCase("#ffffff") || items.getTemplate_id() == 130) {
            ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
            if (dto.getTempPlaceholderText() != null) {
                dto.setPlaceholderText(dto.getTempPlaceholderText());
                dto.setTempPlaceholderText(null);
                TextView tv = (TextView) currentLayout.getChildAt(0);
                tv.setTag(dto.getPlaceholderText());
                setPlaceHolderText(tv, dto);
                ((ViewGroup) tv.getParent()).performClick();
            }
        } else {
            if (icons.get(0).getSub_title() != null && icons.get(0).getSub_title().length() > 0) {
                if (currentLayout != null) {
                    ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
                    if (dto.getInputType().equals("text")) {
                        dto.setTempPlaceholderText(dto.getPlaceholderText());
                        ArrayList<TextDTO> placholderList = new ArrayList<>();
                        try {
                            // The copy of the first segment keeps its size and style while
                            // carrying the subtitle.
                            TextDTO item = (TextDTO) dto.getPlaceholderText().get(0).clone();
                            placholderList.add(item);
                            item.setText(icons.get(0).getSub_title());
                            TextView subTile = (TextView) currentLayout.getChildAt(0);
                            dto.setPlaceholderText(placholderList);
                            subTile.setTag(placholderList);
                            int textSize = dto.getPlaceholderText().get(0).getFontSize(sinageWidthPercentage, dto, density);
                            int minSize = textSize;
                            int maxSize = textSize;
                            if(textSize >  5 ){
                                minSize =  5;
                            } else {
                                minSize = textSize - 1 ;
                            }
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                    subTile, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
                            subTile.setText(icons.get(0).getSub_title());
                            TextViewCompat.setAutoSizeTextTypeWithDefaults(subTile, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                            subTile.getViewTreeObserver();
                            ((ViewGroup) subTile.getParent()).performClick();

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Id 850 gets a black background on yellow and a white one otherwise, whatever is selected. A
     * component linked to the selected text block, by sibling id either way or by being it, takes
     * the color by input type: background for template and text blocks, with black text on yellow
     * or white and white text otherwise, and icon color for icons. Otherwise the same is done for
     * components linked to the selected icon block, and on template 7 for every component.
     */
    private void checkCoponent(ComponentesDTO componentesDTO, String colorCode) {
        if(componentesDTO.getId().equals("850")){
            if(colorCode.equals("#F0E922")){
                componentesDTO.setBackgroundColor("#000000");
            } else {
                componentesDTO.setBackgroundColor("#ffffff");
            }
        }
        ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
        if (componentesDTO.getId().equalsIgnoreCase(dto.getSibling_id()) || componentesDTO == dto || componentesDTO.getSibling_id().equalsIgnoreCase(dto.getId())) {
            switch (componentesDTO.getInputType()) {
                case "template":
                    componentesDTO.setBackgroundColor(colorCode);
                    break;
                case "text":
                    componentesDTO.setBackgroundColor(colorCode);
                    if (colorCode.equals("#F0E922") || colorCode.equals("#FFFFFF")) {
                        componentesDTO.setTextColor("#000000");
                    } else {
                        componentesDTO.setTextColor("#FFFFFF");
                    }
                    break;
                case "icon":
                    componentesDTO.setTextColor(null);
                    componentesDTO.setIconColor(colorCode);
                    break;
            }
        } else if (currentIcon != null) {
            // Components not linked to the selected text block follow the selected icon block
            ComponentesDTO iconDto = (ComponentesDTO) currentIcon.getTag();
            if (items.getTemplate_id() == 7 || componentesDTO.getId().equalsIgnoreCase(iconDto.getSibling_id()) || componentesDTO == iconDto || componentesDTO.getSibling_id().equalsIgnoreCase(iconDto.getId())) {
                switch (componentesDTO.getInputType()) {
                    case "text":
                        componentesDTO.setBackgroundColor(colorCode);
                        if (colorCode.equals("#F0E922") || colorCode.equals("#FFFFFF")) {
                            componentesDTO.setTextColor("#000000");
                        } else {
                            componentesDTO.setTextColor("#FFFFFF");
                        }
                        break;
                    case "icon":
                        if (!checkForSpecialIconsTemplate()) {
                            componentesDTO.setTextColor(null);
                            componentesDTO.setIconColor(colorCode);
                        }
                        if(checkForSingletemplate()){
                            componentesDTO.setBackgroundColor(colorCode);
                        }
                        break;
                }
            }
        }
        // Children are recolored recursively, skipping logo children; on template 130 the
        // container's own background takes the color too.
        if (componentesDTO.getChildren() != null && componentesDTO.getChildren().size() != 0) {
            if(checkForSingletemplate()){
                componentesDTO.setBackgroundColor(colorCode);
            }
            for (ComponentesDTO dto1 : componentesDTO.getChildren()) {
                if(dto1.isIs_logo()) {
                    continue;
                }
                checkCoponent(dto1, colorCode);
            }
        }
    }
    /**
     * Both checks test for template 130 but guard different steps: whether icons take the picked
     * color and whether containers take it as background.
     */
    private boolean checkForSpecialIconsTemplate(){
        return items.getTemplate_id() == 130;
    }

    private boolean checkForSingletemplate(){
        return items.getTemplate_id() == 130 ;
    }

    /**
     * Fits a subtitle to its text view once layout is done. It takes the longest of the first
     * segment's text and each wrapped line after the first, computes a size with getFitTextSize,
     * applies it and stores it as the segment's original size and the component's font size. The
     * listener removes itself before setPlaceHolderText, so the layout that call triggers does not
     * run it again.
     */
    class WhiteTextObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        public TextView tv;
        public ComponentesDTO layoutComponent;

        public WhiteTextObserver(ComponentesDTO layoutComponent, TextView tv) {
            this.tv = tv;
            this.layoutComponent = layoutComponent;
        }

        @Override
        public void onGlobalLayout() {
            int lineCount = tv.getLineCount();
            int startStringIndex = tv.getLayout().getLineStart(0);
            int endStringIndex = tv.getLayout().getLineEnd(0);
            String str = layoutComponent.getPlaceholderText().get(0).getText();
            if (lineCount > 1) {
                for (int i = 1; i < lineCount; i++) {
                    String str1 = tv.getText().toString();
                    str1 = str1.substring(tv.getLayout().getLineStart(i), tv.getLayout().getLineEnd(i));

                    if (str1.length() > str.length()) {
                        str = str1;
                    }
                }
            }
            TextPaint textPaint = new TextPaint();
            int textSize = CreateProductFG.this.getFitTextSize(textPaint, tv.getWidth(), str, tv.getHeight());
            tv.setTextSize(textSize);
            layoutComponent.getPlaceholderText().get(0).setOriginalFontSize(textSize, sinageWidthPercentage, layoutComponent, density);
            layoutComponent.setFontSize(layoutComponent.getPlaceholderText().get(0).getOriginalFontsize());
            tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            setPlaceHolderText(tv, layoutComponent);


        }
    }


    /**
     * Recomputes the scale for the enlarged preview, where the sign may use the full screen
     * height, or for the normal editor, where it gets a third, then resizes the container and
     * redraws. Example on a 1080 x 2160 screen: a 300 x 500 template gives min(2160 / 500, 1080 /
     * 300) = 3.6 enlarged, against min(720 / 500, 3.6) = 1.44 normally.
     */
    public void showMainProduct(boolean isFullScreen) {
        int height = items.getHeight();
        int width = items.getWidth();
        this.isFullScreen = isFullScreen;
        // Templates 117 and 116 keep their base size here even when a logo is shown. As in
        // onViewCreated, the logo-size dimensions are used only when a positive logo height is defined.
        if (isLogo && items.getTemplate_id() != 117 && items.getTemplate_id() != 116 && items.getHeight_with_logo() > 0) {
            height = items.getHeight_with_logo();
            width = items.getWidth_with_logo();
        }
        int realHeight = CreateProductFG.this.realHeight;
        int realWidth = CreateProductFG.this.realWidth;
        if (isFullScreen) {
            ll_data.setVisibility(View.GONE);
            ll_top.setGravity(Gravity.CENTER_VERTICAL);
            sinagePercentage = Float.valueOf(realHeight / 1) / Float.valueOf(height);
            sinageWidthPercentage = Float.valueOf(realWidth) / Float.valueOf(width);
            // Logo templates and vertical templates stack their components; others lay them out
            // side by side.
            if (isLogo || items.getType().equalsIgnoreCase("vertical")) {
                ll_sinage.setOrientation(LinearLayout.VERTICAL);
            } else {
                ll_sinage.setOrientation(LinearLayout.HORIZONTAL);
            }
            if (sinagePercentage < sinageWidthPercentage) {
                sinageWidthPercentage = sinagePercentage;
            } else {
                sinagePercentage = sinageWidthPercentage;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * sinagePercentage), (int) (height * sinagePercentage));
            ll_sinage.setLayoutParams(layoutParams);
        } else {
            ll_data.setVisibility(View.VISIBLE);
            ll_top.setGravity(Gravity.TOP);
            sinagePercentage = Float.valueOf(realHeight / 3) / Float.valueOf(height);
            sinageWidthPercentage = Float.valueOf(realWidth) / Float.valueOf(width);
            if (isLogo || items.getType().equalsIgnoreCase("vertical")) {
                ll_sinage.setOrientation(LinearLayout.VERTICAL);
            } else {
                ll_sinage.setOrientation(LinearLayout.HORIZONTAL);
            }
            if (sinagePercentage < sinageWidthPercentage) {
                sinageWidthPercentage = sinagePercentage;
            } else {
                sinagePercentage = sinageWidthPercentage;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * sinagePercentage), (int) (height * sinagePercentage));
            ll_sinage.setLayoutParams(layoutParams);
        }
        drawTemplate(items);
    }

    /**
     * A picked image becomes a new saved logo: it is made the only default, shown in companyLogo,
     * appended and saved to preferences, and the logo strip is rebuilt with the same tap handling
     * as in onViewCreated. A null path from the picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (imagePath == null)
                return;
            sharedPreferences = CommonUtil.getSharedPreference(getActivity());
            LogoModal logoModal = new LogoModal();
            logoModal.setImagePath(imagePath);
            for (LogoModal logoModal1 : logoModals) {
                logoModal1.setDefault(false);
            }
            logoModal.setDefault(true);
            CommonUtil.loadImage(getActivity(), logoModal.getImagePath(), companyLogo);
            logoModals.add(logoModal);
            sharedPreferences.edit().putString("logos", CommonUtil.getGsonObject().toJson(logoModals)).commit();
            rvLogos.setAdapter(new LogoAdapter(getActivity(), logoModals, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    LogoModal logoModal = logoModals.get(pos);
                    for (LogoModal logoModal1 : logoModals) {
                        logoModal1.setDefault(false);
                    }
                    logoModal.setDefault(true);
                    sharedPreferences.edit().putString("logos", CommonUtil.getGsonObject().toJson(logoModals)).commit();
                    CommonUtil.loadImage(getActivity(), logoModal.getImagePath(), companyLogo);
                }
            }));
        }
    }
    /**
     * Keeps the start and end indices and the texts of the selected block's segments in step with
     * edits in the editor field, then re-renders the block.
     */
    class CustomWatcher implements TextWatcher {
        int startCount;
        int charCount;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            startCount = start;
            charCount = after;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // Nothing is selected, or the selection is a logo text, which et_footerText edits
            // through its own watcher.
            if (currentLayout == null) {
                return;
            }
            ComponentesDTO dto = (ComponentesDTO) currentLayout.getTag();
            if(dto.isIs_logo()){
                return;
            }
            // An emptied field leaves one empty segment, the former first one, so its font size
            // and style carry over to the next typed text.
            if (sequence.length() == 0) {
                TextView tv = (TextView) currentLayout.getChildAt(0);
                tv.setText("");
                TextDTO text = dto.getPlaceholderText().get(0);
                dto.getPlaceholderText().clear();
                text.setText("");
                text.setStartIndex(0);
                text.setEndIndex(0);
                dto.getPlaceholderText().add(text);
                return;
            }
            TextView tv;
            // currentStartIndex is start + before, the end of the replaced range in the old text.
            // Example: deleting one character at 5 gives start 5, before 1 and count 0, so 6 and a
            // delta of -1.
            int currentStartIndex = start + before;
            // The net change in length, count - before. Typing one character gives +1, deleting
            // two gives -2, and replacing three characters with one gives -2.
            int lengthDelta = count - before;
            if (currentLayout != null && currentLayout.getChildCount() > 0 && currentLayout.getChildAt(0) instanceof TextView) {
                tv = (TextView) currentLayout.getChildAt(0);
                // An edit whose delta equals the whole new length, which is what happens when
                // text is typed into an empty field, is handled below.
                if (lengthDelta != sequence.length()) {
                    // A lone segment only grows or shrinks at its end and is cut again from the
                    // new text.
                    if (dto.getPlaceholderText().size() == 1) {
                        TextDTO text = dto.getPlaceholderText().get(0);
                        text.setEndIndex(text.getEndIndex() + lengthDelta);
                        text.setText(sequence.toString().substring(text.getStartIndex(), text.getEndIndex()));
                    } else {
                        // The first segment whose range holds the edit point grows; if the edit
                        // lies past the last segment, that one grows; a segment lying after the
                        // edit point shifts whole. Every segment after the changed one shifts by
                        // the delta. Example: "Hi " [0, 3) and "there" [3, 8): typing "!" at 8
                        // gives 8 and +1, so the second becomes [3, 9) "there!"; typing at 1 grows
                        // the first to [0, 4) and shifts the second to [4, 9).
                        int index = -1;
                        for (TextDTO text : dto.getPlaceholderText()) {
                            if (currentStartIndex >= text.getStartIndex() && currentStartIndex <= text.getEndIndex()) {
                                text.setEndIndex(text.getEndIndex() + lengthDelta);
                                text.setText(sequence.toString().substring(text.getStartIndex(), text.getEndIndex()));
                                index = dto.getPlaceholderText().indexOf(text);
                                break;
                            } else if (dto.getPlaceholderText().indexOf(text) == (dto.getPlaceholderText().size() - 1) && text.getEndIndex() < currentStartIndex) {
                                text.setEndIndex(text.getEndIndex() + lengthDelta);
                                text.setText(sequence.toString().substring(text.getStartIndex(), text.getEndIndex()));
                                index = dto.getPlaceholderText().indexOf(text);
                                break;
                            } else if (currentStartIndex <= text.getStartIndex()) {
                                text.setStartIndex(text.getStartIndex() + lengthDelta);
                                text.setEndIndex(text.getEndIndex() + lengthDelta);
                                text.setText(sequence.toString().substring(text.getStartIndex(), text.getEndIndex()));
                                index = dto.getPlaceholderText().indexOf(text);
                                break;
                            }
                        }
                        if (index != -1) {
                            if (dto.getPlaceholderText().size() > (index + 1)) {
                                for (int i = index + 1; i < dto.getPlaceholderText().size(); i++) {
                                    TextDTO text = dto.getPlaceholderText().get(i);
                                    text.setStartIndex(text.getStartIndex() + lengthDelta);
                                    text.setEndIndex(text.getEndIndex() + lengthDelta);
                                }

                            }

                        }
                    }
                } else {
                    // The delta equals the whole new length when the field was empty before; a
                    // single typed character then becomes the first segment's text.
                    if (sequence.length() == 1) {
                        TextDTO text = dto.getPlaceholderText().get(0);
                        text.setEndIndex(1);
                        text.setText(sequence.toString());
                    }
                }
                // Re-rendering also reassigns the indices from the segment lengths when there are
                // several segments.
                setPlaceHolderText(tv, dto);
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
